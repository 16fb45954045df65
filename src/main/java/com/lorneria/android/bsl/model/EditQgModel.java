package com.lorneria.android.bsl.model;

// A purchase request record passed on as JSON, the same as QiuGouListModel.DataBean.RecordsBean.
public class EditQgModel extends QiuGouListModel.DataBean.RecordsBean {
}
