/*
 * Shows a photo that arrives as encoded bytes in the fragment arguments and writes it to a PNG on
 * external storage the first time the user shares or confirms. onCreateView decodes
 * "share_photo_byte" into myBitmap and shows it; "dir_out" is only logged. Each of the five share
 * buttons and the tick action goes through save while save_status is NO. save writes the file,
 * passes it to PhotoUtilities.insertImage and builds the Share_Controller from the new path, so a
 * share call is reached only after a successful save. After that, later clicks reuse the same file
 * and controller.
 */
package com.cyleno.smartguyde.fragments;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.cyleno.smartguyde.activities.HomeActivity;
import com.cyleno.smartguyde.styling.Share_Controller;
import com.cyleno.smartguyde.utils.PhotoUtilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Styling_photoshare_Fragment_withsave extends Fragment{

	
	private ImageView share_image;
	private Share_Controller sharecontroller;
    private static final String TAG = "Styling_photoshare_save";
    private ImageView share1,share2,share3,share4,share5;
    /**
     * Held only so its length can be passed to the decoder.
     */
    private byte[] byteArray;
    /**
     * Set by save before writing; after the try block its absolute path becomes the controller's
     * photo file.
     */
    private File fileOut;
    /**
     * Decoded once in onCreateView; save compresses this same bitmap to disk.
     */
    private Bitmap myBitmap;
    /**
     * save_status starts at NO, so the first share or tick click writes a file (again on the
     * next click while writing fails); after that, every click reuses it.
     */
    private final int YES = 0, NO = 1;  
    private int save_status = NO; 
    
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		PopulateActionBar();
	        
		Log.i(TAG, "Share On Create");
			
    	View rootView = inflater.inflate(R.layout.fragment_styling_photoshare, container, false);	
    	
        share_image = (ImageView) rootView.findViewById(R.id.photo_share_image); 
    	 
        Bundle bundle = this.getArguments(); 
        if (bundle != null) {          
        	// Get share_photo    
        	String dir_out = bundle.getString("dir_out");
        	byteArray =  bundle.getByteArray("share_photo_byte");
        	// Whenever arguments exist they must hold "share_photo_byte", since its length is read
        	// without a check.
        	int len = byteArray.length;
        	// decodeByteArray returns null for data it cannot decode; compress in save would then
        	// throw, which save catches and reports as a failed save.
        	myBitmap = BitmapFactory.decodeByteArray(byteArray,0, len);

           	// load photo        	
      	    share_image.setImageBitmap(myBitmap);
      	 	
      	 	// dir_out plays no other part; save always writes into its own fixed directory.
      	 	Log.i(TAG," Get share_photo directory:"+ dir_out);
           
        }
        
        //*****Share**************//
        //Share btn
        share1 = (ImageView) rootView.findViewById(R.id.btn_share1);  
        share2 = (ImageView) rootView.findViewById(R.id.btn_share2);  
        share3 = (ImageView) rootView.findViewById(R.id.btn_share3);  
        share4 = (ImageView) rootView.findViewById(R.id.btn_share4);  
        share5 = (ImageView) rootView.findViewById(R.id.btn_share5); 
        
		init();
		
    	return rootView;
    }   
     
    public void init() { 
    	 
        View.OnClickListener handler = new View.OnClickListener() {           
        	@Override
        	public void onClick(View v) {
        		
        		// Saving must come first because save is what creates sharecontroller; without it
        		// every share case below would have no controller to call.
        		if(save_status == NO)
        		{
	        		//be saved if it was not done
	        		// A failed save has told the user so and shares nothing; a later click tries
	        		// again.
	        		if (!save()) return;
	        		// Set only after save returns true, so a failed save leaves NO and the next
	        		// click retries.
	        		save_status = YES;
        		}
        		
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
                    	  
                    	  // Same gating as the share buttons: the tick leaves the screen only once
                    	  // the photo has been written.
                    	  if(save_status == NO)
                    	  {
                    		//be saved if it was not done; a failed save keeps the photo on screen
                      		if (!save()) return;
                      		save_status = YES;
                    	  }
                    	  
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
	    	 // Restores this screen's title and the save-aware tick listener after another
	    	 // fragment has changed the shared bar.
	    	 PopulateActionBar();
   	}
	  
  
	 /**
	  * Answers whether the file was written; a failure is shown to the user instead of "saved".
	  */
	 private boolean save() 
	 {
	 
		 
		 
			 FileOutputStream fos = null;
			 try {
			
				 
				  // The result of mkdirs is ignored; if the directory cannot be made, opening the
				  // stream below throws and the catch reports failure.
				  File dirOut = new File(Environment.getExternalStorageDirectory()+"/Smartguyde");
				  dirOut.mkdirs();
			     
			 	  Calendar cal = Calendar.getInstance();
				  // H gives an unpadded 24-hour hour, so a save at 9:05:07 names the file
				  // "Output_9-05-07_" followed by day-month-year; two saves in the same second
				  // produce the same name and the later one overwrites the earlier file.
				  SimpleDateFormat sdf = new SimpleDateFormat("H-mm-ss_dd-MM-yyyy");
				  String time = sdf.format(cal.getTime());
				  String filenameOut = "Output_"+time+".png";
			  				    
			      fileOut = new File(dirOut.getAbsolutePath()+"/"+filenameOut);
				  fos = new FileOutputStream( fileOut );
				  // PNG is lossless, so the quality value 100 is ignored; the file's bytes are
				  // written to fos before insertImage runs.
				  myBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		
				  // The file name is passed as both of the last two arguments.
				  PhotoUtilities.insertImage(getActivity().getContentResolver(), myBitmap, fileOut.getName(), fileOut.getName());
			    
			  } catch( Exception e ) {
			      e.printStackTrace();
			      // Returning false inside the catch still runs the finally block, so an opened
			      // stream is flushed and closed before the caller sees the failure.
			      Toast.makeText(getActivity(), getString(R.string.styling_photo_failed), Toast.LENGTH_SHORT).show();
			      return false;
			  }  finally {
			      // An error while flushing or closing is only printed, so save can still report
			      // success after such an error.
			      try {
			          if ( fos != null ) {
			              fos.flush();
			              fos.close();
			          }
			      } catch( IOException e ) {
			          e.printStackTrace();
			      }
			  }
			 
			
			 // Reached only when the try block completed, after the stream has been closed.
			 Toast.makeText(getActivity(), getString(R.string.image_saved), Toast.LENGTH_SHORT).show();   
			 
			//get image file and associate it with the share controller
			String photo_file = fileOut.getAbsolutePath();
		  	// A new controller replaces any earlier one on each successful save, pointing at the
		  	// file just written.
		  	sharecontroller = new Share_Controller(getActivity(),photo_file);
		  	return true;
}	
	 
}
