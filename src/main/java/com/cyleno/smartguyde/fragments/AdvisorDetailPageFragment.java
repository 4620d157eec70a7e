/*
 * Builds one detail page of an advisor section from a type (1, 2 or 3) and a zero-based position:
 * an image, a text and a row of shop buttons are all chosen by that pair. newInstance stores type
 * and position in the fragment's arguments, and onCreateView reads them back. onCreateView then
 * sets up the host's action bar and runs setButtonLinks before setButtonWithWebview, because the
 * second only wires the buttons the first has placed. Tapping a placed button reads that button's
 * tag and opens AdvisorWebActivity with the URL the tag maps to.
 */
package com.cyleno.smartguyde.fragments;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.AdvisorWebActivity;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AdvisorDetailPageFragment extends Fragment {

    private static final String LL_YOUNG_NAME = "ll_young";
    private static final String LL_PRO_NAME = "ll_pro";
    private static final String LL_ACHI_NAME = "ll_achi";

    private static final int INT_YOUNG = 5;
    private static final int INT_ACHIEVER = 9;
    private static final int INT_PRO = 5;


    /**
     * Replaces the action bar's own title and home icon with the custom layout actionbar_layout,
     * then fills in that layout's title and left icon. The views are looked up through the
     * activity rather than the fragment, because setCustomView places them in the activity's
     * window. Clicking the left icon calls onBackPressed on the host, which the cast requires to
     * be a BaseActivity.
     */
    private void PopulateActionBar() {
        final ActionBar actionBar = getActivity().getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);

        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_layout);

        TextView txtTitle = (TextView) getActivity().findViewById(R.id.txtTitle);
        final ImageView action_bar_left_action = (ImageView) getActivity().findViewById(R.id.action_bar_left_action);
        final ImageView actionBarRightAction = (ImageView) getActivity().findViewById(R.id.action_bar_right_action);

        txtTitle.setText(getString(R.string.title_advisor));
        action_bar_left_action.setImageResource(R.drawable.home);
        action_bar_left_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) getActivity()).onBackPressed();
            }
        });
        actionBar.show();
    }

    /**
     * Keeps type and position in the arguments Bundle rather than in fields, so the values come
     * back when the system recreates the fragment through its no-argument constructor.
     */
    public static AdvisorDetailPageFragment newInstance(int type, int position) {
        AdvisorDetailPageFragment fragment = new AdvisorDetailPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns 0 when the key is absent; getArguments is non-null only for instances whose
     * arguments were set, as newInstance does.
     */
    public int getPosition() {
        return getArguments().getInt("position", 0);
    }

    public int getType() {
        return getArguments().getInt("type", 0);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // With no parent container there is nothing to attach to, so no view is built and the
        // action bar is left as it was.
        if (container == null) {
            return null;
        }


        // Runs on every view creation, so each page re-applies the same custom action bar and
        // title.
        PopulateActionBar();

        int type = getType();
        int position = getPosition();

        int id_drawable;
        String text = "";

        ViewGroup rootView;

        // rootView is reassigned from the helper calls below, which change the children of this
        // same inflated view and return it.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_advisor_detail_stub, container, false);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.img_advisor_stub);
        TextView textView = (TextView) rootView.findViewById(R.id.txt_advisor_stub);
        final Context context = getActivity().getApplicationContext();

        Resources resources = getResources();

        // Positions are zero-based, but the resource names and the button cases start at 1:
        // position 0 of type 2 becomes 1, which selects ac_1, text_achiever_1 and button case 1 of
        // type 2.
        position = position + 1;
        // Must come before setButtonWithWebview, which attaches listeners only to the Button
        // children present in ll_button_stub at the moment it runs.
        rootView = setButtonLinks(inflater, rootView, type, position);

        rootView = setButtonWithWebview(inflater, rootView);


        // Builds drawable and string names from a per-type prefix plus the one-based position and
        // resolves them by name with getIdentifier, which returns 0 when no resource of that name
        // and type exists; type 3 at position 1 gives pro_1 and text_pro_1.
        switch (type) {
            case 1:
                id_drawable = resources.getIdentifier("young_" + position, "drawable", getActivity().getPackageName());
                text = getResources().getString(getResources().getIdentifier("text_young_" + position, "string", getActivity().getPackageName()));
                break;
            case 2:
                id_drawable = resources.getIdentifier("ac_" + position, "drawable", getActivity().getPackageName());
                text = getResources().getString(getResources().getIdentifier("text_achiever_" + position, "string", getActivity().getPackageName()));
                break;
            case 3:
                id_drawable = resources.getIdentifier("pro_" + position, "drawable", getActivity().getPackageName());
                text = getResources().getString(getResources().getIdentifier("text_pro_" + position, "string", getActivity().getPackageName()));
                break;
            // Any other type keeps the text empty and uses 0 as the drawable id.
            default:
                id_drawable = 0;
                break;
        }

        Picasso.with(context).load(id_drawable).into(imageView);
        textView.setText(text);

        return rootView;
    }


    /**
     * Fills ll_button_stub with the shop buttons for one type and one-based position. Every button
     * comes from a single inflation of list_advisor_detail_buttons, and each case clears the stub
     * before adding its buttons; the order of the addView calls is the order shown on screen. A
     * type outside 1 to 3, or a position with no case (above 5 for types 1 and 3, above 9 for type
     * 2), leaves the stub's children as they came from the page layout.
     */
    private ViewGroup setButtonLinks(LayoutInflater inflater, ViewGroup rootView, int type, int position) {

        // Inflated with rootView only as the source of layout parameters and not attached to it,
        // so the buttons can be moved out individually afterwards.
        ViewGroup button_list = (ViewGroup) inflater.inflate(R.layout.list_advisor_detail_buttons, rootView, false);
        Button btn_zara_top = (Button) button_list.findViewById(R.id.btn_zara_top);
        Button btn_zara_bottom = (Button) button_list.findViewById(R.id.btn_zara_bottom);
        Button btn_zara_shoes = (Button) button_list.findViewById(R.id.btn_zara_shoes);
        Button btn_zara_shirt = (Button) button_list.findViewById(R.id.btn_zara_shirt);
        Button btn_zara_belt = (Button) button_list.findViewById(R.id.btn_zara_belt);

        Button btn_cour_top = (Button) button_list.findViewById(R.id.btn_cour_top);
        Button btn_cour_shirt = (Button) button_list.findViewById(R.id.btn_cour_shirt);
        Button btn_cour_tie = (Button) button_list.findViewById(R.id.btn_cour_tie);
        Button btn_cour_bottom = (Button) button_list.findViewById(R.id.btn_cour_bottom);
        Button btn_uniqlo_bottom = (Button) button_list.findViewById(R.id.btn_uniqlo_bottom);

        Button btn_tailor_top = (Button) button_list.findViewById(R.id.btn_tailor_top);
        Button btn_tailor_belt = (Button) button_list.findViewById(R.id.btn_tailor_belt);
        Button btn_tailor_bowtie = (Button) button_list.findViewById(R.id.btn_tailor_bowtie);
        Button btn_tailor_shirt = (Button) button_list.findViewById(R.id.btn_tailor_shirt);

        // Detaches every button from button_list; a view that still has a parent cannot be added
        // to another layout, so each addView below depends on this step.
        button_list.removeAllViews();
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_button_stub);


        switch (type) {
            case 1:

                switch (position) {
                    case 1:
                        // Clears whatever the stub held before this page's buttons are added, so
                        // only the chosen buttons remain.
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_top);
                        linearLayout.addView(btn_zara_bottom);
                        break;
                    case 2:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_top);
                        linearLayout.addView(btn_zara_bottom);
                        break;
                    case 3:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_top);
                        linearLayout.addView(btn_uniqlo_bottom);
                        break;
                    case 4:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_zara_bottom);
                        break;
                    case 5:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_zara_shoes);
                        break;
                }
                break;
            case 2:
                switch (position) {
                    case 1:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_top);
                        linearLayout.addView(btn_zara_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        break;
                    case 2:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_tailor_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_zara_belt);
                        break;
                    case 3:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_tailor_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_zara_belt);
                        linearLayout.addView(btn_tailor_bowtie);
                        break;
                    case 4:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_tailor_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_zara_belt);
                        break;
                    case 5:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_cour_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_cour_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_cour_tie);
                        break;
                    case 6:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        break;
                    case 7:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_zara_belt);
                        break;
                    case 8:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_tailor_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        break;
                    case 9:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_cour_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        break;
                }
                break;
            case 3:
                switch (position) {
                    case 1:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_tailor_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_cour_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_tailor_bowtie);
                        break;
                    case 2:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_cour_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_tailor_belt);
                        break;
                    case 3:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_cour_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_cour_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        linearLayout.addView(btn_tailor_bowtie);
                        break;
                    case 4:
                        linearLayout.removeAllViewsInLayout();
                        linearLayout.addView(btn_cour_top);
                        linearLayout.addView(btn_cour_shirt);
                        linearLayout.addView(btn_zara_bottom);
                        linearLayout.addView(btn_zara_shoes);
                        break;
                    // Type 3, position 5 clears the stub and adds no buttons, so that page shows
                    // no shop links.
                    case 5:
                        linearLayout.removeAllViewsInLayout();
                        break;
                }
                break;
            default:
                break;
        }

        return rootView;
    }


    /**
     * Gives each Button child of ll_button_stub a click listener that passes the clicked view's
     * tag, cast to String, to openWebviewWithTag; child views that are not buttons are skipped.
     * Only the children present at the time of the call are covered, so any button added later
     * gets no listener.
     */
    private ViewGroup setButtonWithWebview(LayoutInflater inflater, ViewGroup rootView) {
        LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_button_stub);

        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            final View v = linearLayout.getChildAt(i);
            if (v instanceof Button) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String tag = (String) view.getTag();
                        openWebviewWithTag(tag);
                    }
                });
            }
        }
        return rootView;
    }


    /**
     * Maps each of four fixed tag values to a shop URL and starts AdvisorWebActivity, passing the
     * URL under the extra key EXTRA_URL. A tag that matches no case leaves url at its initial
     * value.
     */
    private void openWebviewWithTag(String tag) {
        String url = "";
        switch (tag) {
            case "zara":
                url = "http://www.zara.com";
                break;
            case "cour":
                url = "http://www.courcarre.com.hk";
                break;
            case "uniqlo":
                url = "http://www.uniqlo.com/hk/";
                break;
            case "tailor":
                url = "http://www.jjarts.com.hk/";
                break;
        }
        // The activity is started from this fragment, so the detail page stays on the back stack
        // beneath the web page.
        Intent i = new Intent(getActivity(), AdvisorWebActivity.class);
        i.putExtra("EXTRA_URL", url);
        startActivity(i);
    }

    class ViewHolder {
        ImageView imageView = null;
        TextView textView = null;
        LinearLayout linearLayout = null;
        ArrayList<TextView> arr_link = null;
    }


}
