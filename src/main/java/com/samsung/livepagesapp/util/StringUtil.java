/*
 * Static text helpers for the reader UI: they normalise ids and numbers parsed from strings, build
 * asset paths and localized table-of-contents and chapter labels, wrap names and titles onto
 * lines, turn loose HTML into Spanned text, and frame a quote with angle-quote entities for a
 * pop-up. Localized strings come from Application.getInstance().getLocalizedResources(), and the
 * TOC and chapter labels also depend on which book BookStateModel reports as active.
 * getRomanNumber and the level-1 TOC title share one RomanNumeral instance. prepareQuoteForPopUp
 * chains brTheQuote, removeUselessLastBr and the lazily compiled content pattern.
 */
package com.samsung.livepagesapp.util;

import android.content.ContentResolver;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.app.Consts;
import com.samsung.livepagesapp.epub.TableOfContentsDescriptionEntity;
import com.samsung.livepagesapp.ui.book.BookStateModel;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.regex.Pattern;

public class StringUtil {
    public static final char SPACE = ' ';
    public static final char NEXT_LINE = '\n';
    public static final String COMMA_WITH_SPACE = ", ";

    private static final String REF_ID_PREFIX = "ref_";
    private static final String REF_ID_PREFIX_WITH_HASH = "#" + REF_ID_PREFIX;
    private static final String ASSETS_FOLDER_PREFIX = "file:///android_asset/";
    /**
     * HTML numeric character references that prepareQuoteForPopUp places around the quote text, so
     * the result must be rendered as HTML.
     */
    private static final String LEFT_ANGLE_QUOTE = "&#171;";
    private static final String RIGHT_ANGLE_QUOTE = "&#187;";

    private static final char MINUS = '-';
    private static final char SLASH = '/';
    /**
     * One shared converter; each getRomanNumber call overwrites its stored number before reading
     * it back.
     */
    private static RomanNumeral romanNumeral = new RomanNumeral();

    public static boolean isEmpty( String string ) {
        // Null, empty and whitespace-only strings all count as empty.
        return (string == null) ? true : string.trim().isEmpty();
    }

    public static int getPIdAsInt( String pid ) {

        try {
            // Keeps only the digits, so "p12a3" becomes 123. A pid with no digits leaves an empty
            // string, and that, a null pid or a value beyond int range all throw and fall through
            // to 0.
            String pidStr = pid.replaceAll( "[^0-9]", "" );
            return Integer.parseInt( pidStr );
        }
        catch (Exception e) {
            return 0;
        }
    }

    public static String getRefId( String refId ) {
        // Null and blank ids come back unchanged. A leading "ref_" or "#ref_" is stripped once, so
        // "ref_42" and "#ref_42" both give "42"; any other id is returned as is.
        if (isEmpty( refId )) return refId;
        if (refId.startsWith( REF_ID_PREFIX )) return refId.substring( REF_ID_PREFIX.length() );
        if (refId.startsWith( REF_ID_PREFIX_WITH_HASH ))
            return refId.substring( REF_ID_PREFIX_WITH_HASH.length() );
        return refId;
    }

