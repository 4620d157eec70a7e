/*
 * Builds one page of an advisor introduction, chosen by a zero-based position that newInstance
 * stores in the arguments. The first three pages show only a picture. The fourth hides the picture
 * and shows three rows, and each row starts AdvisorDetailActivity with advisor type 1, 2 or 3, the
 * same type values AdvisorDetailPageFragment switches on. Every page sets up the action bar in the
 * same way.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyleno.smartguyde.R;
import com.cyleno.smartguyde.activities.AdvisorDetailActivity;
import com.cyleno.smartguyde.activities.BaseActivity;
import com.squareup.picasso.Picasso;

public class AdvisorIntroPageFragment extends Fragment {

    /**
     * Swaps the action bar's title and home icon for the custom actionbar_layout, finding its
     * views through the activity whose window holds them. The left icon calls onBackPressed on the
     * host, which must be a BaseActivity for the cast to succeed.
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
     * Stores position in the arguments Bundle so it survives the system recreating the fragment.
     */
    public static AdvisorIntroPageFragment newInstance(int position) {
        AdvisorIntroPageFragment fragment = new AdvisorIntroPageFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);

        return fragment;
    }

    public int getPosition() {
        return getArguments().getInt("position", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = null;
        ImageView imageView;
        LinearLayout linearLayout;
        int id_drawable;

        // Without a parent container no view is built and the action bar is not touched.
        if (container == null) {
            return null;
        }


        PopulateActionBar();


        final int position = getPosition();

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_advisor_intro_stub, container, false);

        imageView = (ImageView) rootView.findViewById(R.id.iv_bh_stub);
        linearLayout = (LinearLayout) rootView.findViewById(R.id.tv_wrapper);
        // Shifted to one-based page numbers: position 0 gives advisor_bh1, position 2 gives
        // advisor_bh3, and position 3 becomes page 4, the type-choice page.
        final int position_image = position + 1;


        final Resources resources = getResources();
        final Context context = getActivity().getApplicationContext();


        // Picture pages resolve advisor_bh plus the page number with getIdentifier and show only
        // the image. Pages beyond 4 match neither branch and keep the visibilities set in the
        // layout file.
        if ( position_image == 1 || position_image == 2 || position_image == 3) {
            id_drawable = resources.getIdentifier("advisor_bh" + position_image, "drawable", getActivity().getPackageName());
            Picasso.with(context).load(id_drawable).into(imageView);

            imageView.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);

        } else if (position_image == 4) {
            // On the choice page the image is hidden and the text wrapper is shown; each row sends
            // its advisor type under EXTRA_ADVISOR_TYPE.
            imageView.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);

            LinearLayout ll_young = (LinearLayout) rootView.findViewById(R.id.ll_young);
            LinearLayout ll_achiever = (LinearLayout) rootView.findViewById(R.id.ll_achiever);
            LinearLayout ll_pro = (LinearLayout) rootView.findViewById(R.id.ll_pro);

            ll_young.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), AdvisorDetailActivity.class);
                    i.putExtra("EXTRA_ADVISOR_TYPE", 1);
                    startActivity(i);
                }
            });

            ll_achiever.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), AdvisorDetailActivity.class);
                    i.putExtra("EXTRA_ADVISOR_TYPE", 2);
                    startActivity(i);

                }
            });

            ll_pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getActivity(), AdvisorDetailActivity.class);
                    i.putExtra("EXTRA_ADVISOR_TYPE", 3);
                    startActivity(i);
                }
            });

        }


        return rootView;
    }


}
