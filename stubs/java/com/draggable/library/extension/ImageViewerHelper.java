// Stand-in for the image viewer library (not served here): the images full screen on black, one
// a page, opening at index, with "n/total"; a tap closes it; with the save button (the default)
// "保存" puts the image shown into the gallery.
package com.draggable.library.extension;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.List;

public final class ImageViewerHelper {
    private ImageViewerHelper() {
    }

    public static void showImages(Context context, List<String> images, int index) {
        showImages(context, images, index, true);
    }

    public static void showImages(Context context, List<String> images, int index, boolean showDownLoadBtn) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isFinishing() || images.isEmpty()) {
            return;
        }
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        int dp = (int) activity.getResources().getDisplayMetrics().density;
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(Color.BLACK);

        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // A tap is the only way to close this viewer, while the library's viewer can also
                // be dragged away.
                image.setOnClickListener(v -> dialog.dismiss());
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                Glide.with(holder.itemView).load(images.get(position)).into((ImageView) holder.itemView);
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView count = label(activity, root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 24 * dp);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                count.setText((position + 1) + "/" + images.size());
            }
        });
        pager.setCurrentItem(Math.max(0, Math.min(index, images.size() - 1)), false);
        count.setText((pager.getCurrentItem() + 1) + "/" + images.size());

        if (showDownLoadBtn) {
            TextView save = label(activity, root, Gravity.BOTTOM | Gravity.END, 24 * dp);
            save.setText("保存");
            save.setOnClickListener(v -> save(activity, images.get(pager.getCurrentItem())));
        }
        dialog.setContentView(root);
        dialog.show();
    }

    private static TextView label(Context context, FrameLayout root, int gravity, int margin) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setTextSize(15);
        label.setPadding(margin / 2, margin / 3, margin / 2, margin / 3);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, gravity);
        lp.setMargins(margin, margin, margin, margin);
        root.addView(label, lp);
        return label;
    }

    private static void save(Activity activity, String url) {
        Glide.with(activity).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                @SuppressWarnings("deprecation")
                String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "image", null);
                Toast.makeText(activity, uri != null ? "已保存到相册" : "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
