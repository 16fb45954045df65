/*
 * Supplies the about-us layout through layoutId and, in initView, wires the title bar so its left
 * button finishes the activity. Title and right-button taps are ignored, and initData does
 * nothing.
 */
package com.lorneria.android.bsl.activity;

import android.view.View;

import com.hjq.bar.OnTitleBarListener;
import com.hjq.bar.TitleBar;
import com.lorneria.android.bsl.R;
import com.lorneria.android.bsl.base.BaseActivity;

public class AboutAsActivity extends BaseActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_about_us;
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
    }

    @Override
    public void initData() {

    }
}
