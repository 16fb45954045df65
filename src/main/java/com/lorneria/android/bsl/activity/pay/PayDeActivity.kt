/*
 * Shows the result of a payment and offers a way onward. The "status" extra picks the success or
 * failure text and icon, and the "money" extra gives the amount shown. A two-column grid is filled
 * with recommended products fetched from the network. initData uses the views and adapter that
 * initView assigns, so initView must run first. Tapping a product, the order link or the home link
 * opens that screen and finishes this one.
 */
package com.lorneria.android.bsl.activity.pay

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.activity.DetailsActivity
import com.lorneria.android.bsl.activity.MainActivity
import com.lorneria.android.bsl.activity.orderandpay.OrderActivity2
import com.lorneria.android.bsl.adapter.RecommendedShopAdapter
import com.lorneria.android.bsl.base.BaseActivity
import com.lorneria.android.bsl.net.Net
import com.lorneria.android.bsl.net.RxSchedulers

//订单 商品支付 详情
class PayDeActivity : BaseActivity() {
    private lateinit var mTitle: TitleBar//设置标题
    private lateinit var mImagePayStatus: ImageView
    private lateinit var mTextPayStatus: TextView
    private lateinit var mLookOrder: TextView
    private lateinit var mBackPager: TextView
    private lateinit var mHotRecyclerView3: RecyclerView
    private lateinit var mRecommendedShopAdapter: RecommendedShopAdapter//adapter

    override fun layoutId(): Int {
        return R.layout.activity_de_pay
    }

    override fun initData() {
        // If the "status" extra is absent it defaults to false, so the failure state is shown.
        if (intent.getBooleanExtra("status", false)) {
            mTextPayStatus .text =  "支付成功 "
            mImagePayStatus .setImageResource(R.drawable.icon_pay_on)
        } else {
            mTextPayStatus .text =  "支付失败 "
            mImagePayStatus .setImageResource(R.drawable.icon_tk_error)
        }
        // The "money" extra is shown as passed, after the yuan prefix, with no formatting here.
        findViewById<TextView>(R.id.money).text = "¥:" + intent.getStringExtra("money");

        // The request runs on the IO scheduler, and the result arrives on the main thread. There
        // its data list replaces the adapter's contents.
        Net.get2.getShopTj()
                .compose(RxSchedulers.ioToMain())
                .subscribe {
                    mRecommendedShopAdapter.setList(it.data)
                }


    }

    override fun initView() {
        mTitle = getViewId(R.id.title)
        mImagePayStatus = getViewId(R.id.ivPay)
        mTextPayStatus = getViewId(R.id.tvPay)
        mLookOrder = getViewId(R.id.lookorder)
        mBackPager = getViewId(R.id.backpager)
        mHotRecyclerView3 = getViewId(R.id.hotRv3)
        mTitle.setOnTitleBarListener(object : OnTitleBarListener {
            override fun onLeftClick(view: View?) {
                finish()
            }

            override fun onTitleClick(view: View?) {

            }

            override fun onRightClick(view: View?) {

            }

        })
        mHotRecyclerView3.apply {
            // The span count of 2 lays the recommended products out in two columns.
            layoutManager = GridLayoutManager(this@PayDeActivity, 2)
            mRecommendedShopAdapter = RecommendedShopAdapter()
            adapter = mRecommendedShopAdapter
            mRecommendedShopAdapter.setOnItemClickListener { adapter, view, position ->
                //跳转详情
                startActivity(Intent(this@PayDeActivity, DetailsActivity::class.java).apply {
                    // The tapped position indexes the adapter's current list, and that product's
                    // id goes to the detail screen under the "_ID" key.
                    putExtra("_ID", mRecommendedShopAdapter.data[position].productId)
                })
                // Finishing after each navigation keeps Back from returning to this result screen.
                finish()
            }

        }
        mLookOrder.setOnClickListener {
            startActivity(Intent(this@PayDeActivity, OrderActivity2::class.java))
            finish()
        }
        mBackPager.setOnClickListener {
            startActivity(Intent(this@PayDeActivity, MainActivity::class.java))
            finish()

        }
    }
}
