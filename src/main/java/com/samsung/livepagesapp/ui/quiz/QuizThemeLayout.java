/*
 * Shows statistics for one quiz theme: how many games it has, how many were played, and its theme
 * text, with labels in the correct plural form. All three values are held as strings, and each
 * setter stores its value and redraws at once. The constructors chain to the three-argument form,
 * which inflates the layout immediately, so the setters can run as soon as the view exists.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;

public class QuizThemeLayout extends FrameLayout {

    /**
     * Defaults of "0" let the parse in updateUI succeed before any setter runs. gamesCount and
     * gamesPlayed must hold decimal integers, because Integer.parseInt throws
     * NumberFormatException for anything else.
     */
    private String gamesPlayed = "0";
    private String gamesCount = "0";
    private String gamesTheme = "0";

    private TextView gamesPlayedTv = null;
    private TextView gamesCountTv = null;
    private TextView gamesThemeTv = null;
    private TextView playedTitleTv = null;
    private TextView plural = null;

    public void setGamesCount(String gamesCount) {
        this.gamesCount = gamesCount;
        updateUI();
    }

    public void setGamesPlayed(String gamesPlayed) {
        this.gamesPlayed = gamesPlayed;
        updateUI();
    }

    public void setGamesTheme(String gamesTheme) {
        this.gamesTheme = gamesTheme;
        updateUI();
    }

    public QuizThemeLayout(Context context) {
        this(context, null);
    }

    public QuizThemeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The views are inflated here, so every later setter finds them in place.
     */
    public QuizThemeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();

    }

    private void initUI() {
        inflate(getContext(), R.layout.quiz_theme_item, this);

        gamesPlayedTv = findViewById(R.id.gamesPlayed);
        gamesCountTv = findViewById(R.id.gamesCount);
        gamesThemeTv = findViewById(R.id.gamesTheme);
        playedTitleTv = findViewById(R.id.playedTitle);
        plural = findViewById(R.id.gamesPlural);


        updateUI();

    }

    private void updateUI() {
        if (gamesCountTv != null){
            gamesCountTv.setText(gamesCount);
        }

        if (gamesPlayedTv != null){
            gamesPlayedTv.setText(gamesPlayed);
        }

        if (gamesThemeTv!= null){
            gamesThemeTv.setText(gamesTheme);
        }

        // The count chooses the plural form of the label; for example "5" is passed to the
        // resources as the quantity 5.
        String playedTitle = getResources().getQuantityString(R.plurals.plurals_quiz, Integer.parseInt(gamesCount));
        plural.setText(playedTitle);

        // The played label is resolved before the zero check, so a non-numeric gamesPlayed throws
        // even when it would not be shown.
        String played = getResources().getQuantityString(R.plurals.plurals_answer_quiz, Integer.parseInt(gamesPlayed));
        // Only the exact string "0" shows has_no_answers. "00" parses to 0 but is not equal to
        // "0", so it gets the plural label instead.
        if (gamesPlayed.compareToIgnoreCase("0") == 0){
            playedTitleTv.setText(R.string.has_no_answers);
        }else{
            playedTitleTv.setText(played);
        }
    }
}
