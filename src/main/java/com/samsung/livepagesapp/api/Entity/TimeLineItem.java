/*
 * Groups quotes and timeline events under one timeline point taken from BaseTimeline. Both lists
 * are final and created empty, so they are never null. The list constructor copies the given
 * entries into them. isEmpty is true only when both lists have no entries.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class TimeLineItem extends BaseTimeline {

    private final ArrayList<Quote> eventFullFilled = new ArrayList<>();
    private final ArrayList<TimeLineEvent> timeLineEvents = new ArrayList<>();

    public boolean isEmpty() {
        return eventFullFilled.isEmpty() && timeLineEvents.isEmpty();
    }

    public TimeLineItem(long timestamp, String label) {
        super(timestamp, label);
    }

    /**
     * Uses BaseTimeline's no-argument constructor and skips any null list. Entries are copied, so
     * later changes to the caller's lists do not show up here, though the Quote objects themselves
     * are shared.
     */
    public TimeLineItem(ArrayList<Quote> quotes, ArrayList<TimeLineEvent> timeLineEventsNew) {
        if (quotes != null) {
            eventFullFilled.addAll(quotes);
        }
        if (timeLineEventsNew != null) {
            timeLineEvents.addAll(timeLineEventsNew);
        }
    }

    /**
     * Relies on Quote.equals, which Quote does not override, so only the same instance matches.
     */
    public boolean contains(Quote quote) {
        return eventFullFilled.contains(quote);
    }

    public boolean contains(TimeLineEvent timeLineEvent) {
        return timeLineEvents.contains(timeLineEvent);
    }

    public ArrayList<Quote> getEventFullFilled() {
        return eventFullFilled;
    }

    public ArrayList<TimeLineEvent> getTimeLineEvents() {
        return timeLineEvents;
    }
}
