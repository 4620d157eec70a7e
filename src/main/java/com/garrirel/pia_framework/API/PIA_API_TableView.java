/*
 * A list that loads rows from an API page by page and appends them as the user scrolls toward the
 * end. load_api requests page 1 with retry mode on. load_page, triggered by scrolling or row
 * deletion, advances pageno and calls again without retry mode. PIA_API_CallBack appends the rows
 * through the adapter and compares the row count with pagesize to decide whether more pages exist.
 * isloading and data_more keep requests from overlapping or going past the last page.
 * Swipe-to-refresh, when enabled, clears the adapter and reloads from page 1. A loading view
 * covers the list until hidden_loading is called.
 */
package com.garrirel.pia_framework.API;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garrirel.pia_framework.Android.PIA_List_Adapter;
import com.garrirel.pia_framework.Android.PIA_init;
import com.garrirel.pia_framework.CallBack.PIA_API_CallBack;
import com.garrirel.pia_framework.CallBack.PIA_API_TableView_CallBack;
import com.garrirel.pia_framework.Popup.PIA_Loading;
import com.garrirel.pia_framework.Screen.PIA_Screen;
import com.garrirel.pia_framework.Static.PIA_Config;
import com.garrirel.pia_framework.Variable.PIA_KeyValue;
import com.garrirel.pia_framework.Variable.PIA_LangString;
import com.garrirel.pia_framework.View.PIA_View;

import org.json.JSONObject;

public class PIA_API_TableView extends RelativeLayout implements PIA_API_CallBack , AbsListView.OnScrollListener {
    private static final String TAG ="PIA_Tableview";
    private Context context;
    private ListView listView;
    private PIA_API api;
    private RelativeLayout refreshview;
    private String API_url;
    private PIA_KeyValue API_Postvalue;
    /**
     * page is the last page requested, and 0 means none yet. pagesize starts from PIA_Config and
     * is replaced by load_api.
     */
    private int page = 0,pagesize=PIA_Config.List_page_size;
    /**
     * Becomes false after a page shorter than pagesize or an empty page. Only clear sets it back
     * to true.
     */
    private boolean data_more = true;

    private PIA_List_Adapter adapter;
    PIA_API_TableView_CallBack callback ;
    private View loading;

