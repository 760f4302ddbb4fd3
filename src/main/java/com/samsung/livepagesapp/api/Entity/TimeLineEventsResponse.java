/*
 * Response body listing timeline events. The JSON key "timelineEvents" differs in case from the
 * field name timeLineEvents, so SerializedName is needed for Gson to fill it. The list starts
 * empty.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TimeLineEventsResponse extends ResultBase {

    @SerializedName("timelineEvents")
    private ArrayList<TimeLineEvent> timeLineEvents = new ArrayList<>();

    public TimeLineEventsResponse() {
    }

    public ArrayList<TimeLineEvent> getTimeLineEvents() {
        return timeLineEvents;
    }

    public void setTimeLineEvents(ArrayList<TimeLineEvent> timeLineEvents) {
        this.timeLineEvents = timeLineEvents;
    }
}
