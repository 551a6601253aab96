/*
 * Immutable serializable record for one exercise row of a phase, built by Phase from a parsed CSV
 * line. Equality, hashing and sorting depend on the short name alone, so two rows with the same
 * short name are treated as one in sets and maps.
 */
package com.callavia.cricfit.model;

import java.io.Serializable;

public class ContentPhase implements Serializable {
    static final long serialVersionUID = 53793L;

    private String content;
    private String shortName;
    private String tipsContentPhase;
    private String videoLink;
    private String exerciseNumber;
    private String detailContent;
    private String image;

    public ContentPhase(String content,
                        String shortName,
                        String tipsContentPhase,
                        String videoLink,
                        String exerciseNumber,
                        String detailContent,
                        String image) {
        this.content = content;
        this.shortName = shortName;
        this.tipsContentPhase = tipsContentPhase;
        this.videoLink = videoLink;
        this.exerciseNumber = exerciseNumber;
        // Each ".& " in the detail text becomes a period followed by a newline, so "Stand.& Bend"
        // reads as two lines; a null detail string throws here.
        this.detailContent = detailContent.replaceAll("\\.& ",".\n");
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public String getShortName() {
        return shortName;
    }

    public String getTipsContentPhase() {
        return tipsContentPhase;
    }

    public String getVideoLink() {
        return videoLink;
    }

    public String getExerciseNumber() {
        return exerciseNumber;
    }

    public String getDetailContent() {
        return detailContent;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int hashCode() {
        // Uses only shortName, the same field equals compares, so equal objects always hash alike.
        return shortName.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        // Anything that is not a ContentPhase, including null, is unequal; otherwise only the
        // short names are compared.
        return !(object instanceof ContentPhase) ? false : shortName.equals(((ContentPhase)object).getShortName());
    }
}