    private  final ProgressBar loadicon;
    private float scale = 1;
    /**
     * isloading runs from the start of a request until its rows are in the adapter. isrefresh
     * marks a swipe refresh so the refresh toast shows once. refresh_on allows the swipe gesture
     * at all.
     */
    private boolean isloading=false,isrefresh=false,refresh_on=false;
    private final SwipeRefreshLayout swf ;
    private int mLastFirstVisibleItem=0;
    public PIA_API_TableView(Context C, PIA_View pview, int x,int y,int width,int height,PIA_API_TableView_CallBack CB){
        super(C);
        context =C;
        callback = CB;

        // The SwipeRefreshLayout holds a RelativeLayout, which holds the ListView, so the swipe
        // gesture wraps the whole list.
        swf = new SwipeRefreshLayout(C);
        swf.setLayoutParams(PIA_init.frame(0, 0, 999, 999, 1.0f));
        refreshview = new RelativeLayout(C);
        refreshview.setLayoutParams(PIA_init.frame(0, 0, 999, 999, 1.0f));
        swf.addView(refreshview);
        init_refresh_listen();

        scale = PIA_Screen.ScaleValue();
        // Only this outer layout uses the screen scale. The inner views use a scale of 1.0.
        setLayoutParams(PIA_init.frame(x, y, width, height, scale));

        addView(swf);
        adapter = new PIA_List_Adapter(this,pview,CB);
        listView = new ListView(C);
        listView.setLayoutParams(PIA_init.frame(0, 0, 999, 999, 1.0f));
        refreshview.addView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, " ON item Click " + position);
                // Rows are the PIA_KeyValue items held by the adapter, so the item is cast to that
                // type.
                if(CB!=null) CB.API_TableView_Selectrow(position,(PIA_KeyValue)listView.getItemAtPosition(position));
            }
        });

        listView.setOnScrollListener(this);
        listView.setDividerHeight(0);
        listView.setDivider(null);
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // Small progress bar used as the list footer. It is visible only while another page may
        // follow.
        loadicon = new ProgressBar(C, null, android.R.attr.progressBarStyleSmall);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        loadicon.setIndeterminate(true);
        loadicon.setPadding(10,10,10,10);
        loadicon.setLayoutParams(lp);
        listView.setAdapter(adapter);


        // The request runs without the loading popup, since this view shows its own loading view.
        api = new PIA_API(C,false);
        // Swipe starts disabled and is turned on only through refresh_on.
        swf.setEnabled(false);

        loading = PIA_Loading.loading_view(C,0,0,width,height);
        addView(loading);
        // The list stays invisible behind the loading view until hidden_loading runs.
        swf.setVisibility(INVISIBLE);
        listView.addFooterView(loadicon);
        loadicon.setVisibility(GONE);
    }
    /**
     * The loading view is removed in a posted runnable, after the list has been made visible.
     */
    public void hidden_loading() {
        swf.setVisibility(VISIBLE);
        swf.post(new Runnable() {
            @Override
            public void run() {
                removeView(loading);
            }
        });

    }
    /**
     * Even when on, onScroll enables the gesture only while the first row is at the top.
     */
    public void refresh_on(boolean on)
    {
        refresh_on = on;
        swf.setEnabled(on);
    }
    protected void init_refresh_listen(){
        swf.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swf.setRefreshing(true);
                isrefresh=true;
                refresh();
            }
        });
    }

    /**
     * Resets page to 1 and writes pagesize and pageno into the post values. A caller's
     * PIA_KeyValue is changed in place. Example: Pagesize 20 sends pagesize=20 and pageno=1. The
     * adapter and data_more are not reset here.
     */
    public void load_api(final String url, final PIA_KeyValue PostValue, int Pagesize){
        page=1;pagesize=Pagesize;
        API_url = url;
        if(PostValue!=null)
            API_Postvalue = PostValue;
        else
            API_Postvalue = new PIA_KeyValue();
        API_Postvalue.set("pagesize",""+pagesize);
        API_Postvalue.set("pageno","1");
        isloading = true;
        api.call(API_url,API_Postvalue,this,true);
    }
    /**
     * The gap is scaled by the screen scale, so 10 at scale 1.5 gives 15 pixels.
     */
    public void set_gap(int Gap)
    {
        listView.setDividerHeight((int) (Gap * scale));
    }
    /**
     * load_api must have run first, since it sets API_Postvalue. Example: after page 1, the next
     * call sends pageno=2. Without retry mode, an offline call comes back with success false, and
     * the callback steps page back.
     */
    private void load_page()
    {
        if(data_more && !isloading)
        {
            isloading = true;
            Log.i(TAG," Load page :"+page);
            page++;
            API_Postvalue.set("pageno",""+page);

            api.loading_hide();
            api.call(API_url,API_Postvalue,this,false);
        }
    }
    /**
     * Slides the row out, then after 500 ms removes it from the adapter. Only a row currently on
     * screen is deleted; when rowview is null nothing happens. If the end of the list is then
     * within two rows, the next page is loaded to refill it.
     */
    public void delete_row(final int position)
    {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        // getChildAt indexes only the visible children, so the position is offset by the first
        // visible position.
        final View rowview =  listView.getChildAt(position - listView.getFirstVisiblePosition());
        Log.i(TAG, " delete row " + position + "," + rowview);
        if(rowview!=null){
            rowview.startAnimation(animation);
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.delete_row(position);
                    adapter.notifyDataSetChanged();

                    if (listView.getLastVisiblePosition() >= adapter.getCount() -2 ) {
                        Log.i(TAG, " Load Page" + data_more + "," + isloading);
                        load_page();
                    }
                }
            },500);
        }
    }
    /**
     * page goes back to 0, so the following load_page requests page 1.
     */
    private void clear() {
        adapter.reset();
        adapter.notifyDataSetChanged();
        page = 0;
        data_more=true;
        Log.i(TAG, "removew footer");
        loadicon.setVisibility(GONE);
    }
    public void refresh(){
        clear();
        // load_page skips while isloading is set, so a refresh during a running load only clears
        // the list.
        load_page();
    }
    @Override
    public void PIA_API_CallBack(Boolean success, PIA_API_Result PIA_result, JSONObject orignal_result)
    {
        Log.i(TAG," PIA Return "+success);
            swf.setRefreshing(false);

            // Only status 1 updates the list. Any other status just clears isloading. A failed call
            // (no network, no reply) also steps page back, so the next scroll asks for it again.
            if(success && PIA_result.status==1){
                listView.setVisibility(VISIBLE);
                if(PIA_result.data.size()>0)
                {
                    Log.i(TAG, " API Call Back " + PIA_result.data.size() + "," + pagesize);
                    // Example: with pagesize 20, a reply of 20 rows keeps the footer visible; a
                    // reply of 7 rows marks the last page and hides it.
                    if (PIA_result.data.size() < pagesize) {
                        data_more = false;

                        loadicon.setVisibility(GONE);
                    } else {
                        loadicon.setVisibility(VISIBLE);
                    }

                    // Rows are imported, and isloading is cleared, in a posted runnable. Until
                    // then isloading stays true, which blocks new page loads.
                    Handler hander = new Handler();
                    hander.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.import_data(PIA_result.data);
                            adapter.notifyDataSetChanged();
                            isloading = false;
                        }
                    });
                    Log.i(TAG, " Adapter reload " + data_more);
                }else{
                    data_more = false;
                    loadicon.setVisibility(GONE);
                    isloading=false;
                }
                // An empty first page shows the no-data toast and hides both the loading view and
                // the list.
                if(page==1 && PIA_result.data.size()==0) {
                    Toast.makeText(context, PIA_Config.no_data.get(PIA_LangString.lang), Toast.LENGTH_LONG).show();
                    loading.setVisibility(GONE);
                    listView.setVisibility(GONE);
                }

                // Called on every status-1 reply, including an empty page, with the page just
                // loaded.
                if(callback!=null) callback.API_TableView_LoadSuccess(page);
            }else{
                if(!success) page--;
                isloading=false;
            }

        // The refresh toast appears whether or not the reload succeeded.
        if(isrefresh)
        {
            isrefresh = false;
            Toast.makeText(context, PIA_Config.refresh_title.get(PIA_LangString.lang), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.i(TAG," Scroll State Changed"+listView.getLastVisiblePosition());
        // Fires on any scroll-state change once the last adapter row is visible. Example: with 20
        // rows, a last visible position of 19, or 20 for the footer, meets 19 >= 19.
        if(listView.getLastVisiblePosition() >= adapter.getCount() -1 ) {
            if(data_more) {
                Log.i(TAG," Scroll Load Page");
                load_page();
            }else {
                loadicon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(callback!=null){
            // Direction comes from comparing the first visible item with the previous call. No
            // change counts as scroll up, since onScroll also fires without movement.
            if(mLastFirstVisibleItem < firstVisibleItem) {
                callback.API_TableView_Scrolldown();
            }else {
                callback.API_TableView_Scrollup();
            }

        }
        mLastFirstVisibleItem = firstVisibleItem;
        // Swipe is enabled only while the first row is at the top, so a drag in mid-list scrolls
        // instead of refreshing.
        if(refresh_on) {
            if (firstVisibleItem == 0) {
                swf.setEnabled(true);
            } else {
                swf.setEnabled(false);
            }
        }
    }


}
