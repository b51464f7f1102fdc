package com.sylarex.tripout.decal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Custom view grid adapter to provide layout for individual grid cells
 */
class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Each entry must parse as an int resource id, because getView parses it on every bind.
     */
    private final ArrayList<String> imageListId;

    public ImageAdapter(Context c, ArrayList<String> imageList) {
        imageListId = imageList;
        mContext = c;
    }

    public int getCount() {
        return imageListId.size();
    }

    public String getItem(int position) {
        return imageListId.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the item id; the list has no stable ids of its own.
        return position;
    }

    //Maintains the layout of the grid view cell for each decal image
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled view is cast to ImageView, which holds because this adapter only ever returns
        // ImageViews.
        if (convertView == null) {
            imageView = new ImageView(mContext);
        } else {
            imageView = (ImageView) convertView;
        }
        imageView.setImageResource(Integer.parseInt(imageListId.get(position)));
        return imageView;
    }
}
