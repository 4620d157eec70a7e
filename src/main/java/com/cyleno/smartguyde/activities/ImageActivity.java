package com.cyleno.smartguyde.activities;

import android.app.ListFragment;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.adapters.SelectAlbumAdapter;
import com.cyleno.smartguyde.fragments.SelectImageFragment;
import com.cyleno.smartguyde.models.GalleryFolder;
import com.cyleno.smartguyde.models.SortedFile;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/**
 * The image picker: lists the folders that hold the device's images, then shows the chosen
 * folder's images in SelectImageFragment. The intent extras "is_touchup" and "is_styling" choose
 * what the fragment's tick does; in styling mode the picked path is this activity's result.
 */
public class ImageActivity extends BaseActivity {

    /** The images of each folder, keyed by the folder's path, newest first. */
    TreeMap<String, ArrayList<SortedFile>> folderFiles = new TreeMap<String, ArrayList<SortedFile>>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        if (savedInstanceState == null) {
            Add(new AlbumListFragment());
        }
    }

    /**
     * Back (and the grid's album button) returns from the grid to the album list.
     */
    @Override
    public void onBackPressed() {
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads the images of the device's gallery and groups them by folder.
     */
    public ArrayList<GalleryFolder> getFolders() {
        folderFiles.clear();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                SortedFile file = new SortedFile(cursor.getString(0));
                if (!file.exists()) continue;
                if (!folderFiles.containsKey(file.getParent())) {
                    folderFiles.put(file.getParent(), new ArrayList<SortedFile>());
                }
                folderFiles.get(file.getParent()).add(file);
            }
            cursor.close();
        }

        ArrayList<GalleryFolder> folders = new ArrayList<GalleryFolder>();
        for (Map.Entry<String, ArrayList<SortedFile>> entry : folderFiles.entrySet()) {
            Collections.sort(entry.getValue());
            GalleryFolder folder = new GalleryFolder();
            folder.name = new File(entry.getKey()).getName();
            folder.thumb = entry.getValue().get(0).getAbsolutePath();
            folder.files = entry.getValue().size();
            folders.add(folder);
        }
        return folders;
    }

    /**
     * Writes the folder's list where SelectImageFragment reads it, then shows the fragment.
     */
    @SuppressWarnings("unchecked")
    public void showFolder(GalleryFolder folder) {
        JSONArray files = new JSONArray();
        for (SortedFile file : folderFiles.get(new File(folder.thumb).getParent())) {
            JSONObject item = new JSONObject();
            item.put("FilePath", file.getAbsolutePath());
            item.put("FileName", file.getName());
            files.add(item);
        }
        JSONObject json = new JSONObject();
        json.put("Files", files);
        try {
            FileWriter writer = new FileWriter(new File(getFilesDir(), folder.name + ".json"));
            writer.write(json.toJSONString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        SelectImageFragment fragment = new SelectImageFragment();
        Bundle args = new Bundle();
        args.putString("folder", folder.name);
        args.putBoolean("is_touchup", getIntent().getBooleanExtra("is_touchup", false));
        args.putBoolean("is_styling", getIntent().getBooleanExtra("is_styling", false));
        fragment.setArguments(args);
        Replace(fragment, folder.name);
    }

    /**
     * The album list. A tap opens that folder's grid.
     */
    public static class AlbumListFragment extends ListFragment {

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            SelectAlbumAdapter adapter = new SelectAlbumAdapter(getActivity());
            adapter.data = ((ImageActivity) getActivity()).getFolders();
            setListAdapter(adapter);
        }

        @Override
        public void onResume() {
            super.onResume();
            // The grid's action bar (album and tick buttons) is not for this list.
            getActivity().getActionBar().setDisplayShowCustomEnabled(false);
            getActivity().getActionBar().setDisplayShowTitleEnabled(true);
            getActivity().setTitle(R.string.title_select_image);
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ((ImageActivity) getActivity()).showFolder((GalleryFolder) l.getItemAtPosition(position));
        }
    }
}
