/*
 * Collects a name, phone number, city and community, renovation stage, budget and start date, then
 * posts them as one JSON request. initView wires every widget. Submit checks the agreement box
 * first, then each field in a fixed order, and stops at the first gap. City and community are
 * picked in AddCaseAreaActivity and come back through the EventBus handler onGetUpImg. The stage
 * and budget come from bottom menus that share one list, and the date comes from a
 * DatePickerDialog filtered by compareDate.
 */
package com.lorneria.android.bsl.activity

import android.app.DatePickerDialog
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.gson.Gson
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.hjq.toast.ToastUtils
import com.kongzue.dialog.listener.OnMenuItemClickListener
import com.kongzue.dialog.v2.WaitDialog
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.anli.AddCaseAreaActivity
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.BindEventBus
import com.lorneria.android.bsl.tool.Logger
import com.lorneria.android.bsl.tool.RegexUtils
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.isFastClick
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.LinkView
import com.lorneria.android.bsl.view.PhoneEditText
import com.tencent.qcloud.tim.uikit.modules.chat.base.SendBusManger
import io.reactivex.functions.Consumer
import okhttp3.MediaType
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

@BindEventBus
class HighDzActivity : BaseActivity() {

    /**
     * Title bar whose left button closes the screen; the title and right button do nothing.
     */
    private lateinit var title: TitleBar
    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * Kept as fields, unlike the other views, because onGetUpImg writes into them when the area
     * event arrives after initView has returned.
     */
    lateinit var mCityView:TextView
    lateinit var mXqView:TextView

