/*
 * Shows child views one at a time in a ViewFlipper, with a row of dot indicators, one dot per
 * page. addview appends a page and its dot. show_adv_next and show_adv_pervious move one page with
 * slide animations, switch the dot images and report the new index to the callback. onTouchEvent
 * turns a horizontal drag of more than 60 pixels into a page move, and a nearly motionless touch
 * into a click callback. addview is the only method that adds pages, so the flipper's children,
 * dotarray and Total_Fipper_Image stay in step.
 */
package com.garrirel.pia_framework.Swipe;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.garrirel.pia_framework.CallBack.PIA_Swipe_view_CallBack;
import com.garrirel.pia_framework.R;
import com.garrirel.pia_framework.Screen.PIA_Screen;

import java.util.ArrayList;

public class PIA_Swipe_View extends RelativeLayout{
	private static final String TAG = "pia_swipe_view";
	private Context context;
	private ViewFlipper viewflipper;
	private PIA_Swipe_view_CallBack cb;
	private LinearLayout dotcontroller;
	private ArrayList<ImageView> dotarray= new ArrayList<ImageView>();
	/**
	 * Set on ACTION_DOWN and compared with the position at ACTION_UP or ACTION_CANCEL.
	 */
	private float lastX,lastY;
	/**
	 * Number of pages added through addview; it always equals dotarray.size().
	 */
	private int Total_Fipper_Image=0;
	private Boolean isTouch=false;
	public PIA_Swipe_View(Context C,int X,int Y,int Width,int Height) {
		super(C);
		context=C;

		float scale=PIA_Screen.ScaleValue();
		Log.i(TAG, "scale = "+scale+". "+PIA_Screen.screen.width);
		// Sizes are in scaled units; for example, Width 320 at scale 2.0 gives 640 pixels.
		RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams((int)(Width*scale),(int)(Height*scale));
		pa.leftMargin=(int)(X*scale);pa.topMargin=(int)(Y*scale);
		this.setLayoutParams(pa);

		viewflipper = new ViewFlipper(context);
		viewflipper.setLayoutParams (new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		this.addView(viewflipper);
		dotcontroller = new LinearLayout(context);
		dotcontroller.setOrientation(LinearLayout.HORIZONTAL);
		// Hidden until a second page is added, since a single dot carries no information.
		dotcontroller.setVisibility(View.GONE);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The dots are 4% of the screen width in size, so this top margin lifts the row about one
		// dot size above the bottom edge. For example, Height 200, scale 2 and a screen width of
		// 720 give 400 - 28.8, which truncates to 371.
		lp.addRule (RelativeLayout.CENTER_HORIZONTAL);lp.topMargin=(int)(Height*scale-(double)PIA_Screen.screen.width*0.04);
		this.addView(dotcontroller,lp);
		
		
	}

    public void show_adv_next()
    {
    	// Does nothing with fewer than two pages or on the last page. The outgoing dot is reset
    	// before showNext and the incoming dot is marked after it, so only the current page has
    	// the system_dot2 image.
    	if (Total_Fipper_Image>1)
    	   if (viewflipper.getDisplayedChild()<(Total_Fipper_Image-1)) 
    	   {
    		   dotarray.get(viewflipper.getDisplayedChild()).setImageResource(R.drawable.system_dot1);    		   
        	   viewflipper.setInAnimation(context, R.anim.in_from_right);  viewflipper.setOutAnimation(context, R.anim.out_to_left);
        	   viewflipper.showNext();    
           	   dotarray.get(viewflipper.getDisplayedChild()).setImageResource(R.drawable.system_dot2);
           	if (cb!=null) cb.PIA_Swipe_view_CallBack(viewflipper.getDisplayedChild());
    	   }
    }
    
    /**
     * Mirror of show_adv_next, stopping at page 0 and sliding in from the left.
     */
    public void show_adv_pervious()
    {
    	if (Total_Fipper_Image>1)
    		if (viewflipper.getDisplayedChild()>0){
    			dotarray.get(viewflipper.getDisplayedChild()).setImageResource(R.drawable.system_dot1);    			
    			viewflipper.setInAnimation(context, R.anim.in_from_left);  viewflipper.setOutAnimation(context, R.anim.out_to_right);
    			viewflipper.showPrevious();
    			dotarray.get(viewflipper.getDisplayedChild()).setImageResource(R.drawable.system_dot2);
    			if (cb!=null) cb.PIA_Swipe_view_CallBack(viewflipper.getDisplayedChild());
    		}
    }   
    
    public void hide_dot()
    {
    	dotcontroller.setVisibility(View.GONE);
    }

    public void dot_color(String color)
    {    	    
    }
    
    public void dot_current_color(String color)
    {    	
    }
    
    /**
     * Replaces the dot row's layout params, keeping it centred; Y is measured in scaled units from
     * the top of this view.
     */
    public void dot_ypos(int Y)
    {
    	float scale=PIA_Screen.ScaleValue();
    	RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule (RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin=(int)(Y*scale);
		dotcontroller.setLayoutParams(lp);
    }
    

    
    public void callback(PIA_Swipe_view_CallBack CB)
    {
    	cb=CB;
    }
    
    /**
     * The first dot is created as the current one because the flipper starts on its first child.
     * Each dot is a square 4% of the screen width, for example 28 pixels on a 720-wide screen
     * (28.8 truncated). The row becomes visible once there are two pages.
     */
    public void addview(View view)
    {    	
    	viewflipper.addView(view);
    	Total_Fipper_Image++;		
 		ImageView dotimage= new ImageView(context);
 		dotimage.setImageResource(dotarray.isEmpty()?R.drawable.system_dot2:R.drawable.system_dot1);  		
 		LinearLayout.LayoutParams dotsize = new LinearLayout.LayoutParams((int)((double)PIA_Screen.screen.width*0.04),(int)((double)PIA_Screen.screen.width*0.04));
 		dotimage.setLayoutParams(dotsize);
 		dotcontroller.addView(dotimage);
 		dotarray.add(dotimage); 		
 		if (dotarray.size()>1) dotcontroller.setVisibility(View.VISIBLE);
    }
   
	/**
	 * Always returns true; consuming ACTION_DOWN is what makes the later ACTION_UP arrive here.
	 * The 60-pixel gate is in raw pixels and is not scaled. For example, down at x=200 and up at
	 * x=100 is a 100-pixel right-to-left drag, so show_adv_next runs.
	 */
	public boolean onTouchEvent(MotionEvent touchevent) 
	{ 
		int gate_x=60;
		switch (touchevent.getAction()) 
		{ 
			case MotionEvent.ACTION_UP: 
			case MotionEvent.ACTION_CANCEL:
				isTouch=false;
				float currentX = touchevent.getX(); 
				Log.i(TAG," lastx "+lastX+", currentx="+currentX);
				
				// A left-to-right drag past the gate goes back one page; the page-index check
				// repeats the one inside show_adv_pervious.
				if( lastX < currentX)
					if ((currentX-lastX)>gate_x)
						if (viewflipper.getDisplayedChild()>0) {
							show_adv_pervious();
						}
				//Gesture from right to left

				if( lastX > currentX )
					if ((lastX-currentX)>gate_x)
						if (viewflipper.getDisplayedChild()<(Total_Fipper_Image-1)){
							show_adv_next();							
						}

				// A click needs both axes within 10 pixels, so it can never overlap a swipe, which
				// needs more than 60.
				if (Math.abs(lastX-currentX)<10.0f) 
					if (Math.abs(lastY-touchevent.getY())<10.0f)
					if (cb!=null) cb.Swipe_view_Click(viewflipper.getDisplayedChild());
				
				
				break;
			// When user first touches the screen we get x and y coordinate 
			case MotionEvent.ACTION_DOWN: 
			{
				lastX = touchevent.getX(); 
				lastY = touchevent.getY(); 
				break; 
			}
		} 

		return true;  
	}
	
}
