/*
 * Holds the fields of a case entry to be built or sent: title, content, image, a list of
 * CaseNetModel.DataBean spec entries, a village id and a status. Each value is stored and returned
 * as is.
 */
package com.lorneria.android.bsl.model;

import java.util.List;

public class UpCaseModel {
    private String title;
    private String content;
    private String image;
    /**
     * The list is stored by reference, so later changes to the caller's list show up here.
     */
    private List<CaseNetModel.DataBean> specDate;
    private String villageId;
    /**
     * Boxed, so it can stay null when never set. Unboxing it then throws NullPointerException.
     */
    private Integer status;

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

    public List<CaseNetModel.DataBean> getSpecDate() {
        return specDate;
    }

    public void setSpecDate(List<CaseNetModel.DataBean> specDate) {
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
