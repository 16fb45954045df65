/*
 * Top-level helpers and constants shared across the app, with no class around them. Several
 * functions get their context from ContextUtils.getContext() instead of taking one as a parameter,
 * so that context must be available before they run. The only mutable state is lastClickTime,
 * which isFastClick both reads and overwrites. The string builders emit HTML font markup for the
 * caller to render, and the lazy readers defer reading an Activity's intent or a Fragment's
 * arguments until the property is first used.
 */
package com.lorneria.android.bsl.tool

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Environment
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.lorneria.android.bsl.model.AzModel
import java.io.File
import java.security.MessageDigest
import java.util.regex.Pattern

/**
 * Shared by every isFastClick caller in the process; starting at 0 means the first call always
 * sees a gap far larger than 500 ms.
 */
private var lastClickTime: Long = 0


/*图片资源*/
const val deft1Img = "https://cdn6-banquan.ituchong.com/weili/l/704568382584258567.webp"

const val deft2Img = "https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp"

const val deft3Img = "https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp"

/**
 * Unlike the other defaults, this one holds four URLs joined by commas in a single string.
 */
const val deft4Img =
    "https://cdn6-banquan.ituchong.com/weili/l/547538090411819057.webp,https://cdn3-banquan.ituchong.com/weili/l/919943752470495259.webp,https://cdn6-banquan.ituchong.com/weili/l/903036175624699927.webp,https://cdn6-banquan.ituchong.com/weili/l/909609399727554606.webp"
const val deft5Img = "https://cdn6-banquan.ituchong.com/weili/l/708071340684869634.webp"


var imageUrls: List<String> = listOf(
    deft1Img,
    deft2Img,
    "https://cdn3-banquan.ituchong.com/weili/l/909609399727554606.webp"

)




/**
 * Each entry is a two-element array with equal values; showTabLayoutType2 holds a subset of these
 * same pairs.
 */
val showTabLayoutType: ArrayList<IntArray> = arrayListOf(
    intArrayOf(1, 1),
    intArrayOf(11, 11),
    intArrayOf(2, 2),
    intArrayOf(3, 3),
    intArrayOf(4, 4),
    intArrayOf(5, 5),
    intArrayOf(6, 6),
    intArrayOf(7, 7)
)

val showTabLayoutType2: ArrayList<IntArray> = arrayListOf(
    intArrayOf(1, 1),
    intArrayOf(4, 4),
    intArrayOf(5, 5),
    intArrayOf(6, 6)
)

/**
 * Request paths kept as plain strings; nothing in this file reads them.
 */
val getNoTokenList: ArrayList<String> = arrayListOf(
    "platform/platformLogin/checkUserLogin",
    "platform/platformLogin/loginByUserName",
    "platform/platformLogin/loginByMobile",
    "platform/platformLogin/loginByThird",
    "platform/platformLogin/refreshToken",
    "resources/captchaImage",
    "consumer/api/platformUser/sendSmsCode",
    "consumer/api/platformUser/verificationCode",
    "consumer/api/platformUser/registerStoreUser",
    "consumer/api/platformUser/thirdAccountBinding",
)




/**
 * Calls mkdirs on every call and ignores its result, so an existing directory is harmless.
 */
fun getPath(): String {
    val path =
        ContextUtils.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() +
                "/" + "BSL" + "/image/"
    val dirs = File(path)
    dirs.mkdirs()
    return path
}


/*设置字体颜色*/
fun setColor(mText: String, mColorTextStr: String, mColorStr: String): String {
    // Only mColorTextStr is wrapped in the font tag; mText stays uncolored in front, e.g. ("Total:
    // ", "5", "#FF0000") gives Total: <font color="#FF0000">5</font>.
    return StringBuilder().append(mText).append("<font color=\"").append(mColorStr).append("\">")
        .append(mColorTextStr).append("</font>").toString()
}

fun setColor1(
    mText: String,
    mText1: String,
    mColorStr: String,
    mColorStr1: String,
): String {
    // Produces two adjacent font spans, mText in mColorStr followed by mText1 in mColorStr1.
    return StringBuilder().append("<font color=\"").append(mColorStr).append("\">").append(mText)
        .append("</font>").append("<font color=\"").append(mColorStr1).append("\">").append(mText1).append("</font>")
        .toString()
}

/*设置字体颜色*/
fun setColor2(mText: String, mColorTextStr: String, mColorStr: String): String {
    // Here mText is the colored part; the two line breaks sit inside the span, and mColorTextStr
    // follows uncolored.
    return "<font color=\"" + mColorStr + "\">" + mText + "<br /><br /></font>" + mColorTextStr
}

/**
 * Uses the system display metrics and truncates, e.g. 10dp at density 2.75 gives 27.5, then 27.
 */
