/*
 * Shows a grid of image file paths read from a JSON file named after a folder in the app's private
 * files directory. Tapping a grid item previews that image, and the action bar tick hands the
 * chosen path on. onCreateView reads the folder and mode flags from the fragment arguments, builds
 * the action bar and inflates the grid and preview, and onResume then loads the paths shortly
 * after through getFiles. The selected path lives in selectedFile, which the grid click, getFiles
 * and every tick handler share. Where the tick leads depends on the is_styling and is_touchup
 * arguments and on config.upload_page.
 */
package com.cyleno.smartguyde.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.cyleno.smartguyde.activities.TouchupActivity;
import com.cyleno.smartguyde.adapters.SelectImageAdapter;
import com.cyleno.smartguyde.aviary.AviaryActivity;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.upload;
import com.cyleno.smartguyde.utils.JSONHelper;
import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

import it.sephiroth.android.library.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class SelectImageFragment extends Fragment {

    // Declare Variables
    GridView gridView = null;
    /**
     * Created on the first resume and cleared in onDestroy; getFiles replaces its data list, and
     * the grid click handler indexes that list by position.
     */
    public SelectImageAdapter adapter_grid = null;
    ImageView imgPreview = null;
    /**
     * Base name of the JSON file under the files directory, without the .json extension; it comes
     * from the arguments, or from saved state when restoring.
     */
    String folder = null;
    /**
     * Path shown in the preview and passed on by the tick; it stays null until getFiles finds an
     * entry or a grid item is tapped.
     */
    String selectedFile = null;
    boolean is_touchup = false;
    boolean is_styling = false;

    /**
     * Replaces the default action bar with a custom layout and wires its two buttons; the right
     * button's action is chosen once here from the mode flags.
     */
    private void PopulateActionBar()
    {
        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // remove the action bar home icon so that we can add our own on the left
        actionBar.setDisplayShowHomeEnabled(false);

        // remove the default action bar title so that we can add our custom title in the
        // next step
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);

        // Looked up through the activity rather than this fragment's view, because the custom
        // layout belongs to the action bar set just above.
        TextView txtTitle = (TextView)getActivity().findViewById(R.id.txtTitle);
        ImageView action_bar_left_action = (ImageView)getActivity().findViewById(R.id.action_bar_left_action);
        ImageView action_bar_right_action = (ImageView)getActivity().findViewById(R.id.action_bar_right_action);

        txtTitle.setText(getString(R.string.title_select_image));

        action_bar_left_action.setImageResource(R.drawable.album);
        action_bar_left_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).onBackPressed();
            }
        });

        action_bar_right_action.setImageResource(R.drawable.tick);
        // Read here because this method runs before onCreateView reads the arguments; in the
        // branch below, is_styling is checked before is_touchup, so it wins when both are set.
        is_touchup = getIsTouchup();
        is_styling = getIsStyling();

        if (is_styling)
        {
            action_bar_right_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Utilities.SetCurrentFile(getActivity(), selectedFile);

                    Intent intent = new Intent();
                    // In styling mode the chosen path goes back to the caller as the result data,
                    // and this activity finishes. With nothing selected yet, the result has no data.
                    if (selectedFile != null)
                        intent.setData(Uri.parse(selectedFile));
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            });
        }
        else
        {
            // Default mode: opens the upload activity and finishes this one when
            // config.upload_page is true, otherwise loads AviaryActivity through BaseActivity.
            if (!is_touchup) {
                action_bar_right_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utilities.SetCurrentFile(getActivity(), selectedFile);

                        Log.i("SelectImage ", " Resume " + PIA_LocalValue.get("upload_page"));

                        if (config.upload_page) {

                            Intent i1 = new Intent(getActivity(), upload.class);

                            startActivity(i1);

                            getActivity().finish();
                        }
                        else {

                            ((BaseActivity) getActivity()).LoadActivity(AviaryActivity.class, false);
                        }
                    }
                });
            } else {

                // Touch-up mode stores the current file and loads TouchupActivity through
                // BaseActivity.
                action_bar_right_action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Utilities.SetCurrentFile(getActivity(), selectedFile);
                        ((BaseActivity)getActivity()).LoadActivity(TouchupActivity.class, true);
                    }
                });
            }
        }

        actionBar.show();
    }

    /**
     * Needs selectedFile to be non-null, since toLowerCase is called on it.
     */
    private void showPreview()  {

        String url = selectedFile;
        if (!url.toLowerCase(Locale.US).startsWith("file://")) {
            url = "file://" + url;
        }

        // Loads the image into the preview with a 720 by 1280 size bound and shows the progress
        // drawable until the image arrives.
        Picasso.with(getActivity())
                .load(url)
                .resize(720, 1280)
                .resizeByMaxSide()
                .placeholder(R.drawable.progress)
                .into(imgPreview);
    }

    @Override
    public void onResume() {

        super.onResume();

        // init grid
        Handler handler = new Handler();
        // Loading is posted on the main thread 10 ms later rather than run inline; the adapter is
        // created only once and reused, so each resume reloads the list into the same adapter.
        handler.postDelayed(new Runnable() {

            public void run() {

                if (adapter_grid == null) {
                    adapter_grid = new SelectImageAdapter(getActivity());
                }

                getFiles();
            }

        }, 10);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Releases the view and data references; if onResume runs again, it recreates the adapter.
        adapter_grid = null;
        gridView = null;
        imgPreview = null;
        folder = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // Keeps the folder name across recreation; onCreateView and onViewStateRestored both read
        // it back.
        outState.putString("folder", folder);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {

        super.onViewStateRestored(savedInstanceState);

        if(savedInstanceState != null){
            folder = savedInstanceState.getString("folder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Runs before the arguments are read, because it reads the mode flags from getArguments
        // itself.
        PopulateActionBar();

        try {
            // A missing folder argument gives an empty string; any exception is only printed and
            // leaves folder unchanged.
            folder = getArguments().getString("folder", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            is_touchup = getIsTouchup();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A saved folder overrides the argument, so a recreated fragment reloads the same list.
        if(savedInstanceState != null){
            folder = savedInstanceState.getString("folder");
        }

        View rootView = inflater.inflate(
                R.layout.fragment_gallery_selection, container, false);

        imgPreview = (ImageView) rootView.findViewById(R.id.imgPreview);

        RelativeLayout layoutMain = (RelativeLayout) rootView.findViewById(R.id.layoutMain);

        // Tapping the background hides the soft keyboard.
        layoutMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Utilities.HideKeyboard(getActivity());
            }
        });

        gridView = (GridView) rootView.findViewById(R.id.GridFiles);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    // Position indexes the adapter's data list; an out-of-range index or a missing
                    // list raises an exception that is shown as a toast instead of ending the app.
                    selectedFile = adapter_grid.data.get(position);
                    showPreview();
                } catch (Exception e) {
                    Toast.makeText(getActivity(), e.toString(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        return rootView;
    }

    public boolean getIsTouchup()
    {
        return getArguments().getBoolean("is_touchup", false);
    }

    public boolean getIsStyling()
    {
        return getArguments().getBoolean("is_styling", false);
    }

    /**
     * Populate GridView with files.
     */
    public void getFiles() {

        try {

            // Builds the path from the folder name; for example, folder trip gives trip.json in
            // the files directory, and a null folder gives null.json.
            File file = new File(getActivity().getFilesDir() + "/"+ folder +".json");

            if (file.exists()) {

                JSONObject jsonObject = JSONHelper.getJSONObjectFromFile(file);

                // Expects a Files array whose entries are objects with a FilePath value.
                JSONArray files = (JSONArray)jsonObject.get("Files");

                if (files != null) {
                    // An absent or empty array leaves the adapter's earlier data, the preview and
                    // the grid unchanged.
                    if (files.size() > 0) {
                        adapter_grid.data = new ArrayList<String>();

                        for (int x=0; x < files.size(); x++){

                            try {
                                // A malformed entry is logged and skipped, so the list can be
                                // shorter than the array.
                                JSONObject file_item = (JSONObject)files.get(x);
                                adapter_grid.data.add(file_item.get("FilePath").toString());
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }

                        // show the first item on preview
                        if (adapter_grid.data.size() > 0)
                        {
                            // Preselects the first entry so that the tick has a path even if no
                            // item is tapped.
                            selectedFile = adapter_grid.data.get(0);
                            showPreview();
                        }

                        // Setting the adapter on every load binds the grid to the fresh list.
                        gridView.setAdapter(adapter_grid);
                        adapter_grid.notifyDataSetChanged();
                    }
                }
            }
            else {
                Toast.makeText(getActivity(), "File doesn't exist!", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {
            // Any other failure, such as unreadable JSON, is only logged, and the grid keeps what
            // it showed before.
            e.printStackTrace();
        }
    }
}
