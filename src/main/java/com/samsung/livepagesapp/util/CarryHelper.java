/*
 * Wraps text at spaces by inserting a newline before any word that would bring the current line to
 * or past a limit, measured either in pixels or in characters. A third method truncates a string
 * and adds a suffix. Words are split on single spaces and never broken, so a word longer than the
 * limit stays whole.
 */
package com.samsung.livepagesapp.util;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.widget.TextView;

public class CarryHelper {


    /**
     * A throwaway TextView supplies a paint at textSize, which setTextSize reads as scaled pixels.
     * The word's ink bounds plus the current line's bounds are compared with widthLimit, without
     * counting the space between them.
     */
    public static String carry(Context context, String s, float widthLimit, float textSize){

        TextView textView = new TextView(context);
        textView.setTextSize(textSize);
        String[] words = s.split(" ");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < words.length; i++) {
            Rect bounds = new Rect();
            TextPaint textPaint = textView.getPaint();
            textPaint.getTextBounds(words[i], 0, words[i].length(), bounds);
            int width = bounds.width();
            Rect boundsText = new Rect();
            TextPaint textPaintText = textView.getPaint();
            // only the current (last) line counts towards the width limit
            String lastLine = b.substring(b.lastIndexOf("\n") + 1);
            textPaintText.getTextBounds(lastLine, 0, lastLine.length(), boundsText);
            if (width + boundsText.width()>= widthLimit) {
                b.append("\n");
                b.append(words[i]);
            } else {
                if(b.toString().equals(""))
                    b.append(words[i]);
                else {
                    b.append(" ");
                    b.append(words[i]);
                }
            }
        }
        return b.toString();
    }


    /**
     * Counts characters rather than pixels: with limit 10, "aaaa bbbb cc" keeps "aaaa bbbb" (count
     * 9) and moves "cc" to a new line, since 9 + 2 reaches 11.
     */
    public static String carry(String s, int wordMaxSymbolCount){
        String[] words = s.split(" ");
        StringBuilder b = new StringBuilder();
        int count = 0;
        for(int i = 0; i < words.length; i++){
            int wordLenght = words[i].length();
            if(count + wordLenght >= wordMaxSymbolCount){
                b.append("\n");
                b.append(words[i]);
                count = wordLenght;
            } else {
                if(b.toString().equals(""))
                    b.append(words[i]);
                else {
                    b.append(" ");
                    b.append(words[i]);
                }
                // length of the current line
                count = b.length() - (b.lastIndexOf("\n") + 1);
            }
        }
        return b.toString();
    }

    /**
     * Keeps the first wordMaxSymbolCount characters and adds increment, so "abcdefgh" with 5 and
     * "..." yields "abcde..."; the result can exceed the limit by the suffix length.
     */
    public static String carryEnd(String s, int wordMaxSymbolCount, String increment){
        if(s.isEmpty()){
            return "";
        }
        StringBuilder b = new StringBuilder();
        if(s.length() > wordMaxSymbolCount) {
            b.append(s.substring(0, wordMaxSymbolCount));
            b.append(increment);
        } else {
            b.append(s);
        }

        return b.toString();
    }

}
