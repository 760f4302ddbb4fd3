package com.samsung.livepagesapp.epub;

import android.content.Context;
import android.util.Pair;

import androidx.core.content.ContextCompat;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Person;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.api.Entity.TimeLineEvent;
import com.samsung.livepagesapp.api.Entity.TimeLineItem;
import com.samsung.livepagesapp.api.Entity.TimeLinePersonItem;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.book.ChapterProcessor;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.ViewUtils;
import com.samsung.livepagesapp.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.collections4.map.LinkedMap;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class BookUtils {
    /**
     * Cached template text, loaded on the first getTemplate call and reused by every later call.
     */
    private static String template;

    private static final String USER_SELECT_AUTO = "auto";
    private static final String USER_SELECT_NONE = "none";

    /**
     * Returns 8 when the built tree has exactly one volume with exactly one part, and 2 for one
     * volume with any other number of parts. It returns 1 for several volumes or an empty list.
     */
    public static int checkLevels(ArrayList<TableOfContentsDescriptionEntity> fullTOCTree) {
        ArrayList<TableOfContentsDescriptionEntity> tocTree = createTOCTree(fullTOCTree);

        if (tocTree.size() == 1) {
            if(tocTree.get(0).getChildren().size() == 1)
                return 8;

            return 2;
        }

        return 1;
    }

    /**
     * Builds the tree from the top level, with no parent node.
     */
    public static ArrayList<TableOfContentsDescriptionEntity> createTOCTree(ArrayList<TableOfContentsDescriptionEntity> tocList) {
        return createTOCTree(null, tocList, 0);
    }

    /**
     * Create TOC Tree structure by Volume(s), Part(s).
     *
     * @param root parent TOC element
     * @param tocList TOC list
     * @param level level of embedding: 0 - Volume; 1 - Part
     */
    private static ArrayList<TableOfContentsDescriptionEntity> createTOCTree(TableOfContentsDescriptionEntity root, ArrayList<TableOfContentsDescriptionEntity> tocList, int level)
    {
        ArrayList<TableOfContentsDescriptionEntity> toc = new ArrayList<>();

        if(tocList == null || tocList.size() == 0)
            return toc;

        // Holds the volume or part number of the current run. It starts at -1, so the first entry
        // only opens a run and nothing is flushed. A run with a negative number is never emitted
        // by itself: its entries carry into the next run, or are dropped if none follows.
        int prevParamCompare = -1;

        String prevVolumeName = "";

        // Level 0 groups consecutive entries with equal volume numbers, and level 1 groups them by
        // part. Any deeper level returns the list unchanged, so leaves end up under parts.
        // Grouping is by adjacent runs: volumes [1, 1, 2, 1] give three volume nodes, not two.
        if(level == 0)
        {
            ArrayList<TableOfContentsDescriptionEntity> volumeToc = new ArrayList<>();
            TableOfContentsDescriptionEntity volToc = null;

            for (TableOfContentsDescriptionEntity leaf : tocList) {

                // A changed number closes the previous run as one volume node, whose children are
                // that run's entries grouped again by part.
                if (prevParamCompare != leaf.getVolume()) {
                    if(prevParamCompare >= 0) {
                        String title = Application.getInstance().getLocalizedResources().getString(R.string.contents_volume) +" "+ prevParamCompare;

                        volToc = new TableOfContentsDescriptionEntity(root, title, level, prevParamCompare);
                        // The short title is set before the recursive call because level 1 builds
                        // part titles from root.getTitleShort().
                        volToc.setTitleShort(Integer.toString(prevParamCompare));
                        volToc.setName(prevVolumeName);
                        volToc.addChildren(createTOCTree(volToc, volumeToc, level + 1));
                        volumeToc = new ArrayList<>();
                        toc.add(volToc);
                    }

                    prevParamCompare = leaf.getVolume();
                    prevVolumeName = leaf.getVolumeName();
                }

                volumeToc.add(leaf);
            }

            // Flushes the last run, which the loop never closes; an empty input leaves the number
            // at -1 and adds nothing.
            if(prevParamCompare >= 0) {
                String title = Application.getInstance().getLocalizedResources().getString(R.string.contents_volume) +" "+ prevParamCompare;

                volToc = new TableOfContentsDescriptionEntity(root, title, level, prevParamCompare);
                volToc.setTitleShort(Integer.toString(prevParamCompare));
                volToc.setName(prevVolumeName);
                volToc.addChildren(createTOCTree(volToc, volumeToc, level + 1));
                toc.add(volToc);
            }
        }
        else if (level == 1)
        {
            // Same run grouping as above, by part number, under the volume passed as root.
            ArrayList<TableOfContentsDescriptionEntity> partToc = new ArrayList<>();
            TableOfContentsDescriptionEntity volToc = null;
            String prevPartName = "";

            for (TableOfContentsDescriptionEntity leaf : tocList) {

                if (prevParamCompare != leaf.getPart()) {

                    if(prevParamCompare >= 0) {
                        String partStr = Application.getInstance().getLocalizedResources().getString(R.string.contents_part);
                        // Part title joins the volume's short title with the part number in Roman
                        // numerals, for example "2, <part> IV" for part 4 of volume 2.
                        String title = root.getTitleShort() + ", " + partStr +" "+ StringUtil.getRomanNumber(prevParamCompare);

                        volToc = new TableOfContentsDescriptionEntity(root, title, level, root.getVolume(), prevParamCompare);
                        volToc.addChildren(createTOCTree(volToc, partToc, level + 1));
                        volToc.setTitleShort(StringUtil.getRomanNumber(prevParamCompare));
                        volToc.setName(prevPartName);
                        toc.add(volToc);
                        partToc = new ArrayList<>();
                    }

                    prevParamCompare = leaf.getPart();
                    prevPartName = leaf.getPartName();
                }

                partToc.add(leaf);
            }

            if(prevParamCompare >= 0) {
                String partStr = Application.getInstance().getLocalizedResources().getString(R.string.contents_part);
                String title = root.getTitleShort() + ", " + partStr +" "+ StringUtil.getRomanNumber(prevParamCompare);

                volToc = new TableOfContentsDescriptionEntity(root, title, level, root.getVolume(), prevParamCompare);
                volToc.addChildren(createTOCTree(volToc, partToc, level + 1));
                volToc.setTitleShort(StringUtil.getRomanNumber(prevParamCompare));
                volToc.setName(prevPartName);
                toc.add(volToc);
            }
        }
        else
            return tocList;

        return toc;
    }


    /**
     * Wraps each chapter in an entity keyed by its chapter id, keeping list order. A repeated id
     * overwrites the earlier entry, and a null list gives an empty map.
     */
    public static LinkedMap<String, TableOfContentsDescriptionEntity> getTableOfContentsDescriptionEntities(List<Chapter> chapters) {
        LinkedMap<String, TableOfContentsDescriptionEntity> toc = new LinkedMap<>();
        if (null != chapters) {
            for (Chapter article : chapters) {
                TableOfContentsDescriptionEntity volume = new TableOfContentsDescriptionEntity(article, "");
                toc.put(volume.getChapterId(), volume);
            }
        }
        return toc;
    }

    @Deprecated
    public static String prepareBody(String dirtyBody) {
        return dirtyBody
                .replace("a href=\"..", "a href=\"innerlink://..")
                .replace("a class=\"a\" href=\"..", "a class=\"a\" href=\"innerlink://..")
                .replace("link href=\"..", "link href=\"innerres://..");
    }

    /**
     * Reads an asset with the platform default charset, line by line.
     */
    public static String getAssetAsString(Context context, String fileName) {
        String result = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));

            String content = "";
            String mLine = reader.readLine();
            while (mLine != null) {
                // Every line, including the last, gets a CRLF appended, so line endings are
                // normalized and the result ends with one.
                content += mLine + "\r\n";
                mLine = reader.readLine();
            }
            reader.close();
            is.close();
            result = content;
        } catch (Exception e) {
            // an unreadable asset yields an empty string
        }

        return result;
    }

    /**
     * Loads the template once. A failed read caches an empty string, which is not null, so the
     * load is not retried.
     */
    public static String getTemplate(Context context) {
        if (template == null){
            try {
                InputStream is = context.getResources().openRawResource(R.raw.styletemplate);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                String mLine = reader.readLine();
                // Set before reading, so a failure mid-read is caught and reset to empty rather
                // than leaving partial text.
                template = "";
                while (mLine != null) {
                    template += mLine + "\r\n";
                    mLine = reader.readLine();
                }
                reader.close();
                is.close();
            } catch (Exception e) {
                template = "";
            }
        }

        return template;
    }

    private static String applyTemplate(Context context, String template, String body, BookStateModel bookStateModel) {
        // Font size and line height are scaled by 20/9 before use. For a line height of 27 the CSS
        // line height is 60px. Dots are 7/20 of that, so size 21, half 10 after truncation, width
        // 126 and height 120.
        float scaledLineHeight = bookStateModel.getFontLineHeight(context) * (20f / 9f);
        float dotsSize = 7f / 20f * scaledLineHeight;
        // Screen height in pixels is divided by density, then halved: 1920 px at density 3 gives
        // 320.
        int screenHalfHeight = (int) (ViewUtils.getScreenHeight(context) / getScale(context)) / 2;
        int textSize = (int) (bookStateModel.getFontSize(context) * (20f / 9f));
        // String.replace swaps every occurrence. The body is inserted before @userSelect@ and
        // @halfScreenHeight@ are replaced, so those two placeholders are also filled inside body
        // text. h1 gets spacer paragraphs, and h2 becomes a centered span inside a div of class
        // "head".
        return template
                .replace("@fontFamily@", bookStateModel.getFontType())
                .replace("@textSize@", textSize + "px")
                .replace("@flaviusTextSize@", (textSize * 2) + "px")
                .replace("@lineHeight@", (int) scaledLineHeight + "px")
                .replace("@flaviusLineHeight@", (int) (scaledLineHeight * (23f / 10f)) + "px")
                .replace("@bgColor@", getColorAsHex(bookStateModel.getBgColor()))
                .replace("@textColor@", getColorAsHex(bookStateModel.gettColor()))
                .replace("@selectionColor@", getColorAsHex(bookStateModel.getsColor()))
                .replace("@textAlign@", bookStateModel.getTextAlign())
                .replace("@dotsHeight@", (int) (scaledLineHeight * 2f) + "px")
                .replace("@dotsWidth@", (int) (dotsSize * 6f) + "px")
                .replace("@dotsSize@", (int) dotsSize + "px")
                .replace("@dotsSizeHalf@", (int) (dotsSize / 2f) + "px")
                .replace("@poemMargin@", "1em")
                .replace("@body@", body.replace("<h1>", "<div><p>&nbsp;</p><h1>").replace("</h1>", "</h1></p><p>&nbsp;</p></div>")
                        .replace("<h2>", "<div class=\"head\"><p>&nbsp;</p><p><center><span>").replace("</h2>", "</span><center></p><p>&nbsp;</p></div>"))
                .replace("@userSelect@", getUserSelect(context))
                .replace("@halfScreenHeight@", screenHalfHeight + "px");
    }

    /**
     * Popup variant: only the background color, body and selection rule are filled.
     */
    public static String applyTemplateToRef(Context context, String template, String body) {
        return template
                .replace("@bgColor@", getColorAsHex(ContextCompat.getColor(context, R.color.ref_popup_bg_color)))
                .replace("@body@", body)
                .replace("@userSelect@", getUserSelect(context));
    }

    /**
     * Quote variant: the dimension is used in raw pixels, unlike the quiz variants, which divide
     * by density.
     */
    public static String applyTemplateToQuote(Context context, String template, String body) {
        return template
                .replace("@textSize@", Integer.toString(context.getResources().getDimensionPixelSize(R.dimen.text_size_quote)) + "px")
                .replace("@poemMargin@", "0")
                .replace("@body@", body)
                .replace("@userSelect@", getUserSelect(context));
    }

    /**
     * A 48 px dimension at density 3 becomes "16px". Font weight is fixed at 500, and margins are
     * zero.
     */
    public static String applyTemplateToQuizQuestion(Context context, String template, String body) {
        return template
                .replace("@textSize@", (int) (context.getResources().getDimensionPixelSize(R.dimen.quiz_question_text_size) / getScale(context)) + "px")
                .replace("@fontWeight@", "500")
                .replace("@poemMargin@", "0")
                .replace("@margin@", "0")
                .replace("@body@", body)
                .replace("@userSelect@", getUserSelect(context));
    }

    public static String applyTemplateToQuizArticle(Context context, String template, String body) {
        return template
                .replace("@textSize@", (int) (context.getResources().getDimensionPixelSize(R.dimen.quiz_article_text) / getScale(context)) + "px")
                .replace("@poemMargin@", "0")
                .replace("@margin@", "0")
                .replace("@body@", body)
                .replace("@userSelect@", getUserSelect(context));
    }

    /**
     * Returns the CSS user-select value from the book state's copy permission.
     */
    private static String getUserSelect(Context context){
        return BookStateModel.getInstance(context).isCopyAllowed() ? USER_SELECT_AUTO : USER_SELECT_NONE;
    }

    /**
     * Masks off the alpha byte and formats six uppercase hex digits: 0xFF336699 gives "#336699".
     */
    private static String getColorAsHex(int color) {
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * Fills the template, then rewrites ".." anchor links across the whole page before handing it
     * to ChapterProcessor. Unlike the deprecated overload, link tags are not rewritten.
     */
    public static ChapterProcessor.ChapterResult prepareBody(String dirtyBody, BookStateModel bookStateModel, Context context) {
        return ChapterProcessor.prepareChapter(
                applyTemplate(context, getTemplate(context), dirtyBody, bookStateModel)
                .replace("a href=\"..", "a href=\"innerlink://..")
                .replace("a class=\"a\" href=\"..", "a class=\"a\" href=\"innerlink://.."),
                bookStateModel, context);
    }

    public static String prepareRefBody(Context context, String dirtyBody) {
        return applyTemplateToRef(context, getTemplate(context), dirtyBody)
                .replace("a href=\"..", "a href=\"innerlink://..")
                .replace("a class=\"a\" href=\"..", "a class=\"a\" href=\"innerlink://..");
    }

    /**
     * Fills the quote template and puts a line break before and after every l and speaker element.
     */
    public static String prepareQuoteBody(Context context, String dirtyBody) {
        String body = applyTemplateToQuote(context, getTemplate(context), dirtyBody);
        Pair<String, String> lTag = makeNewlineTagDecoratorRegex("l");
        Pair<String, String> speakerTag = makeNewlineTagDecoratorRegex("speaker");

        // Removes one exact marker paragraph. Any other spelling of it stays.
        return body.replace("<p id=\"latest\" bgcolor=\"#ffcc00\" >&nbsp;</p>", "")
                .replaceAll(lTag.first, lTag.second)
                .replaceAll(speakerTag.first, speakerTag.second);
    }

    /**
     * Builds a regex pair that matches a whole start tag, its content and end tag, and wraps the
     * match in "<br />". For example, "<l id='a'>x</l>" becomes "<br /><l id='a'>x</l><br />".
     * Without DOTALL the match cannot span a newline. The tag name must be followed by whitespace
     * or ">", so "<li>" is not matched for "l". Attributes match only as name=value with quoted
     * values.
     */
    private static Pair<String, String> makeNewlineTagDecoratorRegex(String tagName) {
        //non-capturing (?:) used, that is, this regexp has only one group
        String attribute = "\\s+[^\\s=>]*";
        String attributeValue = "'.*?'|\".*?\"";
        String attributes = String.format("(?:|%s=%s)*", attribute, "(?:" + attributeValue + ")");
        String startTag = String.format("<%s%s\\s?>", tagName, attributes);
        String endTag = String.format("</%s\\s*>", tagName);

        return Pair.create(String.format("(%s.*?%s)", startTag, endTag), "<br />$1<br />");
    }

    public static String prepareQuizQuestionBody(Context context, String dirtyBody) {
        return applyTemplateToQuizQuestion(context, getTemplate(context), dirtyBody);
    }

    public static String prepareQuizArticle(Context context, String body) {
        return applyTemplateToQuizArticle(context, getTemplate(context), body);
    }

    /**
     * The body must be well-formed XML, and the context is not read.
     */
    public static String findElementWithSpecificId(Context context, String body, String id) {
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The body is parsed as markup read from a string. Any
            // failure, including a missing element, is logged and returns null.
            Document doc = db.parse(new InputSource(new StringReader(body)));
            // The DOM getElementById finds only attributes typed as ID, for instance by a DTD.
            // When nothing matches, the null element throws and the catch returns null.
            Element element = doc.getElementById(id);
            return element.getTextContent();
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
    /**
     * Collects getIsWar() of every leaf, depth first, in child order. A volume with two parts of
     * two chapters each gives four flags.
     */
    public static ArrayList<Boolean> getWarAnPeace(TableOfContentsDescriptionEntity entity){
        ArrayList<Boolean> booleanList = new ArrayList<>(entity.getChildren().size());
        if (entity.getChildren().size() == 0) {
            booleanList.add(entity.getIsWar());
        }
        for (TableOfContentsDescriptionEntity child : entity.getChildren()){
            booleanList.addAll(getWarAnPeace(child));
        }

        return booleanList;
    }

    /**
     * Builds timeline entries keyed by day, in ascending date order. TIMELINE quotes and all
     * events are attached to the entry for their day, and entries with nothing attached are
     * removed.
     */
    public static LinkedMap<String, TimeLineItem> getTimelineList(ArrayList<Quote> quotes, ArrayList<TimeLineEvent> timeLineEvents) {
        LinkedMap<String, TimeLineItem> timelineItems = new LinkedMap<>();

        List<String> months = getMonths();

        // Dates are taken from TIMELINE quotes dated other than -1 and from every event, sorted
        // ascending by timestamp.
        TreeMap<Long, String> timelineDateNames = getSortedTimelineDatesAndName(quotes, timeLineEvents);
        if (timelineDateNames != null) {
            for (Long timelineDate : timelineDateNames.keySet()) {
                String theKey = getDateKey(timelineDate, months);
                // Several timestamps on one local day share a key. Only the earliest creates the
                // entry and supplies its name.
                if (!timelineItems.containsKey(theKey)) {
                    timelineItems.put(theKey, new TimeLineItem(timelineDate, timelineDateNames.get(timelineDate)));
                }
            }
        }

        // Every TIMELINE quote is attached by day key. A quote dated -1 is attached only if
        // another date falls on the same local day.
        if (quotes != null) {
            for (Quote quote : quotes) {
                if (!quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue())) {
                    continue;
                }

                String theKey = getDateKey(quote.getTimelineDate(), months);
                if (timelineItems.containsKey(theKey)) {
                    timelineItems.get(theKey).getEventFullFilled().add(quote);
                }
            }
        }

        if (timeLineEvents != null) {
            for (TimeLineEvent timeLineEvent : timeLineEvents) {
                String theKey = getDateKey(timeLineEvent.getTimelineDate(), months);
                if (timelineItems.containsKey(theKey)) {
                    timelineItems.get(theKey).getTimeLineEvents().add(timeLineEvent);
                }
            }
        }


        // Drops entries whose isEmpty() reports true, through the iterator so the map is not
        // modified under a running loop.
        Iterator iterator = timelineItems.keySet().iterator();
        while (iterator.hasNext()) {
            if (timelineItems.get((String) iterator.next()).isEmpty()) {
                iterator.remove();
            }
        }

        return timelineItems;
    }

    /**
     * Pairs each person with every FATE quote naming their id and groups the pairs by local day,
     * in date order. Both lists must be non-null. A quote naming two persons yields two pairs.
     */
    public static LinkedMap<String, TimeLinePersonItem> getTimelinePersons(ArrayList<Person> persons, ArrayList<Quote> quotes) {

        LinkedMap<String, TimeLinePersonItem> timelinePersons = new LinkedMap<>();

        List<String> months = getMonths();

        HashMap<Long, ArrayList<TimeLinePersonItem.QuotePerson>> eventPersons = new HashMap<>();

        for (Person person : persons) {
            for (Quote quote : quotes) {
                if (!quote.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.FATE.getValue())) {
                    continue;
                }
                // Quotes dated -1 have no place on the timeline.
                if (quote.getTimelineDate() == -1) {
                    continue;
                }
                if (quote.getPersons().contains(person.getId())) {

                    TimeLinePersonItem.QuotePerson qt = new TimeLinePersonItem.QuotePerson(quote, person);
                    if (!eventPersons.containsKey(quote.getTimelineDate())) {
                        eventPersons.put(quote.getTimelineDate(), new ArrayList<TimeLinePersonItem.QuotePerson>());
                        eventPersons.get(quote.getTimelineDate()).add(qt);
                    } else {
                        eventPersons.get(quote.getTimelineDate()).add(qt);
                    }
                }
            }
        }

        // Sorts the hash map's timestamps ascending, so the result is inserted in chronological
        // order.
        TreeSet<Long> timelineDates = new TreeSet<>();
        for (Long timelineDate : eventPersons.keySet()) {
            timelineDates.add(timelineDate);
        }

        for (Long timelineDate : timelineDates) {
            String theKey = getDateKey(timelineDate, months);
            // The first timestamp of a day creates the item, named with the literal "BookUtils".
            // Later timestamps on that day append their pairs.
            if (!timelinePersons.containsKey(theKey)) {
                timelinePersons.put(theKey, new TimeLinePersonItem(timelineDate, "BookUtils"));
                timelinePersons.get(theKey).setEventPersons(eventPersons.get(timelineDate));
            } else {
                timelinePersons.get(theKey).addEventPersons(eventPersons.get(timelineDate));
            }
        }

        return timelinePersons;
    }

    /**
     * Localized month names, indexed by the zero-based Calendar.MONTH, so the array needs twelve
     * entries starting with January.
     */
    public static List<String> getMonths() {
        return Arrays.asList(Application.getInstance().getLocalizedResources().getStringArray(R.array.months));
    }

    /**
     * Maps each timestamp to its display name. For a timestamp seen more than once, the last put
     * wins.
     */
    private static TreeMap<Long, String> getSortedTimelineDatesAndName(ArrayList<Quote> quotes, ArrayList<TimeLineEvent> timeLineEvents) {
        TreeMap<Long, String> timeLineSortedDates = new TreeMap<>();

        if (quotes != null) {
            for (Quote quotes1 : quotes) {
                if (!quotes1.getScenarios().equals(LeftMenuDrawerLayout.MENU_SCENARIOS.TIMELINE.getValue())) {
                    continue;
                }
                if (quotes1.getTimelineDate() == -1) {
                    continue;
                }
                timeLineSortedDates.put(quotes1.getTimelineDate(), quotes1.getSignatureDate());
            }
        }

        if (timeLineEvents != null) {
            for (TimeLineEvent timeLineEvents1 : timeLineEvents) {
                // Events are put after quotes, so an event's upper-cased name replaces a quote's
                // name for the same timestamp.
                timeLineSortedDates.put(timeLineEvents1.getTimelineDate(), timeLineEvents1.getSignatureDate().toUpperCase());
            }
        }

        return timeLineSortedDates;
    }

    /**
     * Timestamps are in seconds, read in the device's default time zone. The day is not
     * zero-padded: timestamp 0 in UTC gives "1 <first month, upper case> 1970".
     */
    public static String getDateKey(long timestamp, List<String> months) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp * 1000);
        String monthName = months.get(mCalendar.get(Calendar.MONTH)).toUpperCase();
        return Integer.toString(mCalendar.get(Calendar.DAY_OF_MONTH)) + " " + monthName + " " + mCalendar.get(Calendar.YEAR);
    }

    /**
     * Month-level key: the day is dropped, so all timestamps in one month share a key.
     */
    public static String getDateKeyShort(long timestamp, List<String> months) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp * 1000);
        String monthName = months.get(mCalendar.get(Calendar.MONTH)).toUpperCase();
        String dayName = Integer.toString(mCalendar.get(Calendar.DAY_OF_MONTH));
        return monthName + " " + mCalendar.get(Calendar.YEAR);
    }

    /**
     * Same format from explicit values, with month zero-based as in Calendar.
     */
    public static String getDateKeyShort(int year, int month, List<String> months) {
        return months.get(month).toUpperCase() + " " + year;
    }

    /**
     * Year of a timestamp in seconds, in the default time zone.
     */
    public static int getDateYear(long timestamp) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp * 1000);
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * Zero-based month of a timestamp in seconds, in the default time zone.
     */
    public static int getDateMonth(long timestamp) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(timestamp * 1000);
        return mCalendar.get(Calendar.MONTH);
    }


    /**
     * Calendar years for the current book. Both war book ids share one list, and every other id
     * gives null.
     */
    public static List<String> getYears(Context context) {
        switch (BookStateModel.getInstance(context).getActualBookId()) {
            case Consts.WAR_BOOK_ID:
            case Consts.WAR_EN_BOOK_ID:
                return Arrays.asList(Consts.CALENDAR_YEARS_WAR);
            case Consts.DZ_BOOK_ID:
                return Arrays.asList(Consts.CALENDAR_YEARS_DZ);
            case Consts.TD_BOOK_ID:
                return Arrays.asList(Consts.CALENDAR_YEARS_TD);
        }
        return null;
    }

    /**
     * Display density, used to turn pixel sizes into CSS pixels.
     */
    private static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Timeline background for the current book. Any id not listed, including WAR_EN_BOOK_ID, gets
     * the neutral drawable.
     */
    public static int getBookTimeLineBackgroundRes(Context context) {
        switch (BookStateModel.getInstance(context).getActualBookId()) {
            case Consts.WAR_BOOK_ID:
                return R.drawable.time_line_bg;
            case Consts.TD_BOOK_ID:
                return R.drawable.time_line_bg_td;
            case Consts.DZ_BOOK_ID:
                return R.drawable.time_line_bg_dz;
            case Consts.LAVR_BOOK_ID:
                return R.drawable.time_line_bg_lavr;
            case Consts.MD_BOOK_ID:
                return R.drawable.time_line_bg_md;
            case Consts.KD_BOOK_ID:
                return R.drawable.time_line_bg_kd;
            case Consts.GNV_BOOK_ID:
                return R.drawable.time_line_bg_gnv;
            case Consts.ONEGIN_BOOK_ID:
                return R.drawable.time_line_bg_onegin;
            case Consts.WOE_FROM_WIT:
                return R.drawable.time_line_bg_woe_from_wit;
            case Consts.THE_CHERRY_ORCHARD:
                return R.drawable.time_line_bg_the_cherry_orchard;
            case Consts.THE_GOVERNMENT_INSPECTOR:
                return R.drawable.time_line_bg_the_govermnent_inspector;
        }
        return R.drawable.time_line_bg_neutral;
    }

}
