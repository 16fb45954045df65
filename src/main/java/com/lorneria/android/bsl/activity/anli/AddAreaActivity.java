/*
 * Collects a city and an xiaoqu name and posts them on SendBus under UP_CITY_PUSH_MINE_CASE.
 * Tapping rl1 opens CityViewDialog, and its callback fills the city text view. The login button
 * checks both fields, closes AddCaseAreaActivity through AppManager, posts the combined string and
 * finishes this screen. initData does nothing.
 */
package com.lorneria.android.bsl.activity.anli;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.lorneria.android.bsl.R;
import com.lorneria.android.bsl.base.BaseActivity;
import com.lorneria.android.bsl.tool.AppManager;
import com.lorneria.android.bsl.tool.SendBus;
import com.lorneria.android.bsl.view.dialog.CityViewDialog;

public class AddAreaActivity extends BaseActivity {
    @Override
    public int layoutId() {
        return R.layout.activity_add_area;
    }

    @Override
    public void initView() {
        TitleBar titleBar = getViewId(R.id.title);
        titleBar.setOnTitleBarListener(new OnTitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                finish();
            }
            @Override
            public void onTitleClick(View v) {

            }
            @Override
            public void onRightClick(View v) {

            }

        });

        TextView cityVt = getViewId(R.id.city);

        EditText xiaoqu = getViewId(R.id.xiaoqu);

        getViewId(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityViewDialog cityViewDialog = new CityViewDialog(AddAreaActivity.this);
                cityViewDialog.setOnClickInterface(new CityViewDialog.IOnClickInterface() {
                    @Override
                    public void onChooseCity(String p, String c) {
                        // Only the first callback argument, p, is shown; c is not used here.
                        cityVt.setText(p);
                    }
                });
                cityViewDialog.show();
            }
        });

        getViewId(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // City is checked before xiaoqu, so when both are empty only the city toast
                // appears.
                if(TextUtils.isEmpty(cityVt.getText().toString())){
                    ToastUtils.show("未填写城市");
                    return;
                }
                // Text is not trimmed, so a field holding only spaces passes these checks.
                if(TextUtils.isEmpty(xiaoqu.getText().toString())){
                    ToastUtils.show("未填写小区");
                    return;
                }
                // Closes AddCaseAreaActivity through AppManager before the event is posted and
                // this screen finishes.
                AppManager.getAppManager().finishActivity(AddCaseAreaActivity.class);
                // The payload is city and xiaoqu joined by one comma; for example, city "A" and
                // xiaoqu "B" give "A,B".
                SendBus.INSTANCE.sendBus("UP_CITY_PUSH_MINE_CASE",cityVt.getText().toString()+","+xiaoqu.getText().toString());
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }
}
