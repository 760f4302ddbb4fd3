/*
 * Loads a page-turn animation from an SVG-like raw XML resource and answers where a point lies on
 * it at a given moment. createKeyFrames finds a group element by id, reads its rect with id
 * "bounds" into a base point and frame size, and turns each path with class "keyFrame" into an
 * android Path stored under its time attribute divided by 100. getPointForSegment takes the
 * nearest key frames at or before and at or after a time, measures the point at fraction t along
 * each path, and blends the two linearly by time. It then maps the result from document units to
 * view pixels. createKeyFrames must run before queries; until then there are no frames and the
 * bounds are zero.
 */
package com.samsung.livepagesapp.ui.pageturner;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Log;

import com.samsung.livepagesapp.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PageTurnAnimationHelper {
    private Context context = null;

    /**
     * Frames keyed by time fraction: a time attribute of 50 becomes key 0.5. A frame with the same
     * time replaces the earlier one.
     */
    public HashMap<Float, KeyFrame> mKeyFrames = new HashMap<Float, KeyFrame>(5);

    public static class KeyFrame {
        public float time;
        public Path path;

        private KeyFrame(float time, Path path) {
            this.time = time;
            this.path = path;
        }
    }


    /**
     * Set by fillBounds: the base point is the bounds rect's bottom-left corner in document units,
     * and the frame size scales points into the view.
     */
    private float basePointX = 0, basePointY = 0, frameWidth = 0, frameHeight = 0;

    public PageTurnAnimationHelper(Context context) {
        this.context = context;
    }

    /**
     * Looks only at the group's direct children for a rect whose id is "bounds", comparing names
     * ignoring case; when several match the last one wins. A missing attribute throws inside the
     * try, so values parsed before it keep their new values and the rest keep their old ones.
     */
    private void fillBounds(NodeList nl) {
        for (int i = 0 ; i < nl.getLength() ; i++) {
            Node item = nl.item(i);
            NamedNodeMap attrs = item.getAttributes();
            if (attrs != null) {
                if (item.getNodeName().compareToIgnoreCase("rect") == 0) {
                    Node id = attrs.getNamedItem("id");
                    if (id != null && id.getNodeValue().compareToIgnoreCase("bounds") == 0) {
                        try {
                            Node x = attrs.getNamedItem("x");
                            Node y = attrs.getNamedItem("y");
                            Node width = attrs.getNamedItem("width");
                            Node height = attrs.getNamedItem("height");
                            basePointX = Float.parseFloat(x.getNodeValue());
                            basePointY = Float.parseFloat(y.getNodeValue());
                            frameWidth = Float.parseFloat(width.getNodeValue());
                            frameHeight = Float.parseFloat(height.getNodeValue());

                            // Moves the base point from the top edge to the bottom edge: y 10 and
                            // height 200 give basePointY 210.
                            basePointY += frameHeight;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns null instead of throwing when the token is not a number, which the token scans below
     * use as their stop signal.
     */
    private Float getFloat(String token) {
        Float value;
        try {
            value = Float.parseFloat(token);
        } catch (Exception e) {
           value = null;
        }
        return value;
    }

    /**
     * Collects consecutive numbers from startTokenNumber and stops at the first non-number: tokens
     * {"M","1","2","L"} with start 1 give [1.0, 2.0].
     */
    private ArrayList<Float> getTokenData(String[] tokens, int startTokenNumber) {
        ArrayList<Float> res = new ArrayList<>();
        for (int i = startTokenNumber ; i < tokens.length; i++) {
            String token = tokens[i];

            Float value = getFloat(token);
            if (value == null)
                return res;
            else
                res.add(value);
        }
        return res;
    }

    /**
     * Index of the first non-number token from startTokenNumber on, or -1 when every remaining
     * token is a number; the same tokens with start 1 give 3.
     */
    private int getNextTokenIndex(String[] tokens, int startTokenNumber) {
        for (int i = startTokenNumber ; i < tokens.length; i++) {
            String token = tokens[i];
            Float value = getFloat(token);
            if (value == null)
                return i;
        }
        return -1;
    }

    /**
     * Reads values as x,y pairs; an odd trailing value is ignored since the loop runs size/2
     * times.
     */
    private Path fillValuesToPath_M(Path path, ArrayList<Float> values) {
        int k = 0;
        for (int i = 0 ; i < values.size()/2; i++) {
            float x = values.get(k++), y = values.get(k++);
            path.moveTo(f2aX(x), f2aY(y));
        }
        return path;
    }

    private Path fillValuesToPath_l(Path path, ArrayList<Float> values) {
        int k = 0;
        for (int i = 0 ; i < values.size()/2; i++) {
            float x = values.get(k++), y = values.get(k++);
            path.lineTo(f2aX(x), f2aY(y));
        }
        return path;
    }

    /**
     * Consumes values six at a time; values beyond the last full group of six are ignored.
     */
    private Path fillValuesToPath_C(Path path, ArrayList<Float> values) {
        int k = 0;
        for (int i = 0 ; i < values.size()/6; i++) {
            float x1 = values.get(k++), y1 = values.get(k++);
            float x2 = values.get(k++), y2 = values.get(k++);
            float x = values.get(k++), y = values.get(k++);
            path.lineTo(x1, y1);
        }
        return path;
    }

    /**
     * Converts the percent time to a fraction, so "25" becomes 0.25. A bad number or path string
     * is printed and that frame is skipped.
     */
    private void parseAndAddKeyFrame(String timeStr, String name, String commandsStr) {
        try {
            float time = Float.parseFloat(timeStr);
            addKeyFrame(time/100f, doPath(commandsStr));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each keyFrame path needs time, id and d attributes; a missing one throws and skips only that
     * path.
     */
    private void fillPaths(NodeList nl) {
        for (int i = 0 ; i < nl.getLength() ; i++) {
            Node item = nl.item(i);
            NamedNodeMap attrs = item.getAttributes();
            if (attrs != null) {
                if (item.getNodeName().compareToIgnoreCase("path") == 0) {
                    Node classItem = attrs.getNamedItem("class");
                    if (classItem != null && classItem.getNodeValue().compareToIgnoreCase("keyFrame") == 0) {
                        try {
                            Node time = attrs.getNamedItem("time");
                            Node id = attrs.getNamedItem("id");
                            Node d = attrs.getNamedItem("d");
                            parseAndAddKeyFrame(time.getNodeValue(), id.getNodeValue(), d.getNodeValue());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
    /**
     * Clears old frames first, so a failed load leaves none, while the bounds from an earlier
     * group stay. Any exception, such as a group that cannot be found, is printed rather than
     * thrown.
     */
    public void createKeyFrames(String groupId) {
        mKeyFrames.clear();

        Resources res = context.getResources();
        try {
            // The resource is opened and parsed again on every call.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(res.openRawResource(R.raw.turn_the_page_animation));

            Node group = doc.getElementById(groupId);
            NodeList list = group.getChildNodes();
            fillBounds(list);
            fillPaths(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addKeyFrame(float time, Path path) {
        Log.d("ANI", "Added key frame " + time + " path " + path.isEmpty());
        mKeyFrames.put(time, new KeyFrame(time, path));
    }

    /**
     * Picks the key closest to time among keys not after it: keys 0, 0.5 and 1 with time 0.7 give
     * the 0.5 frame, and time 0.5 gives that same frame. Returns null when every key is later. The
     * large starting value lets any real difference win the first comparison.
     */
    public KeyFrame getPathBefore(float time) {
        Float currentMinPeriod = 1000000000000f;
        Float currentBestKey = null;
        for (Float currentKey : mKeyFrames.keySet()) {
            // we should remember only min value
            float currentPeriod = Math.abs(currentKey - time);
            // currentMinPeriod is stored signed, zero or negative here, so its absolute value is
            // what gets compared.
            if (currentPeriod < Math.abs(currentMinPeriod) && (currentKey - time) <= 0) {
                currentMinPeriod = currentKey - time;
                currentBestKey = currentKey;
            }
        }
        if (currentBestKey != null) {
            return mKeyFrames.get(currentBestKey);
        }
        return null;
    }

    /**
     * Mirror of getPathBefore for keys not before time: keys 0, 0.5 and 1 with time 0.7 give the 1
     * frame; null when every key is earlier.
     */
    public KeyFrame getPathAfter(float time) {
        Float currentMinPeriod = 1000000000000f;
        Float currentBestKey = null;
        for (Float currentKey : mKeyFrames.keySet()) {
            // we should remember only min value
            float currentPeriod = Math.abs(currentKey - time);
            if (currentPeriod < Math.abs(currentMinPeriod) && (currentKey - time) >= 0) {
                currentMinPeriod = currentKey - time;
                currentBestKey = currentKey;
            }
        }
        if (currentBestKey != null) {
            return mKeyFrames.get(currentBestKey);
        }
        return null;
    }

    /**
     * t is the fraction of each path's length, and time is compared against the key fractions. A t
     * outside 0..1, or NaN, fails the test and returns (0,0). Division by frameWidth and
     * frameHeight relies on the bounds having been loaded.
     */
    public PointF getPointForSegment(float t, float time, float viewWidth, float viewHeight) {
        if (!(t >= 0 && t <= 1))
            return new PointF(0, 0);

        PathMeasure pm = null;
        float aX = 0, aY = 0;
        float[] posArray = {0,0};
        KeyFrame r = getPathBefore(time);
        KeyFrame r2 = getPathAfter(time);
        PointF p1 = null, p2 = null;
        // Both frames exist, so time lies between two keys or on one.
        if (r2 != null && r != null) { // means current time point lays between our frames
            pm = new PathMeasure(r.path, false);

            pm.getPosTan(pm.getLength() * t, posArray, null);
            p1 = new PointF(posArray[0], posArray[1]);

            pm = new PathMeasure(r2.path, false);

            pm.getPosTan(pm.getLength() * t, posArray, null);
            p2 = new PointF(posArray[0], posArray[1]);

            float timeDiff = r2.time - r.time;
            float resPeriod = time - r.time;
            // Blend weight: r at 0.5, r2 at 1.0 and time 0.7 give k = 0.2 / 0.5 = 0.4, so p1.x 100
            // and p2.x 200 give aX 140. When time equals a key, both frames are the same and
            // timeDiff is 0, which this guard turns into k = 0 instead of a division by zero.
            float k = timeDiff == 0 ? 0 : resPeriod / timeDiff;

            aX = p1.x + (p2.x - p1.x) * k;
            aY = p1.y + (p2.y - p1.y) * k;

            // fix basePoint according to viewBox bounds.
            aX = aX - basePointX;
            aY = aY - basePointY;

            // Scales document units to view pixels: with basePointX 0, frameWidth 400 and
            // viewWidth 800, aX 140 becomes 280. aY is measured from the bottom edge, so points
            // above it come out negative.
            aX = aX * viewWidth / frameWidth;
            aY = aY * viewHeight / frameHeight;


        } else if (r2 != null || r != null) {
            Path p = null;
            if (r2 != null)
                p = r2.path;
            if (r != null)
                p = r.path;
            pm = new PathMeasure(p, false);

            pm.getPosTan(pm.getLength() * t, posArray, null);
            aX = posArray[0];
            aY = posArray[1];
            // fix basePoint according to viewBox bounds.
            aX = aX - basePointX;
            aY = aY - basePointY;

            aX = aX * viewWidth / frameWidth;
            aY = aY * viewHeight / frameHeight;

        } else { // error (no our path on scene ...)
            aX = 0;
            aY = 0;
        }

        return new PointF(aX, aY);
    }

    /**
     * Parses SVG path data into a Path, handling M, L, H, V, C, S and Z in absolute and relative
     * forms. lastX and lastY track the current point for relative, H and V commands. controlX and
     * controlY keep the last curve's second control point for S. subPathStart is the point Z
     * returns to. Commands with no case below, such as Q or A, draw nothing.
     */
    private Path doPath(String s) {
        int n = s.length();
        ParseHelper ph = new ParseHelper(s, 0);
        ph.skipWhitespace();
        Path p = new Path();
        float lastX = 0;
        float lastY = 0;
        float controlX = 0;
        float controlY = 0;
        float subPathStartX = 0;
        float subPathStartY = 0;
        char last_cmd = 0;
        while (ph.pos < n) {
            char c = s.charAt(ph.pos);
            // command to continue with after this one has been handled
            char restoreCmd = last_cmd;
            switch (c) {
                case '+':
                case '-':
                case '0':
                case '1':
                case '2':
                case '3':
                case '4':
                case '5':
                case '6':
                case '7':
                case '8':
                case '9':
                    // A number where a command is expected repeats the previous command, and the
                    // position is not advanced, so nextFloat reads that number. After M or m the
                    // repeat is a line, since 'M' - 1 is 'L' and 'm' - 1 is 'l'. Only M, L and C
                    // in either case repeat; after any other command a digit or sign is taken as a
                    // command character.
                    if (last_cmd == 'm' || last_cmd == 'M') {
                        // coordinates following a move are drawn as lines
                        last_cmd = (char) (last_cmd - 1);
                        break;
                    } else if (last_cmd == 'c' || last_cmd == 'C'
                            || last_cmd == 'l' || last_cmd == 'L') {
                        break;
                    }
                    // otherwise the character is taken as a new command
                default:
                    last_cmd = c;
                    // A command letter is consumed here; the numbers after it are read by the
                    // second switch.
                    restoreCmd = c;
                    ph.advance();
                    break;
            }
            c = last_cmd;
            boolean wasCurve = false;
            float x, y, x1, y1, x2, y2;
            switch (c) {
                case 'M':
                case 'm':
                    x = ph.nextFloat();
                    y = ph.nextFloat();
                    if (c == 'm') {
                        subPathStartX += x;
                        subPathStartY += y;
                        p.rMoveTo(rf2aX(x), rf2aY(y));
                        lastX += x;
                        lastY += y;
                    } else {
                        p.moveTo(f2aX(x), f2aY(y));
                        lastX = x;
                        subPathStartX = x;
                        lastY = y;
                        subPathStartY = y;
                    }
                    break;
                case 'L':
                case 'l':
                    x = ph.nextFloat();
                    y = ph.nextFloat();
                    if (c == 'l') {
                        p.rLineTo(rf2aX(x), rf2aY(y));
                        lastX += x;
                        lastY += y;
                    } else {
                        p.lineTo(f2aX(x), f2aY(y));
                        lastX = x;
                        lastY = y;
                    }
                    break;
                case 'H':
                case 'h':
                    x = ph.nextFloat();
                    if (c == 'h') {
                        p.rLineTo(rf2aX(x), rf2aY(0));
                        lastX += x;
                    } else {
                        p.lineTo(f2aX(x), f2aY(lastY));
                        lastX = x;
                    }
                    break;
                case 'V':
                case 'v':
                    y = ph.nextFloat();
                    if (c == 'v') {
                        p.rLineTo(rf2aX(0), rf2aY(y));
                        lastY += y;
                    } else {
                        p.lineTo(f2aX(lastX), f2aY(y));
                        lastY = y;
                    }
                    break;
                case 'C':
                case 'c':
                    x1 = ph.nextFloat();
                    y1 = ph.nextFloat();
                    x2 = ph.nextFloat();
                    y2 = ph.nextFloat();
                    x = ph.nextFloat();
                    y = ph.nextFloat();
                    // Relative c offsets all three points by the current point: lastX 10 and x1 5
                    // give 15.
                    if (c == 'c') {
                        x1 += lastX;
                        x2 += lastX;
                        x += lastX;
                        y1 += lastY;
                        y2 += lastY;
                        y += lastY;
                    }
                    p.cubicTo(f2aX(x1), f2aY(y1), f2aX(x2), f2aY(y2), f2aX(x), f2aY(y));
                    controlX = x2;
                    controlY = y2;
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                    break;
                case 'S':
                case 's':
                    // Reflects the previous control point about the current point: lastX 10 and
                    // controlX 6 give x1 14. After a non-curve command the control point equals
                    // the current point, so x1 is the current point itself.
                    x1 = 2 * lastX - controlX;
                    y1 = 2 * lastY - controlY;
                    x2 = ph.nextFloat();
                    y2 = ph.nextFloat();
                    x = ph.nextFloat();
                    y = ph.nextFloat();
                    if (c == 's') {
                        x2 += lastX;
                        x += lastX;
                        y2 += lastY;
                        y += lastY;
                    }

                    p.cubicTo(f2aX(x1), f2aY(y1), f2aX(x2), f2aY(y2), f2aX(x), f2aY(y));
                    controlX = x2;
                    controlY = y2;
                    lastX = x;
                    lastY = y;
                    wasCurve = true;
                    break;
                case 'Z':
                case 'z':
                    p.close();
                    // Moves the pen to the subpath start after closing, so the Path and
                    // lastX/lastY agree for the relative commands that follow.
                    p.moveTo(f2aX(subPathStartX), f2aY(subPathStartY));
                    lastX = subPathStartX;
                    lastY = subPathStartY;
                    controlX = lastX;
                    controlY = lastY;
                    break;
            }
            // Any command other than C or S resets the control point, so a following S does not
            // reflect an older curve.
            if (!wasCurve) {
                controlX = lastX;
                controlY = lastY;
            }
            ph.skipWhitespace();
            // Restores M or m after an implicit line, so the next bare number pair again becomes a
            // line rather than a move.
            last_cmd = restoreCmd;
        }
        return p;
    }

    /**
     * Identity mappings: path points stay in document units, and getPointForSegment later shifts
     * them by the bounds and scales them to the view.
     */
    private float f2aX(float x) {
        return x;
    }
    private float f2aY(float y) {
        return y;
    }
    private float rf2aX(float x) {
        return x;
    }
    private float rf2aY(float y) {
        return y;
    }
}
