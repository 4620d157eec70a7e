/*
 * Sets up the shared custom action bar for a touch-up screen and defines no layout of its own.
 * Each onResume calls PopulateActionBar, which sets the title "Touch Up", a home icon that goes
 * back through BaseActivity.onBackPressed, and a camera icon that asks BaseActivity.Replace to
 * show a new CameraCaptureFragment. Because the bar's views are shared, returning here rebinds
 * both listeners to this screen's actions.
 */
package com.cyleno.smartguyde.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.BaseActivity;

public class TouchupFragment extends Fragment {
    /**
     * The platform re-creates fragments through a public no-argument constructor, so this must
     * stay.
     */
    public TouchupFragment() {
    }

    /** The action bar is set each time the fragment shows, also when back returns from the camera. */
    @Override
    public void onResume() {
        super.onResume();
        PopulateActionBar();
    }
    
    private void PopulateActionBar() {
    	//ActionBar
		ActionBar actionBar = getActivity().getActionBar();
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// Setting the custom view first makes txtTitle and both action views findable through the
		// activity below.
		actionBar.setCustomView(R.layout.actionbar_layout);
        	
    	TextView txtTitle = (TextView)getActivity().findViewById(R.id.txtTitle);
        ImageView action_bar_left_action = (ImageView)getActivity().findViewById(R.id.action_bar_left_action);
        ImageView action_bar_right_action = (ImageView)getActivity().findViewById(R.id.action_bar_right_action);
        
        txtTitle.setText("Touch Up");
        action_bar_left_action.setImageResource(R.drawable.home);
        action_bar_left_action.setOnClickListener( 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                            ((BaseActivity)getActivity()).onBackPressed();
                    }
                
                });
        
        action_bar_right_action.setImageResource(R.drawable.camera);
        // Each tap builds a fresh CameraCaptureFragment instead of reusing an earlier one.
        action_bar_right_action.setOnClickListener( 
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                            ((BaseActivity)getActivity()).Replace(new CameraCaptureFragment(), "");   
                    }
                
                });
		
		actionBar.show();
	}
}
