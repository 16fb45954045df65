/*
 * Runs a search screen that shows past search terms as tappable chips, live suggestions in a list
 * as the user types, and opens SearchProductActivity with the chosen term passed as "mFullText1".
 * With a token, history is kept on the server, and any locally stored history is uploaded first.
 * Without a token, history lives only in HistorySearchDb. Terms are stored with a "@0" suffix, and
 * only entries whose part after the last "@" is "0" become chips. initData uses mFlowLayout, which
 * initView assigns, so it needs initView to have run first or the lateinit access throws.
 */
package com.lorneria.android.bsl.activity.search

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.helper.AppHelper
import com.lorneria.android.bsl.model.SearchListModel
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.HistorySearchDb
import com.lorneria.android.bsl.tool.gone
import com.lorneria.android.bsl.tool.visibility
import com.lorneria.android.bsl.view.FlowLayout

import okhttp3.MediaType
import okhttp3.RequestBody

class SearchActivity2 : BaseActivity() {
    private lateinit var mEditText: EditText
    lateinit var mFlowLayout: FlowLayout
    lateinit var mLxcAdapter: SearchAdapter
    /**
     * Server history records, replaced wholesale by each list response; the delete handler reads
     * their historyId values from here.
     */
    var mSeaData: MutableList<SearchListModel.DataBean.RecordsBean> = mutableListOf()
    var mLxcData: MutableList<SearchLxcModel2> = mutableListOf()
    /**
     * Ids sent in a delete request, rebuilt from mSeaData on each delete click.
     */
    var mSeaId: MutableList<String> = mutableListOf()
    private lateinit var mSearchRv: RecyclerView
    override fun initData() {
        // The upload is started but not awaited, so it and the list request below run
        // independently.
        upLocalSeaKey()
        if (!AppHelper.getToken().isNullOrEmpty()) {
            Net.get.getSearchList()
                .compose(RxSchedulers.ioToMain())
                .subscribe { listModel ->
                    mSeaData = listModel.data.records
                    if (mSeaData.size > 0) {
                        getViewId<View>(R.id.isShowSearchView).visibility()
                        mFlowLayout.visibility()
                        mSeaData.forEach {
                            val view = LayoutInflater.from(this).inflate(
                                R.layout.item_search_history, mFlowLayout, false
                            ) as TextView
                            // Splits at the last "@": "shoes@0" gives ["shoes", "0"]. Text with no
                            // "@" yields the whole string in both slots, e.g. "abc" gives ["abc",
                            // "abc"], so it is not shown.
                            val mFull = it.searchContent?.let { c -> listOf(c.substringBeforeLast("@"), c.substringAfterLast("@")) }
                            // Views for entries without the "0" suffix are inflated but never
                            // added, so their click listener can never fire.
                            if (mFull!![1] == "0") {
                                view.text = mFull[0]
                                mFlowLayout.addView(view)
                            }
                            // A chip click passes the chip's shown text to the product screen and
                            // closes this one, without recording the term again.
                            view.setOnClickListener {
                                val intent =
                                    Intent(this, SearchProductActivity::class.java)
                                intent.putExtra("mFullText1", view.text.toString())
                                startActivity(intent)
                                finish()
                            }
                        }
                    } else {
                        getViewId<View>(R.id.isShowSearchView).gone()
                        mFlowLayout.gone()
                    }
                }
        } else {
            if (HistorySearchDb.queryHistorySearchList().isNullOrEmpty()) {
                getViewId<View>(R.id.isShowSearchView).gone()
                mFlowLayout.gone()
            } else {
                getViewId<View>(R.id.isShowSearchView).visibility()
                mFlowLayout.visibility()
                HistorySearchDb.queryHistorySearchList().forEach {
                    val view = LayoutInflater.from(this).inflate(
                        R.layout.item_search_history, mFlowLayout, false
                    ) as TextView
                    // Same last-"@" split as the server branch, applied to the raw local strings.
                    val mFull = listOf(it.substringBeforeLast("@"), it.substringAfterLast("@"))
                    if (mFull[1] == "0") {
                        view.text = mFull[0]
                        mFlowLayout.addView(view)
                    }
                    view.setOnClickListener {
                        val intent =
                            Intent(this, SearchProductActivity::class.java)
                        intent.putExtra("mFullText1", view.text.toString())
                        startActivity(intent)
                        finish()
                    }
                }
            }
        }
    }

