/*
 * Keeps page counts per chapter index so that total and preceding page numbers can be computed and
 * page counts can be estimated for content that has not been rendered. updatePageCount fills or
 * refreshes the map. getTotalPages and getPagesBeforeChapter sum the stored counts. getNearestItem
 * finds a rendered entry of similar content size, and init clears everything for a new layout.
 */
package com.samsung.livepagesapp.epub;

import java.util.HashMap;

public class PageSizeCalculator {
    /**
     * One map entry: content size, page count, and whether the count came from an actual render.
     */
    public static class ContentSizeToPageCountMap {
        public int contentSize = 0;
        public int pagesCount = 0;
        public boolean rendered = false;

        /**
         * A null argument leaves the matching field at 0.
         */
        public ContentSizeToPageCountMap(Integer contentSize, Integer pagesCount, boolean rendered) {
            if(contentSize != null)
                this.contentSize = contentSize.intValue();
            if(pagesCount != null)
                this.pagesCount = pagesCount.intValue();
            this.rendered = rendered;
        }

        private ContentSizeToPageCountMap(int contentSize, int pagesCount) {
            this.contentSize = contentSize;
            this.pagesCount = pagesCount;
        }
    }

    /**
     * Largest size difference getNearestItem will accept as a match.
     */
    private static final int MIN_THRESHOLD = 250;
    private final HashMap<Integer, ContentSizeToPageCountMap> pagesPerChapter = new HashMap<>();

    public HashMap<Integer, ContentSizeToPageCountMap> getPagesPerChapter() {
        return pagesPerChapter;
    }

    public int getTotalPages() {
        Integer totalPages = 0;
        for (ContentSizeToPageCountMap stp : pagesPerChapter.values()) {
            totalPages += stp.pagesCount;
        }
        return totalPages;
    }

    /**
     * Sums the entries whose key is below nChapter; keys need not be contiguous, and HashMap order
     * does not matter for the sum.
     */
    public int getPagesBeforeChapter(int nChapter) {
        Integer pagesBeforeChapter = 0;
        for (Integer num : pagesPerChapter.keySet()) {
            if (num.intValue() < nChapter) {
                pagesBeforeChapter += pagesPerChapter.get(num).pagesCount;
            }
        }
        return pagesBeforeChapter;
    }

    public void init() {
        pagesPerChapter.clear();
    }

    /**
     * Only rendered entries count. The search uses a strict less-than, so on equal differences the
     * entry met first in HashMap order stays. For example, with rendered sizes 1000 and 1400, a
     * query of 1300 returns the 1400 entry (difference 100), and a query of 1700 returns null
     * (difference 300 > 250). If no rendered entries exist, minDiff stays at 100000 and the method
     * returns null. chapterSize must not be null.
     */
    public ContentSizeToPageCountMap getNearestItem(Integer chapterSize) {
        ContentSizeToPageCountMap nearestItem = null;
        int minDiff = 100000;
        for (ContentSizeToPageCountMap csp : getPagesPerChapter().values()) {
            if (!csp.rendered) continue;
            int diff = Math.abs(csp.contentSize - chapterSize.intValue());
            if(diff < minDiff) {
                nearestItem = csp;
                minDiff = diff;
            }
        }
        if (minDiff > MIN_THRESHOLD) {
            return null;
        }
        return nearestItem;
    }

    /**
     * Creates the entry when the key is new, otherwise updates it in place. A null size or count
     * keeps the previous value (0 for a new entry), while rendered is always overwritten.
     */
    public void updatePageCount(Integer chapterItemOrPageIndex, Integer chapterSize, Integer pagesCount, boolean rendered) {
        if(!getPagesPerChapter().containsKey(chapterItemOrPageIndex)) {
            getPagesPerChapter().put(
                chapterItemOrPageIndex,
                new ContentSizeToPageCountMap(chapterSize, pagesCount, rendered)
            );
        } else {
            ContentSizeToPageCountMap cp = getPagesPerChapter().get(chapterItemOrPageIndex);
            if (chapterSize != null) cp.contentSize = chapterSize.intValue();
            if (pagesCount != null) cp.pagesCount = pagesCount.intValue();
            cp.rendered = rendered;
        }
    }
}
