/*
 * Builds the search screen: the user picks a search type (product, brand or designer), types a
 * query, and is sent to the matching result screen. Search history is shown as tappable tags in a
 * flow layout. It is read from local storage when there is no token, and from the server when
 * there is one. Entered keywords are saved back the same way, and any local history is uploaded
 * once a token exists. While the product type is selected, each edit requests suggestions and
 * shows them in a list. A response is dropped if the text or type has changed since it was
 * requested. initView must run before initData because initData uses the lateinit views set there.
 */
package com.lorneria.android.bsl.activity.search

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.CodeModel
import com.lorneria.android.bsl.model.SearchListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.HistorySearchDb
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.FlowLayout

import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener

import io.reactivex.functions.Consumer

import okhttp3.MediaType
import okhttp3.RequestBody

class SearchActivity : BaseActivity() {
    /**
     * Holds the index chosen in the type popup (0, 1 or 2). It decides which result activity a
     * search opens, and it is stored as the suffix after "@" of each saved history entry.
     */
    private var mSearchType: Int = 0 //商品, 品牌, 设计师
    /**
     * Shows the suggestion list. Its data is cleared whenever the type changes, and an item tap
     * reads the message at the tapped position.
     */
    private lateinit var mLxcAdapter: SearchAdapter
    private lateinit var mFlowLayout: FlowLayout
    /**
     * Reused for every suggestion response: it is cleared, refilled with one SearchLxcModel2 per
     * returned item, then handed to the adapter.
     */
    private var mLxcData = mutableListOf<SearchLxcModel2>()
    private lateinit var mEditText: EditText
    /**
     * Replaced when the server history list arrives. The delete handler reads it to collect the
     * ids to remove.
     */
    private var mSeaData: MutableList<SearchListModel.DataBean.RecordsBean> = mutableListOf()
    /**
     * Filled with one historyId per server record each time delete is pressed. It is cleared first
     * so ids from an earlier press are not sent again.
     */
    private var mSeaId = mutableListOf<String>()
    /**
     * Assigned in initView and given a vertical LinearLayoutManager there.
     */
    private lateinit var mSearchRv: RecyclerView

