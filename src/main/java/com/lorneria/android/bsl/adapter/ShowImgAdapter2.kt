/*
 * Shows up to nine image paths as strings, plus a trailing add tile while fewer than nine are
 * held. Tapping the add tile posts "ADAPTER_TO_IMG2" through SendBus. Deleting an image removes it
 * from the shared list, refreshes the affected rows and posts "ADAPTER_DEL_IMG2". setListData
 * stores the caller's list itself, so getListData and the caller both see every removal.
 */
package com.lorneria.android.bsl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.hjq.toast.ToastUtils
import com.lorneria.android.bsl.R
import com.lorneria.android.bsl.tool.SendBus
import com.lorneria.android.bsl.tool.invisibility
import com.lorneria.android.bsl.tool.visibility

class ShowImgAdapter2(val mContext: Context) : RecyclerView.Adapter<ShowImgAdapter2.ViewHolder>() {

    private val mCamera = 1 //相机
    private val mPicture = 2 //相册
    private var mList = mutableListOf<String>()
    /**
     * Fixed cap with no setter, so at most nine images show and the add tile disappears at nine.
     */
    private var mMaxNum = 9 //数据大小
    private var mItemClickListener: OnItemClickListener? = null

    fun setListData(mList: MutableList<String>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    fun getListData(): MutableList<String> {
        return mList
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var mImg: ImageView? = view.findViewById(R.id.img)
        var mDelImg: ImageView? = view.findViewById(R.id.del)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(mContext)
            .inflate(R.layout.adapter_show_img, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        if (getItemViewType(position) == mCamera) {

            Glide.with(mContext).load(R.drawable.ic_add_img)
                .into(holder.mImg!!)
            holder.mImg?.setOnClickListener {
                SendBus.sendBus("ADAPTER_TO_IMG2", null)
            }
            //隐藏
            holder.mDelImg?.invisibility()
        } else {

            //显示
            holder.mDelImg?.visibility()
            holder.mDelImg?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    //移除


                    if (mList.size <= 1) {
                        ToastUtils.show("请至少留一张图片。")
                        return
                    }

                    // The holder's live position is used because earlier deletions shift the rows.
                    // NO_POSITION (-1) or an index at or past the list end ends the click without
                    // a change.
                    if (holder.adapterPosition != -1 && mList.size > holder.adapterPosition) {
                        val pos = holder.adapterPosition
                        mList.removeAt(pos)
                        notifyItemRemoved(pos)
                        // Rebinds the rows after the gap so they show the images that moved up.
                        notifyItemRangeChanged(pos, mList.size)
                        SendBus.sendBus("ADAPTER_DEL_IMG2", null)
                    }
                }
            })

            // The string is handed to Glide as the image source. The position is always below
            // mList.size here, because the only other index is the add tile.
            Glide.with(mContext).load(mList[position])
                .into(holder.mImg!!)

            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        mItemClickListener!!.onItemClick(holder.adapterPosition, v)
                    }
                })
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (isShowAddItem(position)) mCamera else mPicture
    }

    override fun getItemCount(): Int {
        // For example, 4 paths give 5 rows and 9 paths give exactly 9 rows.
        return if (mList.size < mMaxNum) mList.size + 1 else mList.size
    }

    /**
     * Matches only the index equal to the list size, which exists only while getItemCount added
     * the extra row.
     */
    private fun isShowAddItem(position: Int): Boolean {
        val size = if (mList.size == 0) 0 else mList.size
        return position == size
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, v: View?)
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        this.mItemClickListener = listener
    }
}
