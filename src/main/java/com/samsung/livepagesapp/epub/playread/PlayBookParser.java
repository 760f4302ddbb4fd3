/*
 * Turns an XML fragment of a play's text into a flat list of IPlayEntry rows. parse sets up a pull
 * parser over the string and hands it to read, which walks the start tags and dispatches them: sp
 * goes to readMonologue, head and stage go to readBlockTag, castgroup and castitem go to their
 * readers, and img goes to an illustration lookup. Most readers consume events up to their
 * element's end tag. Text and inline tags are appended into the entry's text, and b, i and ref
 * runs are marked with spans over the range they appended. Characters and illustrations are looked
 * up through DataService by the code attribute.
 */
package com.samsung.livepagesapp.epub.playread;

import android.text.style.StyleSpan;

import com.samsung.livepagesapp.api.Entity.Illustration;
import com.samsung.livepagesapp.api.Entity.play.AddContentEntry;
import com.samsung.livepagesapp.api.Entity.play.CastGroup;
import com.samsung.livepagesapp.api.Entity.play.CastItem;
import com.samsung.livepagesapp.api.Entity.play.IPlayEntry;
import com.samsung.livepagesapp.api.Entity.play.PlayActHead;
import com.samsung.livepagesapp.api.Entity.play.PlayAddContent;
import com.samsung.livepagesapp.api.Entity.play.PlayCastHead;
import com.samsung.livepagesapp.api.Entity.play.PlayHead;
import com.samsung.livepagesapp.api.Entity.play.PlayIllustration;
import com.samsung.livepagesapp.api.Entity.play.PlayRefSpan;
import com.samsung.livepagesapp.api.Entity.play.PlayRemark;
import com.samsung.livepagesapp.api.Entity.play.PlaySpeech;
import com.samsung.livepagesapp.api.Entity.play.PlayStage;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.ui.utils.SpannableUtils;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 연극 텍스트 파서
 */
public class PlayBookParser {

    /**
     * Tag names are matched by exact, case-sensitive string switches on parser.getName().
     * Namespace processing is off, so a prefixed tag would keep its prefix and match none of
     * these.
     */
    private static final String SPEAKER_TAG = "speaker";
    private static final String ADD_CONTENT_TAG = "addcontent";
    private static final String REF_TAG = "ref";
    private static final String B_TAG = "b";
    private static final String I_TAG = "i";

    private static final String IMG_TAG = "img";
    private static final String SP_TAG = "sp";
    private static final String CAST_GROUP_TAG = "castgroup";

    private static final String HEAD_TAG = "head";
    private static final String L_TAG = "l";
    private static final String P_TAG = "p";
    private static final String CAST_ITEM_TAG = "castitem";

    private static final String NAME_TAG = "name";
    private static final String DESC_TAG = "desc";
    private static final String GROUP_DESC_TAG = "groupdesc";
    private static final String STAGE_TAG = "stage";

    /**
     * Attributes are looked up with the empty namespace "", which is the namespace they carry when
     * the parser does not process namespaces.
     */
    private static final String CODE_ATTRIBUTE = "code";
    private static final String STYLE_ATTRIBUTE = "style";
    private static final String ALIGN_ATTRIBUTE = "align";
    private static final String ID_ATTRIBUTE = "id";
    private static final String OMIT_QUIZ_ATTRIBUTE = "data-omit-quiz";
    private static final String SCENARIO_ATTRIBUTE = "data-scenario";

