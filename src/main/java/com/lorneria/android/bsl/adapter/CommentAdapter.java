/*
 * Binds a list of comments to a two-level expandable list: each CommentModel.DataBean is a group
 * row, and its getArticleReplys() entries are its child rows. Group and child views are recycled
 * through holder objects kept in each view's tag. Tapping a row's reply area passes ids and a
 * nickname to the listener given to setOnLikeClickListener, which is called without a null check
 * and so must be set before any tap. Tapping a like area posts a JSON body to addDz. The result
 * then updates both the backing model and the row, unless the row has since been rebound.
 */
package com.lorneria.android.bsl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.google.gson.Gson;
import com.lorneria.android.bsl.R;
import com.lorneria.android.bsl.model.AddNumModel;
import com.lorneria.android.bsl.model.CommentModel;
import com.lorneria.android.bsl.net.Net;
import com.lorneria.android.bsl.net.RxSchedulers;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CommentAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Holds the caller's list itself, not a copy. Counts and every bind read it live, so changes
     * the caller makes show after the list redraws.
     */
    private List<CommentModel.DataBean> commentBeanList;
    /**
     * Null until setOnLikeClickListener is called; both reply click handlers call it directly.
     */
    private SetOnLikeClickListener onLikeClickListener;

    public void setOnLikeClickListener(SetOnLikeClickListener onLikeClickListener) {
        this.onLikeClickListener = onLikeClickListener;
    }

    /**
     * Receives the target comment id, a user id and a nickname when a reply area is tapped.
     */
    public interface SetOnLikeClickListener {
        public void setOnReply(String replyId, String userId, String nickName);
    }

    public CommentAdapter(Context context, List<CommentModel.DataBean> commentBeanList) {
        this.context = context;
        this.commentBeanList = commentBeanList;
    }

    @Override
    public int getGroupCount() {
        // Throws if the constructor was given a null list.
        return this.commentBeanList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null reply list counts as zero children, so a comment without replies shows no child
        // rows.
        if (this.commentBeanList.get(groupPosition).getArticleReplys() == null) {
            return 0;
        }
        return this.commentBeanList.get(groupPosition).getArticleReplys().size() > 0 ? this.commentBeanList.get(groupPosition).getArticleReplys().size() : 0;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return this.commentBeanList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, there is no null check here; getChildView calls it only for
        // child positions the list asked to bind.
        return this.commentBeanList.get(groupPosition).getArticleReplys().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group and child positions into one long id using the base class helper.
        return this.getCombinedChildId(groupPosition, childPosition);
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder = null;
        // A holder is inflated and attached only for a new row. A recycled convertView brings back
        // its old holder, so every view below must be set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_item_layout, parent, false);
            holder = new GroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.nUserName.setText(commentBeanList.get(groupPosition).getNickName());
        holder.mContent.setText(commentBeanList.get(groupPosition).getReplyMsg());
        holder.mTime.setText(commentBeanList.get(groupPosition).getCreateTime());
        // Appending "" turns the int count into text. setText with a bare int would be read as a
        // string resource id.
        holder.mDianZan.setText(commentBeanList.get(groupPosition).getZanCount() + "");
        // Loads the avatar cropped to a circle. RESOURCE caches the transformed result on disk.
        Glide.with(context)
                .load(commentBeanList.get(groupPosition).getAvatar())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CircleCrop())
                .into(holder.mImageView);

        final GroupHolder groupHolder = holder;
        final Object boundComment = getGroup(groupPosition);
        // Tags the like area with this bind's comment object. The network callback compares that
        // tag by identity, so a reply arriving after the row was recycled for another comment does
        // not change that row.
        holder.mZanLayout.setTag(boundComment);
//点击回复
        holder.mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the list at click time using the groupPosition captured at bind, and
                // passes the comment id, author user id and nickname.
                onLikeClickListener.setOnReply(commentBeanList.get(groupPosition).getCommentId(), commentBeanList.get(groupPosition).getUserId(), commentBeanList.get(groupPosition).getNickName());
            }
        });
