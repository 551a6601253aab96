/*
 * Plays a video, chosen by an id from its arguments, in a Brightcove view and, while on screen,
 * keeps the host activity's bar showing a video title and a back button labelled with the
 * EXTRA_PREVIOUS_FRAGMENT argument. It listens to the host's back stack from view creation to view
 * destruction and refreshes the bar after each change in which it is visible.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brightcove.player.view.BrightcoveVideoView;
import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;

/**
 * Plays the exercise video whose id comes in EXTRA_VIDEO_ID.
 */
public class BrightCoveVideoPlayerFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    public static final String EXTRA_VIDEO_ID = "EXTRA_VIDEO_ID";
    public static final String EXTRA_PREVIOUS_FRAGMENT = "EXTRA_PREVIOUS_FRAGMENT";

    /**
     * Set by a cast of getActivity, so the fragment must be hosted by MainActivity or onCreateView
     * throws ClassCastException.
     */
    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        BrightcoveVideoView videoView = (BrightcoveVideoView) view.findViewById(R.id.video_view);
        videoView.playVideo(getArguments().getString(EXTRA_VIDEO_ID));

        activity.getFragmentManager().addOnBackStackChangedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the add in onCreateView, so a destroyed view gets no further back stack
        // callbacks.
        activity.getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        // isVisible is false while the fragment is hidden or its view is not attached, so a change
        // that leaves another fragment on screen does not overwrite that fragment's bar.
        if (isVisible()) {
            activity.setTitle(getResources().getString(R.string.video));
            activity.showBackButton(getArguments().getString(EXTRA_PREVIOUS_FRAGMENT));
        }
    }
}
