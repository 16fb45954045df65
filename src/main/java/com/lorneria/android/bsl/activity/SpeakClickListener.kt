/*
 * Opens CommentShopListActivity for the current product, passing the activity's mID as "id" and
 * reaching the activity through the owning SpeakModelConsumer.
 */
package com.lorneria.android.bsl.activity

import android.content.Intent
import android.view.View

internal class SpeakClickListener(
    private val owner: SpeakModelConsumer
) : View.OnClickListener {
    override fun onClick(v: View?) {
        val intent = Intent(owner.activity, CommentShopListActivity::class.java)
        intent.putExtra("id", owner.activity.mID)
        owner.activity.startActivity(intent)
    }
}
