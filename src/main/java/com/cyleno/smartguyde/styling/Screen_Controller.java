/*
 * Shows drawable overlays on an absolute-layout screen, lets the user drag, pinch-scale and twist
 * them, and snaps face items onto a detected face. It also turns face data into a score shown with
 * a ring and a congratulation panel, and writes the frame, overlays and score into a photo. The
 * constructor registers per-item face offsets, reads the screen size, reads the language setting,
 * prepares a sound and adds the hidden score ring. The object map, focused item, face values and
 * ring are static, so the static facedetect and showMenpower act on the views of the last
 * constructed controller. UI changes from those static paths go through runOnUiThread.
 */
package com.cyleno.smartguyde.styling;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.StylingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public class Screen_Controller {
	private final static String TAG = "screen_controller";
	private final Gesture_angle_zoom_Detector finger_detector;
	final private int Screen_width;
	final private int Screen_Height;
	private final StylingFragment fragment;
	private final RelativeLayout screen_frame;
	private final TextView test_txt;
	private final Toolbar_Controller Toolbar_controller;
	private ImageView Frame;
	private int Frame_drawable_id = 0;
	private static boolean isPlaying = false;
	Handler handler = new Handler();
	private int touchx = 0;
	private int touchy = 0;
	private boolean multitouch = false;
	private static float eyedistants;
	private static float centerx;
	private static float centery;
	private static float angle;
	private static AbsoluteLayout screen;
	/**
	 * Per face item: x is the eye distance at which the item has scale 1 (scale = eye distance /
	 * x), and y is a vertical offset from the face centre, multiplied by that scale. For example,
	 * glasses at eye distance 65 get scale 0.5 and sit on the centre; a beard at eye distance 130
	 * gets scale 1 and sits 105 below it.
	 */
	private static HashMap<String, PointF> facedetect_item = new HashMap<String, PointF>();
	/**
	 * One view per item code. Insertion order is kept, and save_photo adds objects to the photo in
	 * that order.
	 */
	private static LinkedHashMap<String, Styling_ImageView> screen_object = new LinkedHashMap<String, Styling_ImageView>();
	private static Styling_ImageView current_object;
	/**
	 * Item code whose menu the toolbar shows last; a touch reopens the menu only when the code
	 * differs.
	 */
	public static String Toolbar_item_code = "";
	public static Styling_ImageView power_circle;
	public static int lang;
	private static  MediaPlayer player;
	
	public Screen_Controller(View v, StylingFragment F, Toolbar_Controller tb) {
		// Put again on every construction; equal keys overwrite, so the map does not grow.
		facedetect_item.put("glasses", new PointF(130,0));
		facedetect_item.put("sunglass", new PointF(130,0));
		facedetect_item.put("style", new PointF(100,-10));
		facedetect_item.put("beard", new PointF(130,105));
		facedetect_item.put("hairstyle", new PointF(315.f/2.7f,-100));
		facedetect_item.put("hat", new PointF(625.f/5.6f, -230)); 
		// The static map outlives an instance, so entries pointing at views of an earlier screen
		// are dropped here.
		screen_object.clear();
		Toolbar_controller = tb;
		WindowManager wm = (WindowManager) F.getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		this.Screen_width = display.getWidth();
		this.Screen_Height = display.getHeight();
		fragment = F;

		screen = (AbsoluteLayout) v.findViewById(R.id.object_screen);
		screen_frame = (RelativeLayout) v.findViewById(R.id.frame_screen);
		 // Posted because width and height are only known after layout; this only logs them.
		 screen.post(new Runnable() {
		        public void run() {
		            Log.i(TAG," Post Screen :" + screen.getWidth() +", " + screen.getHeight());
		        }
		    });
		 
		test_txt = ((TextView) v.findViewById(R.id.test_txt));
		finger_detector = new Gesture_angle_zoom_Detector();
		
		// Returns false so the event is not consumed. Item views consume their own touches, so
		// only a touch on empty space clears the focus.
		screen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				Log.i(TAG, " Screen Touch");
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					clear_obj_focus(); // unfocus the current object
					break;
				}
				return false;
			}
		});

		SharedPreferences settings = F.getActivity().getSharedPreferences("MyPrefsFile", Activity.MODE_PRIVATE);
		  // 0 selects the English strings in showMenpower; any other value selects the other set.
		  lang = settings.getInt("LANGUAGE", 0);
		 
	    // Any exception is only printed, which can leave player null; showMenpower checks for null
	    // before starting it.
	    try {
	        
			   player=MediaPlayer.create(fragment.activity.getApplicationContext(), R.raw.smartscore);
			   player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			   player.setVolume(1.0f, 1.0f);
			    // Clearing the flag lets the sound play again at the next high score.
			    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

					@Override
					public void onCompletion(MediaPlayer mp) {
						isPlaying = false;
					}
			    	
			    });
			   player.prepare();

	    } catch (Exception e) {
	       e.printStackTrace();
	   } 
		add_men_power_circle();
	}

	public void add_frame(int drawable_id) {
		Log.i(TAG, " Add Frame " + drawable_id);
		Frame_drawable_id = drawable_id;
		screen_frame.setBackgroundResource(drawable_id);
		StylingFragment.men_power_onoff(false);
	}

	public void remove_frame() {
		Frame_drawable_id = 0;
		screen_frame.setBackgroundResource(0);
	}
	public void add_men_power_circle() {
		// The drawable is resolved by name at runtime; the ring is stored statically for
		// showMenpower to move and show.
		int resourceId = this.fragment
				.getActivity()
				.getResources()
				.getIdentifier("circle", "drawable",
						this.fragment.getActivity().getPackageName());
			power_circle =  new Styling_ImageView(fragment.getActivity(), resourceId);
			power_circle.itemname = "power_circle";
			power_circle.setVisibility(View.INVISIBLE);
			screen.addView(power_circle); 
	
	}
	
	public void add_object(final String item_code, String item_name) {
		// item_code names the slot, and item_name names the drawable resource.
		final int resourceId = this.fragment
				.getActivity()
				.getResources()
				.getIdentifier(item_name, "drawable",
						this.fragment.getActivity().getPackageName());
		Log.i(TAG, " Image ID" + resourceId);
		 // Face items turn on the camera preview callback unless Gpu_filter.filteron is set.
		 if(facedetect_item.containsKey(item_code) && !Gpu_filter.filteron){
			 Camera_Controller.init_previewcallback();
		 }
		// A repeated code reuses the existing view with its place, scale and listener, and only
		// swaps the image.
		if (screen_object.containsKey(item_code)) {
			Log.i(TAG, " add object replace " + item_code);
			screen_object.get(item_code).setimage(resourceId);

		} else {
			Log.i(TAG, " add object new " + item_code);
			final Styling_ImageView img = new Styling_ImageView(fragment.getActivity(), resourceId);
			img.itemname = item_name;
			screen_object.put(item_code, img);
			screen.addView(img);
			// The start scale follows the screen width: at 1080 px a bowtie starts at 3.6 and any
			// other item at 1.8.
			float start_scale = item_code.contains("bowtie")? StylingFragment.screenSize.x/300.0f : StylingFragment.screenSize.x/600.0f; 
			img.scale(start_scale);
			// Placed after a post so the view is attached first; its centre goes to half the width
			// and a third of the height.
			img.post(new Runnable() {
				public void run() {
					img.position(Screen_width / 2, Screen_Height / 3);
					img.setVisibility(View.VISIBLE); 
					// A face item goes onto the face already found: the stored face is forgotten, so
					// the next detection (the next frame, or the album photo searched again) places it.
					if (facedetect_item.containsKey(item_code)) {
						eyedistants = 0;
						if (StylingFragment.album_on)
							Camera_Controller.FaceDetect(StylingFragment.image_bitmap);
					}
				}
			});
			
				Log.i(TAG, " Screen " + Screen_width + "," + Screen_Height + " img " + img.getWidth() + "," + img.getHeight());
			set_current_object(img);
			img.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					  Log.i(TAG, item_code +  " : Image Touch Start  : Current :" +  String.valueOf(current_object));
					  if(current_object != null)
						  Log.i(TAG, current_object.itemname );
					  	// Every event goes to the detector first. A nonzero scale or rotation is a
					  	// pending change on top of the stored values and is committed on
					  	// pointer-up by save_relative.
					  	finger_detector.onTouchEvent(img, event);
					float scale = finger_detector.get_scale();
					float angle = finger_detector.get_rot();
					    Log.i(TAG, " Detect Angle  :" + angle +  ", scale =" + scale);
					    if(angle != 0.f)
					    {
					    	img.relative_rot(angle);
					    	test_txt.setText("A" + img.get_centerX()  + ", " + img.get_centerY());
					    }
					    if(scale != 0.f)
					    {
					    	img.relative_scale(scale);
					    	test_txt.setText("S"  + img.get_centerX() + ", " + img.get_centerY());
					    }	
					    
					// touchx and touchy are shared by all items of this controller; 0 means no
					// one-finger drag is in progress.
					switch (event.getAction() & MotionEvent.ACTION_MASK) {
					case MotionEvent.ACTION_DOWN:
						if(touchx ==0){
							// Raw coordinates are screen-based, so the drag deltas do not shift
							// while the view itself moves.
							touchx = (int) event.getRawX();
							touchy = (int) event.getRawY();
							set_current_object(img);
							Log.i(TAG, item_name + " Set Focus  at  " + touchx + ", "
									+ touchy);
							if(!Toolbar_item_code.equals(item_code))
								{
									Log.i(TAG, " Load item code " + item_code);
									Toolbar_item_code = item_code;
									Toolbar_controller.show_menu(item_code);
								}
							Log.i(TAG, " ON TOUCH down " + touchx + ", " + touchy);
						}
						break;
					case MotionEvent.ACTION_MOVE:
						// Only the focused item moves; moves on other items are consumed and
						// ignored.
						if (current_object == img) {
							if (multitouch == false && touchx > 0) {
								Log.i(TAG, " ON Move " + event.getRawX() + ","
										+ event.getRawY());
								// If the last point was (400,300) and the finger is now at
								// (410,295), the centre moves by (10,-5) and the reference point
								// becomes (410,295).
								img.move((int) (event.getRawX() - touchx), (int) (event.getRawY() - touchy));
								touchx = (int) event.getRawX();
								touchy = (int) event.getRawY();
								test_txt.setText(img.get_centerX() + ", " +  img.get_centerY()+"," + img.size() + ", " + img.getWidth() + "," + img.getHeight());
								
							}
						}else
							return true;
						break;
					case MotionEvent.ACTION_UP:
						Log.i(TAG, " ON UP");
						multitouch = false;
						touchx = 0;
						touchy = 0;
						break;
					// A second finger zeroes the reference point, so the remaining finger does not
					// drag until a new ACTION_DOWN.
					case MotionEvent.ACTION_POINTER_DOWN:
						Log.i(TAG, " Multitouch Down ");
						touchx =0;
						 touchy =0;
						 multitouch = true;
						 break;
					case MotionEvent.ACTION_POINTER_UP:
						Log.i(TAG, " Multitouch up");
			
						multitouch = false;
						touchx =0;
						touchy =0;
						// Commits the pending pinch and twist; move(0,0) then reapplies the centre
						// at the new size.
						img.save_relative();
						img.move( 0, 0);
						test_txt.setText("Up:" + img.get_centerX() + ", " +  img.get_centerY());
						break;
					} 

					Log.i(TAG, item_name + " On Touch Finish ");
					return true;
				}
			});
		}
	}

	public void delete_object(String item_code) {
		// An unknown code is ignored.
		if (screen_object.containsKey(item_code)) {
			Styling_ImageView sv = screen_object.get(item_code);
			screen.removeView(sv);
			screen_object.remove(item_code);
		}
	}
	/**
	 * Runs on the UI thread. With refresh set, it recomputes the score from the stored face
	 * values; in both modes it adds 0 to 9 at random and clamps the result before updating the
	 * text, ring and panels.
	 */
	public static void showMenpower(boolean refresh){
		if(StylingFragment.men_power_on)
		{
			Log.i(TAG, "Men Power start:" + eyedistants +"," + centerx + "," +  centery);
			StylingFragment.activity.runOnUiThread(new Runnable() {
			public void run() {
			
				int Cwidth;
				float perfect_eyedistance, perfect_eye_y_pos;
				if(StylingFragment.album_on)
					 Cwidth = StylingFragment.image_bitmap.getWidth();
				else
					Cwidth = Camera_Controller.camerapreview_width;
				// The ideal eye distance is 15% of the image or preview width, and the ideal eye
				// height is half that width.
				perfect_eyedistance = (float) (Cwidth * 0.15);
				perfect_eye_y_pos = (float) (Cwidth * 0.5);

				
				// While the congratulation panel is visible, the score is left as it is; only the
				// text and ring placement are updated.
				if(StylingFragment.cong_layout.getVisibility() == View.INVISIBLE){
					float Y = 0 ;
					if(refresh){
				 		// Y = 10000 - 20*|eye distance - ideal|, Y2 = -20*|ideal y - centre y|,
				 		// then (Y+Y2)/100 as an integer and halved. At width 640 (ideals 96 and
				 		// 320), eye distance 100 and centre y 300 give 9920 - 400 = 9520, then 95,
				 		// then 47.
				 		Y = eyedistants - perfect_eyedistance; 
				 		Y = -Math.abs(Y);  
					 		Y = 20*Y;
					 		Y +=  10000;
					 		
					 		float Y2 =centery;
					 		Y2 = perfect_eye_y_pos - Y2;
					 		Y2 = -Math.abs(Y2);
					 		Y2 = 20*Y2;
					 		
					 		Y = (int) (Y + Y2)/100;
					 		Y= Y/2;
					 		StylingFragment.men_power_value = (int)(Y);
					 		
				 		}
						Log.i(TAG,  " Men Power" + StylingFragment.men_power_value );
				 	// A non-positive score hides the ring and index panel; the value then becomes
				 	// 5, which the next check raises to 55.
				 	if(StylingFragment.men_power_value <=0)
						{
							StylingFragment.men_power_value = 5;
							power_circle.setVisibility(View.INVISIBLE);
							StylingFragment.index_layout.setVisibility(View.INVISIBLE);

						}
						else
						{
							power_circle.setVisibility(View.VISIBLE);
							StylingFragment.index_layout.setVisibility(View.VISIBLE);
						}
						if(StylingFragment.men_power_value<55)
							StylingFragment.men_power_value=55;
						// Both branches add 0 to 9. Without refresh, the previous value keeps
						// rising by up to 9 per call until the cap of 98.
						if(refresh) {
							Random r = new Random();
							StylingFragment.men_power_value = StylingFragment.men_power_value + r.nextInt(10);//Start-inclusive, End-exclusive			
						} else
						{
							Random r = new Random();
							StylingFragment.men_power_value = StylingFragment.men_power_value + r.nextInt(10);//Start-inclusive, End-exclusive		
						}
						if(StylingFragment.men_power_value >98 ) StylingFragment.men_power_value=98;
							// At 95 or more, the panel shows only once the ring has a positive
							// centre x. The sound starts only when it is not already playing.
							if(StylingFragment.men_power_value >= 95)
							{
								if( power_circle.get_centerX()>0){
									StylingFragment.cong_layout.setVisibility(View.VISIBLE);
									StylingFragment.cong_text.setText(lang==0?" Congrats! Near Perfection!":" 恭喜！爆分！");
										
										try {
										    
											if(player!=null && !isPlaying)
											{
												player.start();
												isPlaying = true;
											}
										} catch (Exception e) {
									        e.printStackTrace();
									    } 
								}
								else
									StylingFragment.cong_layout.setVisibility(View.INVISIBLE);
							}
							else
								StylingFragment.cong_layout.setVisibility(View.INVISIBLE);
				}
					
				String title = lang==0? " Smartscore":" 男神值";
				String s = lang==0?" " : "分";
		 		StylingFragment.power_text.setText(Html.fromHtml(title + " <big>" + StylingFragment.men_power_value +  s + "</big>"));
				// In album mode, or with the score off, the ring and index panel stay hidden
				// whatever was decided above.
				if(StylingFragment.album_on || StylingFragment.men_power_on == false)
				{
					power_circle.setVisibility(View.INVISIBLE);
					StylingFragment.index_layout.setVisibility(View.INVISIBLE);
				}
				// With an eye distance of 70, the ring gets scale 0.5 and is centred 30 px below
				// the face centre.
				float scale = eyedistants/140.0f;
				power_circle.scale(scale);
				power_circle.position((int)centerx, (int) (centery + 60*scale));
				
				StylingFragment.index_layout.setX(centerx- StylingFragment.index_layout.getWidth()/2);
				StylingFragment.index_layout.setY(centery - power_circle.getWidth()/2);
				StylingFragment.cong_layout.setY(60);
				
				power_circle.invalidate();
				
			}
		});
		}
	}
	/**
	 * If all three deltas are small (eye distance within 2, centre x and y within 5), the stored
	 * values are kept and only showMenpower(false) runs. All stored values are replaced as soon as
	 * any one has moved past its threshold.
	 */
	public static void facedetect(float new_eyedistants, float new_centerx, float new_centery , float new_angle ) {
		Log.i(TAG, "FaceDetect start:" + new_eyedistants +"," + new_centerx + "," +  new_centery);
		if(new_eyedistants - eyedistants < 2 && new_eyedistants - eyedistants > -2
				&& new_centerx - centerx< 5 && new_centerx - centerx > -5
				&& new_centery - centery < 5&& new_centery - centery > -5) showMenpower(false);
		else
		{
			eyedistants = new_eyedistants;
			centerx = new_centerx;
			centery = new_centery;
			angle = new_angle;
	
			// All four values at zero mean no face: the score is reset and the ring and panels are
			// hidden.
			if(new_eyedistants ==0 && new_centerx ==0 && new_centery ==0 && new_angle ==0){
				StylingFragment.activity.runOnUiThread(new Runnable() {
					public void run() {
						StylingFragment.men_power_value=0;
						power_circle.setVisibility(View.INVISIBLE);
						StylingFragment.index_layout.setVisibility(View.INVISIBLE);
						StylingFragment.cong_layout.setVisibility(View.INVISIBLE);
					}
				});
			}else
				
			{
				showMenpower(true);
				
			
			// The arguments, not the static fields, are what the posted runnables use. The static
			// fields may change again before those runnables run.
			for (Map.Entry<String, PointF> entry : facedetect_item.entrySet()) {
			    // Only face items that are on screen are repositioned.
			    if(screen_object.containsKey(entry.getKey())){
			    	final PointF value = entry.getValue();
			    	final String key = entry.getKey();
			    	if(StylingFragment.activity != null)
					StylingFragment.activity.runOnUiThread(new Runnable() {
					public void run() {
						Log.i(TAG, " Handle : " + key + ", " + value.x);
						Styling_ImageView img =  screen_object.get(key);
						// Uses the offsets from facedetect_item, for example a hat at eye distance
						// 224 gets scale 2 and is centred 460 above the face centre.
						float scale = new_eyedistants/value.x;
					    img.scale(scale);
					    img.rot(new_angle);
					    img.position((int) new_centerx, (int) ((new_centery + value.y * scale)));
					    img.invalidate();
					}
				});
					Log.i(TAG, "FaceDetect image Scale :" + new_eyedistants/value.x );
			    	
			      }
			}
			}
		}
	}
	/**
	 * sm must not be null, since it is highlighted right away; the previous item loses its
	 * highlight first.
	 */
	public static void set_current_object(Styling_ImageView sm) {
		if(current_object != null)
			current_object.nofocus();
		current_object = sm;
		current_object.focus();
		Log.i(TAG, " Set Focus :" + sm.itemname);
	}

	public static void clear_obj_focus() {
		if (current_object != null) {
			current_object.nofocus();
			Log.i(TAG, " Clear Focus :");
		}
		current_object = null;

	}

	/**
	 * Needs an open camera in Camera_Controller.preview, whose preview size sizes the photo. The
	 * frame is added only when one is set, the overlays go in map order, and the score is added
	 * when it is on. Returns the result of Object_to_photo.save_photo.
	 */
	public String save_photo(	String photo_file) {
		Camera.Parameters parameters = Camera_Controller.preview.mCamera.getParameters();
		int preview_width = parameters.getPreviewSize().width;
		int preview_height = parameters.getPreviewSize().height;
		
		Object_to_photo savephoto_obj = new Object_to_photo(fragment.getActivity() , photo_file, preview_width, preview_height);
		// Add frame if necessary .
		if(Frame_drawable_id>0)
			savephoto_obj.add_frame(Frame_drawable_id);
		// Add Object to be Save in to photo file 
		ArrayList<String> keys = new ArrayList<String>(screen_object.keySet());
		for(int i = 0 ; i < keys.size(); i ++ ){
			Log.i(TAG," Save object :" + keys.get(i) );
			savephoto_obj.add_object(screen_object.get(keys.get(i)));
		}
		// Add Men Power Value 
		if(StylingFragment.men_power_on)
			savephoto_obj.add_power_value();
		return savephoto_obj.save_photo();
	}

	
}