fun dpToPx(dp: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
        .toInt()


/**
 * Adds 0.5 before truncating so the result rounds, e.g. 10dp at density 2.75 gives 27.5 + 0.5 =
 * 28.
 */
fun dp2px(value: Float): Int {
    val scale = ContextUtils.getContext().resources.displayMetrics.density
    return (value * scale + 0.5f).toInt()
}

/**
 * 打开键盘
 */
fun openKeyBord(mEditText: EditText, mContext: Context) {
    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED)
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

/**
 * 关闭软键盘
 */
fun closeKeyBord(mEditText: EditText, mContext: Context) {
    val imm = mContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
}

fun Int.asColor() = ContextCompat.getColor(ContextUtils.getContext(), this)

fun Int.asDrawable() = ContextCompat.getDrawable(ContextUtils.getContext(), this)

//使用by延迟加载
inline fun <reified T> Activity.getValue(key: String, default: T? = null) =
    lazy {
        // Read on first access of the delegated property, so the intent must already hold its
        // extras by then; a value of another type falls back to default.
        val value = intent?.extras?.get(key)
        if (value is T) value else default
    }

/**
 * Throws IllegalArgumentException with the key as message when the extra is absent or mistyped and
 * default is null.
 */
inline fun <reified T> Activity.getValueNonNull(key: String, default: T? = null) =
    lazy {
        val value = intent?.extras?.get(key)
        (if (value is T) value else default) ?: throw IllegalArgumentException(key)
    }


/**
 * Same as the Activity version but reads the Fragment's arguments bundle.
 */
inline fun <reified T> Fragment.getValue(key: String, default: T? = null) = lazy {
    val value = arguments?.get(key)
    (if (value is T) value else default)
}

inline fun <reified T> Fragment.getValueNonNull(key: String, default: T? = null) =
    lazy {
        val value = arguments?.get(key)
        (if (value is T) value else default) ?: throw IllegalArgumentException(key)
    }

/**
 * view隐藏
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * view显示
 */
fun View.visibility() {
    visibility = View.VISIBLE
}

/**
 * view不显示
 */
fun View.invisibility() {
    visibility = View.INVISIBLE
}

fun View.isGone() = visibility == View.GONE

/**
 * MD5 of the UTF-8 bytes, returned as 32 lowercase hex characters.
 */
fun String.md51() = MessageDigest.getInstance("MD5")
    .digest(this.toByteArray(Charsets.UTF_8))
    .hex();

/**
 * %02X prints a negative byte as two hex digits, e.g. -1 becomes "FF" and then "ff".
 */
fun ByteArray.hex() = joinToString(separator = "") { java.lang.String.format("%02X", it).lowercase() }

/*过滤表情*/
fun setEmiliFilter(et: EditText) {
    et.filters = arrayOf(object : InputFilter {
        var pattern: Pattern = Pattern.compile(
            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]",
            Pattern.UNICODE_CASE or Pattern.CASE_INSENSITIVE
        )

        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            // If any character in the inserted text matches, the whole insertion is replaced with
            // "" rather than just that character; null keeps the input unchanged.
            val matcher = pattern.matcher(source)
            return if (matcher.find()) "" else null
        }
    })
}

/**
 * Builds a fresh list of 26 models, A to Z in order, on each call, so callers may change it
 * freely.
 */
fun getSampleAZData(): MutableList<AzModel> {
    val datas: MutableList<AzModel> = ArrayList()
    datas.add(AzModel("A"))
    datas.add(AzModel("B"))
    datas.add(AzModel("C"))
    datas.add(AzModel("D"))
    datas.add(AzModel("E"))
    datas.add(AzModel("F"))
    datas.add(AzModel("G"))
    datas.add(AzModel("H"))
    datas.add(AzModel("I"))
    datas.add(AzModel("J"))
    datas.add(AzModel("K"))
    datas.add(AzModel("L"))
    datas.add(AzModel("M"))
    datas.add(AzModel("N"))
    datas.add(AzModel("O"))
    datas.add(AzModel("P"))
    datas.add(AzModel("Q"))
    datas.add(AzModel("R"))
    datas.add(AzModel("S"))
    datas.add(AzModel("T"))
    datas.add(AzModel("U"))
    datas.add(AzModel("V"))
    datas.add(AzModel("W"))
    datas.add(AzModel("X"))
    datas.add(AzModel("Y"))
    datas.add(AzModel("Z"))
    return datas
}

fun getAppVersion(): String? {
    val mContext: Context = ContextUtils.getContext()
    val mPackageManager: PackageManager = mContext.getPackageManager()
    // Queries a fixed package name rather than the calling context's own package.
    return mPackageManager.getPackageInfo("com.lorneria.android.bsl", 0).versionName
}

fun isFastClick(): Boolean {
    val currentClickTime = System.currentTimeMillis()
    val intervalTime: Long = 500
    // Inclusive comparison: calls at 1000 and 1500 ms give 500 <= 500, so the second counts as
    // fast.
    val flag = currentClickTime - lastClickTime <= intervalTime
    // Updated even when the click counts as fast, so repeated taps keep extending the window.
    lastClickTime = currentClickTime
    return flag

}

fun getChannelName(): String? {
    return getChannelName(ContextUtils.getContext())
}

/**
 * 获取渠道名称
 */
fun getChannelName(ctx: Context?): String? {
    // A null context returns null, not "Unknown".
    if (ctx == null) {
        return null
    }
    var channelName: String? = null
    try {
        val packageManager = ctx.packageManager
        if (packageManager != null) {
            val applicationInfo =
                packageManager.getApplicationInfo(ctx.packageName, PackageManager.GET_META_DATA)

            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Reads the value under the UMENG_CHANNEL meta-data key and turns it into a
                // string.
                channelName = (applicationInfo.metaData["UMENG_CHANNEL"]).toString() + ""
            }
        }

    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
    // An empty result, including after a NameNotFoundException, becomes "Unknown".
    return if (TextUtils.isEmpty(channelName)) "Unknown" else channelName
}
