/*
 * Opens CommentShopListActivity on click, passing along the mId of the adapter reached through
 * outer.
 */
package com.lorneria.android.bsl.adapter

import android.content.Intent
import android.view.View
import com.lorneria.android.bsl.activity.CommentShopListActivity

class CommentShopClickListener(private val outer: DetailsAdapterConvert7) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(outer.adapter.context, CommentShopListActivity::class.java)
        // mId is read at click time, so later changes to it are picked up.
        intent.putExtra("id", outer.adapter.mId)
        outer.adapter.context.startActivity(intent)
    }
}