    /**
     * 텍스트 파싱하여 IPlayEntry 리스트로 리턴
     *
     * @param text IPlayEntry 원본 텍스트
     * @return 리스트
     */
    public List<IPlayEntry> parse(String text) {
        // Any failure is caught here and turned into a null result, whether from a malformed
        // document or a require mismatch in a reader, so callers must check for null rather than
        // for an empty list.
        try (StringReader stringReader = new StringReader(text)) {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware(true);
            XmlPullParser parser = parserFactory.newPullParser();
            // This parser-level call runs after the factory was made namespace aware, so it takes
            // effect and namespace processing ends up off for this parser.
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(stringReader);
            // Moves onto the root start tag, skipping leading whitespace. read then begins on that
            // tag, so the root itself also goes through the dispatch switch.
            parser.nextTag();
            return read(parser);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks the whole document once. Start tags that no case handles, such as a wrapping root or a
     * bare p, are stepped over on their own while their children are still visited. Unknown
     * containers are therefore transparent, and only handled tags produce rows.
     */
    private List<IPlayEntry> read(XmlPullParser parser) throws XmlPullParserException, IOException {
        ArrayList<IPlayEntry> result = new ArrayList<>();
        // Decides whether a plain head becomes an act head; only the first head in the document
        // can be one.
        boolean isFirstHead = true;

        while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                parser.next();
                continue;
            }
            switch (parser.getName()) {
                case SP_TAG:
                    readMonologue(parser, result);
                    break;
                case IMG_TAG: {
                    // A missing code attribute or an illustration DataService does not find adds
                    // no row.
                    Illustration illustration = DataService.getIllustration(parser.getAttributeValue("", CODE_ATTRIBUTE));
                    if (illustration != null) {
                        result.add(new PlayIllustration(illustration));
                    }
                    break;
                }
                case HEAD_TAG:
                    IPlayEntry head;
                    // The style attribute is read only when the tag has some attribute. A head
                    // that has other attributes but no style makes getAttributeValue return null,
                    // and is then read as a plain head.
                    if (parser.getAttributeCount() > 0 ? "cast".equals(parser.getAttributeValue("", STYLE_ATTRIBUTE)) : false) {
                        head = new PlayCastHead();
                        readBlockTag(parser, (PlayCastHead) head, HEAD_TAG);
                    } else {
                        if (isFirstHead) {
                            head = new PlayActHead();
                            readBlockTag(parser, (PlayActHead) head, HEAD_TAG);
                        } else {
                            head = new PlayHead();
                            readBlockTag(parser, (PlayHead) head, HEAD_TAG);
                        }
                    }
                    result.add((IPlayEntry) head);
                    // 어떤 헤드든 처음 나온 이후로는 막 헤드로 취급하지 않음
                    isFirstHead = false;
                    break;
                case CAST_GROUP_TAG:
                    result.add(readCastGroup(parser));
                    break;
                case CAST_ITEM_TAG:
                    result.add(readCastItem(parser));
                    break;
                case STAGE_TAG:
                    PlayStage stage = new PlayStage();
                    readBlockTag(parser, stage, STAGE_TAG);
                    result.add(stage);
                    break;
            }
            // Each reader leaves the parser on its element's end tag, while img stays on its start
            // tag, so this step moves past the element just handled.
            parser.next();
        }
        return result;
    }

