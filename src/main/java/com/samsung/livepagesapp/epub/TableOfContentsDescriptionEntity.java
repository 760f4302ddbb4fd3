/*
 * Node of the table-of-contents tree: either a heading with a stored description, volume and part,
 * or a chapter entry backed by a Chapter. Most getters branch on whether chapter is null, reading
 * the Chapter's own values for chapter nodes and the fields for headings. addChildren links nodes
 * into the tree by replacing a node's children and pointing each child's parent back at it.
 * Display text comes from getName, getTitleShort and getFullDescription.
 */
package com.samsung.livepagesapp.epub;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.ChapterType;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.ArrayList;

public class TableOfContentsDescriptionEntity {
    private TableOfContentsDescriptionEntity parent = null; // its parent
    private final ArrayList<TableOfContentsDescriptionEntity> childs = new ArrayList<>();

    private String partName;
    private String volumeName;
    private Chapter chapter;
    /**
     * Heading nodes take their level from the constructor; chapter nodes are always level 2.
     */
    private int level;
    /**
     * Set only through setChapterType; no constructor assigns it.
     */
    private ChapterType chapterType;

    private String titleShort;
    private String fullDescription;

    private String name;
    private int volume = 0;
    private int part = 0;

    /**
     * Heading constructor: name is stored as fullDescription, not in name, so getName falls back
     * to titleShort unless setName is called.
     */
    public TableOfContentsDescriptionEntity(TableOfContentsDescriptionEntity parent, String name, int level, int volume) {
        this.parent = parent;
        this.level = level;
        this.fullDescription = name;
        chapter = null;

        this.volume = volume;
    }

    public TableOfContentsDescriptionEntity(TableOfContentsDescriptionEntity parent, String name, int level, int volume, int part) {
        this.parent = parent;
        this.level = level;
        this.fullDescription = name;
        chapter = null;

        this.volume = volume;
        this.part = part;
    }

    /**
     * Chapter nodes start without a parent; addChildren on a heading sets it. volumeName and
     * partName are filled only here, so headings return null for them.
     */
    public TableOfContentsDescriptionEntity(Chapter chapter, String fullDescription) {
        this.parent = null;
        this.level = 2;
        this.fullDescription = fullDescription;
        this.chapter = chapter;
        volumeName = chapter.getVolumeName();
        partName = chapter.getPartName();
        name = chapter.getChapterName();
    }

    public String getChapterId() {
        return chapter == null ? "" : chapter.getCode();
    }

    public String getChapterNumber() {
        return chapter == null ? "" : String.valueOf(chapter.getNumber());
    }

    public int getChapterIntNumber() {
        return chapter == null ? 0 : chapter.getNumber();
    }

    /**
     * Chapter nodes ignore the volume and part fields and read them from the Chapter.
     */
    public int getVolume() {
        return chapter == null ? volume : chapter.getVolume();
    }

    public int getPart() {
        return chapter == null ? part : chapter.getPart();
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getPartName() {
        return partName;
    }

    public String getDescriptionForTOC() {
        return chapter == null ? "" : chapter.getDescription();
    }

    public ChapterType getChapterType() {
        return chapterType;
    }

    public void setChapterType(ChapterType chapterType) {
        this.chapterType = chapterType;
    }

    public int getLevel() {
        return level;
    }

    public Chapter getChapter() { return chapter; }

    public TableOfContentsDescriptionEntity getParent() {
        return parent;
    }

    public void setParent(TableOfContentsDescriptionEntity parent) {
        this.parent = parent;
    }

    public ArrayList<TableOfContentsDescriptionEntity> getChildren() {
        return childs;
    }

    /**
     * Replaces the current children rather than appending; calling it again drops the earlier
     * list.
     */
    public void addChildren(ArrayList<TableOfContentsDescriptionEntity> entities) {
        childs.clear();
        for (TableOfContentsDescriptionEntity entity : entities) {
            entity.setParent(this);
            childs.add(entity);
        }
    }

    /**
     * Headings return their stored text, or "" when it is null or empty. Chapters build a path
     * from volume, part and chapter number, where the flags choose whether volume and part appear.
     */
    public String getFullDescription(boolean showVolume, boolean showPart) {
        return chapter == null ?
               (StringUtil.isEmpty(fullDescription) ? "" : fullDescription) :
               StringUtil.buildChapterPath(getVolume(), getPart(), chapter.getChapter(), showVolume, showPart);
    }

    public void setFullDescription(String fullDescription) {
        this.fullDescription = fullDescription;
    }

    public Boolean getIsWar() {
        return chapter != null ? chapter.getTypeCode().equals("war") : false;
    }

    @Override
    public String toString() {
        return "level:" + getLevel() + " desc:" + getFullDescription(true, true);
    }

    public boolean hasName() {
        return !StringUtil.isEmpty(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A non-empty name wins. Otherwise chapter nodes show the localized chapter label followed by
     * the chapter number, and headings show titleShort, which stays null until setTitleShort is
     * called.
     */
    public String getName() {
        return hasName() ? name : getTitleShort();
    }

    public String getTitleShort() {
        if (chapter != null) {
            return Application.getInstance().getLocalizedResources().getString(R.string.contents_chapter) + " " +
                   Integer.toString(chapter.getChapter());
        } else {
            return titleShort;
        }
    }

    public void setTitleShort(String titleShort) {
        this.titleShort = titleShort;
    }
}
