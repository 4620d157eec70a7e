/*
 * Hosts the photo share fragment that can save, passing the output directory and photo bytes from
 * the launching intent into the fragment's arguments; Back simply closes the activity.
 */
package com.cyleno.smartguyde.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.Styling_photoshare_Fragment_withsave;

public class Styling_photoshare_Activity_withsave extends BaseActivity{
    private static final String TAG = "share_activity_save";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);

        Fragment newFragment = new Styling_photoshare_Fragment_withsave();
        Bundle _args = new Bundle();
        // The intent must carry extras, because getExtras() is dereferenced directly. The same
        // keys are reused, so the fragment reads "dir_out" and "share_photo_byte".
        _args.putString("dir_out", getIntent().getExtras().getString("dir_out"));
        _args.putByteArray("share_photo_byte", getIntent().getExtras().getByteArray("share_photo_byte"));

        newFragment.setArguments(_args);
        Add(newFragment);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "on Backpress");
        finish();
    }
}
