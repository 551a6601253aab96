/*
 * Turns the CSV rows of one phase into ContentPhase objects, keeping the stage name, the phase
 * name and a reformatted description. Stage passes every row of the phase, including the first row
 * that carries the phase name, so that row also yields a content entry.
 */
package com.callavia.cricfit.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Phase implements Serializable {
    static final long serialVersionUID = 2453754L;

    private String stageName;
    private String name;
    private String description;
    private List<ContentPhase> contentPhases;

    public Phase(String stageName,String name, String description, List<String[]> phaseCsv) {
        this.name = name;
        // Each " & " separator becomes a newline, e.g. "Warm up & Stretch" becomes two lines.
        this.description = description.replaceAll(" & ","\n");
        this.stageName = stageName;
        Log.d("HUNG", "PHASE - Name: " + name + " - Desc: " + description);

        contentPhases = new ArrayList<>();
        for (int i = 0; i < phaseCsv.size(); i++) {
            String[] line = phaseCsv.get(i);
            // The image key is the lower-cased stage name with spaces as underscores, joined to
            // the image column minus ".jpg": stage "Power Play" with "squat.jpg" gives
            // "power_play_squat".
            String imageURl = stageName.replace(" ", "_").toLowerCase() + "_" + line[Stage.COLUMN_IMAGE].replace(".jpg", "");
            Log.i("Quang","Image URL = "+imageURl);
            // Every hyphen is removed from the video link column before it is stored.
            contentPhases.add(new ContentPhase(line[Stage.COLUMN_CONTENT_PHASE], line[Stage.COLUMN_SHORT_NAME],
                    line[Stage.COLUMN_TIPS_CONTENT_PHASE], line[Stage.COLUMN_VIDEO_LINK].replace("-",""),
                    line[Stage.COLUMN_EXERCISE_NUMBER], line[Stage.COLUMN_DETAIL_CONTENT],imageURl));
        }
    }
    public String getStageName() {return stageName;}

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<ContentPhase> getContentPhases() {
        return contentPhases;
    }
}
