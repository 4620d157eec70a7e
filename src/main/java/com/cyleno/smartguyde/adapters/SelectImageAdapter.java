package com.cyleno.smartguyde.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.holders.Holder_Gallery_Selection;

import it.sephiroth.android.library.picasso.Callback;
import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows one grid cell per image path in data, filled by SelectImageFragment. The progress bar
 * shows until the thumbnail has loaded.
 */
public class SelectImageAdapter extends BaseAdapter {

    Context context;
    public ArrayList<String> data;

    public SelectImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Holder_Gallery_Selection holder;

        // A recycled cell takes the holder stored in its tag and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_gallery_selection, parent, false);

            holder = new Holder_Gallery_Selection();
            holder.imageItem = (ImageView) convertView.findViewById(R.id.imageItem);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            holder.border = (ImageView) convertView.findViewById(R.id.border);
            convertView.setTag(holder);
        } else {
            holder = (Holder_Gallery_Selection) convertView.getTag();
        }

        String url = data.get(position);
        if (!url.toLowerCase(Locale.US).startsWith("file://")) {
            url = "file://" + url;
        }

        holder.progress.setVisibility(View.VISIBLE);
        // RGB_565 uses half the memory per pixel of ARGB_8888. resize followed by centerCrop fills
        // the 256 by 256 cell without distortion.
        Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).resize(256, 256).centerCrop()
                .into(holder.imageItem, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.progress.setVisibility(View.GONE);
                    }
                });

        return convertView;
    }

    @Override
    public int getCount() {
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay stable when data changes.
        return position;
    }
}
