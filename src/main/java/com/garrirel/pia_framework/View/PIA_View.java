/*
 * Builds an Android form in code: a RelativeLayout holding a vertical stack of row containers,
 * into which labels, buttons, inputs, images, pickers, switches, web views and nested views are
 * placed at scaled x, y, width and height frames. Most add_ methods attach their widget to the
 * current row container, record its kind and arguments as a string array in item_define, and keep
 * widgets that need a later lookup in itemview. add_row and add_row_box start a new row container
 * for the items that follow. Button, switch and picker events become strings sent to the list
 * callback or the button callback. Afterwards setvalue uses an item's recorded kind to cast and
 * update its widget, passing values on into nested views; get_text_value reads input fields back,
 * and get_vscroll wraps the finished view in a ScrollView.
 */
package com.garrirel.pia_framework.View;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_Button_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_CheckBox_CallBack;
import com.garrirel.pia_framework.Controller.PIA_CheckBox_Controller;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Static.PIA_Func;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only the six-argument constructor creates Body, the first row container and scale, so the add_
 * methods and get_vscroll depend on it. The one-argument constructor leaves Body and
 * current_subview null and scale at 0.
 */
public class PIA_View extends RelativeLayout{
    private static final String TAG = "PIA_View" ;
    /**
     * Input type codes for add_edittext and add_edittext_adv. The switch there tests the literals
     * 1 to 4, which match these starting values. Any other code, including text's 0, keeps the
     * EditText's default input type. The fields are public and not final.
     */
    public static int keybroad_text=0 ;
    public static int keybroad_email=1;
    public static int keybroad_phone=2 ;
    public static int keybroad_number=3 ;
    public static int keybroad_password=4 ;
    /**
     * Set by set_list_callback. When it is non-null, it takes every button, image button, text
     * button and switch event ahead of callback.
     */
    private PIA_API_TableView_CallBack list_callback ;
    /**
     * Given only by the main constructor. It receives the events above when list_callback is null,
     * and it is the only target for picker selections.
     */
    private PIA_Button_CallBack callback ;
    /**
     * Created on the first add_checkbox call with that call's callback. Later calls reuse it, so
     * their callback arguments are not used.
     */
    private PIA_CheckBox_Controller checkbox ;
    /**
     * Counts generated "item"+tag names.
     */
    private int tag=0 ;
    /**
     * The row number that set_list_callback gives to list callbacks.
     */
    private int list_row=0 ;
    /**
     * The frame given to the main constructor, in unscaled units. get_vscroll reuses it to size
     * the ScrollView.
     */
    public int view_height=0 ;
    public int view_width=0 ;
    public int view_x=0 ;
    public int view_y=0 ;
    /**
     * The row container that receives new items. The constructor, add_row and add_row_box each
     * replace it with a fresh container appended to Body.
     */
    private RelativeLayout current_subview ;
    public Context context ;
    /**
     * Factor from PIA_Screen.ScaleValue that turns design sizes into pixels; for example, a
     * fontsize of 14 at scale 2.0 becomes 28 px.
     */
    private float scale ;
    /**
     * Vertical stack of row containers, gap spacers and row boxes, in call order.
     */
    public LinearLayout Body ;
    //keep all definition of items
    public Map<String,String[]> item_define=new LinkedHashMap<>();
    /**
     * Each name recorded by add_line, add_view, the label, button, input, picker, switch and image
     * methods, in call order, generated names included. add_row, add_row_box and add_pia_view do
     * not append here.
     */
    private ArrayList<String> itemname_array=new ArrayList<>();

    /**
     * Named widgets looked up by get_item, setvalue, setview and setrow_box. Reusing a name
     * replaces the entry, so the earlier widget stays on screen but can no longer be reached by
     * name.
     */
    public Map<String,View> itemview=new LinkedHashMap<>();

    //constructor for sub view
    public PIA_View(Context C){
        // Sub-view form: it only stores the context, so none of the layout parts built by the
        // other constructor exist.
        super(C);
        context=C ;
    }