    /**
     * Uploads local history first when a token exists, then renders history. Without a token the
     * history comes from HistorySearchDb; with one it comes from the server list, and mSeaData is
     * filled for the delete handler.
     */
    override fun initData() {
        upLocalSeaKey() //上传本地搜索关键字
        setArrowSpin()
        if (AppHelper.getToken().isNullOrEmpty()) { //读取本地搜索关键字
            // Both the empty check and the loop query the local store, so the list is read twice.
            if (HistorySearchDb.queryHistorySearchList().isNullOrEmpty()) {
                gone(getViewId<View>(R.id.isShowSearchView))
                gone(mFlowLayout)
            } else {
                visibility(getViewId<View>(R.id.isShowSearchView))
                visibility(mFlowLayout)
                HistorySearchDb.queryHistorySearchList().forEach {
                    val searchText = LayoutInflater.from(this).inflate(R.layout.item_search_history, mFlowLayout, false) as TextView
                    try {
                        // Entries are stored as "text@type". For "shoes@0" the label is "shoes"
                        // and the type is "0". Only the text before the last "@" is shown.
                        val sep = it.lastIndexOf("@")
                        // With no "@" the index is -1 and substring(0, -1) throws. The catch below
                        // then shows the whole raw entry, which opens product search on tap.
                        val first = listOf(it.substring(0, sep), it.substring(sep + 1))
                        searchText.text = first[0]
                        mFlowLayout.addView(searchText)
                        //点击历史记录跳转回到搜索界面
                        searchText.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent()
                                intent.putExtra("mFullText", searchText.text.toString())
                                // Only "0" finishes this screen; brand and designer results leave
                                // it on the back stack. Any other suffix makes the tap do nothing.
                                when (first[1]) {
                                    "0" -> {
                                        intent.setClass(this@SearchActivity, SearchProductActivity::class.java)
                                        startActivity(intent)
                                        finish()
                                    }
                                    "1" -> {
                                        intent.setClass(this@SearchActivity, SearchBrandActivity::class.java)
                                        startActivity(intent)
                                    }
                                    "2" -> {
                                        intent.setClass(this@SearchActivity, SearchDesignerActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                            }
                        })
                    } catch (e: Exception) {
                        // Fallback for an entry that could not be split: the full stored string is
                        // used as both label and query.
                        searchText.text = it
                        mFlowLayout.addView(searchText)
                        //点击历史记录跳转回到搜索界面
                        searchText.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val intent = Intent(this@SearchActivity, SearchProductActivity::class.java)
                                intent.putExtra("mFullText", searchText.text.toString())
                                startActivity(intent)
                                finish()
                            }
                        })
                    }
                }
            }
        } else {
            // The logged-in path, which renders server history records the same way as local
            // entries. It also keeps the records in mSeaData so a later delete can send their ids.
            Net.get.getSearchList()
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : Consumer<SearchListModel> {
                        override fun accept(t: SearchListModel?) {

                            // mSeaData is replaced before the empty check, so the delete handler
                            // always sees the latest fetched records.
                            val data = t!!.data
                            mSeaData = data.records

                            if (mSeaData.isNullOrEmpty()) {
                                gone(getViewId<View>(R.id.isShowSearchView))
                                gone(mFlowLayout)
                            } else {
                                visibility(getViewId<View>(R.id.isShowSearchView))
                                visibility(mFlowLayout)
                                mSeaData.forEach {
                                    val searchText = LayoutInflater.from(this@SearchActivity).inflate(R.layout.item_search_history, mFlowLayout, false) as TextView
                                    try {
                                        val searchContent = it.searchContent
                                        val sep = searchContent.lastIndexOf("@")
                                        // Same "text@type" split as the local path. For "bag@2"
                                        // the label is "bag" and a tap opens designer search.
                                        val content = listOf(searchContent.substring(0, sep), searchContent.substring(sep + 1))
                                        searchText.text = content[0]
                                        mFlowLayout.addView(searchText)
                                        //点击历史记录跳转回到搜索界面
                                        searchText.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                val intent = Intent()
                                                intent.putExtra("mFullText", searchText.text.toString())
                                                when (content[1]) {
                                                    "0" -> {
                                                        intent.setClass(this@SearchActivity, SearchProductActivity::class.java)
                                                        startActivity(intent)
                                                        finish()
                                                    }
                                                    "1" -> {
                                                        intent.setClass(this@SearchActivity, SearchBrandActivity::class.java)
                                                        startActivity(intent)
                                                    }
                                                    "2" -> {
                                                        intent.setClass(this@SearchActivity, SearchDesignerActivity::class.java)
                                                        startActivity(intent)
                                                    }
                                                }
                                            }
                                        })
                                    } catch (e: Exception) {
                                        // Fallback when the content has no "@": the raw
                                        // searchContent is shown and searched as a product.
                                        searchText.text = it.searchContent
                                        mFlowLayout.addView(searchText)
                                        //点击历史记录跳转回到搜索界面
                                        searchText.setOnClickListener(object : View.OnClickListener {
                                            override fun onClick(v: View?) {
                                                val intent = Intent(this@SearchActivity, SearchProductActivity::class.java)
                                                intent.putExtra("mFullText", searchText.text.toString())
                                                startActivity(intent)
                                                finish()
                                            }
                                        })
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Turns the type arrow to an absolute 90 degrees over 200 ms, slowing toward the end. Because
     * the target is absolute, calling it again leaves the angle at 90.
     */
    private fun setArrowSpin() {
        ViewCompat.animate(getViewId<View>(R.id.mClassificationIv))
                .setDuration(200)
                .setInterpolator(DecelerateInterpolator())
                .rotation(90f)
                .start()
    }

    /**
     * Wires the input, history container, suggestion list, delete button, type popup and back
     * button. It must run before initData, which reads mFlowLayout.
     */
    override fun initView() {
        //搜索
        initSearch()
        //搜索历史
        mFlowLayout = getViewId(R.id.flowlayout)
        //联想词
        mSearchRv = getViewId(R.id.mSearchRv)
        // Suggestions are laid out as a vertical list.
        mSearchRv.layoutManager = LinearLayoutManager(this)
        //联想词Adapter
        mLxcAdapter = SearchAdapter()
        mSearchRv.adapter = mLxcAdapter
        //点击item关键字查询对应单品,跳转到搜索结果界面
        mLxcAdapter.setOnItemClickListener { adapter, view, position ->
            val searchContent = mLxcAdapter.data[position].message
            val intent = Intent()
            intent.putExtra("mFullText", searchContent)
            // The type at tap time picks the screen. As elsewhere, only the product search
            // finishes this activity.
            when (mSearchType) {
                0 -> {
                    //0为商品
                    intent.setClass(this@SearchActivity, SearchProductActivity::class.java)
                    startActivity(intent)
                    finish()
                }
                1 -> {
                    intent.setClass(this@SearchActivity, SearchBrandActivity::class.java)
                    startActivity(intent)
                }
                2 -> {
                    intent.setClass(this@SearchActivity, SearchDesignerActivity::class.java)
                    startActivity(intent)
                }
            }
            // Runs after startActivity and even after finish(), because finish() does not return
            // early. The keyword is saved with the current type as its "@" suffix.
            upSeaKey(searchContent)
        }
        //删除历史记录
        getViewId<LinearLayout>(R.id.del).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Local history is cleared on every press, whatever the login state.
                mSeaId.clear()
                HistorySearchDb.deleteAllHistorySearch()
                // Logged out, the history is the local one alone: nothing to remove on the server.
                if (AppHelper.getToken().isNullOrEmpty()) {
                    gone(getViewId<View>(R.id.isShowSearchView))
                    gone(mFlowLayout)
                    return
                }
                // Collects the id of each server record currently shown. If none were fetched, an
                // empty array is sent.
                mSeaData.forEach {
                    val historyId = it.historyId
                    mSeaId.add(historyId)
                }
                // For records with historyId "a" and "b", the body is {"ids":["a","b"]}.
                val ids = mutableMapOf<String, Any>("ids" to mSeaId)
                val requestBody = RequestBody.create(MediaType.parse("application/json"),
                        Gson().toJson(ids))
                Net.get.delSearchNews(requestBody)
                        .compose(RxSchedulers.ioToMain())
                        .subscribe(object : Consumer<CodeModel> {
                            override fun accept(codeModel: CodeModel?) {
                                // The history views are hidden only when the server answers 200;
                                // otherwise the tags stay on screen.
                                if (codeModel!!.code == 200) {
                                    gone(getViewId<View>(R.id.isShowSearchView))
                                    gone(mFlowLayout)
                                }
                            }
                        })
            }
        })
        //搜索类型
        getViewId<LinearLayout>(R.id.mClassificationRl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens a list popup anchored at the tapped row. The list is in the same 0/1/2
                // order that mSearchType and the history suffixes use.
                XPopup.Builder(this@SearchActivity)
                        .atView(v) // 依附于所点击的View
                        .isViewMode(true)
                        .isRequestFocus(false) // 弹窗不获取焦点
                        .isClickThrough(false) // 点击非Popup区域后，事件不透传
                        .hasShadowBg(false) // 无阴影背景
                        .positionByWindowCenter(true)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asAttachList(arrayOf("商品", "品牌", "设计师"), null,
                                object : OnSelectListener {
                                    override fun onSelect(position: Int, text: String?) {
                                        // Clearing the text triggers afterTextChanged, which
                                        // returns at once on empty text, so no suggestion request
                                        // is sent for the switch.
                                        mEditText.setText("")
                                        getViewId<TextView>(R.id.mClassificationTv).setText(text)
                                        // Old suggestions are dropped so results from one type are
                                        // not shown under another.
                                        if (mLxcAdapter.data.isNotEmpty()) {
                                            mLxcAdapter.data.clear()
                                            mLxcAdapter.notifyDataSetChanged()
                                        }
                                        // The popup position is stored directly as the type, so
                                        // position 1 means brand everywhere in this class.
                                        mSearchType = position
                                        when (mSearchType) {
                                            0 -> {
                                                mEditText.hint = "请输入搜索的商品"
                                            }
                                            1 -> {
                                                mEditText.hint = "请输入搜索的品牌"
                                            }
                                            2 -> {
                                                mEditText.hint = "请输入搜索的设计师"
                                            }
                                        }
                                    }
                                })
                        .show()
            }
        })
        //返回
        getViewId<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Leaves the screen without saving anything.
                finish()
            }
        })
    }

    /**
     * 保存搜索关键字：未登录存本地，已登录上传到服务器
     */
    private fun upSeaKey(string: String) {
        // Logged out, the entry is stored locally as text@type; for "shoes" under brand it is
        // "shoes@1".
        if (AppHelper.getToken().isNullOrEmpty()) {
            HistorySearchDb.putSearch("$string@$mSearchType")
        } else {
            // Logged in, a single-item list is posted. For "shoes" as a product the body is
            // {"domain":"@portal.com","searchContent":["shoes@0"]}. The response is not used.
            val listStr = mutableListOf<String>()
            listStr.add("$string@$mSearchType")
            val search = mutableMapOf<String, Any>("domain" to "@portal.com", "searchContent" to listStr)
            val requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(search))
            Net.get.addSearchNews(requestBody)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : Consumer<CodeModel> {
                        override fun accept(codeModel: CodeModel?) {

                        }
                    })
        }
    }

    /**
     * 上传本地搜索关键字到服务器
     */
    private fun upLocalSeaKey() {
        // Only with a token: the whole local list goes out in one request using the same body
        // shape as upSeaKey.
        if (!AppHelper.getToken().isNullOrEmpty()) {
            val search = mutableMapOf<String, Any>("domain" to "@portal.com", "searchContent" to HistorySearchDb.queryHistorySearchList())
            val requestBody = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(search))
            Net.get.addSearchNews(requestBody)
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(object : Consumer<CodeModel> {
                        override fun accept(it: CodeModel?) {
                            // Local entries are deleted only after a 200 reply, so a failed upload
                            // keeps them for a later try.
                            if (it!!.code == 200) {
                                HistorySearchDb.deleteAllHistorySearch()
                            }
                        }
                    })
        }
    }

    /**
     * Sets up the input: live suggestions on each edit, a search on the keyboard's search action,
     * and the keyboard shown at once.
     */
    private fun initSearch() {
        mEditText = getViewId(R.id.mEditText)
        mEditText.addTextChangedListener(object : TextWatcher { //实时获取搜索内容
            override fun afterTextChanged(s: Editable?) {

                // Text that is empty or only whitespace never triggers a request. Non-blank text
                // is still sent untrimmed.
                val trim = s.toString().trim()
                if (trim.isEmpty()) return

                // Suggestions are fetched only for the product type; other types get none while
                // typing.
                if (mSearchType == 0) {
                    // The exact text the request was made for, compared when the reply arrives.
                    val query = s.toString()
                    Net.get2.getSearchLxc(s.toString())
                            .compose(RxSchedulers.ioToMain())
                            .subscribe(object : Consumer<SearchLxcModel> {
                                override fun accept(lxcModel: SearchLxcModel?) {
                                    // Drops stale replies. If "sh" was requested but the box now
                                    // holds "sho", or the type has been switched, this reply is
                                    // ignored.
                                    if (mSearchType != 0 || mEditText.text.toString() != query) return
                                    mLxcData.clear()
                                    // An empty reply still reaches setList below, so the list is
                                    // emptied and the empty view is shown.
                                    if (lxcModel!!.data.isNotEmpty()) {
                                        lxcModel.data.forEach {
                                            mLxcData.add(SearchLxcModel2(it))
                                        }
                                    }
                                    mLxcAdapter.setList(mLxcData)
                                    // The empty view is set after the list, so it appears whenever
                                    // the new list has no items.
                                    mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                                }
                            }, object : Consumer<Throwable> {
                                override fun accept(e: Throwable?) {
                                    // On a failed request the empty view is set and the error
                                    // message is shown as a toast.
                                    mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                                    ToastUtils.show(e!!.message)
                                }
                            })
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        mEditText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The empty check uses the raw text, so a query of only spaces passes and is
                // searched and saved.
                if (TextUtils.isEmpty(mEditText.text.toString())) {
                    ToastUtils.show("请输入搜索内容~")
                } else {
                    // Only the search action starts a search. Other actions do nothing unless the
                    // box is empty, in which case the toast still shows.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        val searchStr = mEditText.text.toString()
                        val intent = Intent()
                        intent.putExtra("mFullText", searchStr)
                        // Same type-to-screen mapping as a suggestion tap: only product search
                        // closes this screen.
                        when (mSearchType) {
                            0 -> {
                                //0为商品
                                intent.setClass(this@SearchActivity, SearchProductActivity::class.java)
                                startActivity(intent)
                                finish()
                            }
                            1 -> {
                                intent.setClass(this@SearchActivity, SearchBrandActivity::class.java)
                                startActivity(intent)
                            }
                            2 -> {
                                intent.setClass(this@SearchActivity, SearchDesignerActivity::class.java)
                                startActivity(intent)
                            }
                        }
                        // The typed text is saved as history after navigating, with the current
                        // type as its suffix.
                        upSeaKey(searchStr)
                    }
                }
                // Returning false leaves the action unconsumed, so the default editor handling
                // also runs.
                return false
            }
        })
        // Called last so the listeners are attached before the field takes focus.
        showSoftInputFromWindow()
    }

    /**
     *强制显示软键盘
     */
    private fun showSoftInputFromWindow() {
        // Makes the field able to take focus from both keys and touch before focus is requested.
        mEditText.setFocusable(true)
        mEditText.setFocusableInTouchMode(true)
        mEditText.requestFocus()
        // Asks the window to keep the soft keyboard visible while this screen is shown.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    /**
     * Supplies the layout resource in which every getViewId lookup in this class is resolved.
     */
    override fun layoutId(): Int = R.layout.activity_search_more


}
