/*
 * Shows one exercise from the ContentPhase in the fragment arguments: its content text, a bulleted
 * detail list and a drawable image found by name. Tapping the image opens a
 * BrightCoveVideoPlayerFragment for the phase's video link. While its view exists, the fragment
 * listens to the activity's back stack. When a change leaves it visible, it resets the title and
 * the back-button label, using the optional Phase's name first and otherwise a previous-fragment
 * label taken from the arguments.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;
import com.callavia.cricfit.model.ContentPhase;
import com.callavia.cricfit.model.Phase;
import com.callavia.cricfit.utils.Utilities;
import com.privotra.support.activities.ZBackgroundScreenController;

public class DetailExercisesFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Argument key for the serialized ContentPhase; it must be present, because onCreateView reads
     * its text, image name and video link directly.
     */
    public static final String EXTRA_CONTENT_PHASE = "EXTRA_CONTENT_PHASE";
    /**
     * Argument key for a back-button label; this fragment also writes it into the video player's
     * arguments, set to the warm-up string.
     */
    public static final String EXTRA_PREVIOUS_FRAGMENT = "EXTRA_PREVIOUS_FRAGMENT";

    private ContentPhase contentPhase;
    private MainActivity activity;
    /**
     * Stays null when the arguments carry no ContentPhaseFragment.EXTRA_PHASE, which makes
     * onBackStackChanged use the EXTRA_PREVIOUS_FRAGMENT label instead.
     */
    private Phase phase;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_detail_excersise, container, false);

        View rootLayout = view.findViewById(R.id.root_layout);
        // Uses the same portrait and landscape background image sets as BrowseFragment.
        ZBackgroundScreenController.setupBackgroundImageView(activity, rootLayout,
                BrowseFragment.browsePortraitIDs, BrowseFragment.browseLandscapeIDs);

        contentPhase = (ContentPhase) getArguments().getSerializable(EXTRA_CONTENT_PHASE);
        if (getArguments().getSerializable(ContentPhaseFragment.EXTRA_PHASE) != null) {
            phase = (Phase) getArguments().getSerializable(ContentPhaseFragment.EXTRA_PHASE);
        }

        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvDetailContent = (TextView) view.findViewById(R.id.tv_detail_content);
        ImageView image = (ImageView) view.findViewById(R.id.image);

        // Each tap builds a fresh player fragment, passing the video link and the warm-up string
        // under EXTRA_PREVIOUS_FRAGMENT.
        image.setOnClickListener(v -> {
            BrightCoveVideoPlayerFragment fragment = new BrightCoveVideoPlayerFragment();
            Bundle data = new Bundle();
            data.putSerializable(BrightCoveVideoPlayerFragment.EXTRA_VIDEO_ID, contentPhase.getVideoLink());
            data.putSerializable(EXTRA_PREVIOUS_FRAGMENT, getResources().getString(R.string.warm_up));
            fragment.setArguments(data);
            Utilities.showFragment(getActivity(), fragment);
        });

        tvContent.setText(contentPhase.getContent());
        String bulletChar = "\u2022";
        // Puts a bullet before the first line and turns every newline into a newline, bullet and
        // space; for example "Jog\nStretch" becomes "•Jog\n• Stretch", so only the first item
        // lacks a space after its bullet.
        String detailContent = bulletChar + contentPhase.getDetailContent().replaceAll("\n", "\n" + bulletChar + " ");
        tvDetailContent.setText(detailContent);

        Context context = getActivity().getApplicationContext();
        // Resolves a drawable whose resource name is the ContentPhase image string; getIdentifier
        // returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier(contentPhase.getImage(),
                "drawable", context.getPackageName());
        image.setImageResource(id);

        // Capture event of clicking on root
        view.findViewById(R.id.root_layout).setOnClickListener(v -> {
        });

        // Added here and removed in onDestroyView, so the listener is registered only while this
        // fragment's view exists.
        activity.getFragmentManager().addOnBackStackChangedListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.getFragmentManager().removeOnBackStackChangedListener(this);
    }

    @Override
    public void onBackStackChanged() {
        // Several fragments may be registered at once, so only a fragment whose view is visible
        // changes the title and back button.
        if (isVisible()) {
            activity.setTitle(getResources().getString(R.string.warm_up));
            if (phase != null) {
                activity.showBackButton(phase.getName());
            } else {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // If there is neither a phase nor this label, the back button is left
                    // unchanged.
                    String prevFragment = bundle.getString(EXTRA_PREVIOUS_FRAGMENT);
                    if (prevFragment != null) {
                        activity.showBackButton(prevFragment);
                    }
                }
            }
        }
    }
}
