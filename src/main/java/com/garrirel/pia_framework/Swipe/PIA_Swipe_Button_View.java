/*
 * Lays out a strip of image buttons across the top with a ViewPager of pages below it. Each
 * add_button call adds one button and one page at the same index. Tapping a button or swiping to a
 * page both end in change_button, which moves the "on" image from the old button to the new one
 * and reports the index to the callback. The lists pimage_button, image_on and image_off stay
 * parallel by index, and the adapter's page list follows the same order.
 */
package com.garrirel.pia_framework.Swipe;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Swipe_view_Button_CallBack;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.View.PIA_HscrollView;
import com.garrirel.pia_framework.View.PIA_Image;

import java.util.ArrayList;
import java.util.List;

public class PIA_Swipe_Button_View extends RelativeLayout {
    private static final String TAG="swipe_button_view";
    private float scale;
    private Context context;
    private ViewPager swipe_view;

    private PIA_Swipe_view_Button_CallBack callback;

    private PIA_HscrollView hscroll;
    /**
     * Height of the button strip, and also the pager's top offset, so the pages start just below
     * the buttons.
     */
    private int default_button_height=40;
    /**
     * Index of the button that change_button last switched to its on image; it starts at 0.
     */
    private int current_id=0;
    private ArrayList<PIA_Image> pimage_button=new ArrayList<PIA_Image>();
    private ArrayList<String> image_on=new ArrayList<String>();
    private ArrayList<String> image_off=new ArrayList<String>();
    private MyPagerAdapter adapter ;

    public PIA_Swipe_Button_View(Context C,PIA_Swipe_view_Button_CallBack CB) {
        super(C);
        context=C;
        scale=PIA_Screen.ScaleValue();
        RelativeLayout.LayoutParams lp=PIA_init.frame(0,0,320,PIA_Screen.height_320,scale);
        this.setLayoutParams(lp);

        callback=CB;
        swipe_view=new ViewPager(context);
        // The pager starts at y = default_button_height, directly under the button strip.
        swipe_view.setLayoutParams(PIA_init.frame(0, default_button_height, 320, 999, scale));

        adapter = new MyPagerAdapter();
        hscroll=new PIA_HscrollView(0,0,320,default_button_height);

        this.addView(hscroll);
        this.addView(swipe_view);



        // Swipes reach change_button only through this listener; setCurrentItem from a button tap
        // triggers it too when the page actually changes.
        swipe_view.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            public void onPageSelected(int position) {
                change_button(position);

            }
        });


    }

    /**
     * Indices at or above the button count are ignored. For example, with current_id 0 and PageId
     * 2, button 0 gets image_off[0], button 2 gets image_on[2], and current_id becomes 2. When
     * PageId equals current_id, the off image is set and then replaced by the on image.
     */
    protected void change_button(int PageId) {
        Log.i(TAG, " Change Button :"+PageId+","+pimage_button.size()+","+image_on.size());
        if (PageId<pimage_button.size())
        {
                pimage_button.get(current_id).set_image(image_off.get(current_id));
                pimage_button.get(PageId).set_image(image_on.get(PageId));
                current_id=PageId;
                if (callback!=null)callback.PIA_Swipe_view_Button_CallBack(PageId);


        }
    }

    public void set_current_view(int PageId)
    {
        Log.i(TAG, " Set Current Item:"+PageId);
        // A page change reaches change_button through the page-change listener. The current page
        // brings no change, so it is called here.
        if (swipe_view.getCurrentItem()!=PageId) swipe_view.setCurrentItem(PageId);
        else change_button(PageId);
    }

    public void Set_Topbackground(String Color)
    {
        hscroll.setBackgroundColor(PIA_Func.Get_Color(Color, 1.0f));
    }

    /**
     * The button is created showing ImageOff. Both image names are appended before the button so
     * the three lists keep the same length and index.
     */
    public void add_button(String ImageOn,String ImageOff,int width,View fview)
    {
        PIA_Image pimage= new PIA_Image(context, 0, 0, width, default_button_height);
        pimage.set_image(ImageOff);

        image_on.add(ImageOn);
        image_off.add(ImageOff);

        pimage_button.add(pimage);
        hscroll.add_view(pimage);

        // The index is captured as a final value for the click handler; the third call gets id 2
        // and opens page 2.
        final int id=pimage_button.size()-1;
        pimage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {

                set_current_view(id);
            }
        });





        // The new page is appended at the same index as its button, and the adapter is re-set on
        // the pager after each addition.
        adapter.add_view(fview);
        adapter.notifyDataSetChanged();
        swipe_view.setAdapter(adapter);
    }



    /**
     * Keeps the pages in insertion order, so a pager position is a direct index into list.
     */
    public class MyPagerAdapter extends PagerAdapter {
        List<View> list= new ArrayList<View>();
        public void add_view(View view)
        {
             list.add(view);
        }

        /**
         * Removes the same view that instantiateItem added for this position.
         */
        public void destroyItem(ViewGroup container, int position, Object object) {
            ViewPager pViewPager = ((ViewPager) container);
            pViewPager.removeView(list.get(position));
        }

        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        public int getCount() {
            return list.size();
        }

        /**
         * Returns the page view itself as the key, which is what the identity check in
         * isViewFromObject compares against.
         */
        public Object instantiateItem(View arg0, int arg1) {
            ViewPager pViewPager = ((ViewPager) arg0);
            pViewPager.addView(list.get(arg1));
            return list.get(arg1);
        }
    }

}
