/*
 * Holds analytics event names as string constants grouped by screen area, and exposes one shared
 * instance with lodViewEvent overloads. Each overload takes an action plus up to two parameters.
 * The overloads with parameters put them into a fresh map under the keys "param" and "param2".
 * That map is local to each call, and the class keeps no state between calls. The class is marked
 * deprecated.
 */
package com.samsung.livepagesapp.util;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class Flurry {

    /**
     * These are compile-time constants, so callers inline their values, and changing one requires
     * recompiling every caller. The names fall into groups: reader and menu, heroes, timeline,
     * fate, place and tours.
     */
    public static final String FL_ACTION_READER_CONTENT_CHOOSED = "READER_CONTENT_CHOOSED";
    public static final String FL_ACTION_VIEW_LOADED = "VIEW_LOADED";
    public static final String FL_ACTION_MENU_ITEM_CLICK = "MENU_ITEM_CLICKED";
    public static final String FL_ACTION_MENU_OPENED = "MENU_OPENED";
    public static final String FL_ACTION_READER_CONTENT = "READER_CONTENT";
    public static final String FL_ACTION_READER_SETTING = "READER_SETTING";
    public static final String FL_ACTION_HEROES_PERSON = "HEROES_PERSON ";
    public static final String FL_ACTION_HEROES_LANGUAGE_CLICK = "HEROES_LANGUAGE_CLICK";
    public static final String FL_ACTION_HEROES_APPEARANCE_CLICK = "HEROES_APPEARANCE_CLICK";
    public static final String FL_ACTION_HEROES_LANGUAGE_QUOTE_CHOOSED = "HEROES_LANGUAGE_QUOTE_CHOOSED";
    public static final String FL_ACTION_HEROES_APPEARANCE_TAG = "HEROES_APPEARANCE_TAG ";
    public static final String FL_ACTION_HEROES_APPEARANCE_TAG_CHOOSE = "HEROES_APPEARANCE_TAG_CHOOSE";
    public static final String FL_ACTION_TIMELINE_EVENT_READ = "TIMELINE_EVENT_READ ";
    public static final String FL_ACTION_TIMELINE_EVENT_HISTORY_CLICKED = "TIMELINE_EVENT_HISTORY_CLICKED";
    public static final String FL_ACTION_TIMELINE_EVENT_BOOK_CLICKED = "TIMELINE_EVENT_BOOK_CLICKED";
    public static final String FL_ACTION_TIMELINE_CALENDAR_CLICK = "TIMELINE_CALENDAR_CLICKED";
    public static final String FL_ACTION_TIMELINE_CALENDAR_CHOOSE = "TIMELINE_CALENDAR_CHOOSED ";
    public static final String FL_ACTION_FATE_PERSON = "FATE_PERSON ";
    public static final String FL_ACTION_FATE_PERSON_SECOND = "FATE_PERSON_SECOND";
    public static final String FL_ACTION_FATE_EVENT_READ = "FATE_EVENT_READ";
    public static final String FL_ACTION_FATE_EVENT_CLICKED = "FATE_EVENT_CLICKED";
    public static final String FL_ACTION_FATE_CALENDAR_CLICK = "FATE_CALENDAR_CLICK";
    public static final String FL_ACTION_FATE_CALENDAR_CHOOSE = "FATE_CALENDAR_CHOOSE";
    public static final String FL_ACTION_PLACE_ONE_PLACE = "PLACE_ONE_PLACE";
    public static final String FL_ACTION_PLACE_ONE_PLACE_PERSON = "PLACE_ONE_PLACE_PERSON";
    public static final String FL_ACTION_PLACE_ONE_PLACE_RELATION = "PLACE_ONE_PLACE_RELATION";
    public static final String FL_ACTION_PLACE_ONE_PLACE_ROUTES = "PLACE_ONE_PLACE_ROUTES ";
    public static final String FL_ACTION_PLACE_POLITICAN_OPEN = "PLACE_POLITICAN_OPEN ";
    public static final String FL_ACTION_PLACE_ZOOM_IN = "PLACE_ZOOM_IN";
    public static final String FL_ACTION_PLACE_ZOOM_OUT = "PLACE_ZOOM_OUT";
    public static final String FL_ACTION_PLACE_ONE_PLACE_CARD = "PLACE_ONE_PLACE_CARD";
    public static final String FL_ACTION_PLACE_ONE_PLACE_CARD_CHOOSED = "PLACE_ONE_PLACE_CARD_CHOOSED";
    public static final String FL_ACTION_PLACE_ONE_PLACE_PERSON_ONE_PLACE = "PLACE_ONE_PLACE_PERSON_ONE_PLACE";
    public static final String FL_ACTION_PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD = "PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD";
    public static final String FL_ACTION_PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD_CHOOSED = "PLACE_ONE_PLACE_PERSON_ONE_PLACE_CARD_CHOOSED";
    public static final String FL_ACTION_TOURS_ONE_TOUR = "TOURS_ONE_TOUR";
    public static final String FL_ACTION_TOURS_ONE_TOUR_POINT_CHOOSED = "TOURS_ONE_TOUR_POINT_CHOOSED";
    public static final String FL_ACTION_TOURS_ONE_TOUR_LIST = "TOURS_ONE_TOUR_LIST";
    public static final String FL_ACTION_TOURS_ONE_TOUR_MAP = "TOURS_ONE_TOUR_MAP";

    /**
     * Created eagerly during class initialization and never reassigned, so getInstance never
     * returns null and returns the same object every time.
     */
    private static Flurry instance = new Flurry();


    public static Flurry getInstance() {
        return instance;
    }

    /**
     * Private, so no other instance can be made outside this class.
     */
    private Flurry( ) {
    }


    /**
     * Takes only the action name and has an empty body.
     */
    public void lodViewEvent(String action) {
    }

    /**
     * A null param is accepted, since HashMap allows null values.
     */
    public void lodViewEvent(String action, String param) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("param", param);
    }

    /**
     * Both values go into one new map; passing the same string twice stores it under both keys.
     */
    public void lodViewEvent(String action, String param, String param2) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("param", param);
        params.put("param2", param2);
    }
}
