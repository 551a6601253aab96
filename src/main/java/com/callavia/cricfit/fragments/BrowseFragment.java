/*
 * Lists exercise content phases drawn from every stage or from one chosen stage, and narrows them
 * with a free-text search. The stage buttons call selectStage. The search box's text watcher
 * rebuilds the list from getCurrentContentPhases, and both paths then run filterSortContentPhases
 * before notifying the adapter. The contentPhases field is the adapter's backing list, so it is
 * always refilled in place and never replaced. The fragment registers as a back-stack listener for
 * the life of its view and restores the title and back label whenever it is visible again.
 */
package com.callavia.cricfit.fragments;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.callavia.cricfit.MainActivity;
import com.callavia.cricfit.R;
import com.callavia.cricfit.model.ContentPhase;
import com.callavia.cricfit.model.NameComparator;
import com.callavia.cricfit.model.Phase;
import com.callavia.cricfit.model.Stage;
import com.callavia.cricfit.utils.DataUtils;
import com.callavia.cricfit.utils.Utilities;
import com.privotra.support.ZCollections;
import com.privotra.support.activities.ZBackgroundScreenController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class BrowseFragment extends Fragment implements FragmentManager.OnBackStackChangedListener {

    /**
     * Background drawables handed to ZBackgroundScreenController for portrait and landscape;
     * ContentPhaseFragment reuses both arrays.
     */
    public static final int[] browsePortraitIDs = {R.drawable.browse_1_3,
            R.drawable.browse_1_5, R.drawable.browse_1_6, R.drawable.browse_1_7};

    public static final int[] browseLandscapeIDs = {R.drawable.browse_landscape_1_3,
            R.drawable.browse_landscape_1_5, R.drawable.browse_landscape_1_6,
            R.drawable.browse_landscape_1_7};

    /**
     * Argument key whose string, if present, becomes the back button label in onBackStackChanged.
     */
    public static final String EXTRA_PREVIOUS_FRAGMENT = "EXTRA_PREVIOUS_FRAGMENT";

    /**
     * The ArrayAdapter holds this same list reference, so every update uses clear/addAll on it
     * rather than assigning a new list.
     */
    private List<ContentPhase> contentPhases;
    private ContentPhaseAdapter adapter;

    MainActivity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browse, container, false);

        View bodyLayout = v.findViewById(R.id.body_layout);
        activity = (MainActivity) getActivity();
        ZBackgroundScreenController.setupBackgroundImageView(activity, bodyLayout, browsePortraitIDs, browseLandscapeIDs);

        View allBtn = v.findViewById(R.id.all);
        View stage1Btn = v.findViewById(R.id.stage_1);
        View stage2Btn = v.findViewById(R.id.stage_2);
        View stage3Btn = v.findViewById(R.id.stage_3);

        // Array position is stageIndex + 1, so selectStage(-1) highlights "all" and selectStage(0)
        // highlights stage 1.
        filterBtns = new View[] {allBtn, stage1Btn, stage2Btn, stage3Btn};

        listView = (ListView) v.findViewById(R.id.list_view);

        // Fields outlive the view, so when the view is rebuilt the existing list and adapter are
        // reattached instead of recreated.
        if (this.contentPhases == null || this.adapter == null) {
            contentPhases = new ArrayList<>();
            adapter = new ContentPhaseAdapter(contentPhases);
        }
        listView.setAdapter(adapter);

        // -1 means all stages; it is the only negative index getCurrentContentPhases accepts.
        allBtn.setOnClickListener(h -> {
            selectStage(-1);
        });


        stage1Btn.setOnClickListener((h) -> {
            selectStage(0);
        });

        stage2Btn.setOnClickListener((h) -> {
            selectStage(1);
        });

        stage3Btn.setOnClickListener((h) -> {
            selectStage(2);
        });

        final View searchBox = v.findViewById(R.id.search_box);
        final View navbar = v.findViewById(R.id.navigation_bar);
        EditText ed = (EditText)v.findViewById(R.id.search_edittext);

        // One listener toggles between search box and navigation bar. On closing, it hides the
        // soft keyboard from whichever view holds focus. The typed text and the filtered list are
        // left as they are.
        View.OnClickListener searchClickListener = h -> {
            if (searchBox.getVisibility() == View.GONE) {
                searchBox.setVisibility(View.VISIBLE);
                navbar.setVisibility(View.GONE);

            } else {
                searchBox.setVisibility(View.GONE);
                navbar.setVisibility(View.VISIBLE);
                View focusedView = getActivity().getCurrentFocus();
                if (focusedView != null){
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
                }

            }
        };

        // The search label and the box's done label share the listener, so either one flips the
        // state.
        v.findViewById(R.id.search_label).setOnClickListener( searchClickListener);
        searchBox.findViewById(R.id.label_done).setOnClickListener(searchClickListener);



        ed.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // empty
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // empty
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change starts again from the full list of the current stage, so deleting
                // characters widens the results again. The list is a fresh copy, so removing from
                // it leaves the stage data untouched.
                List<ContentPhase> searchList = getCurrentContentPhases(currentStageIndex);

                // For empty text, indexOf("") returns 0 for every field, so nothing is removed and
                // the whole stage list shows.
                String lowercaseSearch = s.toString().toLowerCase();
                for (Iterator<ContentPhase> itr = searchList.iterator(); itr.hasNext(); ) {
                    ContentPhase contentPhase = itr.next();
                    // A phase is dropped only if none of name, tips and detail contain the text;
                    // searching "pull" keeps a phase whose tips mention "Pull-ups" even if its
                    // name does not.
                    if (contentPhase.getShortName().toLowerCase().indexOf(lowercaseSearch) < 0 &&
                            contentPhase.getTipsContentPhase().toLowerCase().indexOf(lowercaseSearch) < 0 &&
                            contentPhase.getDetailContent().toLowerCase().indexOf(lowercaseSearch) < 0)
                        itr.remove();
                }

                contentPhases.clear();
                contentPhases.addAll(searchList);
                filterSortContentPhases();
                adapter.notifyDataSetChanged();

            }

        });


        // Null only on the first view creation; later rebuilds reselect the stage last chosen.
        if (currentStageIndex == null) {
            currentStageIndex =  -1;//first selection
        }

        selectStage(currentStageIndex);

        // Added on every view creation and removed in onDestroyView, so registrations do not pile
        // up across rebuilds.
        getActivity().getFragmentManager().addOnBackStackChangedListener(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getFragmentManager().removeOnBackStackChangedListener(this);
    }

    /**
     * Removes duplicates using ContentPhase's equals/hashCode through a HashSet, keeping the first
     * of each equal group. It then sorts by NameComparator and writes the result back into the
     * shared list. For example, [B, A, B] becomes [B, A] and then [A, B].
     */
    private void filterSortContentPhases() {
        Set<ContentPhase> filteredSet = new HashSet<>();
        List<ContentPhase> temp;

        // drop duplicates while keeping the first occurrence of each content phase
        Log.d("Browse", "size: " + contentPhases.size());
        temp = ZCollections.filter(contentPhases, c -> {
            Log.d("Browse", "contains: " + filteredSet.contains(c) + " " + c.getShortName());
            if (!filteredSet.contains(c)) {
                filteredSet.add(c);
                return true;
            } else {
                return false;
            }
        });

        Collections.sort(temp, new NameComparator());
        contentPhases.clear();
        contentPhases.addAll(temp);
        Log.d("Browse", "size: " + contentPhases.size());
    }

    @Override
    public void onBackStackChanged() {
        // The listener fires on any back-stack change; the check stops a hidden Browse screen from
        // overwriting another fragment's title.
        if (isVisible()) {
            activity.setTitle(getResources().getString(R.string.browse));
            Bundle bundle = getArguments();

            // With no arguments or no EXTRA_PREVIOUS_FRAGMENT, only the title is set and no back
            // button is requested.
            if(bundle!=null){
                String prevFragment = bundle.getString(EXTRA_PREVIOUS_FRAGMENT);
                if (prevFragment != null) {
                    activity.showBackButton(prevFragment);
                }
            }

        }
    }

    private ListView listView;

    View[] filterBtns;

    /**
     * Accepts -1 to 2, which maps to filterBtns[0..3]; other values throw
     * ArrayIndexOutOfBoundsException. All four filter views are cast to Button, so the layout must
     * supply buttons. The list is rebuilt from the stage alone, without the search text.
     */
    private void selectStage(int stageIndex) {

        View selectedBtn = filterBtns[stageIndex + 1];
        // Select
        for (View btn : filterBtns) {
            if (btn == selectedBtn) {
                btn.setBackgroundResource(R.color.blue_dark);
                ((Button) btn).setTextColor( getResources().getColor(R.color.gray_light));
            } else {
                btn.setBackgroundResource(R.drawable.nav_btn_background);
                ((Button) btn).setTextColor( getResources().getColor(R.color.blue_dark));
            }
        }

        // Stored before reloading so later searches filter this stage.
        currentStageIndex = stageIndex;

        contentPhases.clear();
        contentPhases.addAll( getCurrentContentPhases(stageIndex));
        filterSortContentPhases();
        adapter.notifyDataSetChanged();

    }

    private Integer currentStageIndex;

    /**
     * -1 joins the content phases of every stage and phase in order. Any other index goes to
     * stages.get, so it must be below the number of stages. The result is a new LinkedList, which
     * the search loop shrinks cheaply through its iterator.
     */
    private List<ContentPhase> getCurrentContentPhases(int stageIndex) {
        List<ContentPhase> contentPhases = new LinkedList<>();

        List<Stage> stages = DataUtils.getStages(getActivity());
        if (stageIndex == -1) {
            for (Stage stage :  stages) {
                for (Phase phase: stage.getPhases()) {
                    contentPhases.addAll(phase.getContentPhases());
                }
            }
        } else {
            Stage currentStage = stages.get(stageIndex);

            for (Phase phase: currentStage.getPhases()) {
                contentPhases.addAll(phase.getContentPhases());
            }
        }
        return contentPhases;
    }


    /**
     * Binds rows from the fragment's contentPhases list; a row tap opens its detail screen.
     */
    class ContentPhaseAdapter extends ArrayAdapter<ContentPhase> {


        public ContentPhaseAdapter(List<ContentPhase> contentPhases) {
            super(getActivity(), R.layout.adapter_content_phase, contentPhases);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view;
            // Reuses a recycled row view when given one and inflates a new one only otherwise.
            if (convertView == null) {
                view = View.inflate(getContext(), R.layout.adapter_content_phase, null);
            } else {
                view = convertView;
            }

            ContentPhase contentPhase = getItem(position);

            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
            tv_name.setText(contentPhase.getShortName());

            TextView tv_tips = (TextView) view.findViewById(R.id.tv_tips);
            tv_tips.setText(contentPhase.getTipsContentPhase());

            // The listener is replaced on every bind so a recycled view opens the item now at this
            // position. It passes the browse title as the detail screen's previous-fragment label.
            view.setOnClickListener( h -> {
                DetailExercisesFragment fragment = new DetailExercisesFragment();
                Bundle data = new Bundle();
                data.putSerializable(DetailExercisesFragment.EXTRA_CONTENT_PHASE, contentPhase);
                data.putSerializable(DetailExercisesFragment.EXTRA_PREVIOUS_FRAGMENT, getResources().getString(R.string.browse));
                fragment.setArguments(data);
                Utilities.showFragment(getActivity(),fragment);
            });
            return view;


        }
    }
}
