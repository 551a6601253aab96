/*
 * Builds the stage list once from the stage_data.csv asset and caches it in a static field for
 * later calls. Rows are grouped by the stage-name column the same way Stage groups its rows by
 * phase name.
 */
package com.callavia.cricfit.utils;

import android.content.Context;

import com.callavia.cricfit.model.Stage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataUtils {

    private static List<Stage> stages;

    public static List<Stage> getStages(Context context) {
        // The list is assigned before parsing, so if the asset cannot be read the empty list stays
        // cached and later calls do not retry.
        if (stages == null) {
            stages = new ArrayList<>();

            try {
                List<String[]> stageCsv = CSVFile.readAll(context, "stage_data.csv");

                // Parsing starts at index 2, so the first two rows of the file are never treated
                // as stage data.
                for (int i = 2; i < stageCsv.size(); i++) {
                    String[] line = stageCsv.get(i);

                    if (!line[Stage.COLUMN_STAGE_NAME].isEmpty()) {
                        String stageName = line[Stage.COLUMN_STAGE_NAME];
                        List<String[]> linesOfStage = new ArrayList<>();

                        // collect lines until the next line that starts a new stage
                        while (true) {
                            // Following rows with an empty stage-name column join this stage; i
                            // stops on the last collected row so the for loop continues at the
                            // next stage.
                            linesOfStage.add(line);
                            if (i >= stageCsv.size() - 1 || !stageCsv.get(i + 1)[Stage.COLUMN_STAGE_NAME].isEmpty())
                                break;
                            i++;
                            line = stageCsv.get(i);
                        }

                        stages.add(new Stage(stageName, linesOfStage));
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return stages;
    }
}
