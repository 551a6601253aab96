/*
 * Drives the app through the Screen helper under Robolectric, the way a user would, and checks the
 * title, the back button and the visible texts after each step. Every test starts from a fresh
 * MainActivity. The helpers title, back and listed read views by id from whichever activity Screen
 * holds on top, so they are only meaningful once Screen has settled. The tests walk from Stages
 * into a stage, a phase, an exercise and its video, and through Browse with its stage filter and
 * search, checking that each back press undoes one step.
 */
package com.callavia.cricfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callavia.cricfit.model.ContentPhase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's screens, walked from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class CricFitJobsTest {

    /**
     * Browse with no filter must show exactly these names in this order, so adding or renaming an
     * exercise in the data means updating this list.
     */
    static final List<String> ALL_EXERCISES = Arrays.asList("Arm Circles", "Hamstring Stretch", "Hip Openers",
            "Jogging", "Lunges", "Plank", "Quad Stretch", "Shoulder Rolls", "Side Plank", "Sprints", "Squats");

    Screen screen;

    @Before
    public void start() {
        // Builds and sets up MainActivity with no intent, then settles it, so each test begins on
        // the Stages screen asserted in the first test.
        screen = new Screen(MainActivity.class, null);
    }

    String title() {
        // Throws if the current screen has no tv_title view.
        return ((TextView) screen.current().findViewById(R.id.tv_title)).getText().toString();
    }

    /** The back button's label, or null while it is hidden. */
    String back() {
        TextView back = (TextView) screen.current().findViewById(R.id.bt_back);
        // Both INVISIBLE and GONE count as hidden, because only VISIBLE returns the label.
        return back.getVisibility() == View.VISIBLE ? back.getText().toString() : null;
    }

    Screen pressBack() {
        screen.current().findViewById(R.id.bt_back).performClick();
        // Clicks the app's own back button rather than the system back, so this exercises the
        // app's handler; settling lets the pop take effect before the next read.
        return screen.settle();
    }

    static List<String> listed(Screen screen) {
        ListView list = (ListView) screen.current().findViewById(R.id.list_view);
        List<String> names = new ArrayList<>();
        // Reads items from the adapter rather than the drawn rows, so rows scrolled off screen are
        // counted too; every item must be a ContentPhase or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            names.add(((ContentPhase) list.getAdapter().getItem(i)).getShortName());
        return names;
    }

    @Test
    public void startShowsTheStagesOnTheBackgroundForTheScreen() {
        // Screen.texts also lists the drawables that show, in brackets, so the expected list below
        // pins the background chosen for the screen size as well as the texts.
        assertEquals("Stages", title());
        assertEquals(null, back());
        // The default screen, 320 x 470, is nearest the 1.5 background.
        assertEquals(Arrays.asList("Stages", "[stage_1_5]", "Stage 1", "Stage 2", "Stage 3",
                "Stages", "[tab_stages]", "Browse", "[tab_browse]"), screen.texts());
    }

    @Test
    public void stageShowsItsPhases() {
        screen.tap("Stage 2");
        assertEquals("Stage 2 Overview", title());
        assertEquals("Stages", back());
        List<String> texts = screen.texts();
        // Passing the shown texts as the message prints them when an expected phase or its
        // two-line description is absent.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList(
                "Strength", "Build the base\nProtect the back", "Core", "Brace the trunk\nControl rotation")));
    }

    @Test
    public void phaseShowsItsExercisesAndBackReturns() {
        // Each tap returns the settled Screen so taps chain, and each label must be visible or
        // find throws with a dump of the screen.
        screen.tap("Stage 1").tap("Mobility");
        assertEquals("Mobility", title());
        assertEquals("Stage 1 Overview", back());
        assertTrue(screen.texts().containsAll(Arrays.asList("Open the hips\nFree the shoulders",
                "Hip Openers", "Slow and controlled", "Shoulder Rolls", "Relax the neck")));

        // Back from a phase lands on the stage overview, whose own back label again reads Stages.
        pressBack();
        assertEquals("Stage 1 Overview", title());
        assertEquals("Stages", back());
    }

    @Test
    public void exerciseShowsItsDetail() {
        // The exercise detail keeps its phase's name as the title, and its back label names the
        // phase.
        screen.tap("Stage 1").tap("Warm Up").tap("Arm Circles");
        assertEquals("Warm Up", title());
        assertEquals("Warm Up", back());
        assertTrue(screen.texts().containsAll(Arrays.asList("Swing both arms in wide circles.",
                "\u2022Keep the arms straight.\n\u2022 Switch direction halfway.", "[stage_1_arm_circles]")));
    }

    @Test
    public void exerciseImageOpensItsVideo() {
        // The video screen is opened by tapping the exercise image, which is found by its drawable
        // name.
        screen.tap("Stage 1").tap("Warm Up").tap("Arm Circles").tap("[stage_1_arm_circles]");
        assertEquals("Video", title());
        assertEquals("Warm Up", back());
        assertTrue(screen.texts().contains("Playing video 49112202"));
    }

    @Test
    public void browseListsEveryExerciseOnceSortedAndFiltersByStage() {
        screen.tap("Browse");
        assertEquals("Browse", title());
        assertEquals(ALL_EXERCISES, listed(screen));

        // A stage filter narrows the list to that stage's exercises, still sorted, and All
        // restores the full list.
        screen.tap("Stage 3");
        assertEquals(Arrays.asList("Hamstring Stretch", "Jogging", "Quad Stretch", "Sprints"), listed(screen));
        screen.tap("All");
        assertEquals(ALL_EXERCISES, listed(screen));
    }

    @Test
    public void browseSearchMatchesNameTipsAndDetailAndDoneClosesIt() {
        screen.tap("Browse").tap("Search");
        // Opening search shows search_box and hides navigation_bar; Done reverses both below.
        assertEquals(View.VISIBLE, screen.current().findViewById(R.id.search_box).getVisibility());
        assertEquals(View.GONE, screen.current().findViewById(R.id.navigation_bar).getVisibility());

        // Matching ignores case, since the upper-case query finds both stretches.
        screen.type("Search exercises", "STRETCH");
        assertEquals(Arrays.asList("Hamstring Stretch", "Quad Stretch"), listed(screen));
        // "glutes" is in Plank's tips, and in Quad Stretch's content, which is not searched.
        screen.type("Search exercises", "Glutes");
        assertEquals(Arrays.asList("Plank"), listed(screen));
        // A two-word query is matched as a phrase against the tips and detail text.
        screen.type("Search exercises", "hold for");
        assertEquals(Arrays.asList("Hamstring Stretch", "Plank"), listed(screen));

        screen.tap("Done");
        assertEquals(View.GONE, screen.current().findViewById(R.id.search_box).getVisibility());
        assertEquals(View.VISIBLE, screen.current().findViewById(R.id.navigation_bar).getVisibility());
    }

    int backStackListeners() {
        // Reads the fragment manager's private listener list by reflection, so this count depends
        // on that field name existing in the Android version Robolectric runs.
        return ((List<?>) ReflectionHelpers.getField(screen.current().getFragmentManager(), "mBackStackChangeListeners")).size();
    }

    @Test
    public void browseRowOpensItsDetailAndTheBackButtonPopsEachScreen() {
        screen.tap("Browse");
        // Each screen's listener leaves the fragment manager with the screen.
        int listeners = backStackListeners();
        screen.tap("Hip Openers");
        assertEquals("Warm Up", title());
        assertEquals("Browse", back());
        assertTrue(screen.texts().contains("[stage_1_hip_openers]"));
        pressBack();
        assertEquals("Browse", title());
        assertEquals(null, back());
        assertEquals(ALL_EXERCISES, listed(screen));
        // An equal count after opening and leaving the detail shows that its back-stack listener
        // was removed, not left behind once per visit.
        assertEquals(listeners, backStackListeners());

        // Goes five screens deep. Each row below gives the title and back label expected after one
        // back press, for four presses: video to exercise detail, to phase, to stage overview, to
        // Stages.
        screen.tap("Stages").tap("Stage 1").tap("Warm Up").tap("Jogging").tap("[stage_1_jogging]");
        String[][] titleAndBack = {{"Warm Up", "Warm Up"}, {"Warm Up", "Stage 1 Overview"},
                {"Stage 1 Overview", "Stages"}, {"Stages", null}};
        for (String[] expected : titleAndBack) {
            pressBack();
            assertEquals(expected[0], title());
            assertEquals(expected[1], back());
        }
    }
}
