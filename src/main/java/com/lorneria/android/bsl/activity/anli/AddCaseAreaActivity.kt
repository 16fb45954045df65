/*
 * Lets the user search case areas by text and pick one. A query goes to Net.get2.getCaseArea,
 * first from the "key" intent extra and then from every non-blank edit in the text box, and the
 * results fill a vertical list. Each request keeps its own copy of the incremented mSearchSeq, so
 * only the newest reply updates the adapter. Tapping a row posts the formatted address over
 * SendBus under "UP_CITY_PUSH_MINE_CASE" and closes the screen, while the sousuo view opens
 * AddAreaActivity instead. initView must run before initData, because initData uses mEditText and
 * mLxcAdapter, which initView and initSearch assign.
 */
package com.lorneria.android.bsl.activity.anli

import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.adapter.AddCaseAreaAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.visibility

class AddCaseAreaActivity : BaseActivity() {
    private lateinit var mSearchRv: RecyclerView

    private lateinit var mEditText: EditText

    private lateinit var mLxcAdapter: AddCaseAreaAdapter

    override fun initData() {
        mString = intent.getStringExtra("key")
        // A null or empty extra skips the first search, so the list stays as it is.
        if (!mString.isNullOrEmpty()) {
            // Only this one literal is kept out of the edit box, but it is still sent as the query
            // below.
            if (mString != "万") {
                mEditText.setText(mString)
            }
            val seq = ++mSearchSeq
            Net.get2.getCaseArea(mString!!)
                .compose(RxSchedulers.ioToMain())
                .subscribe({
                    if (seq != mSearchSeq) return@subscribe
                    if (it.data.isNullOrEmpty()) {
                        // Clearing and notifying before setting the empty view removes rows left
                        // from an earlier search.
                        mLxcAdapter.data.clear()
                        mLxcAdapter.notifyDataSetChanged()
                        mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                    } else mLxcAdapter.setList(it.data)
                }, {
                    // A failed request keeps the adapter's current rows and only sets the empty
                    // layout.
                    if (seq != mSearchSeq) return@subscribe
                    mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                })
        }
    }

    override fun initView() {
        getViewId<TitleBar>(R.id.title).setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(v: View?) {
                finish()
            }

            override fun onTitleClick(v: View?) {

            }

            override fun onRightClick(v: View?) {

            }
        })
        getViewId<TextView>(R.id.sousuo).setOnClickListener {
            val intent = Intent(this, AddAreaActivity::class.java)
            startActivity(intent)
        }
        mSearchRv = getViewId(R.id.mSearchRv)
        mSearchRv.layoutManager = LinearLayoutManager(this)
        mLxcAdapter = AddCaseAreaAdapter()
        mSearchRv.adapter = mLxcAdapter
        // Builds "province city area,name" from the tapped row and posts it for any listener of
        // that type, then closes this screen.
        mLxcAdapter.setOnItemClickListener { _, _, position ->
            val address =
                "${mLxcAdapter.data[position].province} ${mLxcAdapter.data[position].city} ${mLxcAdapter.data[position].area},${mLxcAdapter.data[position].name}"
            SendBus.sendBus("UP_CITY_PUSH_MINE_CASE", address)
            finish()
        }
        initSearch()
    }

    private fun initSearch() {
        mEditText = getViewId(R.id.mEditText)
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Blank or whitespace-only text returns before bumping mSearchSeq, so a reply
                // still in flight for the previous query is applied. Non-blank text is sent
                // untrimmed.
                if (s.toString().trim().isEmpty()) return
                val seq = ++mSearchSeq
                Net.get2.getCaseArea(s.toString())
                    .compose(RxSchedulers.ioToMain())
                    .subscribe({
                        if (seq != mSearchSeq) return@subscribe
                        if (it.data.isNullOrEmpty()) {
                            mLxcAdapter.data.clear()
                            mLxcAdapter.notifyDataSetChanged()
                            mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                        } else mLxcAdapter.setList(it.data)
                    }, {
                        if (seq != mSearchSeq) return@subscribe
                        mLxcAdapter.setEmptyView(R.layout.pager_view_empty_lxc)
                    })
                getViewId<View>(R.id.sousuo).visibility()
            }

        })
    }

    /**
     * Holds the "key" extra read in initData and is used only there.
     */
    private var mString: String? = null

    /**
     * Counts search requests, and a reply whose captured count no longer matches is dropped. For
     * example, typing "a" sends request 1 and typing "ab" sends request 2, so a late reply to
     * request 1 is ignored.
     */
    private var mSearchSeq = 0

    override fun layoutId(): Int {
        return R.layout.activity_add_casearea
    }

}
