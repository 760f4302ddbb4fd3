/*
 * Static lookups over a timeline held in a LinkedMap, where entries keep insertion order and are
 * addressed by position. Each lookup returns the position of the first matching entry, or -1.
 * Entries count as relevant when one of their quote persons has the same id as a selected person.
 * Matches are made by containment, by the volume and part of a quote's chapter, or by the month
 * and year closest to a requested date.
 */
package com.samsung.livepagesapp.ui.persons;

import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.TimeLinePersonItem;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;

import org.apache.commons.collections4.map.LinkedMap;

public class TimeLinePersonHelper {


    //Determine the index of the seleccted person by a fast search in all the time line
    public static int getIndex(LinkedMap<String, TimeLinePersonItem> timeline, TimeLinePersonItem.QuotePerson selectedPerson) {
        // Linear scan in map order. An empty timeline or no match gives -1.
        for (int i = 0; i < timeline.size(); i++) {
            TimeLinePersonItem item = timeline.getValue(i);
            if (item.contains(selectedPerson))
                return i;
        }
        return -1;
    }

    //Determine the index of the seleccted person by a fast search in all the time line by volume and part
    public static int searchDateByVolumeAndPart(ArrayList<Person> selectedPersons, LinkedMap<String, TimeLinePersonItem> timeline, int volume, int part) {
        for (int i = 0; i < timeline.size(); i++) {

            // LinkedMap.get(int) returns the key at that position, and the outer get then fetches
            // that key's value.
            TimeLinePersonItem item = timeline.get(timeline.get(i));
            for (TimeLinePersonItem.QuotePerson qPerson : item.getQuotePersons()) {
                boolean flagIsSelectedPerson = false;
                for (Person checkPerson : selectedPersons) {
                    // Persons match by id, not by object identity.
                    if (qPerson.getPerson().getId() == checkPerson.getId()) {
                        flagIsSelectedPerson = true;
                        break;
                    }
                }
                if (flagIsSelectedPerson) {
                    // An entry whose chapter code resolves to no chapter is skipped, not matched.
                    Chapter qChapter = DataService.getChapter(qPerson.getQuote().getChapterCode());
                    if (qChapter != null)
                        if (qChapter.getVolume() == volume && qChapter.getPart() == part)
                            return i;
                }
            }
        }
        return -1;
    }

    public static int searchDateByFullDate(ArrayList<Person> selectedPersons, LinkedMap<String, TimeLinePersonItem> timeline, String date) {
        if (timeline == null)
            return -1;
        if (selectedPersons == null)
            return -1;
        TimeLinePersonItem item;
        for (int i = 0; i < timeline.size(); i++) {

            item = (TimeLinePersonItem) timeline.get(timeline.get(i));
        }
        return -1;
    }

    //Determine the index of the seleccted person by a fast search in all the time line by month and year
    public static int searchDateByMonthAndYear(ArrayList<Person> selectedPersons, LinkedMap<String, TimeLinePersonItem> timeline, String month, String year) {
        if (timeline == null)
            return -1;
        if (selectedPersons == null)
            return -1;
        TimeLinePersonItem item;

        //Searching for a date out of the timelineRegion
        if (month.equalsIgnoreCase("begin") && year.equalsIgnoreCase("begin"))
            return 0;

        if (month.equalsIgnoreCase("end") && year.equalsIgnoreCase("end"))
            return timeline.size() - 1;

        /********Searching for a normal date**********/
        int posFound = -1;
        int index = 0;
        long deltaTime = Long.MAX_VALUE;
        Calendar gCal = Calendar.getInstance();
        int mYear = StringUtil.parseYear(year);
        int mMonth = StringUtil.parseMonth(month);


        // Calendar.getInstance holds the current time, and set keeps its time of day, so the
        // target is the first of the month at that time in the default time zone.
        gCal.set(mYear, mMonth, 1);
        long searchedDate = gCal.getTimeInMillis();

        for (int i = 0; i < timeline.size(); i++) {
            item = timeline.get(timeline.get(i));
            String itemDate = BookUtils.getDateKeyShort(item.getDate(), BookUtils.getMonths());
            boolean flagIsSelectedPerson = false;
            // The inner break only leaves the person loop; this break also stops scanning the
            // entry's other quotes once one selected person is found.
            for (TimeLinePersonItem.QuotePerson qPerson : item.getQuotePersons()) {
                for (Person checkPerson : selectedPersons) {
                    if (qPerson.getPerson().getId() == checkPerson.getId()) {
                        flagIsSelectedPerson = true;
                        break;
                    }
                }
                if (flagIsSelectedPerson)
                    break;
            }

            if (flagIsSelectedPerson) {
                // An exact "month year" text match, ignoring case, wins at once, before any
                // distance comparison.
                if (itemDate.compareToIgnoreCase(month + " " + year) == 0)
                    return i;

                // item.getDate() is multiplied by 1000 to compare in milliseconds. Because the
                // test is strictly less than, ties keep the earlier entry: with a target of 1
                // March, entries on 25 February and 5 March are both 4 days away, and the first
                // one is kept.
                long time =  Math.abs(item.getDate() * 1000L - searchedDate);
                if (time < deltaTime) {
                    deltaTime =  time;
                    posFound = i;
                }

                index++;
            }
        }
        // Returns -1 when no entry involves a selected person.
        return posFound;
    }
}