    /**
     * Splits one sp element into several rows for the same character. An img or stage inside it
     * flushes the text gathered so far as a PlaySpeech, emits the illustration or remark, then
     * starts a fresh speech. isFirst is true only for the first row of the sp, and
     * isSpeakerBlockTagPresent records a speaker tag seen since the last flush. For example, an sp
     * holding l A, stage B, l C yields speech A marked first, then remark B, then speech C, with
     * neither of the last two marked first.
     */
    private void readMonologue(XmlPullParser parser, ArrayList<IPlayEntry> result) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, SP_TAG);
        String characterCode = parser.getAttributeValue("", CODE_ATTRIBUTE);
        com.samsung.livepagesapp.api.Entity.Character character = DataService.getCharacter(characterCode);
        // Collects the text of speaker tags. It is never reset inside the sp, so every row of this
        // sp gets the same object as its speaker name source.
        AddContentEntry areaPlaceholder = new AddContentEntry();
        PlaySpeech speech = new PlaySpeech(character);
        boolean isFirst = true;
        boolean isSpeakerBlockTagPresent = false;

        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(SP_TAG))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case L_TAG:
                case P_TAG:
                    // Separates consecutive l or p blocks with a newline, but only once the speech
                    // reports content, so the first line starts without one.
                    if (!speech.isEmpty()) {
                        speech.getText().append("\n");
                    }
                    readBlockTag(parser, speech, parser.getName());
                    break;
                case SPEAKER_TAG:
                    readBlockTag(parser, areaPlaceholder, SPEAKER_TAG);
                    isSpeakerBlockTagPresent = true;
                    break;
                case ADD_CONTENT_TAG:
                    readAddContent(parser, (AddContentEntry) speech);
                    break;
                case REF_TAG:
                    readBlockRef(parser, speech);
                    break;
                case IMG_TAG: {
                    if (!speech.isEmpty()) {
                        speech.setFirstQuoteInSpeech(isFirst);
                        speech.setSpeakerName(areaPlaceholder, isSpeakerBlockTagPresent);
                        result.add((IPlayEntry) speech);
                        speech = new PlaySpeech(character);
                        isFirst = false;
                        isSpeakerBlockTagPresent = false;
                    }
                    Illustration illustration = DataService.getIllustration(parser.getAttributeValue("", CODE_ATTRIBUTE));
                    if (illustration != null) {
                        result.add(new PlayIllustration(illustration));
                    }
                    break;
                }
                case STAGE_TAG:
                    if (!speech.isEmpty()) {
                        speech.setFirstQuoteInSpeech(isFirst);
                        speech.setSpeakerName(areaPlaceholder, isSpeakerBlockTagPresent);
                        result.add((IPlayEntry) speech);
                        speech = new PlaySpeech(character);
                        isFirst = false;
                        isSpeakerBlockTagPresent = false;
                    }
                    // The align attribute must be read here, while the parser is still on the
                    // stage start tag, because readBlockTag moves past it.
                    String align = parser.getAttributeValue("", ALIGN_ATTRIBUTE);
                    // The remark is built after the flush above, so it is first only when nothing
                    // of this sp has been emitted yet.
                    PlayRemark remark = new PlayRemark(character, isFirst);
                    remark.setAlign(align);
                    remark.setSpeakerName(areaPlaceholder, isSpeakerBlockTagPresent);
                    readBlockTag(parser, remark, STAGE_TAG);
                    result.add((IPlayEntry) remark);
                    isFirst = false;
                    isSpeakerBlockTagPresent = false;
                    break;
            }
        }

        // Flushes whatever text came after the last img or stage. A speech that stayed empty is
        // dropped, so an sp holding only a stage yields just the remark.
        if (!speech.isEmpty()) {
            speech.setFirstQuoteInSpeech(isFirst);
            speech.setSpeakerName(areaPlaceholder, isSpeakerBlockTagPresent);
            result.add((IPlayEntry) speech);
        }
    }

    /**
     * Appends every text event up to the matching end tag into the entry, including text inside
     * child tags it does not handle; those tags are skipped but their text events still arrive
     * here. Styled runs, refs and addcontent markers are handed to their own readers.
     */
    private void readBlockTag(XmlPullParser parser, AddContentEntry areaPlaceholder, String tag) throws XmlPullParserException, IOException {
        // A mismatch throws XmlPullParserException, which parse turns into a null result.
        parser.require(XmlPullParser.START_TAG, null, tag);
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(tag))) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                areaPlaceholder.getText().append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                String tagName = parser.getName();
                switch (tagName) {
                    case P_TAG:
                        // A p only adds the line break; its text arrives through the following
                        // TEXT events of this same loop.
                        if (!areaPlaceholder.isEmpty()) {
                            areaPlaceholder.getText().append("\n");
                        }
                        break;
                    case B_TAG:
                    case I_TAG:
                        readRichText(parser, areaPlaceholder, parser.getName());
                        break;
                    case REF_TAG:
                        readInlineRef(parser, areaPlaceholder);
                        break;
                    case ADD_CONTENT_TAG:
                        readAddContent(parser, areaPlaceholder);
                        break;
                }
            }
        }
    }

    /**
     * Records the entry's length before the run, appends the run's text, then covers exactly that
     * range with a StyleSpan chosen for the tag. Nested b or i tags recurse first, so inner spans
     * are applied before the outer one. For example, with 5 characters already present, a b
     * holding x then an i holding y gets the i span over 6 to 7 and the b span over 5 to 7.
     */
    private void readRichText(XmlPullParser parser, AddContentEntry text, String tagName) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, tagName);
        int start = text.getText().length();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(tagName))) {
            if (parser.getEventType() == XmlPullParser.TEXT) {
                text.getText().append(parser.getText());
            } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case P_TAG:
                        if (!text.isEmpty()) {
                            text.getText().append("\n");
                        }
                        break;
                    case B_TAG:
                    case I_TAG:
                        readRichText(parser, text, parser.getName());
                        break;
                }
            }
        }
        SpannableUtils.applySpan(text, start, text.getText().length(), new StyleSpan(SpannableUtils.getSpanTypeForTag(tagName)));
    }

    private void readInlineRef(XmlPullParser parser, AddContentEntry text) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, REF_TAG);
        // The id must be read before readText, which moves the parser off the start tag.
        String contentId = parser.getAttributeValue("", ID_ATTRIBUTE);
        // An empty ref yields "" and leaves the parser on the ref end tag, so an empty string is
        // appended with the span.
        String property = readText(parser);
        SpannableUtils.appendSpan(text, property, new PlayRefSpan(contentId));
    }

    /**
     * Turns a ref that wraps whole lines into one span on its own line by joining the text of each
     * l or p child with newlines. For example, a ref holding l A and l B appends A, a newline and
     * B as a single PlayRefSpan run.
     */
    private void readBlockRef(XmlPullParser parser, PlaySpeech playSpeech) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, REF_TAG);

        if (!playSpeech.isEmpty()) playSpeech.getText().append("\n");

        String contentId = parser.getAttributeValue("", ID_ATTRIBUTE);
        StringBuilder textBuilder = new StringBuilder();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(REF_TAG))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Once something has been collected, the separator is added before any later child
            // start tag, not only before l or p.
            if (textBuilder.length() != 0) textBuilder.append("\n");
            switch (name) {
                case L_TAG:
                    textBuilder.append(readTextTag(parser, L_TAG));
                    break;
                case P_TAG:
                    textBuilder.append(readTextTag(parser, P_TAG));
                    break;
            }
        }
        SpannableUtils.appendSpan(playSpeech, textBuilder.toString(), new PlayRefSpan(contentId));
    }

    /**
     * Only reads attributes and does not move the parser, so the caller's loop steps over the
     * addcontent tag and sees any content inside it as ordinary events.
     */
    private void readAddContent(XmlPullParser parser, AddContentEntry playSpeech) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, ADD_CONTENT_TAG);
        String contentId = parser.getAttributeValue("", ID_ATTRIBUTE);
        // Boolean.valueOf gives true only for the text true in any letter case; a missing
        // attribute gives false.
        boolean omitQuiz = Boolean.valueOf(parser.getAttributeValue("", OMIT_QUIZ_ATTRIBUTE));
        String quizScenario = parser.getAttributeValue("", SCENARIO_ATTRIBUTE);
        playSpeech.getAddContents().add(new PlayAddContent(contentId, omitQuiz, quizScenario));
    }

    /**
     * Gathers castitem children into one group and takes its description from groupdesc; any other
     * tags are skipped.
     */
    private CastGroup readCastGroup(XmlPullParser parser) throws XmlPullParserException, IOException {
        parser.require(XmlPullParser.START_TAG, null, CAST_GROUP_TAG);
        CastGroup group = new CastGroup();
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(CAST_GROUP_TAG))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case CAST_ITEM_TAG:
                    group.addCastItem(readCastItem(parser));
                    break;
                case GROUP_DESC_TAG:
                    group.setGroupDesc(readTextTag(parser, GROUP_DESC_TAG));
                    break;
            }
        }
        return group;
    }

    /**
     * Builds a cast entry for the character found by the code attribute. The name and desc tags
     * set their fields from their first text event. A ref's text is appended to whatever desc
     * holds at that moment, so it extends only a desc read before it.
     */
    private CastItem readCastItem(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, CAST_ITEM_TAG);
        String code = parser.getAttributeValue("", CODE_ATTRIBUTE);
        com.samsung.livepagesapp.api.Entity.Character character = DataService.getCharacter(code);
        CastItem item = new CastItem(character);
        while (!(parser.next() == XmlPullParser.END_TAG && parser.getName().equals(CAST_ITEM_TAG))) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            switch (parser.getName()) {
                case NAME_TAG:
                    // readTextNoSkip leaves the parser on the text event. This loop's next call
                    // then reaches the name end tag, which does not stop the loop.
                    item.setName(readTextNoSkip(parser));
                    break;
                case DESC_TAG:
                    item.setDesc(readTextNoSkip(parser));
                    break;
                case REF_TAG:
                    String refText = readTextNoSkip(parser);
                    item.setDesc(item.getDesc() + refText);
                    break;
            }
        }
        return item;
    }

    private String readTextTag(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, null, tag);
        return readText(parser);
    }

    /**
     * Returns the element's leading text, then moves on with nextTag, normally onto the element's
     * end tag. When the first event is not text, it returns "" and the parser stays on that event,
     * such as the end tag of an empty element.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    //skip 하지 않고 아직 이벤트 처리가 안된 text인 경우 string을 리턴 아니면 ""
    private String readTextNoSkip(XmlPullParser parser) throws IOException, XmlPullParserException {
        // For an empty element the next event is its end tag, which this call consumes before
        // returning "".
        if (parser.next() == XmlPullParser.TEXT) {
            return parser.getText();
        }
        return "";
    }
}
