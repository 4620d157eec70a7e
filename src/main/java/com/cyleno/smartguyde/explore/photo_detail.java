/*
 * Shows one photo's detail page: the image, the owner's profile, the like count and the comments,
 * with like, comment, share and chat actions. onCreate reads photo_id from PIA_Temp, lays out
 * pview, prepares the comment popup and the message row template, and starts the detail load.
 * Every request sets api_action before Api.call, so the single PIA_API_CallBack can dispatch on it
 * to know which response arrived. Profile labels come from util.apiThread, which a helper thread
 * joins before the values are written on the UI thread. An unread-chat badge over the head button
 * is refreshed in onResume and on each message broadcast.
 */
package com.cyleno.smartguyde.explore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.Navigator;
import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.chat.ChatManager;
import com.cyleno.smartguyde.chat.model.MemberSeed;
import com.cyleno.smartguyde.member.PIA_Popup_View2;
import com.cyleno.smartguyde.member.config;
import com.cyleno.smartguyde.member.member_login;
import com.cyleno.smartguyde.member.util;
import com.cyleno.smartguyde.utils.Utilities;
import com.garrirel.pia_framework.API.PIA_API;
import com.garrirel.pia_framework.API.PIA_API_Result;
import com.garrirel.pia_framework.API.PIA_API_TableView;
import com.garrirel.pia_framework.API.PIA_API_View;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Popup_View;
import com.garrirel.pia_framework.Screen.PIA_Open_Page;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Screen.PIA_TopBar;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Static.PIA_Temp;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.Variable.PIA_LocalValue;
import com.garrirel.pia_framework.View.PIA_Duplicate_PView;
import com.garrirel.pia_framework.View.PIA_Image;
import com.garrirel.pia_framework.View.PIA_View;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.json.JSONObject;

public class photo_detail extends Activity implements PIA_Button_CallBack,PIA_API_CallBack {
    private static final String TAG = "photo_detail";
    private  String photo_id;
    /**
     * Selects how PIA_API_CallBack reads a response: 0 is the detail, 1 a like, 2 the message list
     * and 3 a posted comment. It starts at 0 and is set just before each Api.call.
     */
    private int api_action=0;
    private int like_count;
    private PIA_API Api;
    private PIA_KeyValue msg_post;
    private TextView iconCount = null;
    private PIA_View pview;
    private PIA_View comment_pv,message_pview;
    private RelativeLayout message_view;
    private Button more_button;

    /**
     * The head button is the second PIA_Image found under the given view (index 1), so this
     * depends on the order in which the top bar and pview add their images.
     */
    private ImageView findHeadButton(View view) {
        return Utilities.findViewsFromParent(view, PIA_Image.class).get(1);
    }

    /**
     * Index 5 picks the sixth PIA_Image under the view. The detail callback hides it when the
     * photo belongs to the current member.
     */
    private View findMessageButton(View view) {
        return Utilities.findViewsFromParent(view, PIA_Image.class).get(5);
    }

    /**
     * The badge is built only once. The first call finds the head button, tints it and adds
     * iconCount to the button's RelativeLayout parent; later calls only update the number from
     * ChatManager's unread count.
     */
    private void refreshCount() {
        if (iconCount == null) {
            ImageView headButton = findHeadButton(findViewById(android.R.id.content));
            headButton.setColorFilter(0xFFCFDFF0);
            iconCount = createCountIconView();
            ((RelativeLayout)headButton.getParent()).addView(iconCount);
        }
        setCount(iconCount, ChatManager.getInstance().getUnreadCount());
    }

    /**
     * Uses memberId, imagepath and memberName as the detail response set them, so the chat opens
     * with the photo owner's identity.
     */
    private void gotoChatActivity() {
        MemberSeed seed = new MemberSeed();
        seed.member_id = memberId;
        seed.photo = imagepath;
        seed.member_name = memberName;
        Navigator.gotoChatActivity(this, seed);
    }

    private String description="",imagepath="",memberName,memberId,school,subject,age,gender;
    private String[] hobbies = new String[3];

    private boolean liked= false;
    private Target shareTarget;