    //constructor for main view
    public PIA_View(Context C,int X,int Y,int Width,int Height,PIA_Button_CallBack CB){
        super(C);
        this.context=C ;
        this.callback=CB ;
        // Read before any frame is built, since every size below is multiplied by it.
        scale= PIA_Screen.ScaleValue();
        RelativeLayout.LayoutParams lp=PIA_init.frame(X,Y,Width,Height,scale) ;
        setLayoutParams(lp);
        this.view_height=Height ;
        this.view_width=Width ;
        this.view_x=X ;
        this.view_y=Y ;

        //Body(LinearLayout with vertical)
        Body=new LinearLayout(C) ;
        // Vertical, so each row container or spacer added later sits below the previous one.
        Body.setOrientation(LinearLayout.VERTICAL);

        //Body parameter
        RelativeLayout.LayoutParams mainlp=PIA_init.frame(0,0,999,0,scale) ;
        Body.setLayoutParams(mainlp);
        addView(Body);

        //add first subview
        RelativeLayout sub=new RelativeLayout(C);
        // The first row exists from the start, so items can be added before any add_row call.
        sub.setLayoutParams(PIA_init.frame(0,0,999,0,scale));
        Body.addView(sub);

        this.current_subview=sub ;

        // Stored under a fixed key, so this record of the view's own frame comes first in
        // item_define, ahead of any item.
        item_define.put("pview_init",new String[]{"pview_init",X+"",Y+"",Width+"",Height+""});
    }

    /**
     * With RoundCorner true, the plain background color is replaced by a GradientDrawable with
     * corner radius 5*scale and a stroke of borderwidth*scale pixels; for example, borderwidth 2
     * at scale 1.5 gives a 3 px border. RoundCorner is unboxed, so null throws. The record uses a
     * fixed key, so a second call overwrites it.
     */
    public void style(String BackgroundColor,Boolean RoundCorner,String bordercolor,int borderwidth){
        this.setBackgroundColor(PIA_Func.Get_Color(BackgroundColor,1f));
        if(RoundCorner==true){
            GradientDrawable shape=new GradientDrawable();
            shape.setColor(PIA_Func.Get_Color(BackgroundColor,1f));
            shape.setCornerRadius(5*scale);
            shape.setStroke((int)(borderwidth*scale),PIA_Func.Get_Color(bordercolor,1f));
            this.setBackground(shape);
        }

        item_define.put("pview_style2",new String[]{"pview_style2",BackgroundColor,RoundCorner+"",bordercolor,borderwidth+""});
    }

    /**
     * Same as the four-argument form but without a border. Its record has its own fixed key, so
     * records from both forms can sit in item_define together.
     */
    public void style(String BackgroundColor,Boolean RoundCorner){
        this.setBackgroundColor(PIA_Func.Get_Color(BackgroundColor,1f));
        if(RoundCorner==true){
            GradientDrawable shape=new GradientDrawable();
            shape.setColor(PIA_Func.Get_Color(BackgroundColor,1f));
            shape.setCornerRadius(5*scale);
            this.setBackground(shape);
        }


        item_define.put("pview_style",new String[]{"pview_style",BackgroundColor,RoundCorner+""});
    }

    /**
     * Both values are read only when an event fires, so calling this again redirects events from
     * widgets that were already added.
     */
    public void set_list_callback(int row,PIA_API_TableView_CallBack CB){
        this.list_row=row ;
        this.list_callback=CB ;
    }

    //define every row
    public void add_row(int gap){
        // A spacer of height gap goes into Body first, then a new empty row container. Items added
        // afterwards land in that new row, below the spacer.
        RelativeLayout gap_item=new RelativeLayout(context) ;
        gap_item.setLayoutParams(PIA_init.frame(0,0,999,gap,scale));

        this.Body.addView(gap_item);

        //add subview
        RelativeLayout sub=new RelativeLayout(context) ;
        sub.setLayoutParams(PIA_init.frame(0,0,999,0,scale));
        Body.addView(sub);

        this.current_subview=sub ;

        // The row record takes a generated name from the same counter as labels, lines and static
        // images; with tag at 2, this row is stored as item3.
        tag++ ;
        String itemname="item"+tag ;

        item_define.put(itemname,new String[]{"row",gap+""});
    }

    //create box row for start define
    public void add_row_box(String itemname,PIA_View pview){
        // pview is wrapped in its own container so setrow_box can hide or show the whole box. A
        // fresh row container follows it, so later items go below the box. The box is put in
        // itemview only, with no item_define record.
        RelativeLayout box_item=new RelativeLayout(context) ;
        box_item.setLayoutParams(PIA_init.frame(0,0,999,0,scale));
        box_item.addView(pview);
        this.Body.addView(box_item);

        //add subview
        RelativeLayout sub=new RelativeLayout(context) ;
        sub.setLayoutParams(PIA_init.frame(0,0,999,0,scale));
        Body.addView(sub);
        this.current_subview=sub ;

        this.itemview.put(itemname,box_item);
    }

