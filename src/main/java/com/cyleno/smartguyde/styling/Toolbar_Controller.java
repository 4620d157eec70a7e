/*
 * Builds a five-button styling toolbar and a horizontal strip of thumbnails below it, and turns
 * thumbnail taps into add, frame and delete calls on a Screen_Controller. Each toolbar button
 * clears the strip and fills it with one kind of content: object categories, frames, fitting
 * categories, filter buttons from Gpu_filter, or nothing in auto mode. Thumbnails are resolved at
 * run time by drawable name through getIdentifier, and names with no drawable are skipped. A
 * category tap replaces the strip with that category's numbered variants, led by a shared delete
 * button. The shared field del_item_code tells that delete button what the current list would
 * remove.
 */
package com.cyleno.smartguyde.styling;

import android.content.Context;
import android.content.res.Resources;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.fragments.StylingFragment;

public class Toolbar_Controller {

    private static final String TAG = "Toolbar Controller";
    /**
     * Group 1 category names; each builds "item_<name>_00" for its icon and is the prefix of its
     * numbered variants. The array index is the item passed through the click methods, and the
     * name is the code handed to Screen_Controller.
     */
    private static String[] btn1_drawable = new String[]{"style", "body", "hairstyle", "sunglass", "beard", "tattoo", "glasses", "hat"};
    /**
     * Group 2 frame drawable names, used as they are with no prefix or number.
     */
    private static String[] btn2_drawable = new String[]{"frame1", "frame2", "frame3", "frame4", "frame5", "frame6", "frame7", "frame8", "frame9", "frame10", "frame11", "frame12"};
    private static String[] btn3_drawable = new String[]{"jacket", "blazer", "bowtie", "tie", "top", "shirt"};
    /**
     * Six slots, but index 0 is never assigned, so slots 1 to 5 match the button numbers and
     * current_btn can index the array directly.
     */
    private final LinearLayout[] bt_bg = new LinearLayout[6];
    private final ImageView bt1;
    private final ImageView bt2;
    private final ImageView bt3;
    private final ImageView bt4;
    private final ImageView bt5;
    private final HorizontalScrollView scrollview;
    private final LinearLayout scrollview_body;
    /**
     * Width and height in pixels of every thumbnail, one fifth of the screen width, so about five
     * fit across; a 1080-pixel screen gives 216.
     */
    private final int THUMBSIZE;
    private final String PackageName;
    private final Resources Resources;
    StylingFragment fragment;
    /**
     * Zero means no toolbar button is highlighted yet.
     */
    private int current_btn = 0;
    private ImageView delbtn;
    /**
     * What the delete button removes: "Frame" for the frame, otherwise a category name; while it
     * is empty the delete button does nothing.
     */
    private String del_item_code = "";
    private Screen_Controller screen_controller;
    private Thread thread;

    public Toolbar_Controller(View view, StylingFragment fragment) {
        WindowManager wm = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int Screen_width = display.getWidth();
        THUMBSIZE = Screen_width / 5;
        PackageName = StylingFragment.activity.getPackageName();
        Resources = StylingFragment.activity.getResources();
        this.fragment = fragment;
        bt_bg[1] = (LinearLayout) view.findViewById(R.id.style_bg_1);
        bt_bg[2] = (LinearLayout) view.findViewById(R.id.style_bg_2);
        bt_bg[3] = (LinearLayout) view.findViewById(R.id.style_bg_3);
        bt_bg[4] = (LinearLayout) view.findViewById(R.id.style_bg_4);
        bt_bg[5] = (LinearLayout) view.findViewById(R.id.style_bg_5);
        bt1 = (ImageView) view.findViewById(R.id.style_btn1);
        bt2 = (ImageView) view.findViewById(R.id.style_btn2);
        bt3 = (ImageView) view.findViewById(R.id.style_btn3);
        bt4 = (ImageView) view.findViewById(R.id.style_btn4);
        bt5 = (ImageView) view.findViewById(R.id.style_btn5);
        scrollview = (HorizontalScrollView) view.findViewById(R.id.style_scrollview);
        scrollview_body = (LinearLayout) view.findViewById(R.id.style_scrollview_body);
        // The strip stays hidden until a toolbar button fills it.
        scrollview.setVisibility(View.GONE);
        screen_controller = new Screen_Controller(view, fragment, this);
        init();
    }

