/*
 * Gives the sticker picker one fixed-size image for each drawable in AppConstant.stickerSrc,
 * reusing recycled image views; each item is a drawable id and each id is its position.
 */
package com.dm.apps.draw.sand.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

/**
 * The sticker picker's cells: one image for each entry of AppConstant.stickerSrc.
 */
public class StickerAdapter extends BaseAdapter {

    private final Context context;

    public StickerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return AppConstant.stickerSrc.length;
    }

    @Override
    public Object getItem(int position) {
        return AppConstant.stickerSrc[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only ImageViews are handed out, so a recycled view can be cast back safely.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // 64 dp converted to pixels; at density 2 this is a 128-pixel square.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        // Gallery layout params, the type a Gallery parent expects.
        imageView.setLayoutParams(new Gallery.LayoutParams(size, size));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageResource(AppConstant.stickerSrc[position]);
        return imageView;
    }
}
