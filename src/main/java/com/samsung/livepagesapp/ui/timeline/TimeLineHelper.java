/*
 * Static lookups that turn a volume and part, a month and year, a date string, a quote or an event
 * into a position within an insertion-ordered LinkedMap of timeline items. Every method returns -1
 * when nothing matches. The methods other than the month-and-year overload by number stop at the
 * first match in map order. The month-and-year overload by number instead falls back to the item
 * nearest in time.
 */
package com.samsung.livepagesapp.ui.timeline;

import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.api.Entity.TimeLineItem;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.Calendar;

import org.apache.commons.collections4.map.LinkedMap;

public class TimeLineHelper {

    /**
     * Finds the first item that has any quote whose chapter is at the given volume and part or
     * later. For volume 2, part 3: a chapter at 2/4 or 3/1 matches, but 2/2 does not. Quotes whose
     * chapter lookup returns null are skipped.
     */
    public static int searchDateByVolumeAndPart(final LinkedMap<String, TimeLineItem> itemMap, int volume, int part) {
        int result = -1;
        for (int i = 0; i < itemMap.size(); i++) {
            TimeLineItem timeLineItemNext = itemMap.getValue(i);
            for (Quote quoteNext : timeLineItemNext.getEventFullFilled()) {
                Chapter chapterNext = DataService.getChapter(quoteNext.getChapterCode());
                if (chapterNext != null
                        &&  ( (chapterNext.getVolume() == volume && chapterNext.getPart() >= part) || chapterNext.getVolume() > volume) ) {
                    return i;
                }
            }
        }
        return result;
    }


    public static int searchDateByMonthAndYear(final LinkedMap<String, TimeLineItem> itemMap, final String month, final String year) {
        // The words "begin" and "end" match in any letter case, and only as a pair, giving the
        // first and last index. On an empty map "end" yields size - 1, which is -1. Mixed input
        // such as "begin" with "2000" is passed on to the parsers.
        if (month.equalsIgnoreCase("begin") && year.equalsIgnoreCase("begin")){
            return 0;
        }else if (month.equalsIgnoreCase("end") && year.equalsIgnoreCase("end")){
            return itemMap.size() - 1;
        }
        return searchDateByMonthAndYear(itemMap, StringUtil.parseMonth(month), StringUtil.parseYear(year));
    }

    /**
     * An item whose short date key equals the requested month's key wins at once. Failing that,
     * the item nearest to the first of the month is chosen, and on ties the earlier item is kept
     * because the comparison is strict. Calendar reads month as zero-based and keeps the current
     * time of day.
     */
    public static int searchDateByMonthAndYear(final LinkedMap<String, TimeLineItem> itemMap, int month, int year) {
        int index = -1;
        long delta = Long.MAX_VALUE;
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, 1);
        long timeInMill = calendar.getTimeInMillis();
        for (String dayTimeLine : itemMap.keySet()) {
            TimeLineItem timeLineItem = itemMap.get(dayTimeLine);
            String date = BookUtils.getDateKeyShort(timeLineItem.getDate(), BookUtils.getMonths());
            date = date.toUpperCase();

            String value = BookUtils.getDateKeyShort(year, month, BookUtils.getMonths());
            value = value.toUpperCase();
            if (value.compareToIgnoreCase(date) == 0) {
                index =  itemMap.indexOf(dayTimeLine);
                break;
            }else {
                // item dates are in seconds
                long distance = Math.abs(timeLineItem.getDate() * 1000L - timeInMill);
                if (distance < delta) {
                    delta = distance;
                    index = itemMap.indexOf(dayTimeLine);

                }
            }
        }
        return index;
    }

    /**
     * The caller's string is compared, ignoring case, with each item's short date key. Unlike the
     * numeric overload, there is no fallback to the nearest date.
     */
    public static int searchDateByMonthAndYear(final LinkedMap<String, TimeLineItem> itemMap, String date) {
        int result = -1;
        for (String dayTimeLine : itemMap.keySet()) {
            TimeLineItem timeLineItem = itemMap.get(dayTimeLine);
            String value = BookUtils.getDateKeyShort(timeLineItem.getDate(), BookUtils.getMonths());
            value = value.toUpperCase();
            if (date.compareToIgnoreCase(value) == 0) {
                result =  itemMap.indexOf(dayTimeLine);
                break;
            }
        }
        return result;
    }

    /**
     * Matches against the map keys themselves rather than against the items' dates.
     */
    public static int searchDateByFullDate(final LinkedMap<String, TimeLineItem> itemMap, String date) {
        int result = -1;
        for (String dayTimeLine : itemMap.keySet()) {
            if (date.compareToIgnoreCase(dayTimeLine) == 0) {
                result =  itemMap.indexOf(dayTimeLine);
                break;
            }
        }
        return result;
    }

    /**
     * Gives the first item whose contains accepts the quote; an empty map gives -1.
     */
    public static int getIndex(final LinkedMap<String, TimeLineItem> itemMap, Quote quote) {
        int result = -1;
        for (int i = 0; i < itemMap.size(); i++) {
            TimeLineItem timeLineItem = itemMap.getValue(i);
            if (timeLineItem.contains(quote)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Same search as for quotes, but it tests whether each item contains the event.
     */
    public static int getIndex(final LinkedMap<String, TimeLineItem> itemMap, TimeLineEvent tli) {
        int result = -1;
        for (int i = 0; i < itemMap.size(); i++) {
            TimeLineItem timeLineItem = itemMap.getValue(i);
            if (timeLineItem.contains(tli)) {
                result = i;
                break;
            }
        }
        return result;
    }


}