    override fun initView() {
        title = getViewId(R.id.title) as TitleBar
        title.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })

        val name = getViewId(R.id.name) as EditText
        val tel = getViewId(R.id.tel) as PhoneEditText
        val link = getViewId(R.id.link) as LinkView
        mCityView = getViewId(R.id.city) as TextView
        mXqView = getViewId(R.id.xiaoqu) as TextView

        val jindu = getViewId(R.id.jindu) as TextView
        val yusuan = getViewId(R.id.yusuan) as TextView
        val time = getViewId(R.id.time) as TextView

        // One list backs both bottom menus. Each click clears and refills it before showing the
        // menu, so the index a menu returns always matches the set that menu was shown with.
        val list: MutableList<String> = mutableListOf()
        // Captured once while the view is built, so the "today" used by the date check is the
        // moment the screen was created, not the moment a date is picked.
        val calendar = Calendar.getInstance()

        // Created without a listener and opened at the captured date; the real listener is
        // attached on each click of the time field.
        val dialog = DatePickerDialog(this, null,calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DAY_OF_MONTH))
        // This row stays hidden until onGetUpImg receives an area and makes it visible.
        gone(getViewId(R.id.rl1))

        // Submit handler: without the agreement checked, only the reading prompt is shown.
        // Otherwise each field is checked in turn, and the first empty or invalid one produces its
        // own toast and aborts.
        getViewId<View>(R.id.login).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (link.isCheck){
                    if (name.text.toString().isEmpty()){
                        ToastUtils.show("请填写姓名!")
                        return
                    }
                    if (tel.phoneText.isEmpty()){
                        ToastUtils.show("请填写手机号码!")
                        return
                    }
                    // A non-empty number must also pass the exact mobile-number match before the
                    // area fields are looked at.
                    if (!RegexUtils.isMobileExact(tel.phoneText)){
                        ToastUtils.show("请填写正确的手机号码!")
                        return
                    }

                    if (mCityView.text.toString().isEmpty()){
                        ToastUtils.show("请填写城市!")
                        return
                    }
                    if (mXqView.text.toString().isEmpty()){
                        ToastUtils.show("请填写小区!")
                        return
                    }
                    if (jindu.text.toString().isEmpty()){
                        ToastUtils.show("请填写进度!")
                        return
                    }
                    if (yusuan.text.toString().isEmpty()){
                        ToastUtils.show("请填写预算!")
                        return
                    }
                    if (time.text.toString().isEmpty()){
                        ToastUtils.show("请填写时间!")
                        return
                    }

                    // The wait dialog is dismissed in both the success and the error callback
                    // below.
                    WaitDialog.show(this@HighDzActivity,"提交中...")

                    // Keys are the field names sent on the wire and are used exactly as spelled.
                    // startTime is the picked date plus " 00:00:00". The month and day in that
                    // date are not zero-padded, because the time field is built from plain ints.
                    val jsonObject = mapOf(
                        "city" to mCityView.text.toString(),
                        "jindu" to jindu.text.toString(),
                        "moblie" to tel.phoneText,
                        "startTime" to "${time.text.toString()} 00:00:00",
                        "userId" to AppHelper.getUserId,
                        "username" to name.text.toString(),
                        "xiaoqu" to mXqView.text.toString(),
                        "yusuan" to yusuan.text.toString()
                    )
                    // The map is serialized with Gson and sent with an application/json content
                    // type.
                    val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(jsonObject))

                    Net.get.addHighDz(body)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : Consumer<CodeModel> {
                            override fun accept(t: CodeModel?) {
                                WaitDialog.dismiss()
                                // Only code 200 counts as success. It records click event 29
                                // through AppHelper, confirms with a toast and closes the screen.
                                if (t!!.code == 200){
                                    AppHelper.setUmOnclick(29)
                                    ToastUtils.show("提交成功,请等待客服人员~")
                                    finish()
                                }
                            }
                        }, object : Consumer<Throwable> {
                            // Any error raised by the request chain dismisses the dialog and asks
                            // the user to submit again.
                            override fun accept(t: Throwable?) {
                                WaitDialog.dismiss()
                                ToastUtils.show("提交失败,请重新提交~")
                            }
                        })
                }else{
                    ToastUtils.show("请先阅读协议!")
                }

            }
        })

        // isFastClick guards against a quick double tap opening the agreement page twice; the
        // privacy link below uses the same guard.
        link.xieYiView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isFastClick()){
                    startWebActivity("用户协议","http://share.app-host.example/service.html",this@HighDzActivity)
                }
            }
        })

        link.yinSiView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (!isFastClick()){
                    startWebActivity("隐私协议","http://share.app-host.example/privacy.html",this@HighDzActivity)
                }
            }
        })
        // City and community both open the same picker. The "key" extra carries the current
        // community text, or the fixed value "万" when no community is set yet.
        mCityView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@HighDzActivity,AddCaseAreaActivity::class.java)
                if (TextUtils.isEmpty(mXqView.text.toString())){
                    intent.putExtra("key","万")
                }else{
                    intent.putExtra("key",mXqView!!.text.toString())
                }

                startActivity(intent)
            }
        })
        mXqView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                var intent: Intent = Intent(this@HighDzActivity,AddCaseAreaActivity::class.java)
                if (TextUtils.isEmpty(mXqView.text.toString())){
                    intent.putExtra("key","万")
                }else{
                    intent.putExtra("key",mXqView!!.text.toString())
                }

                startActivity(intent)
            }
        })

        // Fifteen renovation stages. The chosen item is read back from the shared list by index
        // and written into the stage field.
        jindu.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                list.clear()
                list.add("收房")
                list.add("设计")
                list.add("预算")
                list.add("合同")
                list.add("验收")
                list.add("材料")
                list.add("拆改")
                list.add("水电")
                list.add("防水")
                list.add("木工")
                list.add("泥瓦")
                list.add("油漆")
                list.add("收尾")
                list.add("软装")
                list.add("入驻")
                com.kongzue.dialog.v2.BottomMenu.show(this@HighDzActivity as AppCompatActivity, list, object :
                    OnMenuItemClickListener {
                    override fun onClick(text: String?, index: Int) {
                        jindu.text = list.get(index)
                    }
                })
            }
        })

        // Six budget ranges, handled the same way as the stage menu.
        yusuan.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                list.clear()
                list.add("10万以下")
                list.add("10-30万")
                list.add("30-50万")
                list.add("50-100万")
                list.add("100-200万")
                list.add("200万以上")
                com.kongzue.dialog.v2.BottomMenu.show(this@HighDzActivity as AppCompatActivity, list, object :
                    OnMenuItemClickListener {
                    override fun onClick(text: String?, index: Int) {
                        yusuan.text = list.get(index)
                    }
                })
            }
        })

        // Each click shows the dialog and replaces its date listener, so only the latest listener
        // is active.
        time.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog.show()
                dialog.setOnDateSetListener(object : DatePickerDialog.OnDateSetListener {
                    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
                        dialog.dismiss()

                        // Both strings turn the 0-based month from Calendar and DatePicker into the
                        // 1-based month the yyyy-MM-dd pattern expects. before() is strict, so
                        // picking today's date returns false and shows the warning; only a later
                        // day is accepted.
                        val flag = compareDate(
                            "${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}-${calendar.get(Calendar.DAY_OF_MONTH)}",
                            "$year-${month + 1}-$dayOfMonth"
                        )


                        // Only a date strictly after the captured day reaches the field that
                        // submit later formats into startTime.
                        if (flag){
                            time.text = "$year-${month + 1}-$dayOfMonth"

                        }else{
                            // An earlier date, the same day or an unparseable date leaves the
                            // field unchanged and only shows this warning.
                            showWarnTipDialog("请选择正确的时间")
                        }


                    }
                })
            }
        })
    }

    override fun layoutId(): Int {
        return R.layout.activity_high_dz
    }

    /**
     * 接收消息
     *
     * @param mSendBusManger 消息类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetUpImg(mSendBusManger: SendBusManger) {
        // Only events of this type are handled. The payload is expected to be one string in
        // "city,community" order.
        if (mSendBusManger.type == "UP_CITY_PUSH_MINE_CASE") {
            val result = mSendBusManger.t as String
            val split = result.split(",")
            // The row is made visible before the texts are set. Without a comma, split has one
            // element, and split[1] throws before either text changes; the catch then asks the
            // user to choose the community again.
            try {
                visibility(getViewId(R.id.rl1))
                mXqView.setText(split[1])
                mCityView.setText(split[0])
            }catch (e:Exception){
                ToastUtils.show("请重新选择小区!")
            }

        }

    }

    /**
     * 比较时间
     */
    fun compareDate(nowDate: String, compareDate: String): Boolean {
        // Lenient parsing with this pattern accepts the unpadded months and days built by the date
        // listener, so both strings parse the same way.
        val format = SimpleDateFormat("yyyy-MM-dd")
        return try {
            val date1: Date = format.parse(nowDate)
            val date2: Date = format.parse(compareDate)
            date1.before(date2)
        } catch (exception: ParseException) {
            Logger.d(exception)
            false
        }
    }
}
