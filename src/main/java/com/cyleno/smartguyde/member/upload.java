/*
 * Lets a member crop a photo, add a description, pick at most one share target and upload the
 * image. A crop layer covers the form at start; confirming the crop points file at the cropped
 * image and hides that layer. Posting sends the image with member_id, session_id, description and
 * lang through a new PIA_Upload, and the upload callback shows an error or a success alert.
 * Pressing OK on that alert sets upload_success, closes the page and passes file to the share
 * function that matches select_share.
 */
package com.cyleno.smartguyde.member;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_Alert_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_upload_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Alert;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Static.PIA_Share;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Upload.PIA_Upload;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_Image;
import com.garrirel.pia_framework.View.PIA_View;

public class upload extends Activity implements
        PIA_Crop_ImageView_CallBack, PIA_Button_CallBack,
        PIA_upload_CallBack, PIA_Alert_CallBack {

    private static final String TAG = "upload";

    private PIA_View pview, cpview, pview_detail, pview_share;

    private PIA_Upload api;
    /**
     * 0 when no share target is chosen, otherwise 1 to 5, an index into share_name and the case
     * picked in goto_share.
     */
    private int select_share = 0;

    /**
     * Path of the image to upload and share; it starts as the current file and becomes the cropped
     * file after a successful crop.
     */
    private String file;
    private String crop_file;
    private PIA_Crop_ImageView cropimage;

    private PIA_Image uploadimg;
    /**
     * Index 0 is the empty slot for no selection; indexes 1 to 5 give both the language-string key
     * for a label and the prefix of the _on and _off icon names.
     */
    private String[] share_name = {"", "weibo", "instagram", "facebook", "wechat", "whatsapp"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(PIA_init.rootview(this));

        // Reset on each open; set to "true" only when the member confirms the success alert.
        PIA_Temp.value.set("upload_success", "");
        config.upload_page = false;
        file = Utilities.GetCurrentFile(this);
        PIA_TopBar topbar = new PIA_TopBar(this, PIA_LangString.get("title_share"), this);
        topbar.BackButton("top_back");
        topbar.RightButton("tick");
        topbar.Background(config.top_bg);


        pview = new PIA_View(this, 0, 40, 320, 999, this);
        pview.style("f2f2f2", false);

        pview_detail = new PIA_View(this, 0, 0, 320, 0, this);
        pview_detail.style(config.white_text, false);
        pview_detail.add_textarea("description", 10, 10, 220, 70, 300, config.gray_text);
        pview_detail.add_image("image", 240, 10, 70, 70, true, 0, 0, "");
        pview_detail.add_row(10);

        pview.add_pia_view(pview_detail);
        pview.add_row(13);
        // share buttons

        pview.add_image_button("share1", 0, 0, 159, 44, "share_btn", 0, 0, "");
        pview.add_image("image1", 7, 7, 30, 30, false, 0, 0, "");
        pview.add_text("image1_txt", 44, 13, 100, 20, config.button_grey, 14, "");
        pview.add_image_button("share2", 161, 0, 159, 44, "share_btn", 0, 0, "");
        pview.add_image("image2", 168, 7, 30, 30, false, 0, 0, "");
        pview.add_text("image2_txt", 205, 13, 100, 20, config.button_grey, 14, "");

        pview.add_row(2);
        pview.add_image_button("share3", 0, 0, 159, 44, "share_btn", 0, 0, "");
        pview.add_image("image3", 7, 7, 30, 30, false, 0, 0, "");
        pview.add_text("image3_txt", 44, 13, 100, 20, config.button_grey, 14, "");
        pview.add_image_button("share4", 161, 0, 159, 44, "share_btn", 0, 0, "");
        pview.add_image("image4", 168, 7, 30, 30, false, 0, 0, "");
        pview.add_text("image4_txt", 205, 13, 100, 20, config.button_grey, 14, "");

        pview.add_row(2);
        pview.add_image_button("share5", 0, 0, 159, 44, "share_btn", 0, 0, "");
        pview.add_image("image5", 7, 7, 30, 30, false, 0, 0, "");
        pview.add_text("image5_txt", 44, 13, 100, 20, config.button_grey, 14, "");
        // The sixth button gets no icon or label, and the click handler has no case for it.
        pview.add_image_button("share6", 161, 0, 159, 44, "share_btn", 0, 0, "");


        pview.add_row(160);
        pview.add_button("post", 20, 0, 280, 35, PIA_LangString.get("post_image"), config.white_text, config.top_bg, 16, "");

        // Draws the five labelled targets in their off state; each call also leaves select_share
        // at 0.
        set_share_icon(1, false);
        set_share_icon(2, false);
        set_share_icon(3, false);
        set_share_icon(4, false);
        set_share_icon(5, false);

        EditText description = (EditText) pview_detail.get_item("description");
        description.setBackgroundColor(Color.TRANSPARENT);
        description.setHint(PIA_LangString.get("description_here"));

        api = new PIA_Upload(this, this);

        PIA_init.rootview.addView(pview);

        // crop view
        cpview = new PIA_View(this, 0, 40, 320, PIA_Screen.height_320 - 40, this);
        cpview.style(config.black_text, false);
        cpview.add_view("cropimage", 10, 10, 300, 300);
        cpview.add_row(20);
        cpview.add_button("cropimagebutton", 30, 0, 260, 35, PIA_LangString.get("confirm"), config.white_text, config.top_bg, 16, "");

        cropimage = new PIA_Crop_ImageView(this, 0, 0, 300, 300, this);
        cropimage.set_image(file);
        cpview.setview("cropimage", cropimage.cropimage);

        // Named from the current time in milliseconds, so each opening of the page crops to a new
        // file name.
        crop_file = System.currentTimeMillis() + ".jpg";

        // Added after pview, the crop layer covers the form below the top bar until
        // PIA_Crop_Success hides it.
        PIA_init.rootview.addView(cpview);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Button click
     *
     * @param ButtonName Button Name
     */
    @Override
    public void PIA_Button_Click(String ButtonName) {
        Log.i(TAG, "Click " + ButtonName);
        // Saved before any change, because switching off the current icon resets select_share to
        // 0; it shows whether the same target was pressed again. With 2 selected, pressing share2
        // leaves nothing selected, while pressing share4 turns 2 off and 4 on.
        int last_select = select_share;
        switch (ButtonName) {

            case "cropimagebutton":
                // Crops into crop_file; the result arrives in PIA_Crop_Success.
                cropimage.crop_image(crop_file);
                break;

            case "share1":
                set_share_icon(select_share, false);
                if (last_select != 1) {
                    set_share_icon(1, true);
                }
                break;
            case "share2":
                set_share_icon(select_share, false);
                if (last_select != 2) {
                    set_share_icon(2, true);
                }
                break;
            case "share3":
                set_share_icon(select_share, false);
                if (last_select != 3) {
                    set_share_icon(3, true);
                }
                break;
            case "share4":
                set_share_icon(select_share, false);
                if (last_select != 4) {
                    set_share_icon(4, true);
                }
                break;
            case "share5":
                set_share_icon(select_share, false);
                if (last_select != 5) {
                    set_share_icon(5, true);
                }
                break;

            case "post":
                post_upload();
                break;

            // The tick in the top bar does the same as the post button.
            case "Topbar_RightButton":
                post_upload();
                break;

        }
    }

    @Override
    public void PIA_Alert_CallBack_cancel() {

    }

    @Override
    public void PIA_Alert_CallBack_OK() {
        // Only confirming the success alert sets upload_success; the page then closes and the
        // chosen share target, if any, receives file.
        PIA_Temp.value.set("upload_success", "true");
        PIA_Open_Page.Close_page(this);
        goto_share();
    }

    public void set_share_icon(int n, boolean onoff) {
        // An n of 0 means no selection and is ignored, so callers can pass select_share unchecked;
        // any other n must be 1 to 5.
        if (n != 0) {
            TextView txt = (TextView) pview.get_item("image" + n + "_txt");
            txt.setText(PIA_LangString.get(share_name[n]));
            if (onoff) {
                pview.setvalue("image" + n, share_name[n] + "_on");
                txt.setTextColor(PIA_Func.Get_Color(config.top_bg, (float) 1.0));
                select_share = n;
            } else {
                pview.setvalue("image" + n, share_name[n] + "_off");
                txt.setTextColor(PIA_Func.Get_Color(config.button_grey, (float) 1.0));
                // Switching any icon off clears the selection, so order matters in the click
                // handler: the old target goes off before the new one goes on.
                select_share = 0;
            }
        }
    }

    /**
     * Upload API Callback
     *
     * @param result Response code
     */
    @Override
    public void PIA_upload_CallBack(String result) {

        Log.i(TAG, " upload Callback " + result);
        // Hides the loading overlay that post_upload showed, whatever the outcome.
        PIA_Loading.hide();

        // A response with 0 anywhere in it counts as failure; any other response shows a
        // one-button alert whose OK lands in PIA_Alert_CallBack_OK.
        if (result.contains("0")) {
            PIA_Alert.error(this, PIA_LangString.get("upload_error"));
        } else {
            PIA_Alert.show_one_button(this, "", PIA_LangString.get("upload_successfully"), PIA_LangString.get("ok"), this);
        }
    }

    /**
     * upload progress
     *
     * @param progress Progress value
     */
    @Override
    public void PIA_Upload_CallBack_uploadProgress(int progress) {
        Log.i(TAG, "Upload Progress :" + progress);
    }

    private void post_upload() {
        Log.i(TAG, "Crop file " + file);
        uploadimg = new PIA_Image(this, 0, 0, 320, 320);
        // Uses file, so the cropped image is sent only if the crop was confirmed first; otherwise
        // the original current file is uploaded.
        uploadimg.set_image(file);
        PIA_KeyValue post = new PIA_KeyValue();
        post.set("member_id", PIA_LocalValue.get("member_id"));
        post.set("description", pview_detail.get_text_value("description"));
        post.set("session_id", PIA_LocalValue.get("session_id"));
        post.set("lang", config.lang);
        PIA_Loading.show(this);
        // A PIA_Upload runs once: one per post.
        api = new PIA_Upload(this, this);
        api.upload_image(config.upload, uploadimg, post);
    }

    public void goto_share() {
        // Nothing is shared when no target is selected; cases 1 to 5 follow the order of
        // share_name.
        if (select_share > 0) {
            switch (select_share) {
                case 1:
                    PIA_Share.weibo(this, file);
                    break;
                case 2:
                    PIA_Share.installgam(this, file);
                    break;
                case 3:
                    PIA_Share.to_facebook(file);
                    break;
                case 4:
                    PIA_Share.wechat(this, file);
                    break;
                case 5:
                    PIA_Share.to_whatsapp(this, file);
                    break;
            }
        }
    }

    @Override
    public void PIA_Crop_Success(PIA_Image simg) {
        pview_detail.setvalue("image", simg.filename);
        // From here on, both the upload and the share use the cropped image.
        file = simg.filename;

        // Hiding the crop layer reveals the form it covered.
        cpview.setVisibility(View.GONE);
    }
}