    private void init() {
        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every toolbar tap first drops the current selection and pending item code and
                // switches the preview to macro focus; click_auto switches it back to auto
                // afterwards.
                Screen_Controller.clear_obj_focus();
                Screen_Controller.Toolbar_item_code = "";
                Camera_Controller.preview.SetFocusMode(Camera.Parameters.FOCUS_MODE_MACRO);
                switch (view.getId()) {
                    case R.id.style_btn1:
                        hight_button(1);
                        click_object();
                        break;
                    case R.id.style_btn2:
                        hight_button(2);
                        click_frame();
                        break;
                    case R.id.style_btn3:
                        hight_button(3);
                        click_fitting();
                        break;
                    case R.id.style_btn4:
                        hight_button(4);
                        click_effect();
                        break;
                    case R.id.style_btn5:
                        hight_button(5);
                        click_auto();
                        break;
                }
            }
        };

        bt1.setOnClickListener(clickListener);
        bt2.setOnClickListener(clickListener);
        bt3.setOnClickListener(clickListener);
        bt4.setOnClickListener(clickListener);
        bt5.setOnClickListener(clickListener);
        init_delbtn();
    }

    private void click_object() {
        scrollview_body.removeAllViews();
        int id = 0;
        // The id grows even when a drawable is missing, so it stays equal to the array index that
        // Thumbnail_Click later uses.
        for (String name : btn1_drawable) {
            String item = "item_" + name + "_00";
            // A subitem of -1 marks a category icon rather than a variant.
            View im = imageView(1, id, -1, item);
            id++;
            if (im != null)
                scrollview_body.addView(im);
        }
        scrollview.scrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }

    private void click_frame() {
        scrollview_body.removeAllViews();
        del_item_code = "Frame";
        // The single delete button is added again; removeAllViews above detaches it first, and
        // without that addView would throw because a view can have only one parent.
        scrollview_body.addView(delbtn);
        int id = 0;
        for (String name : btn2_drawable) {
            View im = imageView(2, id, -1, name);
            id++;
            if (im != null)
                scrollview_body.addView(im);
        }
        scrollview.scrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }

    private void click_fitting() {
        scrollview_body.removeAllViews();
        int id = 0;
        for (String name : btn3_drawable) {
            String item = "item_" + name + "_00";
            View im = imageView(3, id, -1, item);
            id++;
            if (im != null)
                scrollview_body.addView(im);
        }

        scrollview.scrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }

    private void click_effect() {
        scrollview_body.removeAllViews();
        // The strip content for effects comes entirely from Gpu_filter.
        Gpu_filter.get_filter_image_button(scrollview_body);
        scrollview.scrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }

    private void click_auto() {
        scrollview_body.removeAllViews();
        // Auto mode shows no strip, and focus goes back to auto after the listener set macro.
        Gpu_filter.auto();
        scrollview.setVisibility(View.GONE);
        Camera_Controller.preview.SetFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    private void hight_button(int id) {
        // Guards the first call, when current_btn is 0 and bt_bg[0] is null.
        if (current_btn > 0) {
            bt_bg[current_btn].setBackgroundResource(0);
        }
        current_btn = id;
        bt_bg[current_btn].setBackgroundResource(R.drawable.style_item_select);
    }

    private View imageView(final int group_id, final int item, final int subitem, final String itemname) {

        final ImageView im;
        // getIdentifier gives 0 when no drawable has that name; the null return lets callers skip
        // the entry and ends the loop in object_item_list.
        int resourceId = Resources.getIdentifier(itemname, "drawable", PackageName);
        if (resourceId == 0) {
            im = null;
        } else {
            im = new ImageView(StylingFragment.activity);
            // The picture shown is a separate drawable with an "s" suffix, such as "item_hat_00s";
            // only the full-size name is checked to exist.
            String itemname_small = itemname + "s";
            int thumbnail_id = StylingFragment.activity.getResources().getIdentifier(itemname_small, "drawable", PackageName);
            im.setLayoutParams(new LinearLayout.LayoutParams(THUMBSIZE, THUMBSIZE, Gravity.CENTER_VERTICAL));
            im.setImageResource(thumbnail_id);
            // Raw pixel padding here, while the delete button's padding is scaled by ScreenScale.
            im.setPadding(15, 15, 15, 15);
            im.setScaleType(ScaleType.FIT_CENTER);
            im.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Thumbnail_Click(group_id, item, subitem, itemname);
                }
            });
        }
        return im;
    }

    private void Thumbnail_Click(int group_id, int item, int subitem, String itemname) {
        Log.i(TAG, " Thum Click " + group_id + ", " + item + "," + subitem + " itemname");

        // Tapping the "beard" icon (group 1, item 4, subitem -1) opens its variants through
        // object_item_list(1, 4); tapping variant "item_beard_02" (subitem 2) ends as
        // click_object("beard", "item_beard_02"). Frames always take the else branch because their
        // group is 2.
        if ((group_id == 1 || group_id == 3) && subitem == -1) {
            object_item_list(group_id, item);
        } else {
            String code = "";
            if (group_id == 1) {
                code = btn1_drawable[item];
            }
            if (group_id == 2) {
                code = "Frame";
            }

            if (group_id == 3) {
                code = btn3_drawable[item];
            }

            click_object(code, itemname);
        }
    }

    /**
     * Replaces the strip with one category's numbered variants, led by the delete button, and
     * points del_item_code at that category.
     */
    private void object_item_list(int group_id, int item) {
        scrollview_body.removeAllViews();
        if (group_id == 1)
            del_item_code = btn1_drawable[item];

        if (group_id == 3)
            del_item_code = btn3_drawable[item];

        scrollview_body.addView(delbtn);
        boolean loop = true;
        int id = 0;
        // Any group other than 1 reads the fitting names.
        String[] names = (group_id == 1 ? btn1_drawable : btn3_drawable);
        // The loop ends at the first missing number, so variants after a gap are never shown;
        // variant _00 is also the category icon.
        while (loop) {
            // Pads the number to two digits: 3 gives "03", while 12 stays "12".
            String itemname = "item_" + names[item] + "_" + ((id > 9) ? id : ("0" + id));
            View im = imageView(group_id, item, id, itemname);
            id++;
            if (im != null)
                scrollview_body.addView(im);
            else
                loop = false;
        }

        scrollview.scrollTo(0, 0);
        scrollview.setVisibility(View.VISIBLE);
    }


    private void init_delbtn() {

        // Padding is scaled by screen density, so it matches thumbnails only on some screens.
        int padding = (int) (15 * StylingFragment.ScreenScale);

        // Created once and reused by every list that offers deletion.
        delbtn = new ImageView(fragment.getActivity());
        delbtn.setLayoutParams(new LinearLayout.LayoutParams(THUMBSIZE, THUMBSIZE, Gravity.CENTER_VERTICAL));
        delbtn.setPadding(padding, padding, padding, padding);
        delbtn.setImageResource(R.drawable.delete_selected);
        delbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Still empty if no frame or category list has been opened yet.
                if (del_item_code.length() > 0)
                    delete_object(del_item_code);
            }
        });
    }

    private void click_object(String item_code, String item_name) {
        Log.i(TAG, "Click object :" + item_code + " , " + item_name);
        // "Frame" is the code for the frame group; its drawable id is looked up again from the
        // name.
        if (item_code.equals("Frame")) {
            screen_controller.add_frame(fragment.getActivity().getResources().getIdentifier(item_name, "drawable", fragment.getActivity().getPackageName()));
        } else
            screen_controller.add_object(item_code, item_name);
    }

    private void delete_object(String item_code) {
        Log.i(TAG, "Delete object :" + item_code);
        if (item_code.equals("Frame")) {
            screen_controller.remove_frame();
        } else
            screen_controller.delete_object(item_code);
    }

    /**
     * Opens the variant list for a category code from either group, off the UI thread first and
     * then on it.
     */
    public void show_menu(final String item_code) {
        // Interrupts any earlier helper thread before starting a new one.
        if (thread != null)
            thread.interrupt();

        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The helper thread only posts work, because the strip may be changed only on the
                // UI thread.
                fragment.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show menu 1
                        for (int n = 0; n < btn1_drawable.length; n++) {
                            // Group 1 is searched before group 3 and the first match wins; an
                            // unknown code leaves the strip as it was, and no toolbar button
                            // highlight changes.
                            if (btn1_drawable[n].equals(item_code)) {
                                object_item_list(1, n);
                                return;
                            }
                        }


                        // menu 3
                        for (int x = 0; x < btn3_drawable.length; x++) {
                            if (btn3_drawable[x].equals(item_code)) {
                                object_item_list(3, x);
                                return;
                            }
                        }

                    }
                });
            }
        });
        thread.start();

    }

    /**
     * Interrupts the helper thread from show_menu, if one was ever started.
     */
    public void release() {
        if (thread != null)
            thread.interrupt();
    }

    public String save_photo(String photo_file) {

        // Returns whatever Screen_Controller gives for the saved photo.
        return screen_controller.save_photo(photo_file);

    }
}
