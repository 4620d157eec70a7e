/*
 * Inflates the home layout, makes this fragment the single click listener for every button in
 * ENTRIES, and turns the clicked id into the activity to start. Touch-up and photo editor both
 * open ImageActivity: touch-up adds the "is_touchup" extra, and the editor first clears the shared
 * static config.upload_page. Any id without its own case falls to the notifications branch, which
 * picks its target from the stored member id.
 */
package com.cyleno.smartguyde.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.AdvisorIntroActivity;
import com.cyleno.smartguyde.activities.ImageActivity;
import com.cyleno.smartguyde.activities.SettingsActivity;
import com.cyleno.smartguyde.activities.StylingActivity;
import com.cyleno.smartguyde.explore.explore;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.notification;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;

/**
 * The home screen's hub: one entry for each area of the app.
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Each id must exist in fragment_home, or findViewById returns null and setOnClickListener
     * throws; an id added here without a case in onClick goes to the default branch.
     */
    private static final int[] ENTRIES = {R.id.btn_styling, R.id.btn_touchup, R.id.btn_photo_editor,
            R.id.btn_explore, R.id.btn_advisor, R.id.btn_settings, R.id.btn_notifications};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        for (int id : ENTRIES) {
            // One listener serves all buttons, so onClick tells them apart only by view id.
            rootView.findViewById(id).setOnClickListener(this);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_styling:
                intent = new Intent(getActivity(), StylingActivity.class);
                break;
            case R.id.btn_touchup:
                intent = new Intent(getActivity(), ImageActivity.class);
                intent.putExtra("is_touchup", true);
                break;
            case R.id.btn_photo_editor:
                // Only this entry resets the static flag before opening the editor; the touch-up
                // entry leaves it as it is.
                config.upload_page = false;
                intent = new Intent(getActivity(), ImageActivity.class);
                break;
            case R.id.btn_explore:
                intent = new Intent(getActivity(), explore.class);
                break;
            case R.id.btn_advisor:
                intent = new Intent(getActivity(), AdvisorIntroActivity.class);
                break;
            case R.id.btn_settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                break;
            // Reached by the notifications button and by any other registered id that has no case
            // above.
            default:
                // Notifications need a signed-in member; otherwise the sign-in screen opens.
                boolean signedIn = PIA_LocalValue.get("member_id").length() > 0;
                intent = new Intent(getActivity(), signedIn ? notification.class : member_login.class);
                break;
        }
        // Every branch assigns intent, so it is always set here.
        startActivity(intent);
    }
}
