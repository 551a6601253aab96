/*
 * Splits one stage's CSV rows into phases, using the column indices declared here for both Stage
 * and Phase parsing. A row with a non-empty phase-name column starts a phase, and the following
 * rows whose phase name is empty belong to it. The single-argument constructor leaves phases null
 * until setPhases is called.
 */
package com.callavia.cricfit.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Stage implements Serializable {
    /**
     * Column positions within each CSV row; Phase reads up to COLUMN_IMAGE, so every row needs at
     * least ten fields or indexing throws.
     */
    public static final int COLUMN_STAGE_NAME = 0;
    public static final int COLUMN_PHASE_NAME = 1;
    public static final int COLUMN_PHASE_DESCRIPTION = 2;
    public static final int COLUMN_CONTENT_PHASE = 3;
    public static final int COLUMN_SHORT_NAME = 4;
    public static final int COLUMN_TIPS_CONTENT_PHASE = 5;
    public static final int COLUMN_VIDEO_LINK = 6;
    public static final int COLUMN_EXERCISE_NUMBER = 7;
    public static final int COLUMN_DETAIL_CONTENT = 8;
    public static final int COLUMN_IMAGE = 9;
    static final long serialVersionUID = 42L;

    private String name;
    private List<Phase> phases;

    public Stage(String name, List<String[]> stageCsv) {
        this.name = name;
        Log.d("HUNG", "STAGE - Name: " + name);

        phases = new ArrayList<>();
        for (int i = 0; i < stageCsv.size(); i++) {
            String[] line = stageCsv.get(i);

            // Rows before the first named phase open no phase and are skipped.
            if (!line[COLUMN_PHASE_NAME].isEmpty()) {
                String phaseName = line[COLUMN_PHASE_NAME];
                String phaseDesc = line[COLUMN_PHASE_DESCRIPTION];
                List<String[]> phaseCsv = new ArrayList<>();

                // collect lines until the next line that starts a new phase
                while (true) {
                    // i advances inside this loop, so the outer for resumes after the last
                    // collected row; rows named A, blank, blank, B give phase A three rows and
                    // phase B one.
                    phaseCsv.add(line);
                    if (i >= stageCsv.size() - 1 || !stageCsv.get(i + 1)[COLUMN_PHASE_NAME].isEmpty())
                        break;
                    i++;
                    line = stageCsv.get(i);
                }

                // The stage name is passed down because Phase builds image keys from it.
                phases.add(new Phase(name, phaseName, phaseDesc, phaseCsv));
            }
        }
    }

    public Stage(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhases(List<Phase> phases) {
        this.phases = phases;
    }

    public List<Phase> getPhases() {
        return phases;
    }
}
