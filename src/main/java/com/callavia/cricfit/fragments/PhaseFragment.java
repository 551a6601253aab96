/*
 * Lists the phases of the Stage passed in the arguments, with each row showing a phase name and
 * description. Tapping a row opens a ContentPhaseFragment, passing the whole stage and the row
 * position as the phase index. The adapter reads the enclosing fragment's activity and stage
 * fields, so both must be set before it is built. While its view exists, the fragment listens to
 * the activity's back stack. When visible, it titles the screen with the stage name plus the
 * overview string and labels the back button with the stages tab name.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;
import com.callavia.cricfit.model.Phase;
import com.callavia.cricfit.model.Stage;
import com.callavia.cricfit.utils.Utilities;
import com.privotra.support.activities.ZBackgroundScreenController;

public class PhaseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    public static final String EXTRA_STAGE = "EXTRA_STAGE";

    private ListView listView;
    private PhaseAdapter phaseAdapter;
    private MainActivity activity;

    private Stage stage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_phase, container, false);

        // Set background for this fragment
        View bodyView = view.findViewById(R.id.body_layout);
        ZBackgroundScreenController.setupBackgroundImageView(activity, bodyView,
                BrowseFragment.browsePortraitIDs, BrowseFragment.browseLandscapeIDs);

        // The stage must be read before the adapter is built, because PhaseAdapter's constructor
        // calls stage.getPhases().
        stage = (Stage) getArguments().getSerializable(EXTRA_STAGE);

        phaseAdapter = new PhaseAdapter();
        listView = (ListView) view.findViewById(R.id.list_view);
        listView.setAdapter(phaseAdapter);

        listView.setOnItemClickListener((parent, v, position, id) -> {
            ContentPhaseFragment contentPhaseFragment = new ContentPhaseFragment();
            Bundle bundle = new Bundle();
            // Passes the whole stage rather than a single phase; the row position is an index into
            // that stage's phase list.
            bundle.putSerializable(EXTRA_STAGE, stage);
            bundle.putInt(ContentPhaseFragment.EXTRA_PHASE_INDEX, position);
            contentPhaseFragment.setArguments(bundle);
            Utilities.showFragment(getActivity(), contentPhaseFragment);
        });

        // Paired with the removal in onDestroyView, so the listener is active only while this view
        // exists.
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
        if (isVisible()) {
            // The stage name and overview string are joined by one space; if the overview string
            // were "Overview", a stage named "Stage 1" would be titled "Stage 1 Overview".
            activity.setTitle(stage.getName() + " " + getResources().getString(R.string.overview));
            activity.showBackButton(getResources().getString(R.string.tab_stages));
        }
    }

    /**
     * Non-static inner class, so it can use the fragment's activity and stage fields; its rows
     * come from the list returned by stage.getPhases().
     */
    class PhaseAdapter extends ArrayAdapter<Phase> {
        public PhaseAdapter() {
            super(activity, R.layout.item_phase, stage.getPhases());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout view;

            // Reuses a recycled row when the ListView offers one and otherwise inflates
            // item_phase; both text views are overwritten either way, so text from a recycled row
            // is replaced.
            if (convertView == null) {
                view = (LinearLayout) View.inflate(activity, R.layout.item_phase, null);
            } else {
                view = (LinearLayout) convertView;
            }

            Phase phase = getItem(position);
            ((TextView) view.findViewById(R.id.name)).setText(phase.getName());
            ((TextView) view.findViewById(R.id.description)).setText(phase.getDescription());

            return view;
        }
    }
}
