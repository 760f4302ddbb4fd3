/*
 * Turns chapter markup into reader-ready HTML and splits a book-level XML stream into per-chapter
 * fragments. prepareChapter parses one chapter's HTML with Jsoup and records the lowest and
 * highest paragraph ids. For every paragraph holding ".dots" markers, it prepends a single anchor
 * whose icons and arrcontent link summarise the extra content AddContentDataService returns for
 * those markers. getAllChaptersData runs a SAX pass with ItemXMLHandler, which rebuilds the inner
 * markup of each chapter element into a string keyed by the chapter id. The two paths share no
 * state, and on failure each prints the error and returns a default result.
 */
package com.samsung.livepagesapp.ui.book;

import android.content.Context;

import com.samsung.livepagesapp.epub.AddContentDataService;
import com.samsung.livepagesapp.util.StringUtil;

import java.io.InputStream;
import java.io.InputStreamReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.commons.collections4.map.LinkedMap;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.w3c.dom.Node;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ChapterProcessor {


        /**
         * Returns the rewritten HTML with its paragraph id range. If anything throws, the input
         * text comes back unchanged with both ids 0. With no p elements the range keeps its
         * starting values, minPId 10000000 and maxPId -10000000.
         */
        public static  ChapterProcessor.ChapterResult prepareChapter(String data, BookStateModel mBookStateModel, Context context) {

            int currentPId = 0;
            int maxPId = -10000000;
            int minPId = 10000000;
            String resultData = data;
            try
            {
                Document doc = Jsoup.parse(data);

                for (Element el: doc.select("p")) {
                    // Each paragraph id widens the range; for example, ids parsed as 5, 7 and 6
                    // give minPId 5 and maxPId 7.
                    currentPId = StringUtil.getPIdAsInt(el.id());
                    if(currentPId<minPId)
                        minPId=currentPId;

                    if(currentPId>maxPId)
                        maxPId=currentPId;
                }

                // The marker list is taken once here, so the anchors prepended below are not
                // visited by this loop even though they also carry the dots class.
                Elements addCCls = doc.select(".dots");
                // hashCount counts icons added to the current paragraph's anchor, hashTagList
                // collects that anchor's query pairs, lastA is the anchor's inner span and prevP
                // is its paragraph.
                int hashCount = 0;
                StringBuilder hashTagList = new StringBuilder();
                Element lastA = null;
                Element prevP = null;

                for (Element addC : addCCls) {
                    String className = "";
                    String tag = "";
                    String childId = addC.parent().attr("id");
                    String pScen = addC.parent().attr("data-scenario");
                    String pLink = addC.parent().attr("href");
                    // Markers are grouped by their grandparent element, so consecutive markers
                    // under the same one share one prepended anchor.
                    Element nextP = addC.parent().parent();
                    if (prevP != nextP) {
                        // Before a new group starts, the finished group's link is written to the
                        // anchor around lastA, but only if that group received at least one icon.
                        if (lastA != null && hashCount != 0) {
                            lastA.parent().attr("href", "arrcontent://?" + hashTagList.toString());
                            hashCount = 0;
                        }

                        // The new anchor goes at the front of the paragraph and wraps an empty
                        // span whose id comes from the first marker's link id, so lastA can be
                        // looked up by that id.
                        nextP.prepend("<a class=\"a addcontent dots\"><span id=\"sec_" + childId + "\" class=\"section\"></span></a>");
                        lastA = nextP.getElementById("sec_" + childId);
                        hashTagList = new StringBuilder();
                        prevP = nextP;
                    }

                    // The marker link's omit=quiz setting is passed on to the data service as its
                    // omit flag.
                    boolean omitQuiz = pLink.contains("omit=quiz");
                    StringBuilder sbChild = new StringBuilder();

                    if (childId != null) {
                        // Fetches the extra-content items for this marker id, with the omit flag
                        // and the link's data-scenario value.
                        AddContentDataService.AddContentDataEntity addContentDataEntity = AddContentDataService.getDataForEReaderPins(childId, omitQuiz, pScen);

                        for (AddContentDataService.AddContentItemDataEntity dataItem : addContentDataEntity.getItems()) {
                            switch (dataItem.getType()) {
                                case PERSON:
                                    className = "round _person";
                                    tag = "<span class=\"" + className + "\"/>";
                                    break;
                                case TIME:
                                    className = "round _time";
                                    tag = "<span class=\"" + className + "\"/>";
                                    break;
                                case GAME:
                                    className = "round _game";
                                    tag = "<span class=\"" + className + "\"/>";
                                    break;
                                case LOCATION:
                                    className = "round _location";
                                    tag = "<span class=\"" + className + "\"/>";
                                    break;
                                case HERO:
                                    // Hero icons switch to the inverted style when the reader
                                    // background matches the night theme colour. className stays
                                    // round _hero, which is also contained in round _heroinv, so
                                    // the duplicate check below matches either style.
                                    if (mBookStateModel.getBgColor() == context.getResources().getColor(PropertiesPopUp.THEME_NIGHT_BG))
                                        tag = "<span class=\"round _heroinv\"/>";
                                    else
                                        tag = "<span class=\"round _hero\"/>";
                                    className = "round _hero";

                                    break;
                                // Item types without an icon leave tag empty, so they add neither
                                // an icon nor a query pair.
                                default:
                                    className = "";
                                    tag = "";
                                    break;
                            }

                            if (!tag.isEmpty()) {
                                // Each item adds its scenarios=quoteCode pair once per group.
                                // Surrounding the list with & on both sides makes the test match
                                // whole pairs: with list a=1&, the pair a=1 is skipped while a=12
                                // is still added.
                                String nextItem = dataItem.getScenarios()+"="+dataItem.getQuoteCode();
                                if(!("&" + hashTagList.toString()).contains("&" + nextItem + "&")) {
                                    hashTagList.append(nextItem);
                                    hashTagList.append("&");
                                }

                                // An anchor gets at most five icons, and each icon class at most
                                // once, judged against the anchor's current HTML.
                                if (hashCount < 5 && !lastA.toString().contains(className)) {
                                    sbChild.append(tag);
                                    hashCount++;
                                }
                            }
                        }
                        // hashCount counts the whole group, so it can be positive because of
                        // earlier markers; in that case sbChild may be empty and the append adds
                        // nothing.
                        if (hashCount > 0) {
                            lastA.append(sbChild.toString());
                        }
                    }
                }
                // Writes the last group's link, which the flush above never reaches because no
                // later paragraph follows it. Unlike that flush, this one tests for collected
                // pairs rather than icons.
                if (!hashTagList.toString().isEmpty()) {
                    lastA.parent().attr("href", "arrcontent://?" + hashTagList.toString());
                }
                // Serialises the whole Jsoup document, so the output includes the html, head and
                // body wrappers Jsoup adds when it parses a fragment.
                resultData = doc.toString();
            }
            catch(Exception ex) {
                ex.printStackTrace();
                // Any failure returns the original input with a 0 to 0 range, which callers cannot
                // tell apart from real ids of 0.
                return new ChapterResult(resultData, 0, 0);
            }

            try
            {
                return new ChapterResult(resultData, minPId, maxPId);
            }
            catch(Exception ex) {

                ex.printStackTrace();
            }

            return new ChapterResult(resultData, 0, 0);
        }

        /**
         * Result holder for the chapter HTML and the lowest and highest paragraph ids found in it.
         */
        public static class ChapterResult
        {
            public String data;
            public Integer minPId = 0;
            public Integer maxPId = 0;

            public ChapterResult(String data,  Integer minPId,  Integer maxPId)
            {
                this.data = data;
                this.minPId = minPId;
                this.maxPId = maxPId;
            }
        }
        /**
         * Reads the id attribute of a W3C DOM node, or returns an empty string when the node has
         * none.
         */
        private static String getId(Node e)
        {
            if(e.getAttributes().getNamedItem("id")!=null)
                return (e.getAttributes().getNamedItem("id").getTextContent());

            return "";
        }

        /**
         * Maps each chapter element's id to its inner markup, in document order. On any setup or
         * parse failure the error is printed and an empty map is returned, since items is replaced
         * only after a complete parse. The stream is read with the platform default charset and is
         * not closed here.
         */
        public static LinkedMap<String,String> getAllChaptersData(int chapterIndex, InputStream inputPub)
        {
            LinkedMap<String,String>  items = new LinkedMap<String,String>();
            try
            {
                SAXParserFactory factory = SAXParserFactory.newInstance(); SAXParser parser;
                factory.setNamespaceAware(true);
                parser = factory.newSAXParser();
                XMLReader reader = parser.getXMLReader();
                try {
                    // Asks the parser not to load external general or parameter entities.
                    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (SAXException ignored) {
                    // parser does not support these features; keep its defaults
                }
                ItemXMLHandler xmlHandler = new ItemXMLHandler();
                // The handler increments this index once for each chapter element it opens.
                xmlHandler.setChapterIndex(chapterIndex);
                reader.setContentHandler(xmlHandler );
                InputSource iSource = new InputSource();
                iSource.setCharacterStream(new InputStreamReader(inputPub));
                reader.parse( iSource );
                items = xmlHandler.getItemsList();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return items;
        }

        /**
         * Rebuilds XML markup as text while SAX streams it. Each chapter element starts a fresh
         * buffer, nested elements are written back as open and close tags with their attributes,
         * and text is kept only inside a chapter.
         */
        private static class ItemXMLHandler extends DefaultHandler
        {
            /**
             * True between a chapter's start and end tags; the characters callback keeps text only
             * while it is set.
             */
            Boolean currentElement = false;
            Integer volume = 0;
            Integer chapterIndex = 0;
            StringBuilder currentValue = new StringBuilder(10*1024);
            String chapter = null;

            LinkedMap<String,String> itemsList = new LinkedMap<String,String>();
            public void setChapterIndex(Integer index)
            {
                chapterIndex = index;
            }
            public LinkedMap<String,String> getItemsList() {
                return itemsList;
            }

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
                // Elements are matched on local name, which relies on the namespace-aware factory.
                // A chapter start clears the buffer, so tags seen before it are dropped.
                if (localName.equals("chapter"))
                {
                    chapter = attributes.getValue("id");
                    currentElement = true;
                    currentValue.setLength(0);
                    chapterIndex++;
                }
                else
                {
                    // Non-chapter tags are written back even outside a chapter and pile up until
                    // the next chapter clears the buffer. Self-closing elements come back as a
                    // start and end tag pair.
                    currentValue.append("<");
                    currentValue.append(localName);
                    currentValue.append(attrToString(attributes));
                    currentValue.append(">");
                }
            }

            /**
             * Rebuilds attributes from local names, so namespace prefixes are dropped; for
             * example, id x and class y give id="x" class="y", each pair with a leading space.
             */
            private String attrToString(Attributes attrs) {
                if (attrs.getLength() == 0) {
                    return "";
                } else {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < attrs.getLength(); i++) {
                        sb.append(" " + attrs.getLocalName(i) + "=\"" + attrs.getValue(i) + "\"");
                    }
                    return sb.toString();
                }
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                if (localName.equalsIgnoreCase("chapter"))
                {
                    // Chapters without an id are not stored, and a repeated id replaces the
                    // earlier text in the map.
                    if (chapter != null) {
                        itemsList.put(chapter, currentValue.toString());
                    }

                    currentElement = false;
                    currentValue.setLength(0);
                }
                else
                {
                    currentValue.append("</");
                    currentValue.append(localName);
                    currentValue.append(">");
                }
            }


            @Override
            public void characters(char[] ch, int start, int length) throws SAXException {
                // SAX may split one text run across several calls, which is why each call appends;
                // text outside a chapter is ignored.
                if (currentElement) {
                    currentValue.append(ch, start, length);
                }
            }
        }

}