    public static String getLocalizedAsset( String prefix, String postfix, String filename ) {
        StringBuilder assetsBuilder = new StringBuilder( ASSETS_FOLDER_PREFIX );
        assetsBuilder.append( prefix );
        StringBuilder folderCheckBuilder = new StringBuilder( prefix );
        folderCheckBuilder.append( MINUS ).append( postfix );

        AssetManager manager = Application.getInstance().getLocalizedResources()
                .getAssets();
        String[] list;
        try {
            // An IOException here is only logged, which leaves the unlocalized folder in the URL.
            list = manager.list( folderCheckBuilder.toString() );
            if (list.length != 0) {
                assetsBuilder.append( MINUS ).append( postfix );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        assetsBuilder.append( SLASH ).append( filename );
        return assetsBuilder.toString();
    }

    public static String getRomanNumber( int num ) {
        // Throws NumberFormatException for values below 1 or above 3999.
        return romanNumeral.setNum( num );
    }

    public static Spanned prepareText( String imperfectHtml ) {
        // Null gives an empty span rather than throwing.
        if (imperfectHtml == null) return new SpannableString( "" );

        // Parses twice, so entity-escaped markup such as "&lt;b&gt;" is first decoded to tags and
        // then rendered.
        return (Html.fromHtml( Html.fromHtml( imperfectHtml ).toString() ));
    }

    /**
     * Reads "day.month" and returns epoch milliseconds with the year forced to 1900; the time of
     * day stays that of the current moment from Calendar.getInstance. "25.12" gives 25 December
     * 1900, and a third part such as a year is ignored. Fewer than two parts gives null, and a
     * non-numeric part is logged and also gives null.
     */
    public static Long parsePushDateLong( String dateStr ) {
        if (dateStr == null) return null;
        try {
            String[] parts = dateStr.split( "\\." );
            if (parts.length < 2) return null;
            int day = Integer.parseInt( parts[0] );
            int month = Integer.parseInt( parts[1] );

            Calendar cal = Calendar.getInstance();
            // Calendar is lenient by default, so out-of-range values roll over; for example,
            // "32.01" becomes 1 February.
            cal.set( Calendar.YEAR, 1900 );
            cal.set( Calendar.MONTH, month - 1 );
            cal.set( Calendar.DAY_OF_MONTH, day );
            return cal.getTimeInMillis();

        } catch ( Exception e ) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Unlike parsePushDateLong, this returns epoch seconds, not milliseconds, for a full
     * "dd.MM.yyyy" date at midnight in the default time zone. Null, empty or unparseable input
     * gives 0.
     */
    public static Long parseDateLong( String date ) {
        if (date == null || date.equals( "" )) {
            return 0L;
        }
        DateFormat formatter = new SimpleDateFormat( "dd.MM.yyyy" );
        long res = 0;
        try {
            res = formatter.parse( date ).getTime() / 1000;
        } catch ( Exception e ) {
            e.printStackTrace();
        }

        return res;
    }

    public static String getDeviceId( ContentResolver cr ) {
        return Settings.Secure.getString( cr, Settings.Secure.ANDROID_ID );
    }

    /**
     * Converts 1..3999 to Roman numerals by greedy subtraction over the paired value and letter
     * tables, which include subtractive pairs such as 900 "CM".
     */
    private static class RomanNumeral {

        /**
         * Values are paired index by index with letters and must stay in descending order for the
         * greedy loop to produce canonical numerals.
         */
        private static int[] numbers = new int[] { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5,
                4, 1 };
        private static String[] letters = new String[] { "M", "CM", "D", "CD", "C", "XC", "L", "XL",
                "X", "IX", "V", "IV", "I" };

        private int num;

        /**
         * @return Returns string value of substitution.
         */
        public String setNum( int num ) {
            if (num < 1) {
                throw new NumberFormatException( "Value of RomanNumeral must be positive." );
            }
            if (num > 3999) {
                throw new NumberFormatException( "Value of RomanNumeral must be 3999 or less." );
            }
            // The value is stored and then read back by toString, so setNum must come before
            // toString on each use.
            this.num = num;
            return this.toString();
        }

        public String toString() {
            int input = num;
            String res = "";
            // Takes the largest value that still fits, as many times as it fits: 1994 yields M,
            // CM, XC and IV, giving "MCMXCIV".
            for (int i = 0; i < numbers.length; i++) {
                while (input >= numbers[i]) {
                    res += letters[i];
                    input -= numbers[i];
                }
            }

            return res;
        }
    }

    /**
     * Puts each word on its own line, but a word starting with capital "I" is rejoined to the
     * previous word, and a line break follows every hyphen. "Ivan I" stays "Ivan I", and "A-B C"
     * becomes "A-\nB\nC".
     */
    public static String prepareNameForTimeLine( String name ) {
        if (name == null) return "";
        return name.trim().replace( " ", "\n" ).replace( "\nI", " I" ).replace( "-", "-\n" );
    }

    public static String prepareNameForHeroes( String name ) {
        if (name == null) return "";
        // Same wrapping as prepareNameForTimeLine, with the extra rule that the word "князь" is
        // also kept on the preceding line.
        return name.trim().replace( " ", "\n" ).replace( "\nI", " I" )
                .replace( "\nкнязь", " князь" ).replace( "-", "-\n" );
    }

    /**
     * Wraps words greedily: a break goes before any word whose length plus the running total
     * exceeds lenght. Hyphens first become "- ", so the parts of a hyphenated name may land on
     * separate lines with the hyphen kept at the line end. With lenght 7, "aaa bbb cc" gives "aaa
     * bbb\ncc": 3+3 fits and the total becomes 7, then 2+7 does not.
     */
    public static String prepareNameForHeroesExt( String name, int lenght ) {
        if (name == null) return "";
        int totalLenght = 0;
        StringBuilder sb = new StringBuilder();
        int thisLenght = 0;
        if (name.contains( MINUS + "" )) {
            name = name.replace( MINUS + "", "- " );
        }
        String[] names = name.split( " " );

        for (int i = 0; i < names.length; i++) {
            String current = names[i];
            thisLenght = current.length();
            if ((thisLenght + totalLenght) > lenght) {
                sb.append( "\n" );
                sb.append( current );
                // After a break, the running total restarts at the length of the word just placed.
                totalLenght = thisLenght;
            } else {
                if (sb.toString().equals( "" )) {
                    sb.append( current );
                } else {
                    sb.append( " " );
                    sb.append( current );
                }
                // In the no-break branch, the total is the length of the whole builder, including
                // separators and any earlier lines.
                totalLenght = sb.toString().length();
            }

        }
        return sb.toString();
    }

    public static String prepareTitleForTOCForLevel0(
            TableOfContentsDescriptionEntity descEntity ) {
        // Level-0 entries are volumes. For the book with id Consts.WAR_BOOK_ID, volume 5 uses the
        // epilogue string; every other case reads like "<volume label> 3".
        return (BookStateModel.getInstance( Application.getInstance() ).getActualBookId() == Consts.WAR_BOOK_ID) &&
                (descEntity.getVolume() == 5)
                ? Application.getInstance().getLocalizedResources().getString( R.string.contents_epilogue )
                : Application.getInstance().getLocalizedResources().getString( R.string.contents_volume ) + " " +
                        descEntity.getVolume();
    }

    public static String preparePartTitleForTOCForLevel1(
            TableOfContentsDescriptionEntity descEntity ) {
        // Parts are shown as Roman numerals, so part 4 gives "<part label> IV". A part below 1 or
        // above 3999 throws NumberFormatException.
        return Application.getInstance().getLocalizedResources().getString( R.string.contents_part ) + " " +
                getRomanNumber( descEntity.getPart() );
    }

    public static String prepareTitleForTOCForLevel2(
            TableOfContentsDescriptionEntity descEntity ) {
        return descEntity.getTitleShort();
    }

    /**
     * cType selects which levels to show: 1 gives volume, part and chapter; 2 gives part and
     * chapter; 8 gives the chapter alone. Any other code, or a null chapter, gives an empty
     * string. For volume 2, part 3, chapter 5 and cType 1, the result is "<volume> 2, <part> 3,
     * <chapter> 5", with Arabic digits.
     */
    public static String getQuotePos( Chapter chapter, int cType ) {
        if (chapter == null) {
            return "";
        }
        switch (cType) {
            case 1:
                return buildChapterPath( chapter.getVolume(), chapter.getPart(), chapter
                        .getChapter(), true, true );
            case 2:
                return buildChapterPath( 0, chapter.getPart(), chapter.getChapter(), false, true );
            case 8:
                return buildChapterPath( 0, 0, chapter.getChapter(), false, false );
            default:
                return "";
        }

    }

    /**
     * Joins the requested labels with ", " and always ends with the chapter label and number. The
     * volume and part values are ignored when their flags are false.
     */
    public static String buildChapterPath( int volume, int part, int chapter, boolean hasVolume,
            boolean hasPart ) {
        // this book has no parts
        if (BookStateModel.getInstance( Application.getInstance() ).getActualBookId() == Consts.WAR_EN_BOOK_ID) {
            // This overrides a caller's hasPart = true whenever that book is active.
            hasPart = false;
        }
        StringBuilder chapterPathBuilder = new StringBuilder();

        if (hasVolume) {
            chapterPathBuilder.append( Application.getInstance().getLocalizedResources().getString(
                    R.string.contents_volume ) );
            chapterPathBuilder.append( SPACE ).append( volume ).append( StringUtil.COMMA_WITH_SPACE );
        }

        if (hasPart) {
            chapterPathBuilder.append( Application.getInstance().getLocalizedResources().getString(
                    R.string.contents_part ) );
            chapterPathBuilder.append( SPACE ).append( part ).append( StringUtil.COMMA_WITH_SPACE );
        }

        chapterPathBuilder.append( Application.getInstance().getLocalizedResources().getString(
                R.string.contents_chapter ) );
        chapterPathBuilder.append( SPACE ).append( chapter );
        return chapterPathBuilder.toString();
    }

    /**
     * Returns the zero-based index of the name in the localized months array, matched
     * case-insensitively after trimming. An unknown name also returns 0, the same as the first
     * month, and a null name throws from trim.
     */
    public static int parseMonth( String monthName ) {
        monthName = monthName.trim().toLowerCase();
        final String[] monthList = Application.getInstance().getLocalizedResources().getStringArray( R.array.months );
        for (int i = 0; i < monthList.length; i++) {
            if (monthName.compareToIgnoreCase( monthList[i] ) == 0) {
                return i;
            }
        }
        return 0;
    }

    public static int parseYear( String dateStr ) {
        int value = 0;
        try {
            // A null or non-numeric string throws NumberFormatException, which leaves the value at
            // 0.
            value = Integer.parseInt( dateStr );
        } catch ( NumberFormatException e ) {
        }
        return value;
    }

    /**
     * Decodes the HTML to plain text, then breaks it into two lines after the middle word. Texts
     * of two or fewer space-separated words come back unchanged. With five words the break index
     * is 5 / 2 = 2, giving "w0 w1 w2\nw3 w4 "; every other word is followed by a space, including
     * the last.
     */
    public static String prepareTextForTitle2Lines( String src ) {
        String srcPrep = prepareText( src ).toString();
        String[] words = srcPrep.split( " " );
        if (words == null) return "";
        if (words.length <= 2) return srcPrep;
        int lastIndex = words.length;
        int breakIndex = lastIndex / 2;

        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (String s : words) {
            sb.append( s );
            if (i == breakIndex) {
                sb.append( "\n" );
            } else {
                sb.append( " " );
            }
            i++;
        }

        return sb.toString();
    }

    public static String removeLinks( String src ) {
        // Drops every tag, not only anchors, and keeps the text between tags.
        src = src.replaceAll( "<[^>]*>", "" );
        return src;
    }

    public static String brTheQuote( String src ) {
        // Adds a line break after each closing l, lg and speaker element, so each such element
        // ends its line when rendered.
        src = src.replaceAll( "</l>", "</l><br/>" );
        src = src.replaceAll( "</lg>", "</lg><br/>" );
        src = src.replaceAll( "</speaker>", "</speaker><br/>" );
        return src;
    }

    private static Pattern contentPattern = null;

    /**
     * Tag body whose first character is not '/', '>' or '!', so closing slashes and comments are
     * matched by the patterns built from it.
     */
    private static final String ADDITIONAL_TAG = "[^/>!][^/>]*"; // Auxiliary pattern.
    private static final String OPT_SPACE = "(?:\\s*%s*\\s*)";
    private static final String OR = "(?:%s|%s)";
    /**
     * Matches an opening, self-closing or closing tag, such as "<p>", "<br/>" or "</p>".
     */
    private static final String TAG_FULL = String.format( "<(?:%1$s/?|/?%1$s)>", ADDITIONAL_TAG );
    private static final String COMMENT = "<!--.*?-->";
    private static final String TAG_ANY = String.format( OR, TAG_FULL, COMMENT );
    /**
     * Optional whitespace around any number of tags or comments.
     */
    private static final String OPT_WHITESPACE = String.format( OPT_SPACE, TAG_ANY );
    /**
     * One word of visible text: characters other than angle brackets and whitespace, with optional
     * surrounding whitespace.
     */
    private static final String TEXT_UNIT = "(?:\\s*[^<>\\s]+\\s*)";
    /**
     * One or more groups, each holding at least one word with tags allowed around it. A whole
     * string matches only if it holds some visible text and no stray angle brackets.
     */
    private static final String TEXT_STEM = String.format( "(?:%s*%s+%s*)+", OPT_WHITESPACE, TEXT_UNIT,
            OPT_WHITESPACE );

    /**
     * Prepares a quote for HTML display. It adds breaks via brTheQuote, drops trailing "<br>" tags
     * with no text after them and trims. It then wraps the visible text in the angle-quote
     * entities, inside any leading and trailing markup. "<p><i>Hi</i></p>" becomes "<p><i>" + left
     * quote + "Hi" + right quote + "</i></p>".
     */
    public static String prepareQuoteForPopUp( String src ) {

        src = brTheQuote( src );
        while (true) {
            String newSrc = removeUselessLastBr( src );
            // Identity comparison works here because removeUselessLastBr returns its own argument
            // when it removes nothing, so the loop ends once no trailing break is left.
            if (newSrc == src) {
                break;
            }
            src = newSrc;
        }
        src = src.trim();

        // opening quote goes after the last tag that precedes the text
        int begin = -1;
        // Advances begin over each '>' while the prefix up to it still holds no text; begin stays
        // -1 when the text starts at once. In the example, the '>' at 2 and 5 are taken. The '>'
        // closing "</i>" is not, because "<p><i>Hi</i>" holds text, so begin ends at 5.
        while (true) {
            int next = src.indexOf( '>', begin + 1 );
            if (next == -1 || getContentPattern().matcher( src.substring( 0, next + 1 ) ).matches()) {
                next = begin;
            }
            if (next == begin) break;
            begin = next;
        }

        // closing quote goes before the first tag that follows the text
        int end = src.length();
        // Mirror scan from the end: end moves back to each '<' whose suffix holds no text. In the
        // example it passes "</p>" and "</i>" and stops at 8; with no trailing markup it stays at
        // the string length.
        while (true) {
            int prev = src.lastIndexOf( '<', end - 1 );
            if (prev == -1 || getContentPattern().matcher( src.substring( prev ) ).matches()) {
                prev = end;
            }
            if (prev == end) break;
            end = prev;
        }

        return src.substring( 0, begin + 1 ) + LEFT_ANGLE_QUOTE + src.substring( begin + 1, end )
                + RIGHT_ANGLE_QUOTE + src.substring( end );
    }

    /**
     * Removes the last "<br>" only when the rest of the string from that point holds no text.
     * Otherwise, or when there is no "<br>", it returns the same String instance, which
     * prepareQuoteForPopUp relies on.
     */
    private static String removeUselessLastBr( String src ) {
        int removing = 0;
        int lastBr = src.lastIndexOf( "<br>" );
        if (lastBr == -1) {
            return src;
        } else {
            String tmp = src.substring( lastBr );
            if (!getContentPattern().matcher( tmp ).matches()) {
                removing = lastBr + 4;
            } else {
                return src;
            }
        }
        return src.substring( 0, lastBr ) + src.substring( removing );
    }

    /**
     * Compiled once on first use; synchronized so that concurrent callers share a single instance.
     */
    private static synchronized Pattern getContentPattern() {
        if (contentPattern == null) {
            contentPattern = Pattern.compile( String.format( TEXT_STEM, OPT_WHITESPACE ) );
        }
        return contentPattern;
    }

    /**
     * Sets the name plus a trailing newline on the view, indenting its first line by the
     * add_content_location_imgSize dimension in pixels and the other lines by nothing.
     */
    public static void prepareLocationName( TextView view, String name ) {
        SpannableString span = new SpannableString( name + "\n" );
        final int margin = view.getResources().getDimensionPixelSize(
                R.dimen.add_content_location_imgSize );
        span.setSpan( new LeadingMarginSpan.Standard( margin, 0 ), 0, span.toString().length(), 0 );
        view.setText( span );
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
     * digits per byte, or an empty string if MD5 is unavailable.
     */
    public static final String md5( final String s ) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance( "MD5" );
            digest.update( s.getBytes() );
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, or "ff". The loop
                // below pads short values, so 0x0A becomes "0a".
                String h = Integer.toHexString( 0xFF & aMessageDigest );
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append( h );
            }
            return hexString.toString();

        } catch ( NoSuchAlgorithmException e ) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns integer from string or 0 in error case
     */
    public static Integer getInt( final String value ) {
        if (value == null) {
            return 0;
        }
        try {
            // Non-digits are not stripped first, unlike getPIdAsInt, so "12a" gives 0.
            return Integer.parseInt( value );
        } catch ( Exception ignored ) {
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml( String s ) {
        // From API 24 the flagged overload is used in legacy mode, which separates block elements
        // the same way the one-argument call does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml( s, Html.FROM_HTML_MODE_LEGACY );
        } else {
            return Html.fromHtml( s );
        }
    }
}
