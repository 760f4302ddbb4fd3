/*
 * Catalogue data read from the books reply, with getters for all fields and setters only for the
 * two scenario-name maps. compareTo orders by sort, then by id, so sorting a list of books gives a
 * fixed order even when several share one sort value.
 */
package com.samsung.livepagesapp.api.Entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Map;

/**
 * A book of the catalogue. Books sort by their sort field, then by id.
 */
public class Book implements Comparable<Book> {

    private int id;
    /**
     * Catalogue position; a lower value comes first in compareTo.
     */
    private int sort;
    private String name;
    private String author;
    /** URL of the cover icon. */
    private String image;
    /** URL of the book file (the XML that the reader parses). */
    private String compiledFile;
    /** "play" for a play, any other value for a text book. */
    private String type;
    /** "MAPS", "default" or "RELATIONS": how places are shown. */
    private String schemeType;
    /** Codes of the scenarios the book has, such as "routes" or "fate". */
    private ArrayList<String> scenarios = new ArrayList<>();
    /**
     * Null until the reply or setScenarioNameEn fills it, as it has no initial value; the same
     * holds for the Russian map.
     */
    private Map<String, String> scenarioNameEn;
    private Map<String, String> scenarioNameRu;
    private String timeFlowTitleTop;
    private String timeFlowTitleBottom;
    private boolean copyAllow;
    /**
     * The JSON key is new, a Java keyword, so the annotation maps it onto isNew.
     */
    @SerializedName("new")
    private boolean isNew;
    private String museumCode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getImage() {
        return image;
    }

    public String getCompiledFile() {
        return compiledFile;
    }

    public String getType() {
        return type;
    }

    public String getSchemeType() {
        return schemeType;
    }

    /**
     * Returns the live list, so changes made by a caller show in this book.
     */
    public ArrayList<String> getScenarios() {
        return scenarios;
    }

    public Map<String, String> getScenarioNameEn() {
        return scenarioNameEn;
    }

    public void setScenarioNameEn(Map<String, String> scenarioNameEn) {
        this.scenarioNameEn = scenarioNameEn;
    }

    public Map<String, String> getScenarioNameRu() {
        return scenarioNameRu;
    }

    public void setScenarioNameRu(Map<String, String> scenarioNameRu) {
        this.scenarioNameRu = scenarioNameRu;
    }

    /**
     * English names for "en", Russian names for any other language.
     */
    public Map<String, String> getScenarioNamesFor(String language) {
        // A null or any non-English language, such as "ru" or "de", gets the Russian map, which
        // may itself be null.
        return "en".equals(language) ? scenarioNameEn : scenarioNameRu;
    }

    public String getTimeFlowTitleTop() {
        return timeFlowTitleTop;
    }

    public String getTimeFlowTitleBottom() {
        return timeFlowTitleBottom;
    }

    public boolean isCopyAllow() {
        return copyAllow;
    }

    public boolean isNew() {
        return isNew;
    }

    public String getMuseumCode() {
        return museumCode;
    }

    @Override
    public int compareTo(Book another) {
        // Example: sort 1 id 9 comes before sort 2 id 3; with sort 5 on both, id 3 comes before id
        // 9.
        if (sort != another.sort) {
            return Integer.compare(sort, another.sort);
        }
        return Integer.compare(id, another.id);
    }
}
