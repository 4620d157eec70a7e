/*
 * Shows Styling_photoshare_Fragment and hands it the share_photo string from the launching intent
 * as a fragment argument; back always closes the screen.
 */
package com.cyleno.smartguyde.activities;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.Styling_photoshare_Fragment;

public class Styling_photoshare_Activity extends BaseActivity {
    private static final String TAG = "photoshare_activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        Fragment F = new Styling_photoshare_Fragment();
        // get parameter from activity ,and pass to "Styling_photoshare_Fragment" by bundle
        Bundle args = new Bundle();
        // The launching intent must carry extras, or getExtras() is null and this line throws
        // before the fragment is added.
        args.putString("share_photo",getIntent().getExtras().getString("share_photo"));
        F.setArguments(args);
        Add(F);
    }
    @Override
    public void onBackPressed() {
        Log.i(TAG," on Backpress");
        finish();
    }
}
