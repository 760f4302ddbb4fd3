/*
 * Holds the rate prompt's persisted counters: the run count, the last time the prompt was shown
 * and the dialog types that are turned off. load reads this state from a JSON app preference and
 * returns a default state when none is stored. The fluent setters return this, so a change can be
 * chained into save.
 */
package com.samsung.livepagesapp.ui.dialogs;

import android.util.Log;

import com.samsung.livepagesapp.dao.Preferences;

import java.util.ArrayList;

public class RateDialogState {
    private int appRuns = 0;
    private long lastDialogShownTime = 0;
    private ArrayList<Integer> notShownDialogs = new ArrayList<>(2);

    public long getLastDialogShownTime() {
        return lastDialogShownTime;
    }

    public boolean canShowDialog(int typeDialog) {return !notShownDialogs.contains(typeDialog); }

    public RateDialogState incAppRuns() {
        appRuns++;
        return this;
    }

    public RateDialogState setLastDialogShownTime(long time) {
        lastDialogShownTime = time;
        return this;
    }

    public RateDialogState setNotShownDialog(Integer typeDialog)
    {
        // Keeps each type at most once, so repeated opt-outs leave a single entry.
        if(!notShownDialogs.contains(typeDialog))
            notShownDialogs.add(typeDialog);
        return this;
    }

    public static RateDialogState load() {

        String rateDialogStr = Preferences.get().getAppPref("BOOK",
                "RateDialogState", "");

        if (rateDialogStr.isEmpty()) {
            Log.i("RateDialogState", "load");
            return new RateDialogState();
        } else {
            return (RateDialogState) Preferences.getObjectFromJSON(rateDialogStr, RateDialogState.class);
        }
    }

    public void save() {
        String rateDialogStr = Preferences.getJSON(this);
        // An empty JSON string leaves the stored state untouched.
        if(rateDialogStr.isEmpty()) return;
        Preferences.get().saveAppPref("BOOK", "RateDialogState", rateDialogStr);
    }

    public int getAppRuns() {
        return appRuns;
    }
}