//点赞
        if (commentBeanList.get(groupPosition).getIsZan() > 0) {
            // Any isZan above 0 shows the filled icon. The icon is set on every bind because a
            // recycled holder may still show the previous comment's state.
            holder.mDzView.setBackgroundResource(R.drawable.icon_dianzan2);
        } else {
            holder.mDzView.setBackgroundResource(R.drawable.icon_dianzan);
        }

        holder.mZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                map.put("targetId", commentBeanList.get(groupPosition).getCommentId());
                // Comments are liked by comment id with type "4"; replies use their reply id with
                // type "5".
                map.put("type", "4");
                // The map is sent as a Gson-built application/json body. The result passes through
                // RxSchedulers' ioToMain before this observer touches views.
                Net.INSTANCE.getGet().addDz(
                        RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map)))
                        .compose(RxSchedulers.INSTANCE.<AddNumModel>ioToMain())
                        .subscribe(new Observer<AddNumModel>() {
                            @Override
                            public void onNext(AddNumModel logoutModel) {
                                // Null data, or a row now showing another comment, leaves it as it was.
                                if (logoutModel.getData() != null && groupHolder.mZanLayout.getTag() == boundComment) {
                                    // Status 1 records a like; the else branch treats any other
                                    // status as an unlike.
                                    if (logoutModel.getData().getStatus() == 1) {
                                        // The model keeps the like and its count, so a rebind
                                        // shows it and the next toggle counts from it, e.g. a
                                        // loaded 3 shows 4 after a like and 3 after an unlike.
                                        commentBeanList.get(groupPosition).setIsZan(1);
                                        commentBeanList.get(groupPosition).setZanCount(commentBeanList.get(groupPosition).getZanCount() + 1);
                                        groupHolder.mDianZan.setText(commentBeanList.get(groupPosition).getZanCount() + "");
                                        groupHolder.mDzView.setBackgroundResource(R.drawable.icon_dianzan2);
                                    } else {
                                        commentBeanList.get(groupPosition).setIsZan(0);
                                        groupHolder.mDzView.setBackgroundResource(R.drawable.icon_dianzan);
                                        // Clamped so a count of 0 shows "0" rather than "-1".
                                        if (commentBeanList.get(groupPosition).getZanCount() - 1 < 0) {
                                            // At 0 the model's count is left as it is, and only
                                            // the text is written.
                                            groupHolder.mDianZan.setText("0");
                                        } else {
                                            commentBeanList.get(groupPosition).setZanCount(commentBeanList.get(groupPosition).getZanCount() - 1);
                                            groupHolder.mDianZan.setText(commentBeanList.get(groupPosition).getZanCount() + "");
                                        }
                                    }
                                }
                            }

                            // Errors are dropped, so a failed request leaves the icon and count
                            // unchanged.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                        });
            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder = null;
        // Uses the same holder recycling as group rows, with the reply layout.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.comment_reply_item_layout, parent, false);
            holder = new ChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        // When the reply's target user differs from the comment's author, shows "回复  " and the
        // target's nickname; otherwise the text is empty. For example, author id A and toUserId B
        // show "回复  " with B's nickname, while toUserId A shows "".
        if (!commentBeanList.get(groupPosition).getUserId().equals(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getToUserId())) {
            holder.mContent1.setText("回复  " + commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getToNickName());
        } else {
            holder.mContent1.setText("");
        }

        if (commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getIsZan() > 0) {
            // Like group rows, the icon is reset on every bind because holders are recycled.
            holder.mDzView.setBackgroundResource(R.drawable.icon_dianzan2);
        } else {
            holder.mDzView.setBackgroundResource(R.drawable.icon_dianzan);
        }
        holder.nUserName.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getFromNickName());
        holder.mContent.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getReplyMsg());
        holder.mDianZan.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() + "");
        holder.mTime.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getCreateTime());


        // The reply row shows the reply author's avatar (FromAvatar) with the same circle crop and
        // caching as groups.
        Glide.with(context)
                .load(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getFromAvatar())
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new CircleCrop())
                .into(holder.mImageView);

//点击回复其他人
        holder.mClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the reply's comment id with its FromUserId and FromNickName, the author
                // shown on the row.
                onLikeClickListener.setOnReply(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getCommentId(), commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getFromUserId(), commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getFromNickName());
            }
        });

        final ChildHolder childHolder = holder;
        final Object boundReply = getChild(groupPosition, childPosition);
        // getChild returns the reply object held in the list, so the identity check in onNext
        // links the response to this exact reply.
        holder.mZanLayout.setTag(boundReply);

