/*
 * Ranks reply: ResultBase status plus the RanksEntity list, empty at first and returned live, not
 * copied.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class RanksResponse extends ResultBase {

    private ArrayList<RanksEntity> ranks = new ArrayList<>();

    public ArrayList<RanksEntity> getRanks() {
        return ranks;
    }

    public void setRanks(ArrayList<RanksEntity> ranks) {
        this.ranks = ranks;
    }
}
