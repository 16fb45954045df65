/*
 * Builds the fixed option lists for layout, area range, budget range and style filters as lists of
 * CaseModel labels. Each function returns a new list on every call. The "全部" (all) entry is placed
 * first only when isHaveAll is true, which is the default, and the other entries keep the same
 * order either way.
 */
package com.lorneria.android.bsl.tool

import com.lorneria.android.bsl.model.CaseModel

//获取户型数据
fun getDoorData(isHaveAll: Boolean = true): List<CaseModel> {
    val list = mutableListOf<CaseModel>()
    // With isHaveAll true this list has 9 items and "全部" is at index 0, while with false it has 8
    // items and "一居" moves to index 0, so index-based selection shifts by one between the two
    // forms.
    if (isHaveAll) list.add(CaseModel("全部"))
    list.add(CaseModel("一居"))
    list.add(CaseModel("二居"))
    list.add(CaseModel("三居"))
    list.add(CaseModel("四居"))
    list.add(CaseModel("四居以上"))
    list.add(CaseModel("别墅"))
    list.add(CaseModel("复式"))
    list.add(CaseModel("Loft"))
    return list
}

//面积数据
fun getAreaData(isHaveAll: Boolean = true): List<CaseModel> {
    val list = mutableListOf<CaseModel>()
    // Yields 7 items with the "全部" entry, or 6 without it.
    if (isHaveAll) list.add(CaseModel("全部"))
    list.add(CaseModel("100m²以下"))
    list.add(CaseModel("100-200m²"))
    list.add(CaseModel("200-300m²"))
    list.add(CaseModel("300-500m²"))
    list.add(CaseModel("500-700m²"))
    list.add(CaseModel("700m²以上"))
    return list
}

//预算数据
fun getBudgetData(isHaveAll: Boolean = true): List<CaseModel> {
    val list = mutableListOf<CaseModel>()
    // Yields 7 items with the "全部" entry, or 6 without it.
    if (isHaveAll) list.add(CaseModel("全部"))
    list.add(CaseModel("10万以下"))
    list.add(CaseModel("10-30万"))
    list.add(CaseModel("30-50万"))
    list.add(CaseModel("50-100万"))
    list.add(CaseModel("100-200万"))
    list.add(CaseModel("200万以上"))
    return list
}

//风格数据
fun getStyleData(isHaveAll: Boolean = true): List<CaseModel> {
    val list = mutableListOf<CaseModel>()
    // Yields 15 items with the "全部" entry, or 14 style entries without it.
    if (isHaveAll) list.add(CaseModel("全部"))
    list.add(CaseModel("北欧风"))
    list.add(CaseModel("现代简约风"))
    list.add(CaseModel("新中式风"))
    list.add(CaseModel("混搭风"))
    list.add(CaseModel("美式风"))
    list.add(CaseModel("欧式风"))
    list.add(CaseModel("法式风"))
    list.add(CaseModel("中式风"))
    list.add(CaseModel("日式风"))
    list.add(CaseModel("地中海风"))
    list.add(CaseModel("复古风"))
    list.add(CaseModel("轻奢风"))
    list.add(CaseModel("工业风"))
    list.add(CaseModel("田园风"))
    return list
}
