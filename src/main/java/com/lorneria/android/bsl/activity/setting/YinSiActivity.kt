/*
 * Shows the permission-management screen. onResume checks four permission groups with
 * XXPermissions and labels each row "已授权" when granted or "去设置" when not. For the first three
 * rows, only a row whose group is not granted gets a click that opens the app's permission
 * settings. Row 4 opens those settings whatever its state. Because the checks run on every resume,
 * returning from the system settings updates the labels.
 */
package com.lorneria.android.bsl.activity.setting

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.permissions.XXPermissions
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity

class YinSiActivity : BaseActivity() {
    override fun layoutId(): Int {
        return R.layout.activity_yinsi
    }

    override fun onResume() {
        super.onResume()
        // getPerms() supplies the first group; XXPermissions checks the whole group together
        // against this activity.
        if (XXPermissions.isGranted(this, getPerms())){
            getViewId<TextView>(R.id.tv11).text="已授权"
        }else{
            getViewId<TextView>(R.id.tv11).text="去设置"
            // A listener attached here is never removed, so after a later grant the row still
            // opens settings even though its label reads "已授权".
            getViewId<RelativeLayout>(R.id.rl1).setOnClickListener {  XXPermissions.startPermissionActivity(this)}
        }
        // The three location permissions in perms2 are checked together as one group for the
        // second row.
        if (XXPermissions.isGranted(this, perms2)){
            getViewId<TextView>(R.id.tv22).text="已授权"
        }else{
            getViewId<TextView>(R.id.tv22).text="去设置"
            getViewId<RelativeLayout>(R.id.rl2).setOnClickListener {  XXPermissions.startPermissionActivity(this)}
        }
        if (XXPermissions.isGranted(this, "android.permission.CAMERA")){
            getViewId<TextView>(R.id.tv33).text="已授权"
        }else{
            getViewId<TextView>(R.id.tv33).text="去设置"
            getViewId<RelativeLayout>(R.id.rl3).setOnClickListener {  XXPermissions.startPermissionActivity(this)}
        }
        if (XXPermissions.isGranted(this, "android.permission.NOTIFICATION_SERVICE")){
            getViewId<TextView>(R.id.tv34).text="已授权"
        }else{
            getViewId<TextView>(R.id.tv34).text="去设置"

        }
        // Unlike rows 1 to 3, row 4's click is attached on every resume whether or not its
        // permission is reported as granted.
        getViewId<RelativeLayout>(R.id.rl4).setOnClickListener {  XXPermissions.startPermissionActivity(this)}

    }

    /**
     * As a property initializer this runs during construction, so perms2 is already filled when
     * onResume first reads it.
     */
    private val perms2 = arrayOf(
        "android.permission.ACCESS_BACKGROUND_LOCATION",
        "android.permission.ACCESS_FINE_LOCATION",
        "android.permission.ACCESS_COARSE_LOCATION"
    )

    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                // The back arrow only finishes; the title and right-button callbacks are empty.
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }

        })

    }

    override fun initData() {


    }
}
