/*
 * Checks the rules beneath the app's screens: how CSV rows group into a Stage's phases, the choice
 * of background drawable for the screen's ratio, Browse's search within one stage, and the
 * attributes and click handling of TextImageButton and of both CusButton classes. The helpers
 * build CSV rows, build XML attribute sets resolved by attribute name, and read the image's layout
 * rules. This lets each test pin one rule without a layout file.
 */
package com.callavia.cricfit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.callavia.cricfit.model.Phase;
import com.callavia.cricfit.model.Stage;
import com.callavia.cricfit.utils.DataUtils;
import com.callavia.cricfit.view.CusButton;
import com.callavia.cricfit.view.TextImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the app's jobs rest on: how CSV rows group into stages and phases, the background
 * choice, Browse's search within a stage, and the custom controls.
 */
@RunWith(RobolectricTestRunner.class)
public class CricFitRulesTest {

    /**
     * Builds one ten-field row in which only the phase and the short name vary. The other fields
     * carry separators that Stage transforms, as the asserts show: "&" becomes a newline in the
     * description and detail, "-" is dropped from the video link, and the image name gets a stage
     * prefix and loses its extension.
     */
    static String[] row(String phase, String shortName) {
        return new String[] {"", phase, "Warm & Go", "Content", shortName, "Tips", "12-34-5", "1",
                "One.& Two.", "pic.jpg"};
    }

    @Test
    public void csvRowsGroupIntoStagesAndPhases() {
        // A row before the first named phase is dropped; unnamed rows extend the phase above.
        Stage stage = new Stage("Stage Two", Arrays.asList(row("", "Lost"), row("A", "a1"), row("", "a2"),
                row("", "a3"), row("B", "b1")));
        assertEquals(2, stage.getPhases().size());
        Phase a = stage.getPhases().get(0);
        assertEquals("A", a.getName());
        assertEquals("Warm\nGo", a.getDescription());
        // a1 and the two unnamed rows after it give phase A three entries, while B ends with the
        // last row and holds one.
        assertEquals(3, a.getContentPhases().size());
        assertEquals("12345", a.getContentPhases().get(0).getVideoLink());
        // The stage "Stage Two" and the file "pic.jpg" give "stage_two_pic" here: the stage name
        // in lower case with an underscore for the space, then the file name without its
        // extension.
        assertEquals("stage_two_pic", a.getContentPhases().get(0).getImage());
        assertEquals("One.\nTwo.", a.getContentPhases().get(0).getDetailContent());
        assertEquals(1, stage.getPhases().get(1).getContentPhases().size());

        List<String> shape = new ArrayList<>();
        // Reads the bundled data through DataUtils, so this pins the shipped data's shape: three
        // stages of two phases each.
        for (Stage s : DataUtils.getStages(RuntimeEnvironment.getApplication())) {
            shape.add(s.getName() + ":" + s.getPhases().size());
        }
        assertEquals(Arrays.asList("Stage 1:2", "Stage 2:2", "Stage 3:2"), shape);
    }

    @Test
    public void backgroundIsTheNearestRatioForTheOrientation() {
        // Each qualifier sets a screen size in dp. The height-to-width ratios are about 1.78 for
        // 640/360, 1.3 for 416/320 and 1.6 for 512/320, and in landscape about 1.47 for 470/320.
        String[][] cases = {{"w360dp-h640dp", "[stage_1_7]"}, {"w320dp-h416dp", "[stage_1_3]"},
                {"w320dp-h512dp", "[stage_1_6]"}, {"w470dp-h320dp-land", "[stage_landscape_1_5]"}};
        for (String[] c : cases) {
            // The qualifiers apply to activities created afterwards, which is why a new Screen is
            // built for each case.
            RuntimeEnvironment.setQualifiers(c[0]);
            assertTrue(c[0], new Screen(MainActivity.class, null).texts().contains(c[1]));
        }
    }

    @Test
    public void browseSearchStaysWithinTheStageAndWidensAgainAsTextIsDeleted() {
        // Choosing Stage 2 before opening search makes the search run over that stage only.
        Screen screen = new Screen(MainActivity.class, null).tap("Browse").tap("Stage 2").tap("Search");
        screen.type("Search exercises", "side");
        assertEquals(Arrays.asList("Side Plank"), CricFitJobsTest.listed(screen));
        // Clearing the text widens the list back to all of Stage 2, not to every exercise, so the
        // stage filter outlasts the search.
        screen.type("Search exercises", "");
        assertEquals(Arrays.asList("Lunges", "Plank", "Side Plank", "Squats"), CricFitJobsTest.listed(screen));
    }

