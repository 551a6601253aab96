/*
 * Orders content phases by short name using case-sensitive String ordering, consistent with their
 * equality rule.
 */
package com.callavia.cricfit.model;

import java.util.Comparator;

public class NameComparator implements Comparator<ContentPhase> {
    @Override
    public int compare(ContentPhase o1, ContentPhase o2) {
        return o1.getShortName().compareTo(o2.getShortName());
    }
}
