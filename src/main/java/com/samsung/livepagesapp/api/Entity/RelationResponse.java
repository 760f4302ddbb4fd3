/*
 * Response body whose JSON key "relations" fills a list of raw relation entries. toRelations turns
 * that list into Relation objects through each entry's toCooked, keeping the original order. The
 * list starts empty, so a response without relations converts to an empty list.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;
import com.samsung.livepagesapp.api.Entity.relation.Relation;
import com.samsung.livepagesapp.api.Entity.relation.raw.RelationRaw;

import java.util.ArrayList;

public final class RelationResponse extends ResultBase {

    @SerializedName("relations")
    private ArrayList<RelationRaw> rawRelations = new ArrayList<>();

    public RelationResponse() {}

    public ArrayList<RelationRaw> getRawRelations() {
        return rawRelations;
    }

    public void setRawRelations(ArrayList<RelationRaw> rawRelations) {
        this.rawRelations = rawRelations;
    }

    /**
     * Builds a new list on every call, pre-sized to the raw count. If setRawRelations was given
     * null, rawRelations.size() throws NullPointerException.
     */
    public ArrayList<Relation> toRelations() {
        ArrayList<Relation> result = new ArrayList<>(rawRelations.size());
        for (RelationRaw r : rawRelations) {
            result.add(r.toCooked());
        }
        return result;
    }
}
