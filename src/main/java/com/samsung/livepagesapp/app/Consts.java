/*
 * Shared app-wide constants: book ids, scenario keys, text and theme defaults, phone and tablet
 * font-size tables, and calendar year lists for some books. Book ids are compared with stored and
 * selected ids, and -1 means no book is set, as Application.onCreate shows.
 */
package com.samsung.livepagesapp.app;

import android.graphics.Color;

import com.samsung.livepagesapp.ui.book.PropertiesPopUp;

public class Consts {
    public static String SEPARATOR_FOR_SIGNATURE_DATE = ";";
    public final static String NOTIFICATION_CHANNEL_ID = "NOTIFICATIONS_CHANNEL";
    public static String PUSH_MESSAGE_EXTRA = "PUSH_MESSAGE";
    //Ссылки на книги
    public static final String[] BOOK_ASSETS_PATH = new String[]{"book/compiled.xml"};
    public static final int WAR_BOOK_ID = 1;
    public static final int DZ_BOOK_ID = 1075014;
    /**
     * Marks that no book has been chosen; Application.onCreate replaces it with WAR_BOOK_ID.
     */
    public static final int EMPTY_BOOK_ID = -1;
    public static final int LAVR_BOOK_ID = 1102187;
    public static final int THE_CHERRY_ORCHARD = 1248331;
    public static final int THE_GOVERNMENT_INSPECTOR = 1228339;
    public static final int TD_BOOK_ID = 1075103;
    public static final int ONEGIN_BOOK_ID = 1074965;
    public static final int GNV_BOOK_ID = 1074964;
    public static final int MD_BOOK_ID = 1014466;
    public static final int KD_BOOK_ID = 1047551;
    public static final int TOTAL_DIKTANT_ID = 1277783;
    public static final int WOE_FROM_WIT = 1226415;
    public static final int WAR_EN_BOOK_ID = 1077129;
    public final static String HEROES_AP_SCENARIO = "heroes_appearance";
    public final static String HEROES_SCENARIO = "heroes_speech";
    public final static String FATE_SCENARIO = "fate";
    public final static String TIMELINE_SCENARIO = "time_flow_literature";
    public final static String ROUTES_SCENARIO = "routes";
    public final static String LESSONS_SCENARIO = "lesson_at_school";
    public final static String GAMES_SCENARIO = "word_games";
    public final static String PLACES_SCENARIO = "places";

    public final static String DEFAULT_TEXT_ALIGN = "left";
    public static final String GROTESK_TYPE_FACE = "sans-serif";
    /**
     * The value includes its own double quotes, and DEFAULT_TEXT_FONT_TYPE uses the same quoted
     * name.
     */
    public static final String ANTIKVA_TYPE_FACE = "\"Times New Roman\"";
    public static final String DEFAULT_TEXT_FONT_TYPE = "\"Times New Roman\"";
    public static final Integer DEFAULT_TEXT_FONT_SIZE_INDEX = 3;
    public static final int DEFAULT_TIME_LINE_STROKE_COLOR = Color.BLACK;
    public static final int LAVR_TIME_LINE_STROKE_COLOR = Color.TRANSPARENT;

    /**
     * Theme defaults come from the white-theme background, text and selection colors in
     * PropertiesPopUp.
     */
    public static final Integer DEFAULT_BACKGROUND_COLOR = PropertiesPopUp.THEME_WHITE_BG;
    public static final Integer DEFAULT_TEXT_COLOR = PropertiesPopUp.THEME_WHITE_TC;
    public static final Integer DEFAULT_TEXT_SELECTION_COLOR = PropertiesPopUp.THEME_WHITE_SC;
    public static final int START_TIME_FORM_PUSH = 12;


    /**
     * Pairs a font size with a line interval. The double constructor narrows both values to float,
     * so 6.3 is stored as the nearest float.
     */
    public static class FontMetric {
        public float size;
        public float interval;

        public FontMetric(float size, float interval) {
            this.size = size;
            this.interval = interval;
        }

        public FontMetric(double size, double interval) {
            this.size = (float) size;
            this.interval = (float) interval;
        }
    }

    /**
     * Each of the four tables has nine rows, so an index into them must lie in 0..8. Sizes rise
     * and intervals never fall as the index grows: row 0 here is size 6.3 with interval 9, and row
     * 8 is 10.5 with 13.5.
     */
    public static final FontMetric[] FontGroteskSizes = {
            new FontMetric(6.3, 9),
            new FontMetric(6.9, 9.75),
            new FontMetric(7.5, 9.75),
            new FontMetric(8, 9.75),
            new FontMetric(8.4, 10.5),
            new FontMetric(8.7, 11.25),
            new FontMetric(9.3, 12),
            new FontMetric(9.9, 12.75),
            new FontMetric(10.5, 13.5)
    };


    /**
     * The sizes are the grotesk sizes shifted up one row, with 11.1 added at the end; for example,
     * row 0 here is 6.9, which is row 1 there.
     */
    public static final FontMetric[] FontAntikvaSizes = {
            new FontMetric(6.9, 9),
            new FontMetric(7.5, 9.45),
            new FontMetric(8, 9.75),
            new FontMetric(8.4, 9.75),
            new FontMetric(8.7, 10.5),
            new FontMetric(9.3, 11.25),
            new FontMetric(9.9, 12),
            new FontMetric(10.5, 12.75),
            new FontMetric(11.1, 13.5)

    };

    /**
     * Tablet sizes are whole numbers from 10 to 18 in steps of 1, with intervals from 14 to 24.
     */
    public static final FontMetric[] FontGroteskSizesTablet = {
            new FontMetric(10f, 14f),
            new FontMetric(11f, 15f),
            new FontMetric(12f, 15f),
            new FontMetric(13f, 16f),
            new FontMetric(14f, 17f),
            new FontMetric(15f, 18f),
            new FontMetric(16f, 20f),
            new FontMetric(17f, 22f),
            new FontMetric(18f, 24f)

    };


    /**
     * Uses the same intervals as the tablet grotesk table, with every size one larger (11 to 19);
     * the int intervals widen to float in the float constructor.
     */
    public static final FontMetric[] FontAntikvaSizesTablet = {
            new FontMetric(11f, 14),
            new FontMetric(12f, 15),
            new FontMetric(13f, 15),
            new FontMetric(14f, 16),
            new FontMetric(15f, 17),
            new FontMetric(16f, 18),
            new FontMetric(17f, 20),
            new FontMetric(18f, 22),
            new FontMetric(19f, 24)

    };

    /**
     * Lists the four book ids treated as calendar books.
     */
    public final static Integer[] CALENDAR_BOOK_IDS = new Integer[]{WAR_BOOK_ID,WAR_EN_BOOK_ID, TD_BOOK_ID, DZ_BOOK_ID};
    /**
     * Years are strings in ascending order; this list covers 1805 to 1816 with no gaps, twelve
     * entries, and the TD list covers 1912 to 1922, eleven entries.
     */
    public final static String[] CALENDAR_YEARS_WAR = {"1805","1806","1807","1808","1809","1810","1811","1812","1813","1814","1815","1816"};
    public final static String[] CALENDAR_YEARS_TD = {"1912","1913","1914","1915","1916","1917","1918","1919","1920","1921","1922"};
    /**
     * Unlike the other two lists, this one skips years, with eight entries from 1903 to 1943.
     */
    public final static String[] CALENDAR_YEARS_DZ = {"1903","1905","1914","1916","1917","1918","1921","1943"};

}
