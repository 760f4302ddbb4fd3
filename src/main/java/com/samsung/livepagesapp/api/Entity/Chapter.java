/*
 * Read-only chapter data from the chapters reply. Volume, part and chapter are boxed Integers, so
 * an absent value stays null rather than 0, and callers must check before unboxing. number is a
 * plain int and reads 0 when absent.
 */
package com.samsung.livepagesapp.api.Entity;

/**
 * A chapter of the book; code is the id of its chapter element in the book file. Volume, part and
 * chapter are numbers that may be absent.
 */
public class Chapter {

    private int id;
    private String code;
    private String chapterName;
    private String volumeName;
    private String partName;
    private int number;
    private Integer volume;
    private Integer part;
    private Integer chapter;
    private String description;
    private String typeCode;

    public int getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getPartName() {
        return partName;
    }

    public int getNumber() {
        return number;
    }

    public Integer getVolume() {
        return volume;
    }

    public Integer getPart() {
        return part;
    }

    public Integer getChapter() {
        return chapter;
    }

    public String getDescription() {
        return description;
    }

    /** Never null: a missing type reads as "". */
    public String getTypeCode() {
        // Lets callers compare or switch on the type without a null check.
        return typeCode == null ? "" : typeCode;
    }
}
