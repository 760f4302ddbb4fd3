/*
 * Models one quote from a book with its chapter, person ids, push notification text and date,
 * timeline date, location ids, tags, route indexes and audio guides. The copy constructor lets
 * subclasses start from an existing Quote. It copies references, so list fields stay shared with
 * the source. Several getters turn null into a usable value: quote, name and scenario become "",
 * and persons becomes a stored empty list. getElementId and getPushDate derive values from the raw
 * fields instead of returning them.
 */
package com.samsung.livepagesapp.api.Entity;

import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.util.StringUtil;

import java.util.ArrayList;

public class Quote {

    private int id;
    private String code;
    private int book;
    private String quote;
    private int chapterNumber;
    private String chapterCode;
    /**
     * Kept as the raw string; getPushDate converts it on each call.
     */
    private String pushDate;
    private String pushText;
    private ArrayList<Integer> persons;
    private String name;
    private String scenario;
    /**
     * Boxed, so it may be null when no timeline date is known.
     */
    private Long timelineDate;
    private String signatureDate;
    private int location;
    private int place;
    private int point;
    private ArrayList<TagMatch> tag;
    private ArrayList<RouteMatch> routeIndex;
    private ArrayList<QuoteTour> audioGuides;

    public Quote() {
    }

    /**
     * Lists are shared, not duplicated. Reading source.getPersons() also creates and stores an
     * empty list on the source when it had none, so both objects then hold that same list.
     * pushText and pushDate are read as fields because getPushDate returns a parsed Long, not the
     * stored string.
     */
    public Quote(Quote source) {
        this.id = source.getId();
        this.code = source.getCode();
        this.book = source.getBook();
        this.name = source.getName();
        this.quote = source.getQuote();
        this.scenario = source.getScenarios();
        this.chapterNumber = source.getChapterNumber();
        this.chapterCode = source.getChapterCode();
        this.persons = source.getPersons();
        this.pushText = source.pushText;
        this.pushDate = source.pushDate;
        this.timelineDate = source.getTimelineDate();
        this.signatureDate = source.getSignatureDate();
        this.location = source.getLocation();
        this.place = source.getPlace();
        this.point = source.getPoint();
        this.tag = source.getTag();
        this.routeIndex = source.getRouteIndex();
        this.audioGuides = source.getAudioGuides();
    }

    public ArrayList<Integer> getPersons() {
        // Creates and keeps an empty list on first call, so the returned list can be added to and
        // later calls see the additions.
        if (persons == null) persons = new ArrayList<>();
        return persons;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    /**
     * A non-empty push text selects the prefix. For example, code "q12" with pushText "Hi" gives
     * "push_q12", while a null or empty pushText gives "adc_q12".
     */
    public String getElementId() {
        if (pushText != null && !pushText.equals("")) return "push_" + code;

        return "adc_" + code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getBook() {
        return book;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public String getQuote() {
        return quote == null ? "" : quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    /**
     * Returns the first person id, or -1 when persons is null or empty. Unlike getPersons, it does
     * not create a list.
     */
    public int getPerson() {
        if (persons != null && persons.size() > 0)
            return persons.get(0);
        else
            return -1;
    }

    public int getChapterNumber() {
        return chapterNumber;
    }

    public String getChapterCode() {
        return chapterCode;
    }

    /**
     * Parsing is delegated to StringUtil on each call, and the stored string is left unchanged.
     */
    public Long getPushDate() {
        return StringUtil.parsePushDateLong(pushDate);
    }

    public String getPushText() {
        return pushText;
    }

    public void setChapterNumber(int chapterNumber) {
        this.chapterNumber = chapterNumber;
    }

    public void setChapterCode(String chapterCode) {
        this.chapterCode = chapterCode;
    }

    public void setPushDate(String pushDate) {
        this.pushDate = pushDate;
    }

    public void setPushText(String pushText) {
        this.pushText = pushText;
    }

    public void setPersons(ArrayList<Integer> persons) {
        this.persons = persons;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * getScenarios and setScenarios work on the single field scenario.
     */
    public String getScenarios() {
        return scenario == null ? "" : scenario;
    }

    public void setScenarios(String scenarios) {
        this.scenario = scenarios;
    }

    public Long getTimelineDate() {
        return timelineDate;
    }

    /**
     * Passes the possibly null timelineDate straight to BookUtils together with its month names.
     */
    public String getTimeLineDateAsString() {
        return BookUtils.getDateKeyShort(getTimelineDate(), BookUtils.getMonths());
    }

    public void setTimelineDate(Long timelineDate) {
        this.timelineDate = timelineDate;
    }

    public String getSignatureDate() {
        return signatureDate;
    }

    public void setSignatureDate(String signatureDate) {
        this.signatureDate = signatureDate;
    }

    public int getLocation() {
        return this.location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public int getPlace() {
        return place;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public ArrayList<TagMatch> getTag() {
        return tag;
    }

    public void setTag(ArrayList<TagMatch> tag) {
        this.tag = tag;
    }

    public ArrayList<RouteMatch> getRouteIndex() {
        return routeIndex;
    }

    public void setRouteIndex(ArrayList<RouteMatch> routeIndex) {
        this.routeIndex = routeIndex;
    }

    public ArrayList<QuoteTour> getAudioGuides() {
        return audioGuides;
    }

    /**
     * audioGuides is not included in this text.
     */
    @Override
    public String toString() {
        return "Quote{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", book=" + book +
                ", quote='" + quote + '\'' +
                ", chapterNumber=" + chapterNumber +
                ", chapterCode='" + chapterCode + '\'' +
                ", pushDate='" + pushDate + '\'' +
                ", pushText='" + pushText + '\'' +
                ", persons=" + persons +
                ", name='" + name + '\'' +
                ", scenarios=" + scenario +
                ", timelineDate='" + timelineDate + '\'' +
                ", signatureDate='" + signatureDate + '\'' +
                ", location=" + location +
                ", place=" + place +
                ", point=" + point +
                ", tag=" + tag +
                ", routeIndex=" + routeIndex +
                '}';
    }

    /**
     * Inner, non-static class, so each instance belongs to an enclosing Quote. It pairs an id with
     * an index, both kept as strings.
     */
    public class RouteMatch {
        String id, index;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getIndex() {
            return index;
        }

        public void setIndex(String index) {
            this.index = index;
        }
    }

    /**
     * Inner, non-static class pairing an id with a tag string.
     */
    public class TagMatch {
        String id;
        String tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
