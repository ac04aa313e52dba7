/*
 * Builds the cells of a grid of saved pictures from a list of ImageItem. Each cell is inflated
 * from the given layout, or reused, and then gets the item's title in its text view and a
 * downscaled bitmap of its file in its image view.
 */
package com.dm.apps.draw.sand.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dm.apps.draw.sand.R;

import java.util.ArrayList;

/**
 * One cell for each saved picture: its thumbnail, decoded small, and its caption.
 */
public class GridViewAdapter extends ArrayAdapter<ImageItem> {

    private static final int THUMBNAIL_SIZE = 200;
    /**
     * The cell layout, kept so new cells can be inflated; it must hold views with the ids text and
     * image.
     */
    private final int layoutResourceId;

    public GridViewAdapter(Context context, int layoutResourceId, ArrayList<ImageItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is refilled rather than inflated again.
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageItem item = getItem(position);
        ((TextView) row.findViewById(R.id.text)).setText(item.getTitle());
        ((ImageView) row.findViewById(R.id.image)).setImageBitmap(decodeThumbnail(item.getImagePath()));
        return row;
    }

    /** Decodes the picture at a power-of-two fraction of its size, no smaller than the cell. */
    private static Bitmap decodeThumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while one more halving keeps both sides at least 200 pixels. A
        // 1600x1200 picture goes to 2, then 4, and stops there because 1200/8 is 150, so it
        // decodes at 400x300.
        while (options.outWidth / (options.inSampleSize * 2) >= THUMBNAIL_SIZE
                && options.outHeight / (options.inSampleSize * 2) >= THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        // The second pass decodes the pixels at the chosen fraction.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