//点赞
        holder.mZanLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, Object> map = new HashMap<>();
                // Replies are liked by getReplyId, while the reply button above passes
                // getCommentId.
                map.put("targetId", commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getReplyId());
                map.put("type", "5");
                Net.INSTANCE.getGet().addDz(
                        RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map)))
                        .compose(RxSchedulers.INSTANCE.<AddNumModel>ioToMain())
                        .subscribe(new Observer<AddNumModel>() {
                            @Override
                            public void onNext(AddNumModel logoutModel) {
                                // Same guard as the group callback: null data, or a row rebound to
                                // another reply, leaves everything unchanged.
                                if (logoutModel.getData() != null && childHolder.mZanLayout.getTag() == boundReply) {
                                    if (logoutModel.getData().getStatus() == 1) {
                                        // Same rule as groups: the model keeps the like and its
                                        // count, plus one on status 1.
                                        commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).setIsZan(1);
                                        commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).setZanCount(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() + 1);
                                        childHolder.mDianZan.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() + "");
                                        childHolder.mDzView.setBackgroundResource(R.drawable.icon_dianzan2);
                                    } else {
                                        commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).setIsZan(0);
                                        childHolder.mDzView.setBackgroundResource(R.drawable.icon_dianzan);
                                        // Clamped as for groups: a count already at 0 shows "0",
                                        // and the model keeps 0.
                                        if (commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() - 1 < 0) {
                                            childHolder.mDianZan.setText("0");
                                        } else {
                                            commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).setZanCount(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() - 1);
                                            childHolder.mDianZan.setText(commentBeanList.get(groupPosition).getArticleReplys().get(childPosition).getZanCount() + "");
                                        }
                                    }
                                }
                            }

                            // As with groups, errors are dropped and the row keeps its current
                            // state.
                            @Override
                            public void onError(Throwable e) {
                            }

                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onSubscribe(Disposable d) {
                            }

                        });
            }
        });


        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report themselves as selectable, so the list will deliver clicks on child rows.
        return true;
    }

    /**
     * Caches the views of comment_item_layout so a recycled group row needs no further
     * findViewById calls.
     */
    private class GroupHolder {
        private ImageView mImageView;
        private TextView nUserName;
        private TextView mContent;
        private TextView mTime;
        private RelativeLayout mClickView;
        private TextView mDianZan;
        private ImageView mDzView;
        private LinearLayout mZanLayout;
        public GroupHolder(View v) {
            this.mImageView = v.findViewById(R.id.comment_item_logo);
            this.nUserName = v.findViewById(R.id.comment_item_userName);
            this.mContent = v.findViewById(R.id.comment_item_content);
            this.mTime = v.findViewById(R.id.comment_item_time);
            this.mDianZan = v.findViewById(R.id.comment_item_like_num);
            this.mClickView = v.findViewById(R.id.rl);
            this.mDzView = v.findViewById(R.id.comment_item_like);
            this.mZanLayout = v.findViewById(R.id.zanLayout);

        }
    }

    /**
     * Caches reply row views. It uses the same ids as GroupHolder for time, like count, avatar,
     * rl, like icon and zanLayout, and reply_item_* ids for name, text and the reply prefix.
     */
    private class ChildHolder {
        private ImageView mImageView;
        private TextView nUserName;
        private TextView mContent;
        private TextView mContent1;
        private TextView mTime;
        private TextView mDianZan;
        private ImageView mDzView;
        private RelativeLayout mClickView;
        private LinearLayout mZanLayout;
        public ChildHolder(View v) {
            this.nUserName = v.findViewById(R.id.reply_item_user);
            this.mContent = v.findViewById(R.id.reply_item_content);
            this.mContent1 = v.findViewById(R.id.reply_item_content1);
            this.mTime = v.findViewById(R.id.comment_item_time);
            this.mDianZan = v.findViewById(R.id.comment_item_like_num);
            this.mImageView = v.findViewById(R.id.comment_item_logo);
            this.mClickView = v.findViewById(R.id.rl);
            this.mDzView = v.findViewById(R.id.comment_item_like);
            this.mZanLayout = v.findViewById(R.id.zanLayout);
        }
    }
}