    /**
     * Takes name/value pairs and resolves each name to the app's own attr id with getIdentifier.
     * An odd number of arguments throws on pairs[i + 1], and a name that is not found resolves to
     * 0.
     */
    static AttributeSet attributes(String... pairs) {
        org.robolectric.android.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            Context context = RuntimeEnvironment.getApplication();
            builder.addAttribute(context.getResources().getIdentifier(pairs[i], "attr", context.getPackageName()), pairs[i + 1]);
        }
        return builder.build();
    }

    static int[] rules(TextImageButton button) {
        // The array is indexed by RelativeLayout's rule constants. A nonzero entry means the rule
        // is set, and for ABOVE or BELOW the entry is the anchor view's id.
        return ((RelativeLayout.LayoutParams) button.findViewById(R.id.image).getLayoutParams()).getRules();
    }

    @Test
    public void textImageButtonReadsEachAttributeAtItsIndex() {
        Context context = RuntimeEnvironment.getApplication();
        // Sets every attribute at once, so an attribute read at the wrong index shows up as a
        // wrong value in one of the asserts below.
        TextImageButton button = new TextImageButton(context, attributes("text", "Go", "textSize", "20px",
                "textColor", "#ff112233", "image", "@drawable/tab_stages", "imageTint", "#ff00ff00",
                "alignImageRight", "true", "backgroundColor", "#ff0000ff", "imageMargin", "3px",
                "imageMarginLeft", "5px", "imageMarginRight", "6px", "imageMarginBottom", "8px"));
        assertEquals("Go", button.getText());
        assertEquals(20f, button.getTextSize(), 0f);
        assertEquals(0xff112233, button.getTextColor());
        assertEquals(R.drawable.tab_stages, button.getImageResId());
        // A non-null color filter on the image shows that imageTint was applied.
        assertNotNull(((ImageView) button.findViewById(R.id.image)).getColorFilter());
        assertTrue(rules(button)[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        assertEquals(0xff0000ff, ((ColorDrawable) button.getBackground()).getColor());
        // The all-sides margin comes first and the single sides override it.
        assertEquals(Arrays.asList(5, 3, 6, 8), Arrays.asList(button.getImageMarginLeft(),
                button.getImageMarginTop(), button.getImageMarginRight(), button.getImageMarginBottom()));
        // Until becomeButton is called, nothing handles the click, so performClick reports false.
        assertFalse(button.performClick());

        button = new TextImageButton(context, attributes("image", "@drawable/tab_stages", "imageAboveText", "true"));
        // imageAboveText anchors the image above the title view, and imageBelowText anchors it
        // below.
        assertTrue(rules(button)[RelativeLayout.ABOVE] == R.id.title);
        button = new TextImageButton(context, attributes("image", "@drawable/tab_stages", "imageBelowText", "true"));
        assertTrue(rules(button)[RelativeLayout.BELOW] == R.id.title);
        button = new TextImageButton(context, attributes("image", "@drawable/tab_stages", "alignImageCenter", "true",
                "imageMarginTop", "7px"));
        assertTrue(rules(button)[RelativeLayout.CENTER_IN_PARENT] != 0);
        // With alignImageCenter, the single-side top margin still applies.
        assertEquals(7, button.getImageMarginTop());
        button = new TextImageButton(context, attributes("image", "@drawable/tab_stages", "pageViewLabel", "true"));
        assertTrue(rules(button)[RelativeLayout.ABOVE] == R.id.title);
        // pageViewLabel places the image above the title, as imageAboveText does, and leaves the
        // button without a background.
        assertNull(button.getBackground());
        button = new TextImageButton(context, attributes("textAppearance",
                Integer.toString(android.R.style.TextAppearance_Large)));
        // The text size comes from the given text appearance style when no explicit textSize is
        // set.
        assertEquals(22f, button.getTextSize(), 0f);
        // Without the image, its tint and margins are dropped.
        button = new TextImageButton(context, attributes("imageTint", "#ff00ff00", "imageMargin", "3px"));
        assertNull(button.findViewById(R.id.image));
        // setImage(0) drops the image; a later one shows.
        button.setImage(R.drawable.tab_stages);
        button.setImage(0);
        button.setImage(R.drawable.tab_browse);
        assertEquals(button, button.findViewById(R.id.image).getParent());

        // becomeButton lays a button over the label and image that takes the clicks.
        List<String> clicks = new ArrayList<>();
        button.becomeButton(true, false, v -> clicks.add("clicked"));
        assertTrue(button.performClick());
        // Exactly one click reaches the listener passed to becomeButton.
        assertEquals(Arrays.asList("clicked"), clicks);
    }

    @Test
    public void cusButtonsTintWhilePressedAndIgnoreClicksForHalfASecond() {
        // A real MainActivity supplies the window the buttons attach to.
        Activity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs the same checks against both CusButton classes; the delay that is advanced is read
        // from the first class only.
        Button[] buttons = {new CusButton(activity), new com.privotra.newsroom.view.CusButton(activity)};
        for (Button button : buttons) {
            // A view runs its delayed tasks only while attached.
            activity.addContentView(button, new ViewGroup.LayoutParams(100, 100));
            List<String> clicks = new ArrayList<>();
            button.setOnClickListener(v -> clicks.add("clicked"));
            // A press at (1,1), inside the 100 by 100 button, sets the tinted background, and the
            // release sets a ColorDrawable whose color is 0.
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            assertEquals(0x664FC3F7, ((ColorDrawable) button.getBackground()).getColor());
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            assertEquals(0, ((ColorDrawable) button.getBackground()).getColor());

            assertTrue(button.performClick());
            // A click disables the button, so further clicks are ignored until the main looper is
            // advanced by CLICK_DELAY, which runs the posted re-enable.
            assertFalse(button.isEnabled());
            assertEquals(1, clicks.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CusButton.CLICK_DELAY));
            assertTrue(button.isEnabled());
            // Setting null text leaves an empty string rather than null.
            button.setText(null);
            assertEquals("", button.getText().toString());
        }
    }
}
