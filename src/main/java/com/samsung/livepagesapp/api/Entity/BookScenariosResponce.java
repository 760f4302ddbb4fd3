/*
 * Response payload listing book scenarios on top of ResultBase's result fields; the list starts
 * empty, so it is non-null unless setScenarios passes null.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class BookScenariosResponce extends ResultBase {

    private ArrayList<BookScenarios> scenarios = new ArrayList<>();

    public ArrayList<BookScenarios> getScenarios() {
        return scenarios;
    }

    public void setScenarios(final ArrayList<BookScenarios> scenarios) {
        this.scenarios = scenarios;
    }
}
