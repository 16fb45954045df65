/*
 * Holds the same case fields as UpCaseModel plus an articleId. Its spec list holds
 * CaseListModelExt entries instead of CaseNetModel.DataBean, so a list from one model cannot be
 * passed to the other without converting each entry.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class UpCaseModel2 {
    /**
     * The one field UpCaseModel lacks. Null unless set, so a null value marks a record that
     * carries no article id.
     */
    private String articleId;
    private String title;
    private String content;
    private String image;
    /**
     * Stored by reference with no copy, so the caller and this object share the same list.
     */
    private List<CaseListModelExt> specDate;
    private String villageId;
    private Integer status;

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<CaseListModelExt> getSpecDate() {
        return specDate;
    }

    public void setSpecDate(List<CaseListModelExt> specDate) {
        this.specDate = specDate;
    }

    public String getVillageId() {
        return villageId;
    }

    public void setVillageId(String villageId) {
        this.villageId = villageId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
