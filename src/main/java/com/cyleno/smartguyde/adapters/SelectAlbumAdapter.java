/*
 * Fills list rows from gallery folders, showing a thumbnail, the folder name and an image count
 * with the right plural form. The public data list is assigned from outside and read on each call.
 * getCount treats a null list as empty, while getView and getItem index into it directly. Rows are
 * recycled through a view holder kept in each row's tag, so inflation and view lookups happen only
 * once per row view.
 */
package com.cyleno.smartguyde.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.holders.Holder_Gallery_Folders;
import com.cyleno.smartguyde.models.GalleryFolder;

import it.sephiroth.android.library.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class SelectAlbumAdapter extends BaseAdapter {

    Context context;
    Holder_Gallery_Folders holder;
    public ArrayList<GalleryFolder> data;

    public SelectAlbumAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Cleared on every call; the field only holds the holder for the row currently being
        // filled.
        holder = null;

        // A position past the end of the list returns the recycled or null view without filling
        // it.
        if (data.size() > position) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.list_gallery_folders, parent, false);

                // Assign the UI references.
                holder = new Holder_Gallery_Folders();

                holder.image = (ImageView) convertView.findViewById(R.id.image);

                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.num_files = (TextView) convertView.findViewById(R.id.num_files);

                convertView.setTag(holder);
            } else {
                // Get the UI references.
                holder = (Holder_Gallery_Folders) convertView.getTag();
            }

            if (data.get(position).thumb != null) {
                String url = data.get(position).thumb;
                if (!url.toLowerCase(Locale.US).startsWith("file://")) {
                    url = "file://" + url;
                }
                // RGB_565 uses two bytes per pixel, so each 256x256 center-cropped thumbnail
                // decodes to 131072 bytes. The progress drawable shows until the load completes.
                Picasso.with(context).load(url).config(Bitmap.Config.RGB_565).resize(256, 256).centerCrop().placeholder(R.drawable.progress).into(holder.image);
            } else {
                // A recycled row drops the previous folder's thumbnail and its pending load.
                Picasso.with(context).cancelRequest(holder.image);
                holder.image.setImageDrawable(null);
            }

            holder.name.setText(data.get(position).name);

            // Every branch below replaces this raw count.
            holder.num_files.setText("" + data.get(position).files);

            int num_files = data.get(position).files;

            // A count of 0 shows "No images", 1 shows "1 image", and 5 shows "5 images".
            if (num_files == 0)
                holder.num_files.setText("No images");
            else if (num_files == 1)
                holder.num_files.setText("" + num_files + " image");
            else
                holder.num_files.setText("" + num_files + " images");
        }

        return convertView;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list stays empty until data is assigned.
        if (data != null)
            return data.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (data.size() > position)
            return data.get(position);
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is reordered or items are removed.
        return position;
    }

}
