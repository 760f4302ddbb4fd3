/*
 * Footnotes reply: ResultBase status plus the Ref list, which starts empty and is returned live.
 */
package com.samsung.livepagesapp.api.Entity;

import java.util.ArrayList;

public class RefsResponse extends ResultBase {

    private ArrayList<Ref> refs = new ArrayList<>();

    public ArrayList<Ref> getRefs() {
        return refs;
    }

    public void setRefs(ArrayList<Ref> refs) {
        this.refs = refs;
    }
}
