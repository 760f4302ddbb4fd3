/*
 * Illustrations reply: ResultBase status plus the Illustration list. The list starts empty, and
 * getIllustrations hands out the list itself, so callers' changes show here.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class IllustrationsResponse extends ResultBase {

    private ArrayList<Illustration> illustrations = new ArrayList<>();

    public ArrayList<Illustration> getIllustrations() {
        return illustrations;
    }

    public void setIllustrations(ArrayList<Illustration> illustrations) {
        this.illustrations = illustrations;
    }
}
