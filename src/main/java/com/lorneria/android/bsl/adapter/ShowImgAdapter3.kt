/*
 * Lists up to nine image paths as strings with a trailing add tile while under the cap, and
 * tapping the add tile posts "ADAPTER_TO_IMG3" through SendBus. Unlike the sibling adapters,
 * deleting an image only updates the list and the rows and posts no event. The list given to
 * setListData is kept by reference, so the caller observes removals directly. The row count and
 * row type both derive from the current list size, so they change together after every removal.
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

class ShowImgAdapter3(val mContext: Context) : RecyclerView.Adapter<ShowImgAdapter3.ViewHolder>() {

    private val mCamera = 1 //相机
    private val mPicture = 2 //相册
    private var mList = mutableListOf<String>()
    /**
     * Cap on stored images, fixed at nine, so a full list shows no add tile.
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
                SendBus.sendBus("ADAPTER_TO_IMG3", null)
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

                    // Positions captured at bind time are not trusted after removals. The current
                    // adapterPosition is checked against -1 and against the list size before
                    // anything is removed.
                    if (holder.adapterPosition != -1 && mList.size > holder.adapterPosition) {
                        val pos = holder.adapterPosition
                        mList.removeAt(pos)
                        notifyItemRemoved(pos)
                        // Items from pos to the end are rebound to reflect their new indexes.
                        notifyItemRangeChanged(pos, mList.size)
                    }
                }
            })

            Glide.with(mContext).load(mList[position])
                .into(holder.mImg!!)

            // Rows bound before setOnItemClickListener is called get no click handler until they
            // are rebound.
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
        // Three paths give 4 rows (the last is the add tile), while nine paths give 9 rows.
        return if (mList.size < mMaxNum) mList.size + 1 else mList.size
    }

    /**
     * Position equal to the image count is the add slot, so an empty list shows only the add tile
     * at 0.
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
