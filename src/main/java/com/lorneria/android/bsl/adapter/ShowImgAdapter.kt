/*
 * Shows the picked LocalMedia images followed by an add tile, capped at the mMaxNum given to the
 * constructor. getItemCount and getItemViewType decide whether a trailing add tile exists.
 * onBindViewHolder either wires that tile to post "ADAPTER_TO_IMG" through SendBus, or loads the
 * media path with Glide and wires the delete button. The adapter keeps the very list passed to
 * setListData, so removals made here also change the caller's list, and getListData hands back
 * that same object.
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
import com.luck.picture.lib.entity.LocalMedia

class ShowImgAdapter(
    private var mContext: Context,
    private var mMaxNum: Int
) :
    RecyclerView.Adapter<ShowImgAdapter.ViewHolder>() {

    /**
     * View-type codes from getItemViewType: mCamera marks the add tile and mPicture an image slot.
     */
    private val mCamera = 1 //相机
    private val mPicture = 2 //相册
    private var mList = mutableListOf<LocalMedia>()
    private var mItemClickListener: OnItemClickListener? = null

    fun setListData(mList: MutableList<LocalMedia>) {
        this.mList = mList
        notifyDataSetChanged()
    }

    fun getListData(): MutableList<LocalMedia> {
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
                SendBus.sendBus("ADAPTER_TO_IMG", null)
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

                    // adapterPosition is read when the click happens because the bound position
                    // goes stale once earlier items are removed. -1 means the holder is no longer
                    // laid out, and the size check keeps removeAt within the list.
                    if (holder.adapterPosition != -1 && mList.size > holder.adapterPosition) {
                        val pos = holder.adapterPosition
                        mList.removeAt(pos)
                        notifyItemRemoved(pos)
                        // Rebinds every item from the removed index onward so the later images
                        // shift down one slot.
                        notifyItemRangeChanged(pos, mList.size)
                        SendBus.sendBus("ADAPTER_DEL_IMG", null)
                    }
                }
            })

            Glide.with(mContext).load(mList[position].path)
                .into(holder.mImg!!)

            // A listener is attached only if one was set before this row was bound, and it reports
            // the holder's current position rather than the bound one.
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

    /**
     * Adds one slot for the add tile while below the cap. With mMaxNum 9, three images give 4
     * items, but nine images give 9 items and no add tile.
     */
    override fun getItemCount(): Int {
        return if (mList.size < mMaxNum) mList.size + 1 else mList.size
    }

    /**
     * True only for the slot just past the last image, for example position 3 when three images
     * are held. With an empty list, position 0 is the add tile.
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