    /**
     * The detail callback starts this thread and a helper thread joins it; its
     * mapKeyToTargetLangValue turns the stored school, subject and hobby keys into display labels.
     */
    private util.apiThread apiThread = (new util()).new apiThread();

    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result) {
        // Only successful responses are handled; on failure no field or state here changes.
        if (success){
            switch (api_action){
                case 0:
                    imagepath = PIA_result.sdata.get("photo");
                    description = PIA_result.sdata.get("description");
                    memberName = PIA_result.sdata.get("name");
                    memberId = PIA_result.sdata.get("member_id");
                    school = PIA_result.sdata.get("school");
                    subject = PIA_result.sdata.get("subject");
                    hobbies[0] = PIA_result.sdata.get("hobby1");
                    hobbies[1] = PIA_result.sdata.get("hobby2");
                    hobbies[2] = PIA_result.sdata.get("hobby3");
                    age = PIA_result.sdata.get("age");
                    gender = PIA_result.sdata.get("gender");


                    // Gender is normalised to the display language. "M", "Male", "Ma" or "男" count
                    // as male and any other non-empty value as female, shown as "Male"/"Female"
                    // when config.lang is "1" and as "男"/"女" otherwise; e.g. "F" with lang "1"
                    // becomes "Female". An empty value stays empty.
                    if (!gender.equals("")){
                        if (gender.equals("M") || gender.equals("Male") || gender.equals("Ma") || gender.equals("男")){
                            if (config.lang.equals("1"))
                                gender="Male";
                            else
                                gender="男";
                        }
                        else{
                            if (config.lang.equals("1"))
                                gender="Female";
                            else
                                gender="女";
                        }
                    }



                    // The option lists load on apiThread. A thread of its own waits for it, so this
                    // callback and the UI thread go on; once the lists are avaliable, the fields are
                    // filled on the UI thread. A failed load leaves them as the detail set them.
                    apiThread.start();
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                apiThread.join();
                            } catch (InterruptedException e) {
                                return;
                            }
                            if (apiThread.avaliable) runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        pview.setvalue("schools",  apiThread.mapKeyToTargetLangValue("school", school));
                                        pview.setvalue("subjects", apiThread.mapKeyToTargetLangValue("subject", subject));
                                        pview.setvalue("hobbies", apiThread.mapKeyToTargetLangValue("hobby1", hobbies[0]));
                                        pview.setvalue("age", age);
                                        pview.setvalue("gender", gender);

                                        customTextView("schools");


                                        customTextView("subjects");

                                        customTextView("hobbies");
                                        // A hobby key of "0" means no hobby. When the second key
                                        // is "0" but the third is set, the third moves up into
                                        // hobbies2 so no blank line is left; e.g. keys a, 0, b
                                        // show a and b on the first two lines and leave hobbies3
                                        // empty.
                                        if (!hobbies[1].equals("0")) {
                                            pview.setvalue("hobbies2", apiThread.mapKeyToTargetLangValue("hobby2", hobbies[1]));
                                            if (!hobbies[2].equals("0")) {
                                                pview.setvalue("hobbies3", apiThread.mapKeyToTargetLangValue("hobby3", hobbies[2]));

                                            }
                                        } else {
                                            if (!hobbies[2].equals("0")) {
                                                pview.setvalue("hobbies2", apiThread.mapKeyToTargetLangValue("hobby3", hobbies[2]));

                                            }
                                        }
                                        customTextView("hobbies2");
                                        customTextView("hobbies3");
                                    }catch (Exception e){
                                        Log.d("","Exception when loading school,subject data in phtoto detail");
                                    }
                                }
                            });
                        }
                    }.start();

                    // The message button is hidden on the viewer's own photo, found by comparing
                    // member_id with MemberSeed's current member.
                    if (TextUtils.equals(memberId, MemberSeed.getCurrentMember().member_id)){
                        findMessageButton(findViewById(android.R.id.content)).setVisibility(View.GONE);
                    }
                    // Unlike case 1, this parse has no empty check, so the detail response must
                    // carry a numeric like_count.
                    like_count = Integer.parseInt(PIA_result.sdata.get("like_count"));
                    pview.setvalue("like_count_text", like_count+" "+PIA_LangString.get("peoplelikethis"));

                    // Only "1" marks the photo as liked. Once liked is true, the like button no
                    // longer sends a request.
                    if (PIA_result.sdata.get("liked").equals("1")){
                        liked = true;
                        pview.setvalue("like","like_on");
                    }

                    // The message list is requested right after the detail, with api_action 2, so
                    // the comments under the photo load once the profile fields are set.
                    Api.loading_hide();
                    api_action = 2;
                    Api.call(config.detail_like_message, msg_post, this, false);


                    break;
                case 1:
                    // An empty like_count is skipped because Integer.parseInt would throw on it.
                    // The button already switched to like_on before the request.
                    if (!PIA_result.sdata.get("like_count").isEmpty()){
                        like_count = Integer.parseInt(PIA_result.sdata.get("like_count"));
                        pview.setvalue("like_count_text", like_count+" "+PIA_LangString.get("peoplelikethis"));
                    }
                    break;
                case 2:
                    load_message(PIA_result);
                    break;
                // After a comment is posted, the list is reloaded with the unchanged msg_post, so
                // the new comment appears inline.
                case 3:
                    Api.loading_hide();
                    api_action = 2;
                    Api.call(config.detail_like_message, msg_post, this, false);
                    break;
            }
        }
    }

    /**
     * Rebuilds the inline list from scratch. message_view is emptied, then each result row gets a
     * copy of message_pview filled from its data, followed by a 3-unit gap. The "more" button
     * shows only when total_message exceeds 10; e.g. 11 shows it, while 10 keeps it hidden.
     */
    private void load_message(PIA_API_Result pia_result) {
        Log.i(TAG," Load Message");
        more_button.setVisibility(View.GONE);

        if (Integer.parseInt(pia_result.sdata.get("total_message"))>10) {
            more_button.setVisibility(View.VISIBLE);
        }
        message_view.removeAllViews();
        PIA_View pview = new PIA_View(this, 0, 0, 320, 0, null);
        for (int n=0;n<pia_result.data.size();n++) {
            PIA_View v =PIA_Duplicate_PView.get_view(message_pview);
            v.setvalue( pia_result.data.get(n));
            pview.add_pia_view(v);
            pview.add_row(3);
        }
        message_view.addView(pview);
    }

    @Override
    public void PIA_Button_Click(String ButtonName) {
        Log.i(TAG,"Click "+ButtonName+","+imagepath+","+description);
        switch(ButtonName){
            case "Topbar_RightButton2":
                if (imagepath.length()>0) {
                    Log.i(TAG," Image share");
                    share_image(this, description, imagepath);
                }
                else
                    Log.i(TAG," No image share");
                break;
            case "like":
                // A like is sent at most once per page. liked and the like_on image are set before
                // the request, and nothing in this class resets them.
                if (!liked) {
                    PIA_KeyValue post = new PIA_KeyValue();
                    post.set("photo_id", photo_id);
                    post.set("udid", PIA_Func.get_udid());
                    post.set("member_id", PIA_LocalValue.get("member_id"));
                    post.set("session_id", PIA_LocalValue.get("session_id"));
                    api_action = 1;
                    liked=true;
                    pview.setvalue("like", "like_on");
                    Api.loading_show();
                    Api.call(config.like, post, this, false);
                }
                break;

            case "icon2":
                gotoChatActivity();
                break;
            case "Topbar_RightButton1":
                Navigator.gotoChatUserListActivity(this);
                break;

            case "more":
                popup_message();
                break;

            case "comment":
                // Commenting needs a stored member_id; without one, the login page opens instead
                // of the popup.
                if (PIA_LocalValue.get("member_id").isEmpty()){
                    PIA_Open_Page.New_Page(photo_detail.this, member_login.class);
                }
                else {
                    popup_comment();
                }
                break;
            case "comment_yes":
                PIA_Popup_View2.hide();
                // The popup is hidden first. An empty comment then sends nothing and leaves
                // api_action unchanged.
                String comment = comment_pv.get_text_value("comment_txt");
                if (!comment.isEmpty()){
                    PIA_KeyValue post = new PIA_KeyValue();
                    post.set("photo_id", photo_id);
                    post.set("comment", comment);
                    post.set("member_id", PIA_LocalValue.get("member_id"));
                    post.set("session_id", PIA_LocalValue.get("session_id"));
                    post.set("lang",config.lang);
                    Log.i(TAG,"api_action "+api_action);
                    api_action = 3;
                    Api.loading_show();
                    Api.call(config.photo_comment,post,this,false);
                }
                break;
            case "comment_no":
                PIA_Popup_View2.hide();

                break;
        }
    }

    /**
     * Builds the unread badge as a red circle with centred 11sp white text. Its left margin scales
     * 270 from the 320-unit layout to the display width; e.g. a 1080-pixel display gives scale
     * 3.375 and a margin of 911 pixels.
     */
    private TextView createCountIconView() {
        TextView count = new TextView(this);
        count.setBackgroundResource(R.drawable.red_circle);
        count.setTextColor(getResources().getColor(android.R.color.white));
        count.setGravity(Gravity.CENTER);
        count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        float scale = width/320f;
        params.leftMargin = (int)(270 * scale);
        params.topMargin = 0;
        count.setLayoutParams(params);
        return count;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PIA_init.rootview(this));


        PIA_init.rootview.setBackgroundColor(Color.WHITE);
        PIA_TopBar topbar = new PIA_TopBar(this, "",this);
        topbar.BackButton("top_back");
        topbar.RightButton("icon1","share");
        topbar.Background(config.top_bg);

        // The item keys added to pview (like_count_text, schools, hobbies2, message_view, more and
        // the rest) are the names that the callbacks later pass to setvalue or get_item, so
        // renaming one here breaks that update.
        pview = new PIA_View(this, 0 , 40,320, PIA_Screen.height_320-40, this);
        pview.add_text("name", 10, 10, 230, 20, config.top_bg, 16, "");
        pview.add_right_text("time", 230, 10, 80, 20, config.gray_text, 12, "");
        pview.add_row(5);
        pview.add_image("photo",0,0,320,320,true,0,0,"");
        pview.add_row(10);


        pview.add_image_button("like",10,0,25,25,"like_off",0,0,"");
        pview.add_text("like_count_text", 40, 0, 240, 20, config.top_bg,16, "");
        pview.add_image_button("icon2",240,0,30,30,"icon2",0,0,"");
        pview.add_image_button("comment",280,0,30,25,"comment",0,0,"");
        pview.add_row(10);
        pview.add_plaintext("description", 10, 0, 300, config.gray_text, 16, "");
        pview.add_row(5);
        pview.add_line(10,0,300,config.button_grey);
        pview.add_row(15);
        pview.add_label(PIA_LangString.get("Age")+":", 20, 3, 90, 20, config.blue_text, 14, "");
        pview.add_text("age",80, 3,220,18, config.black_text, 14,"");
        pview.add_row(15);
        pview.add_label(PIA_LangString.get("Gender")+":", 20, 3, 90, 20, config.blue_text, 14, "");
        pview.add_text("gender",80, 3,220,20, config.black_text, 14,"");
        pview.add_row(15);

        pview.add_label(PIA_LangString.get("school")+":", 20, 3, 90, 20, config.blue_text, 14, "");
        pview.add_text("schools",80, 3,220,18, config.black_text, 14,"");
        pview.add_row(15);
        pview.add_label(PIA_LangString.get("subject")+":", 20, 3, 90, 20, config.blue_text, 14, "");
        pview.add_text("subjects",80, 3,220,20, config.black_text, 14,"");
        pview.add_row(15);

        pview.add_label(PIA_LangString.get("hobby")+":", 20, 3, 90, 20, config.blue_text, 14, "");
        pview.add_text("hobbies",80, 3,270,20, config.black_text, 14,"");
        pview.add_row(15);
        pview.add_text("hobbies2",80, 3,270,20, config.black_text, 14,"");
        pview.add_row(15);
        pview.add_text("hobbies3",80, 3,270,20, config.black_text, 14,"");
        pview.add_row(5);
        pview.add_view("message_view", 0, 0, 320, 0);                                  //This is message view
        pview.add_row(10);
        pview.add_button("more", 20, 0, 280, 28, PIA_LangString.get("more"), config.white_text, config.top_bg, 16, "");
        // photo_id is read from PIA_Temp, where the explore grid stores it before opening this
        // page.
        photo_id = PIA_Temp.value.get("photo_id");
        more_button = (Button)pview.get_item("more");

        more_button.setVisibility(View.GONE);


        /* Popup layout for comment upload */
        comment_pv = new PIA_View(this,20,50,280,0,this);
        comment_pv.style(config.bg_color,true);

        comment_pv.add_label(PIA_LangString.get("yourcomment"), 10, 10, 160, 16, config.top_bg, 14, "");
        comment_pv.add_row(3);
        comment_pv.add_textarea("comment_txt",10,10,260,50,200,config.gray_text);
        comment_pv.add_row(5);
        comment_pv.add_button("comment_yes",20,10,100,25,PIA_LangString.get("Send"),config.white_text,config.top_bg,14,"");
        comment_pv.add_button("comment_no",160,10,100,25,PIA_LangString.get("cancel"),config.white_text,config.button_grey,14,"");
        comment_pv.add_row(5);

        // The popup is set up here with comment_pv, because popup_comment, comment_yes and
        // comment_no later call show() and hide() without naming the view.
        PIA_Popup_View2.show(this,comment_pv,true);                     //Initialize Comment popup

        Api = new PIA_API(this,false);

        message_pview = new PIA_View(this,0,0,320,0,null);
        message_pview.add_image("photo",10,0,30,30,true,15,0,"");
        message_pview.add_text("member_name",45,0,280,18,config.top_bg,14,"");
        message_pview.add_plaintext("comment",45,18,255,config.gray_text,13,"");
        message_pview.add_row(1);
        message_pview.add_text("time",45,0,300,20,config.gray_text,10,"");

        // msg_post lives as long as the page and is reused for every inline message reload
        // (actions 2 and 3).
        msg_post = new PIA_KeyValue();
        msg_post.set("photo_id",photo_id);
        msg_post.set("lang",config.lang);
        message_view = (RelativeLayout)pview.get_item("message_view");
        PIA_init.rootview.addView(pview.get_vscroll());

        PIA_KeyValue post = new PIA_KeyValue();
        post.set("udid",PIA_Func.get_udid());
        post.set("photo_id",photo_id);
        // A visitor with no stored member_id is sent as "0".
        post.set("member_id",PIA_LocalValue.get("member_id").length()==0?"0":PIA_LocalValue.get("member_id"));

        PIA_API_View apiview = new PIA_API_View(this,pview,this);
        apiview.load_api(config.detail,post);

        // Registered here and unregistered in onDestroy, so the badge is refreshed on each message
        // broadcast while the activity exists.
        registerReceiver(
                receiveMsgReceiver,
                new IntentFilter("com.cyleno.smartguyde.BROADCAST_MESSAGE_RECEIVE"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(receiveMsgReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call also builds the badge on the first resume, and it updates the count after
        // returning from a chat screen.
        refreshCount();
    }

    private BroadcastReceiver receiveMsgReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshCount();
        }
    };

    private void popup_comment(){
        comment_pv.setvalue("comment_txt","");
        PIA_Popup_View2.show();
    }


    /**
     * Full message list in a popup. It reuses the row template and a copy of msg_post with its
     * own paged table.
     */
    private void popup_message(){
        PIA_View pv = new PIA_View(this, 20, 50, 280, PIA_Screen.height_320-100, null);
        pv.style(config.white_text,true);
        // The popup table reuses message_pview as its row template and gets no callback, so its
        // rows are for display only.
        PIA_API_TableView tablview = new PIA_API_TableView(this, message_pview,5, 5, 270, PIA_Screen.height_320-110,null);
        tablview.set_gap(5);
        pv.addView(tablview);
        PIA_Popup_View.show(this,pv,true);
        // The table writes pagesize and pageno into the post it is given: a copy keeps msg_post
        // for the inline reload.
        PIA_KeyValue post = new PIA_KeyValue();
        post.item.putAll(msg_post.item);
        tablview.load_api(config.like_message, post,10);
    }



    /**
     * Hides the badge at 0 and caps the text at "99"; e.g. 150 unread shows "99". A null view is
     * ignored.
     */
    private void setCount(TextView view,int count) {
        if (view != null) {
            if (count == 0) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(count>99?"99":String.valueOf(count));
            }
        }
    }


    /**
     * Shares the photo once Picasso has loaded it from imagepath. The bitmap is copied as a
     * mutable ARGB_8888 image and inserted into MediaStore as "temp", and that URI is sent with
     * the description through a chooser. A failed load does nothing, so no share sheet appears.
     */
    public void share_image(final Context context, final String text, String imagepath){
        // Picasso keeps only a weak reference to its target: the field keeps it until it answers.
        Picasso.with(this).load(imagepath).into(shareTarget = new Target(){

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Bitmap image = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                View v1 = new View(context);
                v1.draw(new Canvas(image));

                String path = MediaStore.Images.Media.insertImage(context.getContentResolver(), image, "temp", null);
                Uri imageurl = Uri.parse(path);

                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, text);
                share.putExtra(Intent.EXTRA_STREAM, imageurl);

                context.startActivity(Intent.createChooser(share, "Share"));
            }
            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }

        });
    }


    /**
     * Keeps a profile field to a single line and cuts long text with an ellipsis at the end.
     */
    public void customTextView(String key) {
        TextView tv = (TextView) pview.get_item(key);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setMaxLines(1);

    }
}
