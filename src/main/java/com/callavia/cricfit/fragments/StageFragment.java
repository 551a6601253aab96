/*
 * Shows the stage selection screen, where three buttons map to stage indexes 0, 1 and 2 and each
 * opens a PhaseFragment for the chosen Stage. The stages are built once per fragment instance from
 * stage_data.csv, read through CSVFile. Each row with a stage name is grouped with the following
 * rows whose first cell is empty. While its view exists, the fragment listens to the back stack
 * and sets the stages tab title whenever it becomes visible again.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;
import com.callavia.cricfit.model.Stage;
import com.callavia.cricfit.utils.CSVFile;
import com.callavia.cricfit.utils.Utilities;
import com.privotra.support.activities.ZBackgroundScreenController;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StageFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    private List<Stage> stages;

    private MainActivity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.activity = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_stage, container, false);

        View bodyLayout = view.findViewById(R.id.body_layout);

        // Four portrait and four landscape images, listed in matching order, handed to the
        // background controller for this screen.
        int[] portraitBackgroundIDs = new int[]{R.drawable.stage_1_3, R.drawable.stage_1_5,
                R.drawable.stage_1_6, R.drawable.stage_1_7};
        int[] landscapeBackgroundIDs = new int[]{R.drawable.stage_landscape_1_3, R.drawable.stage_landscape_1_5,
                R.drawable.stage_landscape_1_6, R.drawable.stage_landscape_1_7};
        ZBackgroundScreenController.setupBackgroundImageView(activity, bodyLayout, portraitBackgroundIDs,
                landscapeBackgroundIDs);

        // Button n selects index n-1 in stages, so the CSV must yield at least three stages.
        view.findViewById(R.id.stage_1).setOnClickListener(v -> selectStage(0));
        view.findViewById(R.id.stage_2).setOnClickListener(v -> selectStage(1));
        view.findViewById(R.id.stage_3).setOnClickListener(v -> selectStage(2));

        // stages is a fragment field, so when only the view is recreated, for example on returning
        // from the back stack, the file is not parsed again.
        if (stages == null) {
            try {
                List<String[]> stageCsv = CSVFile.readAll(activity, "stage_data.csv");
                stages = new ArrayList<>();
                // Starts at row 2, skipping the first two rows; an empty-named row that does not
                // follow a stage row is skipped.
                for (int i = 2; i < stageCsv.size(); i++) {
                    String[] line = stageCsv.get(i);
                    if (line[0].isEmpty()) {
                        continue;
                    }
                    String stageName = line[0];
                    List<String[]> linesOfStage = new ArrayList<>();
                    linesOfStage.add(line);

                    // Collects continuation rows. For example, rows "A", "", "", "B" give stage A
                    // with three rows and stage B with one, because i is advanced past the grouped
                    // rows and the outer i++ lands on the next named row.
                    while (i < stageCsv.size() - 1 && stageCsv.get(i + 1)[0].isEmpty()) {
                        i++;
                        line = stageCsv.get(i);
                        linesOfStage.add(line);
                    }

                    stages.add(new Stage(stageName, linesOfStage));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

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
        // Restores the stages tab title when this screen is shown again after a back-stack change.
        if (isVisible()) {
            activity.setTitle(getResources().getString(R.string.tab_stages));
        }
    }

    private void selectStage(int stageIndex) {
        PhaseFragment phaseFragment = new PhaseFragment();
        Bundle bundle = new Bundle();
        // Passes the Stage itself as a Serializable under the key that PhaseFragment reads in
        // onCreateView.
        bundle.putSerializable(PhaseFragment.EXTRA_STAGE, stages.get(stageIndex));
        phaseFragment.setArguments(bundle);
        Utilities.showFragment(getActivity(), phaseFragment);
    }
}
