/*
 * Shows a photo whose file path arrives in the fragment arguments and offers five buttons that
 * share it through a Share_Controller built from that path. onCreateView sets up the action bar,
 * inflates the layout, creates the controller from the "share_photo" argument, shows the file if
 * it exists on disk, then has init attach one shared click listener to the five buttons.
 * PopulateActionBar runs again on every onResume so the shared custom bar gets this screen's title
 * and actions back. Its left action goes back; its right action finishes the activity and starts
 * HomeActivity.
 */
package com.cyleno.smartguyde.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.styling.Share_Controller;

import java.io.File;

public class Styling_photoshare_Fragment extends Fragment{

	private ImageView share_image;
	/**
	 * Created in onCreateView only when arguments are present, and each share button calls it
	 * directly, so sharing needs the "share_photo" argument to have been set.
	 */
	private Share_Controller sharecontroller;
    private static final String TAG = "Styling_photoshare";
    private ImageView share1,share2,share3,share4,share5;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Runs before the view exists because it only touches the activity's action bar, not this
		// fragment's layout.
		PopulateActionBar();
	    
		Log.i(TAG, "Share On Create");
			
    	// attachToRoot is false because the fragment machinery adds the returned view to the
    	// container itself.
    	View rootView = inflater.inflate(R.layout.fragment_styling_photoshare, container, false);	
    	
        share_image = (ImageView) rootView.findViewById(R.id.photo_share_image); 
    	 
        Bundle bundle = this.getArguments(); 
        if (bundle != null) {          
        	// Get share_photo
        	String share_photo    = bundle.getString("share_photo");
        	
        	//Share photo Controller
        	sharecontroller = new Share_Controller(getActivity(),share_photo);
        	
           	Log.i(TAG," Load share_photo:"+ share_photo);
           	  	
        	// load photo
        	File f = new File(share_photo);
      	 	// The image is set only for an existing file; a missing path leaves the ImageView with
      	 	// whatever the layout gives it, while the controller still holds that path.
      	 	if (f.exists())
         	{
         		share_image.setImageURI(Uri.fromFile(f)); 		          		   		
         	} 
       	
        }
        
        //********** Share Button**************//
        //Share btn
        share1 = (ImageView) rootView.findViewById(R.id.btn_share1);  
        share2 = (ImageView) rootView.findViewById(R.id.btn_share2);  
        share3 = (ImageView) rootView.findViewById(R.id.btn_share3);  
        share4 = (ImageView) rootView.findViewById(R.id.btn_share4);  
        share5 = (ImageView) rootView.findViewById(R.id.btn_share5); 
        
		// init calls setOnClickListener on share1 to share5, so it must run after they are found
		// above.
		init();
             	
        return rootView;
    }   
     
    public void init() { 
    	 
        // One listener serves all five buttons and picks the controller call by the clicked view's
        // id; ids outside the five cases do nothing.
        View.OnClickListener handler = new View.OnClickListener() {           
        	@Override
        	public void onClick(View v) {
        	
        		switch (v.getId()) {
        		case R.id.btn_share1:       				           				  			
        			sharecontroller.wechat();	
        			break;
        		case R.id.btn_share2:                		
        			sharecontroller.to_whatsapp();
        			break;
        		case R.id.btn_share3:    
        			sharecontroller.to_facebook();
        			break;	
        		case R.id.btn_share4:    
        			sharecontroller.installgam();
        			break;
        		case R.id.btn_share5:  
        			sharecontroller.weibo();
        			break;	
        		}     
        	}
        };
        
        
 
        share1.setOnClickListener(handler);
        share2.setOnClickListener(handler);
        share3.setOnClickListener(handler);  
        share4.setOnClickListener(handler);
        share5.setOnClickListener(handler);
   
    }
    
	private void PopulateActionBar() {
    	
    	ActionBar actionBar = getActivity().getActionBar();
		
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		// The custom view must be set first so the activity-level findViewById calls below can
		// find txtTitle and both action views inside it.
		actionBar.setCustomView(R.layout.actionbar_layout);
        	
    	TextView txtTitle = (TextView)getActivity().findViewById(R.id.txtTitle);
        ImageView action_bar_left_action = (ImageView)getActivity().findViewById(R.id.action_bar_left_action);
        ImageView action_bar_right_action = (ImageView)getActivity().findViewById(R.id.action_bar_right_action);
        
        txtTitle.setText(getString(R.string.title_share));
        action_bar_left_action.setImageResource(R.drawable.album);
        action_bar_left_action.setOnClickListener( 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	((BaseActivity)getActivity()).onBackPressed();	
                    }
                
                });
        
        action_bar_right_action.setImageResource(R.drawable.tick);
        action_bar_right_action.setOnClickListener( 
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    	  ((BaseActivity)getActivity()).finish(); 
                           // Go to Home                           
                           Intent intent = new Intent(getActivity(), HomeActivity.class);
                           startActivity(intent);
                                   	
                    }
                
                });
		actionBar.show();
	}
	
	 @Override
	    public void onResume() { 
	    	 super.onResume();
	    	 // Other fragments rebind the same custom bar views, so this restores the title and
	    	 // listeners whenever the fragment shows again; on first display the bar is filled
	    	 // twice, here and in onCreateView.
	    	 PopulateActionBar();
   }
	 
}
