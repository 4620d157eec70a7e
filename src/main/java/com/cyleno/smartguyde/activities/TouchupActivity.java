/*
 * Loads the photo named by Utilities.GetCurrentFile into two image views, sampled down and turned
 * upright, and lets the user pick one of ten retouch tools from a bottom list bar. Picking a tool
 * snapshots the working bitmap, slides the list bar away, inflates that tool's layout into the
 * tool bar container and builds a TouchUpTool over the bitmap. The tool reports back through
 * onImageEdited (preview only) and onImageConfirmed (new working bitmap). While a tool is open,
 * the action bar's left button restores the snapshot and the right button runs the tool's full
 * filtering; both then rebind to the list-level back and OK handlers. OK either saves a PNG and
 * opens the share screen, or passes PNG bytes to the share-with-save screen, depending on the
 * AUTO_SAVE_TO_ALBUM preference.
 */
package com.cyleno.smartguyde.activities;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore.Images;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.styling.Toolbar_Controller;
import com.cyleno.smartguyde.tools.AutoRetouchTool;
import com.cyleno.smartguyde.tools.EyeEnlargerTool;
import com.cyleno.smartguyde.tools.Hair_touchTool;
import com.cyleno.smartguyde.tools.SkinToneTool;
import com.cyleno.smartguyde.tools.SlimmingTool;
import com.cyleno.smartguyde.tools.SpotsRemoveTool;
import com.cyleno.smartguyde.tools.SpringCircleTool;
import com.cyleno.smartguyde.tools.SpringHighTool;
import com.cyleno.smartguyde.tools.SpringWidthTool;
import com.cyleno.smartguyde.tools.TallerTool;
import com.cyleno.smartguyde.tools.TouchUpTool;
import com.cyleno.smartguyde.utils.ImageEditListener;
import com.cyleno.smartguyde.utils.PhotoUtilities;
import com.cyleno.smartguyde.utils.Utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TouchupActivity extends BaseActivity implements ImageEditListener{
	
	private static final String TAG = "Touchup Activity";
	
	/**
	 * One constant per tool; setCurrentTool and showToolBar each switch on it, one to pick the
	 * tool class and the other to pick the layout.
	 */
	private enum Tools{
		SKINTONE,AUTORETOUCH,SPOTSREMOVE,ENLARGER,SLIMMING,TALLER,SPRING_WIDTH,SPRING_HIGH,HAIR_TOUCH,SPRING_CIRCLE;
	}
	
	/**
	 * Compared against the stored AUTO_SAVE_TO_ALBUM int in onOKPressed; a missing key reads as 1,
	 * which is NO.
	 */
	private final int YES = 0;
	private final int NO = 1;
	public static final String PREFS_NAME = "MyPrefsFile";
	private SharedPreferences settings = null;
	
	ImageView image_original;
	ImageView image_thumbnail;
	ImageView image_canvas;
	ViewStub stub = null;
	View tool_bar = null;
	ViewGroup tool_bar_container = null;
	/**
	 * The working bitmap: set by setBitmap on the first resume, replaced by onImageConfirmed,
	 * restored by resetBitmap, and the image that OK saves or sends.
	 */
	Bitmap myBitmap = null;

	final int ANIMATION_TIME = 200;
	LinearLayout bar_touchup_bottom;

	private final int TODO_SETTHUMBNAIL = 1;
	/**
	 * Handed to the tool just before runFiltering in onFilterConfirm.
	 */
	private final int TODO_GETFULLIMAGE = 2;
	
	/**
	 * Base target size for sampling, scaled up by the IMG_QUALITY preference in
	 * decodeSampledBitmapFromFile.
	 */
	private int reqHeight = 500;
	private int reqWidth = 300;
	
	private Toolbar_Controller Toolbar_Controller;
	
	/**
	 * Snapshot taken when a tool opens; the tool's left action puts it back as the working bitmap.
	 */
	Bitmap bitmap_timeshot;
	LayoutInflater inflater;
	TouchUpTool currentTool;
	/**
	 * Rebuilt with a fresh timestamped name on every resume that finds the input file.
	 */
	File fileOut;
	private final int FROMTOUCHUP = 555;
	LinearLayout thumb_autoretouch;

	LinearLayout thumb_skintone;

	LinearLayout thumb_spotsremove;

	LinearLayout thumb_eyeenlarge;

	LinearLayout thumb_slimming;

	LinearLayout thumb_taller;
	
	Button btn_compare;
	LinearLayout thumb_spring_width;
	/**
	 * Holds 0 until the runnable posted in PopulateActionBar measures the left action icon; the
	 * three spring tools receive it.
	 */
	private int actionbar_height;
	LinearLayout thumb_spring_high;
	private LinearLayout thumb_hair_touch;
	private LinearLayout thumb_spring_circle;
	
	
	@Override
	public void onImageEdited(Bitmap bitmap) {
		image_thumbnail.setImageBitmap(bitmap);
	}

	@Override
	public void onImageConfirmed(Bitmap bitmap) {
		Log.i(TAG, " On ImageConfirmed "+bitmap.getWidth()+", "+bitmap.getHeight());
		myBitmap = bitmap;
		image_thumbnail.setImageBitmap(myBitmap);
		image_original.setVisibility(View.INVISIBLE);
		currentTool.setBitmap(myBitmap);
		image_original.setOnTouchListener(dummyOnTouchListener);
		image_thumbnail.setOnTouchListener(dummyOnTouchListener);
	}
	
	 @Override 
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         PopulateActionBar();
         setContentView(R.layout.activity_touchup_main);
         
         settings = getSharedPreferences(PREFS_NAME, 0);

         inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         image_canvas = (ImageView) findViewById(R.id.image_canvas);
         image_original = (ImageView) findViewById(R.id.image_main);
         image_thumbnail = (ImageView) findViewById(R.id.image_thumbnail);
         
         tool_bar_container = (ViewGroup) findViewById(R.id.tool_bar_container);
         // Moves the tool bar container down by its own height so it starts off screen, once the
         // layout has given it that height.
         tool_bar_container.post(new Runnable() {
			@Override
			public void run() {
				// A duration of 1 makes the move effectively instant, so the container never shows
				// before a tool is chosen.
				tool_bar_container.animate().setDuration(1).translationY(tool_bar_container.getHeight());
			}
		});
         
         btn_compare = (Button) findViewById(R.id.btn_compare);
         btn_compare.setBackgroundColor(Color.LTGRAY);
         btn_compare.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					btn_compare.setTextColor(Color.WHITE);
					btn_compare.setBackgroundColor(Color.DKGRAY);
					image_thumbnail.setVisibility(View.INVISIBLE);
					image_original.setVisibility(View.VISIBLE);
					
				} else if (event.getAction() == MotionEvent.ACTION_UP){
					btn_compare.setTextColor(Color.GRAY);
					btn_compare.setBackgroundColor(Color.LTGRAY);
					image_thumbnail.setVisibility(View.VISIBLE);
					image_original.setVisibility(View.INVISIBLE);
				} else return false;
				return true;
			}
		});
 
         
         
     }
	 
	 /**
	  * Runs on every resume, so the listeners are rebound each time. Each thumb runs the same
	  * sequence: the snapshot comes first so the left action can revert, the layout is inflated
	  * before the tool is built over tool_bar_container, and alterActionBar comes last because it
	  * reads currentTool's name.
	  */
	 private void connectThumbs(){
         thumb_autoretouch = ((LinearLayout) findViewById(R.id.thumb_autoretouch) );
         thumb_skintone = (LinearLayout) findViewById(R.id.thumb_skintone);
         thumb_spotsremove = (LinearLayout) findViewById(R.id.thumb_spotsremove);
         thumb_eyeenlarge = (LinearLayout) findViewById(R.id.thumb_eyeenlarge);
         thumb_slimming = (LinearLayout) findViewById(R.id.thumb_slimming);
         thumb_taller = (LinearLayout) findViewById(R.id.thumb_taller);
         thumb_spring_width = (LinearLayout) findViewById(R.id.thumb_spring_width);
         thumb_spring_high = (LinearLayout) findViewById(R.id.thumb_spring_high);
         thumb_spring_circle = (LinearLayout) findViewById(R.id.thumb_spring_circle);
         thumb_hair_touch = (LinearLayout) findViewById(R.id.thumb_hair_touch);
         
         thumb_autoretouch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.AUTORETOUCH);
				setCurrentTool(Tools.AUTORETOUCH);
				alterActionBar();
			}
		});
         
         thumb_skintone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SKINTONE);
				setCurrentTool(Tools.SKINTONE);
				alterActionBar();
			}
		});
         
         thumb_spotsremove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SPOTSREMOVE);
				setCurrentTool(Tools.SPOTSREMOVE);
				alterActionBar();
			}
		});
         
         thumb_eyeenlarge.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.ENLARGER);
				setCurrentTool(Tools.ENLARGER);
				alterActionBar();
			}
		});
         
         thumb_slimming.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SLIMMING);
				setCurrentTool(Tools.SLIMMING);
				alterActionBar();
			}
		});
         
         thumb_taller.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.TALLER);
				setCurrentTool(Tools.TALLER);
				alterActionBar();
			}
		});
         
         thumb_spring_width.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SPRING_WIDTH);
				setCurrentTool(Tools.SPRING_WIDTH);
				alterActionBar();
				
			}
		});
         
         thumb_spring_high.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SPRING_HIGH);
				setCurrentTool(Tools.SPRING_HIGH);
				alterActionBar();
			}
		});
         
         thumb_spring_circle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.SPRING_CIRCLE);
				setCurrentTool(Tools.SPRING_CIRCLE);
				alterActionBar();
			}
		});
         
         thumb_hair_touch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				storeCurrentBitmap();
				hideListBar();
				showToolBar(Tools.HAIR_TOUCH);
				setCurrentTool(Tools.HAIR_TOUCH);
				alterActionBar();
			}
		});
	 }

	/**
	 * Assignment keeps a reference, not a copy, so a revert restores whatever this object holds at
	 * that moment.
	 */
	private void storeCurrentBitmap() {
		bitmap_timeshot = myBitmap;
	}

	/**
	 * Each enum constant has a case, so currentTool is always replaced. The spring tools get the
	 * content root and the action bar height instead of the thumbnail view, and every tool reports
	 * back to this activity through the listener set after the switch.
	 */
	private void setCurrentTool(Tools tool) {
		switch (tool) {
		case SKINTONE:
			currentTool = new SkinToneTool(tool_bar_container, this, myBitmap);
			break;
		case AUTORETOUCH:
			currentTool = new AutoRetouchTool(tool_bar_container, this, myBitmap, image_thumbnail,this);
			break;
		case SPOTSREMOVE:
			currentTool = new SpotsRemoveTool(tool_bar_container, this, myBitmap, image_thumbnail);
			break;
		case ENLARGER:
			currentTool = new EyeEnlargerTool(tool_bar_container, this, myBitmap, image_thumbnail,this);
			break;
		case SLIMMING:
			currentTool = new SlimmingTool(tool_bar_container, this, myBitmap, image_thumbnail, image_canvas);
			break;
		case TALLER:
			currentTool = new TallerTool(tool_bar_container, this, myBitmap, image_thumbnail, image_canvas);
			break;
		case SPRING_WIDTH:
			currentTool = new SpringWidthTool(tool_bar_container, this, myBitmap,findViewById(android.R.id.content),actionbar_height);
			break;
		case SPRING_HIGH:
			currentTool = new SpringHighTool(tool_bar_container, this, myBitmap,findViewById(android.R.id.content),actionbar_height);
			break;
		case SPRING_CIRCLE:
			currentTool = new SpringCircleTool(tool_bar_container, this, myBitmap,findViewById(android.R.id.content),actionbar_height);
			break;
		case HAIR_TOUCH:
			currentTool = new Hair_touchTool(tool_bar_container, this, myBitmap, image_thumbnail, image_canvas);
			break;
		default:
			break;
		}
		currentTool.setImageEditListener(this);
	}

	/**
	 * The bar is stored in a field because the left action in alterActionBar later slides it back
	 * to 0. Translating by its own height moves it just off the bottom.
	 */
	private void hideListBar() {
		bar_touchup_bottom = (LinearLayout) findViewById(R.id.bar_touchup_bottom);
		bar_touchup_bottom.animate().setDuration(ANIMATION_TIME).translationY(bar_touchup_bottom.getHeight());
		btn_compare.setVisibility(View.INVISIBLE);
	}

	/**
	 * The title comes from the tool's English name. Both action buttons are rebound for tool mode,
	 * and whichever is pressed rebinds both buttons back to onBackPressed and onOKPressed, so the
	 * next press acts at the list level again.
	 */
	private void alterActionBar() {
		
		
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getLocalizedName(currentTool.getToolName()));
		
		final ImageView action_bar_left_action = (ImageView) findViewById(R.id.action_bar_left_action);
        action_bar_left_action.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Discards any edits confirmed inside this tool by restoring the snapshot taken
				// when it opened.
				resetBitmap();
				image_thumbnail.setOnTouchListener(dummyOnTouchListener);
				resetActionBarTitle();
				bar_touchup_bottom.animate().setDuration(ANIMATION_TIME).translationY(0);
				tool_bar_container.animate().setDuration(ANIMATION_TIME).translationY(tool_bar_container.getHeight());
				btn_compare.setVisibility(View.VISIBLE);
				Log.i(TAG, " Tool Back");
				// The tool is told to back out only after the views and bars are restored.
				currentTool.tool_onback();
				v.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						onBackPressed();
					}
				});
				
				ImageView action_bar_right_action = (ImageView) findViewById(R.id.action_bar_right_action);
		        action_bar_right_action.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onOKPressed();
					}
		        });
			}
		});
        
        ImageView action_bar_right_action = (ImageView) findViewById(R.id.action_bar_right_action);
        action_bar_right_action.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				resetActionBarTitle();
				// Runs the tool over the current working bitmap to produce the full image before
				// the bars slide back.
				onFilterConfirm();
				bar_touchup_bottom.animate().setDuration(ANIMATION_TIME).translationY(0);
				tool_bar_container.animate().setDuration(ANIMATION_TIME).translationY(tool_bar_container.getHeight());
				view.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onOKPressed();
					}
				});
				ImageView action_bar_left_action = (ImageView) findViewById(R.id.action_bar_left_action);
		        action_bar_left_action.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
		        });
			}
		});
	}
	
	
	
	/**
	 * Matches the tool's English name exactly; a name with no case yields an empty title.
	 */
	private String getLocalizedName(String tool_name) {
		String localized = "";
		switch (tool_name) {
		case "Auto Retouch":
			localized = getString(R.string.auto_retouch);
			break;
		case "Eye Enlarger":
			localized = getString(R.string.Enlarger);
			break;
		case "Skin Tone":
			localized = getString(R.string.skin_tone);
			break;
		case "Slimming":
			localized = getString(R.string.Slimming);
			break;
		case "Spots Removal":
			localized = getString(R.string.spots_removal);
			break;
		case "Taller":
			localized = getString(R.string.Taller);
			break;
		case "Spring Width":
			localized = getString(R.string.SpringWidth);
			break;
		case "Spring High":
			localized = getString(R.string.SpringHigh);
			break;
		case "Spring Circle":
			localized = getString(R.string.SpringCircle);
			break;
		case "Hair Touch":
			localized = getString(R.string.HairTouch);
			break;
		
		default:
			break;
		}
		return localized;
	}

	private void resetActionBarTitle() {
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		txtTitle.setText(getString(R.string.touch_up));
	}

	private void resetBitmap() {
		image_thumbnail.setImageBitmap(bitmap_timeshot);
		myBitmap = bitmap_timeshot;
	}

	/**
	 * The three spring tools reuse the skin tone layout. On the first call the ViewStub is removed
	 * and the new bar goes in at index 0; on later calls the previous tool bar is swapped out at
	 * its own index, so the container's other children keep their order.
	 */
	private void showToolBar(Tools tool) {
		int toolId = 0;
		switch (tool) {
		case SKINTONE:
			toolId = R.layout.fragment_skintone_tool;
			break;
		case AUTORETOUCH:
			toolId = R.layout.fragment_autoretouch_tool;
			break;
		case SPOTSREMOVE:
			toolId = R.layout.fragment_spotsremove_tool;
			break;
		case ENLARGER:
			toolId = R.layout.fragment_enlarger_tool;
			break;
		case SLIMMING:
			toolId = R.layout.fragment_slimming_tool;
			break;
		case TALLER:
			toolId = R.layout.fragment_taller_tool;
			break;
		case SPRING_WIDTH:
			toolId = R.layout.fragment_skintone_tool;
			break;
		case SPRING_HIGH:
			toolId = R.layout.fragment_skintone_tool;
			break;
		case SPRING_CIRCLE:
			toolId = R.layout.fragment_skintone_tool;
			break;
		case HAIR_TOUCH:
			toolId = R.layout.fragment_hairtouch_tool;
			break;
		default:
			break;
		}
		int index = 0;
		if( tool_bar == null){
			View viewStub = findViewById(R.id.bottom_bar_stub);
			tool_bar_container.removeView(viewStub);
		}else{
			index = tool_bar_container.indexOfChild(tool_bar);
			tool_bar_container.removeView(tool_bar);
		}
		// Not attached on inflate, so it can be inserted at the chosen index below.
		tool_bar = getLayoutInflater().inflate(toolId, tool_bar_container, false);
		tool_bar_container.addView(tool_bar,index);
		tool_bar_container.animate().setDuration(ANIMATION_TIME).translationY(0);
	}


	@Override
     protected void onResume() {
         super.onResume();
         
         String file = Utilities.GetCurrentFile(this);
         if(file != null && file.length() > 0){
        	File fileIn = new File(file);
 			if(fileIn.exists()){
 			    File dirOut = new File(Environment.getExternalStorageDirectory() + "/Smartguyde");
 				dirOut.mkdirs();
 			
 				Calendar cal = Calendar.getInstance();
 	    	    // H is the hour with no leading zero, and the day comes before the month.
 	    	    SimpleDateFormat dateFormat = new SimpleDateFormat("H-mm-ss_dd-MM-yyyy");
 	    	    String dateTime = dateFormat.format(cal.getTime());
 	    	    fileOut = new File(dirOut.getAbsolutePath() + "/Output_" + dateTime + ".png");
 	    	    if (myBitmap==null){
					// Each call decodes the file separately, so the two views hold distinct
					// bitmaps; the second call leaves myBitmap pointing at the thumbnail's copy.
					setBitmap(image_original, file);
					setBitmap(image_thumbnail, file);
 	    	    }
 	    	    
 	    	    Log.i(TAG, " On Resume");
 	    	    // Only the three spring tools get onresume, matched by name.
 	    	    if (currentTool!=null){
 	    	    	if (currentTool.getToolName().equals("Spring Width")){
 	    	    		currentTool.onresume();
 	    	    	}
 	    	    	
 	    	    	if (currentTool.getToolName().equals("Spring High")){
 	    	    		currentTool.onresume();
 	    	    	}
 	    	    	
 	    	    	if (currentTool.getToolName().equals("Spring Circle")){
 	    	    		currentTool.onresume();
 	    	    	}
 	    	    }
 			}
         }
         
         // Runs even when no file was found, so the thumbs always respond.
         connectThumbs();
         
     }
	
	/**
	 * Returns the given bitmap unchanged.
	 */
	private Bitmap optimizeForPreview(Bitmap myBitmap) {
		
		return myBitmap;
	}
	

     @Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 super.onActivityResult(requestCode, resultCode, data);
     }
     

 	/**
 	 * Builds the custom action bar with OK on the right and back on the left; alterActionBar later
 	 * rebinds these same two views.
 	 */
 	private void  PopulateActionBar(){
 	  ActionBar actionBar = getActionBar();
 	  actionBar.setHomeButtonEnabled(false);
 	  actionBar.setDisplayHomeAsUpEnabled(false);
 	  actionBar.setDisplayShowHomeEnabled(false);
 	  actionBar.setDisplayShowTitleEnabled(false);
 	  actionBar.setDisplayShowCustomEnabled(true);
 	  actionBar.setCustomView(R.layout.actionbar_layout);
 	  
 	  final ImageView action_bar_left_action = (ImageView)findViewById(R.id.action_bar_left_action);
 	  
 	  ImageView action_bar_right_action = (ImageView)findViewById(R.id.action_bar_right_action);
 	  
 	  TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
 	  txtTitle.setText(getString(R.string.title_touchup));
 	  
 	  action_bar_right_action.setImageResource(R.drawable.btn_checked);
 	  action_bar_right_action.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			onOKPressed();
		}
	});
 	  
 	  
 	  action_bar_left_action.setImageResource(R.drawable.btn_back);
 	  action_bar_left_action.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Log.i(TAG, " Back");
			onBackPressed();
		}
	});
 	  
 	  actionBar.show();
 	  
 	  // Posted so the measurement happens after layout; read immediately, the measured height
 	  // would still be 0.
 	  action_bar_left_action.post(new Runnable() { 
 		  public void run() { 
 			 actionbar_height = action_bar_left_action.getMeasuredHeight(); 
 			Log.i(TAG, " ActionBar Height "+ actionbar_height);
 		  } 
 	  });
 	}
 	
	@Override
     public void onBackPressed() {
         if ((getFragmentManager() != null) && (getFragmentManager().getBackStackEntryCount() > 0)){
             getFragmentManager().popBackStack();
             Log.i(TAG, " On Back Press");
             currentTool.tool_onback();
         } else {
        	Log.i(TAG, " Finish");
             finish();
         }
     }

	/**
	 * The tool gets the current working bitmap and is told to produce the full image before it
	 * filters; the compare button comes back with the list bar.
	 */
	public void onFilterConfirm(){
		currentTool.setBitmap(myBitmap);
		currentTool.setTodo_post_execute(TODO_GETFULLIMAGE);
		currentTool.runFiltering();
		btn_compare.setVisibility(View.VISIBLE);
    }
	
	public void onOKPressed(){
		// Auto-save YES: save now and share the file. NO (the default): the withsave screen
		// gets the image bytes and saves on its first share or tick.
		if (settings.getInt("AUTO_SAVE_TO_ALBUM",1) == YES) {
			// A failed save has told the user so; there is no file to share.
			if (!save()) return;
			Intent in = new Intent(TouchupActivity.this, Styling_photoshare_Activity.class);
			String photo_file = fileOut.getAbsolutePath();
			in.putExtra("share_photo", photo_file);
			startActivity(in);
		} else {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
			Intent in = new Intent(TouchupActivity.this, Styling_photoshare_Activity_withsave.class);
			// The folder, not a file name, is passed; the next screen decides the file name when
			// it saves.
			in.putExtra("dir_out", fileOut.getParent());
			in.putExtra("share_photo_byte", bytes.toByteArray());
			startActivity(in);
		}
	}
	
	
	/**
	 * Answers whether the file was written; a failure is shown to the user instead of "saved".
	 */
	private boolean save() {
		
		FileOutputStream out = null;

		try {
			out = new FileOutputStream(fileOut);
			myBitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
			PhotoUtilities.insertImage(getContentResolver(), myBitmap, fileOut.getName(), fileOut.getName());
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.styling_photo_failed), Toast.LENGTH_SHORT).show();
			return false;
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		Toast.makeText(this, getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
		return true;
	}
	
	/**
	 * Decodes at a sampled size, then rotates by the EXIF angle, with filtering on. The result
	 * always lands in myBitmap as well as the view, so the last call decides the working bitmap.
	 */
	public void setBitmap(ImageView mImageView, String imageFile){
		Bitmap bm = decodeSampledBitmapFromFile(imageFile, reqWidth, reqHeight);
		float rotation = rotationForImage(this, Uri.fromFile(new File(imageFile)));
		
		if(rotation != 0f){
			Matrix matrix = new Matrix();
			matrix.preRotate(rotation);
			myBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
			 
			mImageView.setImageBitmap(myBitmap);
		} else{
			myBitmap = bm;
			mImageView.setImageBitmap(bm);
		}
		Log.i(TAG, " Bit Map Size "+ myBitmap.getWidth() + "," + myBitmap.getHeight());
	}
	
	/**
	 * Reads only the dimensions first, then decodes for real with the chosen sample size. Quality
	 * 0 doubles the target (300x500 becomes 600x1000), 1 scales it by 1.5 (450x750), and any other
	 * value, including the default 2, keeps 300x500.
	 */
	private Bitmap decodeSampledBitmapFromFile(String imageFile, int reqedWidth, int reqedHeight) {

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile, options);
		
		int quality = settings.getInt("IMG_QUALITY", 2);
		
		switch (quality) {
		case 0:
			reqedWidth = reqedWidth * 2;
			reqedHeight = reqedHeight * 2;
			break;
		case 1:
			float tempf_Width = reqedWidth * (1.5f);
			float tempf_Height = reqedHeight * (1.5f);
			reqedWidth = Math.round(tempf_Width);
			reqedHeight = Math.round(tempf_Height);
			break;

		default:
			break;
		}
		
		options.inSampleSize = calculateInSampleSize(options, reqedWidth, reqedHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imageFile, options);
	}
	
	/**
	 * For example, a 3000x4000 image with a 300x500 target gives halves of 1500x2000. The factor
	 * goes to 2 (2000>500, 1500>300), then to 4 (1000>500, 750>300), and stops because 500 is not
	 * greater than 500, so the image decodes at 750x1000. An image already within the target gets
	 * 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqedWidth, int reqedHeight) {

		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqedHeight || width > reqedWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqedHeight && (halfWidth / inSampleSize) > reqedWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}
	
	/**
	 * Content URIs read the media store orientation column and file URIs read EXIF; any other
	 * scheme, or an IOException, gives 0. setBitmap always passes a file URI.
	 */
	public static float rotationForImage(Context context, Uri uri) {

		float rotation = 0;
		try {
			if (uri.getScheme().equals("content")) {
				String[] projection = { Images.ImageColumns.ORIENTATION };
				Cursor c = context.getContentResolver().query(uri, projection, null, null, null);
				if (c.moveToFirst()) {
					rotation = c.getInt(0);
				}
			} else if (uri.getScheme().equals("file")) {
				ExifInterface exif = new ExifInterface(uri.getPath());
				int rotationInt = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);
				rotation = exifOrientationToDegrees(rotationInt);
			}
		} catch (IOException e) {
			Log.e(TAG, "Error checking exif", e);
		}
		return rotation;
	}
	
	/**
	 * Only the three pure rotations map to angles; flipped, transposed and unknown orientations
	 * give 0.
	 */
	private static float exifOrientationToDegrees(int exifOrientation) {
		if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
			return 90;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
			return 180;
		} else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
			return 270;
		}
		return 0;
	}
	
	
	/**
	 * Returning false consumes nothing, so installing it removes a tool's touch handling without
	 * blocking the view's default handling.
	 */
	public final View.OnTouchListener dummyOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent rawEvent) {
			return false;
		}
	};
}
