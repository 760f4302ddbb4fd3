/*
 * Holds one loaded book in memory: chapter HTML and table-of-contents entries by chapter id,
 * reference texts by code, and timeline items by day key. Each map keeps insertion order, so
 * chapter indexes follow the order entries were added. Chapters accumulate over addVolume calls,
 * while the other maps are replaced wholesale. Lookups of unknown ids return defaults instead of
 * throwing.
 */
package com.samsung.livepagesapp.epub;

import android.util.Log;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Ref;
import com.samsung.livepagesapp.api.Entity.TimeLineItem;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.ui.book.ChapterProcessor;
import com.samsung.livepagesapp.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.map.LinkedMap;

public class BookWrapper {

    private final LinkedMap<String, String> chapters = new LinkedMap<>();
    private final LinkedMap<String, TableOfContentsDescriptionEntity> toc = new LinkedMap<>();
    private final LinkedMap<String, String> ref = new LinkedMap<>();
    private final LinkedMap<String, TimeLineItem> timeLineItems = new LinkedMap<>();

    public boolean hasData() {
        return chapters.size() > 0;
    }

    public String getRefByRawId(String rawRefId) {
        // Raw ids are normalized by StringUtil.getRefId before lookup. A miss gives an empty
        // string.
        String refId = StringUtil.getRefId(rawRefId);
        return ref.containsKey(refId) ? ref.get(refId) : "";
    }

    public String getChapterDataById(String chapterId) {
        // A missing chapter yields a localized message containing the id, not null.
        return chapters.containsKey(chapterId) ? chapters.get(chapterId) :
                Application.getInstance().getLocalizedResources().getString(R.string.chapter_not_found, chapterId);
    }

    public TableOfContentsDescriptionEntity getChapterById(String chapterId) {
        return toc.containsKey(chapterId) ? toc.get(chapterId) : null;
    }

    public Boolean isLastChapter(String chapterId) {
        // An unknown id gives index -1, which equals size - 1 only when the contents are empty.
        return toc.indexOf(chapterId) == toc.size() - 1;
    }

    public TableOfContentsDescriptionEntity getChapterByIndex(Integer idx) {
        return idx >= 0 && idx < toc.size() ? toc.getValue(idx) : null;
    }

    public int getChaptersCount() {
        return toc.size();
    }

    public int getChapterIndexById(String chapterId) {
        // An unknown id maps to 0, the same as the first chapter.
        return toc.containsKey(chapterId) ? toc.indexOf(chapterId) : 0;
    }

    public ArrayList<TableOfContentsDescriptionEntity> getTableOfContents() {
        return new ArrayList<>(toc.values());
    }

    public int addVolume(int indexShift, InputStream html) {
        // Returns the shift for the next volume: starting at 0 with 12 chapters returns 12. A
        // repeated chapter id overwrites the earlier text.
        LinkedMap<String, String> newChapters = ChapterProcessor.getAllChaptersData(indexShift, html);
        chapters.putAll(newChapters);
        return indexShift + newChapters.size();
    }

    /**
     * Clears only chapter text; contents, references and timeline stay.
     */
    public void clearVolumes() {
        chapters.clear();
    }

    public void addToc(List<Chapter> tocRaw) {
        toc.clear();
        toc.putAll(BookUtils.getTableOfContentsDescriptionEntities(tocRaw));
    }

    public void addRefs(List<Ref> refs) {
        ref.clear();
        if(refs != null){
            for (Ref r : refs) {
                ref.put(r.getCode(), r.getText());
            }
        }
    }

    public LinkedMap<String, TimeLineItem> getTimeLineItems() {
        return timeLineItems;
    }

    /**
     * Copies entries after clearing. Passing the map returned by getTimeLineItems would leave it
     * empty.
     */
    public void addTimeLineItems(LinkedMap<String, TimeLineItem> timeLineItems) {
        this.timeLineItems.clear();
        this.timeLineItems.putAll(timeLineItems);
    }

    /**
     * A book is usable only with both chapter text and contents; the sizes are logged at error
     * level.
     */
    public boolean isValid() {
        Log.e("Debug", "chapters ="+chapters.size());
        Log.e("Debug", "toc ="+toc.size());
        if (chapters.size() == 0) {
            return false;
        }
        if (toc.size() == 0) {
            return false;
        }
        return true;
    }

}