    override fun initView() {
        //设置搜搜键
        initSearch()
        mFlowLayout = getViewId(R.id.flowlayout) as FlowLayout
        mSearchRv = getViewId(R.id.mSearchRv) as RecyclerView
        mSearchRv.layoutManager = LinearLayoutManager(this)
        mLxcAdapter = SearchAdapter()
        mSearchRv.adapter = mLxcAdapter
        // A suggestion tap starts the product search, records the term through upSeaKey, then
        // closes this screen.
        mLxcAdapter.setOnItemClickListener { _, _, position ->
            val bean = mLxcAdapter.data[position]
            val mFull = bean.message
            val intent = Intent(this, SearchProductActivity::class.java)
            intent.putExtra("mFullText1", mFull)
            startActivity(intent)
            upSeaKey(mFull!!)
            finish()
        }
        (getViewId(R.id.del) as LinearLayout).setOnClickListener {
            // Cleared first so ids from an earlier click are not sent again.
            mSeaId.clear()
            HistorySearchDb.deleteAllHistorySearch()
            // Logged out, the history is the local one alone: nothing to remove on the server.
            if (AppHelper.getToken().isNullOrEmpty()) {
                getViewId<View>(R.id.isShowSearchView).gone()
                mFlowLayout.gone()
                return@setOnClickListener
            }
            // Ids come from the server list as last loaded. The JSON body is {"ids": [...]}. The
            // chips are hidden only on code 200, while the local store was already emptied above
            // either way.
            mSeaData.forEach {
                mSeaId.add(it.historyId)
            }
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(mapOf("ids" to mSeaId))
            )
            Net.get.delSearchNews(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    if (it.code == 200) {
                        getViewId<View>(R.id.isShowSearchView).gone()
                        mFlowLayout.gone()
                    }
                }
        }
        (getViewId(R.id.back) as ImageView).setOnClickListener {
            finish()
        }
    }

    private fun upSeaKey(mFull: String) {
        if (AppHelper.getToken().isNullOrEmpty()) {
            //本地搜索记录
            HistorySearchDb.putSearch("$mFull@0")
        } else {
            val mList = mutableListOf<String>()
            mList.add("$mFull@0")
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(
                    mapOf(
                        "domain" to "@portal.com",
                        "searchContent" to mList
                    )
                )
            )
            Net.get.addSearchNews(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe { }
        }
    }

    /**
     * Runs only with a token. It uploads the locally stored history and clears the local copy
     * only on code 200, so a failed upload keeps the entries.
     */
    private fun upLocalSeaKey() {
        //本地搜索记录
        if (!AppHelper.getToken().isNullOrEmpty()) {
            // The local strings are sent as stored, already carrying the suffix that upSeaKey
            // added.
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(
                    mapOf(
                        "domain" to "@portal.com",
                        "searchContent" to HistorySearchDb.queryHistorySearchList()
                    )
                )
            )
            Net.get.addSearchNews(body)
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    if (it.code == 200) HistorySearchDb.deleteAllHistorySearch()
                }
        }
    }

    private fun initSearch() {
        mEditText = getViewId(R.id.mEditText) as EditText
        // Prefills from the "key" extra. This runs before the text watcher is attached, so the
        // prefilled text triggers no suggestion request.
        if (!TextUtils.isEmpty(intent.getStringExtra("key"))) {
            mEditText.setText(intent.getStringExtra("key"))
        }
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only text sends no request and leaves the previous
                // suggestions on screen.
                if (s.toString().trim().isEmpty()) {
                    return
                }
                // The shared list is cleared as each response arrives, and the adapter is handed
                // this same list on success. A reply for text no longer in the box is dropped.
                val query = s.toString()
                Net.get2.getSearchLxc(s.toString())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (mEditText.text.toString() != query) return@subscribe
                        mLxcData.clear()
                        // An empty result leaves mLxcData empty, so the adapter gets an empty list
                        // and shows the empty view set below.
                        if (it.data.isNotEmpty()) {
                            it.data.forEach { itt ->
                                mLxcData.add(SearchLxcModel2(itt))
                            }
                        }
                        mLxcAdapter.setList(mLxcData)
                        mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                    }, {
                        // On a request error the current list is kept and only the empty view is
                        // set.
                        mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                    })

            }

        })
        // Tapping the keyboard action validates the text and, for the search action only, opens
        // the product screen and records the term.
        mEditText.setOnEditorActionListener { v, actionId, event ->
            if (TextUtils.isEmpty(mEditText.text.toString())) {
                ToastUtils.show("请输入搜索内容~")
            } else {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    val mFull = mEditText.text.toString()
                    val intent = Intent(this, SearchProductActivity::class.java)
                    intent.putExtra("mFullText1", mFull)
                    startActivity(intent)
                    upSeaKey(mFull)
                    finish()
                }
            }
            // Returning false leaves the editor action unconsumed, so the system still applies its
            // default handling.
            false
        }
    }

    /**
     * BaseActivity inflates this layout, which must contain every view id looked up above.
     */
    override fun layoutId(): Int = R.layout.activity_search


}
