package com.cyleno.smartguyde.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyleno.smartguyde.views.CameraPreview;

/**
 * The camera capture screen that TouchupFragment switches to: it shows the live preview of the
 * camera chosen in Utilities, opened on resume and released on pause.
 */
public class CameraCaptureFragment extends Fragment {

    CameraPreview preview = null;

    public CameraCaptureFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        preview = new CameraPreview(getActivity());
        return preview;
    }

    @Override
    public void onResume() {
        super.onResume();
        preview.Initialize(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        preview.releaseCamera();
    }
}
