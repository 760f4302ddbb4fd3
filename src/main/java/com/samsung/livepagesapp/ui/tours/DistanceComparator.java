/*
 * Orders tour messages by getDist in ascending order; Float.compareTo places NaN after every other
 * value and -0.0 before 0.0.
 */
package com.samsung.livepagesapp.ui.tours;

import java.util.Comparator;

public class DistanceComparator implements Comparator<TourMsgObject> {


    @Override
    public int compare(TourMsgObject lhs, TourMsgObject rhs) {
        int result = 0;
        if (lhs != null || rhs != null)
        {
            Float l = new Float(lhs.getDist());
            Float r = new Float(rhs.getDist());
            result = l.compareTo(r);
        }
        return result;
    }
}
