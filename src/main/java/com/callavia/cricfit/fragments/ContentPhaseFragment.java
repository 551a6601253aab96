/*
 * Shows the content phases of one phase of a stage and opens a detail screen for the one tapped.
 * The stage comes serialized in the arguments under PhaseFragment.EXTRA_STAGE, and the phase is
 * chosen by EXTRA_PHASE_INDEX. The adapter, the item click handler and showDetailExercises all
 * index the same phase.getContentPhases() list. While visible, the back-stack listener sets the
 * phase name as title and labels the back button with the stage.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;
import com.callavia.cricfit.model.ContentPhase;
import com.callavia.cricfit.model.Phase;
import com.callavia.cricfit.model.Stage;
import com.callavia.cricfit.utils.Utilities;
import com.privotra.support.activities.ZBackgroundScreenController;

public class ContentPhaseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener{

    public static final String EXTRA_PHASE_INDEX = "EXTRA_PHASE_INDEX";
    public static final String EXTRA_PHASE = "EXTRA_PHASE";

    private Stage stage;
    private Phase phase;

    private MainActivity activity;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        View v = inflater.inflate(R.layout.fragment_phase_content, container, false);

        View bodyLayout = v.findViewById(R.id.body_layout);
        ZBackgroundScreenController.setupBackgroundImageView(activity, bodyLayout, BrowseFragment.browsePortraitIDs, BrowseFragment.browseLandscapeIDs);

        // Arguments are required.
        stage= (Stage) getArguments().getSerializable(PhaseFragment.EXTRA_STAGE);

        // getInt gives 0 when the key is absent, which selects the first phase. An index past the
        // end makes get throw.
        int indexPhase = getArguments().getInt(EXTRA_PHASE_INDEX);
        phase = stage.getPhases().get(indexPhase);

        ListView listView = (ListView) v.findViewById(R.id.list_view);
        listView.setAdapter(new ContentPhaseAdapter());
        // The adapter shows the same list in order, so the row position is the index into it.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ContentPhase contentPhase = phase.getContentPhases().get(position);
            showDetailExercises(contentPhase);
        });

        TextView tvPhaseDes = (TextView) v.findViewById(R.id.tv_phase_des);
        tvPhaseDes.setText(phase.getDescription());
        activity.getFragmentManager().addOnBackStackChangedListener(this);
        return v;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * The constructor reads the phase field, so the adapter must be built after phase is assigned
     * in onCreateView.
     */
    public class ContentPhaseAdapter extends ArrayAdapter<ContentPhase> {


        public ContentPhaseAdapter() {
            super(activity, R.layout.adapter_content_phase, phase.getContentPhases());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            if (convertView == null) {
                view = View.inflate(activity, R.layout.adapter_content_phase, null);
            } else {
                view = convertView;
            }

            // Reads the phase list directly; it is the list given to the superclass, so this
            // matches getItem(position).
            ContentPhase contentPhase = phase.getContentPhases().get(position);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(contentPhase.getShortName());

            TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            tv_tips.setText(contentPhase.getTipsContentPhase());
            return view;
        }
    }

    /**
     * Unlike BrowseFragment, this passes the phase under EXTRA_PHASE and sends no
     * previous-fragment label.
     */
    private void showDetailExercises(ContentPhase contentPhase) {
        DetailExercisesFragment fragment = new DetailExercisesFragment();
        Bundle data = new Bundle();
        data.putSerializable(DetailExercisesFragment.EXTRA_CONTENT_PHASE, contentPhase);
        data.putSerializable(EXTRA_PHASE, phase);
        fragment.setArguments(data);
        Utilities.showFragment(getActivity(), fragment);
    }

    /**
     * The back label is the stage name, a space, then the overview string. The visibility check
     * keeps a covered instance from changing the title.
     */
    @Override
    public void onBackStackChanged() {
        if (isVisible()) {
            activity.showBackButton(stage.getName() + " " + getResources().getString(R.string.overview));
            activity.setTitle(phase.getName());
        }
    }
}
