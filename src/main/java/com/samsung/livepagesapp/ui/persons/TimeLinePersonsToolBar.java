/*
 * A timeline toolbar variant that reports its own layout resource and switches the calendar button
 * image when that item is locked or unlocked.
 */
package com.samsung.livepagesapp.ui.persons;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.ui.timeline.TimeLineToolBar;

public class TimeLinePersonsToolBar extends TimeLineToolBar {
    public TimeLinePersonsToolBar(Context context) {
        super(context);
    }

    public TimeLinePersonsToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeLinePersonsToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void lockCalendarItem(boolean lock) {
        super.lockCalendarItem(lock);
        // showCalendar is inherited from the base toolbar; lock true shows the "off" image and
        // false restores the normal calendar icon.
        showCalendar.setImageResource(lock ? R.drawable.ic_calendar_green_off1 : R.drawable.calendar_icon);
    }

    @Override
    public int getRes() {
        return R.layout.timeline_person_toolbar;
    }
}