    /**
     * A bar 1 unit high and ww wide at x,y in the current row. An empty color gives light gray;
     * color must not be null, because isEmpty is called on it.
     */
    public void add_line(int x,int y,int ww,String color){
        int height=1 ;
        RelativeLayout item=new RelativeLayout(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,height,scale));
        if(color.isEmpty()==true){
            item.setBackgroundColor(Color.LTGRAY);
        }else{
            item.setBackgroundColor(PIA_Func.Get_Color(color,1f));
        }

        this.tag++ ;
        String itemname="item"+tag ;

        this.itemname_array.add(itemname);

        item_define.put(itemname,new String[]{"line",x+"",y+"",ww+"",color});
        this.current_subview.addView(item);
    }

    /**
     * An empty named container; setview can later add any child to it by name. setvalue has no
     * case for the view kind, so values sent to it are ignored.
     */
    public void add_view(String itemname,int x,int y,int ww,int ww_h){
        RelativeLayout item=new RelativeLayout(context) ;
        RelativeLayout.LayoutParams lp=PIA_init.frame(x,y,ww,ww_h,scale) ;

        item.setLayoutParams(lp);

        this.itemname_array.add(itemname);

        item_define.put(itemname,new String[]{"view",x+"",y+"",ww+"",ww_h+""});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * pview is added as it is, under a generated name. Its record keeps that name at index 1 so
     * setvalue(PIA_KeyValue) can find the nested view and pass values into it. The nested view
     * keeps its own callbacks, separate from this view's.
     */
    public void add_pia_view(PIA_View pview){
        this.current_subview.addView(pview);
        this.tag++ ;

        String itemname="item"+tag ;
        item_define.put(itemname,new String[]{"pia_view",itemname});

        itemview.put(itemname,pview);
    }

    /**
     * A one-line TextView whose overflow ends with an ellipsis. Text is sized in pixels as
     * fontsize*scale, so it follows the design scale rather than the system font-size setting.
     */
    public void add_label(String value,int x,int y,int ww,int ww_h,String fontcolor,int fontsize,String fonts){
        TextView item=new TextView(context);
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale));
        item.setText(value);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale);
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        item.setSingleLine(true);
        item.setEllipsize(TextUtils.TruncateAt.END);

        // fonts is compared by reference, so only the literal "" skips Set_Font; the same test
        // appears in each add_ method that takes fonts.
        if(fonts!="") {
            PIA_Func.Set_Font(item,fonts);
        }
        this.tag=tag+1 ;

        String itemname="item"+tag ;
        this.itemname_array.add(itemname);

        item_define.put(itemname,new String[]{"label",x+"",y+"",ww+"",ww_h+"",fontcolor,fontsize+"",value,fonts});
        this.current_subview.addView(item);
    }

    /**
     * A horizontal row holding the label followed by a divider. Height 0 is passed to the frame;
     * ww_h is only recorded.
     */
    public void add_label_line(String value,int x,int y,int ww,int ww_h,String fontcolor,int fontsize,String fonts){
        LinearLayout item=new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout.LayoutParams lp=PIA_init.frame(x,y,ww,0,scale);
        item.setLayoutParams(lp);

        //label
        TextView label=new TextView(context);
        label.setLayoutParams(PIA_init.frame(0,0,0,0,scale));
        label.setText(value);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale);
        label.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;

        if(fonts!=""){
            PIA_Func.Set_Font(label,fonts);
        }

        LinearLayout line=new LinearLayout(context);
        // MATCH_PARENT width with weight 1 makes the 1-pixel divider take the width the label
        // leaves. It is centered vertically, with 5*scale margins on both sides.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1,1) ;
        params.gravity= Gravity.CENTER_VERTICAL ;
        params.leftMargin=(int)(5*scale);
        params.rightMargin=(int)(5*scale);
        line.setLayoutParams(params);
        line.setBackgroundColor(Color.LTGRAY);

        item.addView(label);
        item.addView(line);

        this.tag=tag+1 ;
        String itemname="item"+tag ;

        this.itemname_array.add(itemname);

        this.item_define.put(itemname,new String[]{"label_line",x+"",y+"",ww+"",ww_h+"",fontcolor,fontsize+"",value,fonts});
        this.current_subview.addView(item);
    }

    /**
     * The caller's name is what the callbacks receive and the key setvalue uses to change the
     * button text. The corner radius is PIA_Config.button_corner times scale.
     */
    public void add_button(final String itemname,int x,int y,int ww,int ww_h,String Button_text,String Textcolor,String ButtonColor,int fontsize,String fonts){
        final Button item=new Button(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setText(Button_text) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(Textcolor,1f));
        item.setPadding(0,0,0,0);
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        GradientDrawable shape=new GradientDrawable() ;
        shape.setCornerRadius(PIA_Config.button_corner*scale);
        shape.setColor(PIA_Func.Get_Color(ButtonColor,1f));
        item.setBackground(shape);
        item.setFocusable(false);
        item.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // With a list callback set, the event goes there with list_row. Otherwise it goes
                // to the button callback, and with neither set the click is dropped.
                if(list_callback!=null){
                    // The row passed here is the one set_list_callback gave last, when the click
                    // happens, not when the button was made.
                    list_callback.API_TableView_ButtonClick(list_row,itemname,PIA_View.this);
                }else if(callback!=null){
                    callback.PIA_Button_Click(itemname);
                }
            }
        });

        // Pressing swaps in the flat touch color, which drops the rounded shape, and releasing
        // puts the shape back. Returning false leaves the event to the Button itself, so the click
        // listener above still fires.
        item.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){
                    item.setBackgroundColor(PIA_Func.Get_Color(ButtonColor,1f));
                    item.setBackground(shape);
                }else if(event.getAction()==MotionEvent.ACTION_DOWN){
                    item.setBackgroundColor(PIA_Func.Get_Color(PIA_Config.Button_touch_color,1f));
                }
                return false;
            }
        });

        this.itemname_array.add(itemname) ;
        item_define.put(itemname,new String[]{"button",x+"",y+"",ww+"",ww_h+"",Button_text,Textcolor,ButtonColor,fontsize+"",fonts});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    /**
     * The frame comes from PIA_Image's constructor. The image is loaded now only when imagename is
     * not the literal "": width, height and corner radius are scaled to pixels, while border is
     * passed as given. setvalue later reloads it from the recorded sizes.
     */
    public void add_image_button(final String itemname, int x, int y, int ww, int ww_h, String imagename, int round, int border, String bordercolor){
        PIA_Image item=new PIA_Image(context,x,y,ww,ww_h);
        item.setScaleType(ImageView.ScaleType.FIT_XY);
        if(imagename!="") {
            item.set_image(imagename, (int)(ww*scale), (int) (ww_h*scale), (int)(round*scale), border, bordercolor, 1);
        }
        item.setFocusable(false);
        item.setOnClickListener(new OnClickListener(){

            @Override
            public void onClick(View view) {
                if(list_callback!=null){
                    list_callback.API_TableView_ButtonClick(list_row,itemname,PIA_View.this);
                }else if(callback!=null){
                    callback.PIA_Button_Click(itemname);
                }
            }
        });

        // Does nothing and returns false, so the touch still reaches the click handling above.
        item.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_UP){

                }else if(event.getAction()==MotionEvent.ACTION_DOWN){
                }
                return false;
            }
        });
        itemname_array.add(itemname) ;
        item_define.put(itemname,new String[]{"image_button",x+"",y+"",ww+"",ww_h+"",imagename,round+"",border+"",bordercolor});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    /**
     * A bare TextView used as a button: setting the click listener makes it clickable, and no
     * background or pressed state is set. It routes events the same way as add_button.
     */
    public void add_text_button(final String itemname,int x,int y,int ww,int ww_h,String Button_text,String Textcolor,int fontsize,String fonts){
        final TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setText(Button_text) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(Textcolor,1f));
        item.setPadding(0,0,0,0);
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }
        item.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                if(list_callback!=null){
                    list_callback.API_TableView_ButtonClick(list_row,itemname,PIA_View.this);
                }else if(callback!=null){
                    callback.PIA_Button_Click(itemname);
                }
            }
        });
        this.itemname_array.add(itemname) ;
        item_define.put(itemname,new String[]{"text_button",x+"",y+"",ww+"",ww_h+"",Button_text,Textcolor,fontsize+"",fonts});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    /**
     * The CheckBox comes from PIA_CheckBox_Controller, which reports changes through the callback
     * given on the first add_checkbox call. setvalue forwards to that controller.
     */
    public void add_checkbox(String itemname,int x,int y,boolean ischecked,PIA_CheckBox_CallBack cb){
        if(checkbox==null){
            checkbox=new PIA_CheckBox_Controller(cb) ;
        }

        CheckBox item=checkbox.add_checkbox(itemname,x,y,ischecked) ;
        this.itemname_array.add(itemname);

        item_define.put(itemname,new String[]{"checkbox",x+"",y+"",ischecked+""});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    /**
     * The checked state is set before the listener is attached, so the starting value raises no
     * event. Each later change, including one made by setChecked, reports the name with a suffix;
     * switch "wifi" turned off sends "wifi.off".
     */
    public void add_switch(final String itemname,int x,int y,boolean on){
        Switch item=new Switch(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,0,0,scale));
        item.setChecked(on);
        item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
                String buttonvalue="" ;
                if(isChecked){
                    buttonvalue=itemname+".on" ;
                }else{
                    buttonvalue=itemname+".off" ;
                }

                if(list_callback!=null){
                    list_callback.API_TableView_ButtonClick(list_row,buttonvalue,PIA_View.this);
                }else if(callback!=null){
                    callback.PIA_Button_Click(buttonvalue);
                }
            }
        });

        this.itemname_array.add(itemname);
        item_define.put(itemname,new String[]{"switch",x+"",y+"",on+""});

        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    /**
     * itemString holds the choices separated by "##", so "Red##Green##Blue" gives entries at
     * positions 0 to 2, and selected_id picks the starting one. The background gets a 1-pixel
     * stroke only when borderColor is non-empty.
     */
    public void add_picker(final String itemname,int x,int y,int ww,String itemString,int selected_id,boolean round,String borderColor,String bg){
        Spinner item=new Spinner(context);
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale));

        ArrayAdapter<String> adapter= new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item,itemString.split("##"));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        int p=(int)(5*scale);
        item.setPadding(p,p,p,p);
        item.setAdapter(adapter);
        item.setSelection(selected_id);

        GradientDrawable shape=new GradientDrawable();
        shape.setColor(PIA_Func.Get_Color(bg,1f));
        if(round==true){
            shape.setCornerRadius(5*scale);
        }

        if(borderColor.isEmpty()==false){
            shape.setStroke(1,PIA_Func.Get_Color(borderColor,1f));
        }
        item.setBackground(shape);

        item.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int position, long id) {
                // Only the button callback is told, never list_callback. Name, position and text
                // are joined by dots, so picking Green in picker "color" sends "color.1.Green".
                if(callback!=null){
                    callback.PIA_Button_Click(itemname+"."+position+"."+adapterView.getSelectedItem().toString());
                }
            }

            @Override
            public void onNothingSelected(AdapterView arg0) {

            }
        });

        itemname_array.add(itemname) ;
        item_define.put(itemname,new String[]{"picker",x+"",y+"",ww+"",itemString,selected_id+"",round+"",borderColor,bg});

        this.current_subview.addView(item);
        itemview.put(itemname,item) ;
    }

    /**
     * The image is loaded once, here. ScaleFill true crops the image to fill the frame; false fits
     * the whole image inside the frame without enlarging it. The name is generated and is not put
     * in itemview.
     */
    public void add_static_image(String imagename,int x,int y,int ww,int ww_h,boolean ScaleFill){
        PIA_Image item=new PIA_Image(context,x,y,ww,ww_h) ;
        if(ScaleFill==true){
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        item.set_image(imagename,0,0,0,0,"",0);

        this.tag++ ;
        String itemname="item"+tag ;
        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"static_image",x+"",y+"",ww+"",ww_h+"",ScaleFill+"",imagename});

        this.current_subview.addView(item);
    }

    /**
     * Starts empty; setvalue fills it, handling this kind and the center, right and plain forms
     * alike. The height is fixed at ww_h, unlike plaintext and htmltext, which pass 0.
     */
    public void add_text(String itemname,int x,int y,int ww,int ww_h,String fontcolor,int fontsize,String fonts){
        TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"text",x+"",y+"",ww+"",ww_h+"",fontcolor,fontsize+"",fonts});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    public void add_center_text(String itemname, int x, int y, int ww, int ww_h, String fontcolor, int fontsize, String fonts){
        TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        // Centers the text both horizontally and vertically within the fixed frame.
        item.setGravity(Gravity.CENTER);
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"center_text",x+"",y+"",ww+"",ww_h+"",fontcolor,fontsize+"",fonts});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    public void add_right_text(String itemname, int x, int y, int ww, int ww_h, String fontcolor, int fontsize, String fonts){
        TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        // Aligns the text horizontally only; it stays at the top of the frame.
        item.setGravity(Gravity.RIGHT);
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"right_text",x+"",y+"",ww+"",ww_h+"",fontcolor,fontsize+"",fonts});
        this.current_subview.addView(item);
        itemview.put(itemname,item);
    }

    //create plain text
    public void add_plaintext(String itemname,int x,int y,int ww,String fontcolor,int fontsize,String fonts){
        // Height 0 goes to the frame. Auto-link turns URLs, email addresses, phone numbers and map
        // addresses in text set later by setvalue into links.
        TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale)) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        item.setAutoLinkMask(Linkify.ALL);
        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"plaintext",x+"",y+"",ww+"",fontcolor,fontsize+"",fonts});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    //create html text
    public void add_htmltext(String itemname,int x,int y,int ww,String fontcolor,int fontsize,String fonts){
        // Like plaintext but without auto-link; setvalue runs the given string through
        // Html.fromHtml.
        TextView item=new TextView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale)) ;
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX,fontsize*scale) ;
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;

        if(fonts!=""){
            PIA_Func.Set_Font(item,fonts);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"htmltext",x+"",y+"",ww+"",fontcolor,fontsize+"",fonts});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * Content arrives through setvalue. Wide viewport and overview mode make the page follow its
     * viewport meta tag and start zoomed out to fit the width.
     */
    public void add_webview(String itemname,int x,int y,int ww){
        WebView item=new WebView(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale)) ;
        // Transparent, so the parent's background shows through.
        item.setBackgroundColor(Color.TRANSPARENT);
        item.getSettings().setUseWideViewPort(true);
        item.getSettings().setLoadWithOverviewMode(true);
        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"webview",x+"",y+"",ww+""});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * Input is capped at 100 characters on one line, and type picks the keyboard by the codes at
     * the top; for example, 3 gives a number pad that accepts signs and decimals. The white box
     * has a 1-pixel light gray border and is rounded by PIA_Config.textinput_corner.
     */
    public void add_edittext(String itemname,int x,int y,int ww,String fontcolor,String placeholder,int type){
        EditText item=new EditText(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale)) ;
        item.setHint(placeholder);
        item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        item.setSingleLine(true);
        int pad=(int)(5*scale);
        item.setPadding(pad,pad,pad,pad);
        GradientDrawable shape=new GradientDrawable() ;
        shape.setCornerRadius(PIA_Config.textinput_corner*scale);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.LTGRAY);
        item.setBackground(shape);

        switch (type){
            case 1:
                item.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break ;
            case 2:
                item.setInputType(InputType.TYPE_CLASS_PHONE);
                break ;
            case 3:
                item.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break ;
            case 4:
                item.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                break;
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"edittext",x+"",y+"",ww+"",fontcolor,placeholder,type+""});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * Like add_edittext, but the caller chooses the background, border color and rounding. round
     * is multiplied by scale, while border is used directly as the stroke width in pixels.
     */
    public void add_edittext_adv(String itemname,int x,int y,int ww,String fontcolor,String placeholder,int type,int round,int border,String border_color,String bgcolor){
        EditText item=new EditText(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,0,scale)) ;
        item.setHint(placeholder);
        item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        item.setSingleLine(true);
        int pad=(int)(5*scale);
        item.setPadding(pad,pad,pad,pad);
        GradientDrawable shape=new GradientDrawable() ;

        shape.setCornerRadius(round*scale);
        shape.setColor(PIA_Func.Get_Color(bgcolor,1f));
        shape.setStroke(border, PIA_Func.Get_Color(border_color,1f));
        item.setBackground(shape);

        switch (type){
            case 1:
                item.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break ;
            case 2:
                item.setInputType(InputType.TYPE_CLASS_PHONE);
                break ;
            case 3:
                item.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_SIGNED|InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break ;
            case 4:
                item.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                break;
            default:
                break;
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"edittext_adv",x+"",y+"",ww+"",fontcolor,placeholder,type+"",round+"",border+"",border_color,bgcolor});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * Multi-line input limited to max characters, with text starting at the top of the fixed ww_h
     * frame; get_textarea_value reads it back.
     */
    public void add_textarea(String itemname,int x,int y,int ww,int ww_h,int max,String fontcolor){
        EditText item=new EditText(context) ;
        item.setLayoutParams(PIA_init.frame(x,y,ww,ww_h,scale)) ;
        item.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
        item.setTextColor(PIA_Func.Get_Color(fontcolor,1f)) ;
        int pad=(int)(5*scale);
        item.setPadding(pad,pad,pad,pad);

        GradientDrawable shape=new GradientDrawable() ;
        shape.setCornerRadius(PIA_Config.textinput_corner*scale);
        shape.setColor(Color.WHITE);
        shape.setStroke(1, Color.LTGRAY);
        item.setBackground(shape);
        item.setGravity(Gravity.TOP);

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"textarea",x+"",y+"",ww+"",ww_h+"",max+"",fontcolor});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    /**
     * No image is loaded here. setvalue loads one later, using the sizes, ScaleFill, round, border
     * and bordercolor recorded below.
     */
    public void add_image(String itemname,int x,int y,int ww,int ww_h,boolean ScaleFill,int round,int border,String bordercolor){
        PIA_Image item=new PIA_Image(context,x,y,ww,ww_h);
        if(ScaleFill==true){
            item.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else {
            item.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        this.itemname_array.add(itemname) ;

        item_define.put(itemname,new String[]{"image",x+"",y+"",ww+"",ww_h+"",ScaleFill+"",round+"",border+"",bordercolor});
        this.current_subview.addView(item);

        itemview.put(itemname,item);
    }

    public void Autoheight(float hspace){
    }

    /**
     * Returns null for names never put in itemview, which includes every generated name.
     */
    public View get_item(String itemname){
        return itemview.get(itemname);
    }

    /**
     * Wraps this view in a new ScrollView placed at this view's own frame, after zeroing this
     * view's margins so it sits at the scroll's top left. Because addView is used, call it once
     * and before this view gets any other parent. It relies on the layout params set by the main
     * constructor.
     */
    public ScrollView get_vscroll(){
        ScrollView item=new ScrollView(context) ;
        // The params object is changed in place and then set again so the change is applied.
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)this.getLayoutParams();
        params.leftMargin=0 ;
        params.topMargin=0 ;
        this.setLayoutParams(params);

        Log.i(TAG, "View height :"+view_height+", Params height:"+params.height) ;
        item.setLayoutParams(PIA_init.frame(view_x,view_y,view_width,view_height,scale)) ;
        item.addView(this);
        item.setPadding(0,0,0,(int)(5*PIA_Screen.ScaleValue()));
        return item ;
    }

    /**
     * Each key is applied to this view, and unknown keys are only logged. The whole map is then
     * passed to every nested PIA_View in item_define order, so one map fills a whole tree of
     * views. A null value in the map fails at toString.
     */
    public void setvalue(PIA_KeyValue keyValue){
        for (Map.Entry<String,Object> entry : keyValue.item.entrySet()) {
            Log.i(TAG,"Set value :"+entry.getKey()+","+entry.getValue()) ;
            setvalue(entry.getKey(),entry.getValue().toString());
        }

        //walk through nested pia_view items
        for (Map.Entry<String, String[]> entry : item_define.entrySet()) {
            String[] define=entry.getValue();

            // Only records written by add_pia_view start with pia_view, and their index 1 holds
            // the itemview key of the nested view.
            if(define[0].equals("pia_view")){
                PIA_View pv=(PIA_View)itemview.get(define[1]);
                pv.setvalue(keyValue);
            }
        }
    }

    /**
     * Works only for names whose itemview entry is a RelativeLayout, such as add_view containers,
     * row boxes and nested PIA_Views. Other kinds fail the cast, and an unknown name gives null,
     * which fails on addView.
     */
    public void setview(String itemname,View view){
        RelativeLayout v=(RelativeLayout)itemview.get(itemname);
        v.addView(view);
    }

    /**
     * GONE takes the box out of Body's layout, so the rows after it move up; VISIBLE brings it
     * back. hide is unboxed and must not be null.
     */
    public void setrow_box(String itemname,Boolean hide){
        RelativeLayout v=(RelativeLayout) itemview.get(itemname);
        if(hide==true){
            v.setVisibility(GONE);
        }else {
            v.setVisibility(VISIBLE);
        }
    }

    public void setvalue(String item,String value){
        // Only items stored in itemview can be set. Labels, label lines, lines and static images
        // get generated names that are never put there, so they cannot be updated later. Row
        // boxes are in itemview but have no item_define record, so they are skipped too.
        if(itemview.containsKey(item)==false || item_define.containsKey(item)==false){
            Log.i(TAG," Item :"+item+" is not exists") ;
        }else{
            Log.i(TAG," Set Value "+item+","+value) ;
            String define[]=item_define.get(item);
            // The record's first element, written by the add_ method that made the item, decides
            // the cast and how the value is applied. Kinds with no case here, such as view, switch
            // and pia_view, are ignored.
            switch (define[0]){
                case "text":
                case "plaintext":
                case "center_text":
                case "right_text":
                    TextView v=(TextView)itemview.get(item);
                    v.setText(value);
                    break;
                case "htmltext":
                    TextView v1=(TextView)itemview.get(item);
                    v1.setText(Html.fromHtml(value));
                    break;
                case "webview":
                    WebView w1=(WebView) itemview.get(item);
                    // Hidden while the new content loads and shown again after the reload.
                    w1.setVisibility(GONE);
                    WebSettings settings=w1.getSettings();
                    settings.setTextSize(WebSettings.TextSize.NORMAL);
                    w1.setInitialScale(1);
                    settings.setUseWideViewPort(true);
                    // The viewport tag put in front of value lays the page out at a width of 320
                    // CSS pixels, and the content loads with no base URL.
                    w1.loadDataWithBaseURL(null,"<meta name='viewport' content='width=320' />"+value,"text/html","UTF-8",null);
                    w1.reload();
                    w1.setVisibility(VISIBLE);
                    break ;
                case "image":
                        PIA_Image im=(PIA_Image) itemview.get(item);
                        // The record reads image, x, y, ww, ww_h, ScaleFill, round, border,
                        // bordercolor, so index 3 is ww; with ww 100 at scale 1.5, the image is
                        // requested at 150 px. ScaleFill true picks mode 2, false picks mode 3.
                        int mode=(define[5].equals("true"))?2:3 ;
                        im.set_image(value,(int)(Integer.parseInt(define[3])*scale),(int)(Integer.parseInt(define[4])*scale),(int)(Integer.parseInt(define[6])*scale),(int)(Integer.parseInt(define[7])*scale),define[8],mode);
                    break ;
                case "image_button":
                    PIA_Image im2=(PIA_Image) itemview.get(item);
                    // In the image_button record, indexes 3, 4, 6, 7 and 8 hold ww, ww_h, round,
                    // border and bordercolor, and mode 1 matches the one used at creation.
                    im2.set_image(value,(int)(Integer.parseInt(define[3])*scale),(int)(Integer.parseInt(define[4])*scale),(int)(Integer.parseInt(define[6])*scale),(int)(Integer.parseInt(define[7])*scale),define[8],1);
                    break;
                case "edittext":
                case "textarea":
                case "edittext_adv":
                    EditText t=(EditText)itemview.get(item);
                    t.setText(value);
                    break;
                case "button":
                    Button b=(Button)itemview.get(item);
                    b.setText(value);
                    break;
                case "checkbox":
                    if(checkbox!=null){
                        // Any value other than "1", including "true", unchecks the box.
                        checkbox.setvalue(item,value.equals("1"));
                    }
                    break;
                case "picker":
                    final Spinner spinner=(Spinner)itemview.get(item);
                    // value must be a decimal position; anything that is not a number throws
                    // NumberFormatException.
                    spinner.setSelection(Integer.parseInt(value));
                    break;
                default:
                    break;
            }
        }
    }

    public String get_text_value(String key){
        // key must name an edittext, edittext_adv or textarea item. Any other kind fails the cast,
        // and an unknown key gives null, which throws on getText.
        EditText t=(EditText)itemview.get(key);
        return t.getText().toString() ;
    }

    public String get_textarea_value(String key){
        // Same lookup and failure cases as get_text_value.
        EditText t=(EditText)itemview.get(key) ;
        return t.getText().toString() ;
    }


}
