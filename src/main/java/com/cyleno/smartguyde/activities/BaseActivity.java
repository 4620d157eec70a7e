package com.cyleno.smartguyde.activities;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.cyleno.smartguyde.R;

/**
 * Base of the app's screens: shows fragments in the container of R.layout.activity_base and
 * opens other screens.
 */
public class BaseActivity extends FragmentActivity {

    protected final String LOG_TAG = getClass().getSimpleName();

    /** Shows the fragment in the container, without the back stack. */
    public void Add(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /** Shows the fragment in the container and puts the change on the back stack. */
    public void Replace(Fragment fragment, String tag) {
        getFragmentManager().beginTransaction().replace(R.id.container, fragment, tag)
                .addToBackStack(tag).commit();
    }

    public void LoadActivity(Class<? extends Activity> cls, boolean finishThis) {
        startActivity(new Intent(this, cls));
        if (finishThis) {
            finish();
        }
    }
}
