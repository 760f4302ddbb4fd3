/*
 * A FrameLayout that shows a quiz question above a list of answers, with a button that reports
 * "next" to a QuizWrongAnswerListener. Its views are built lazily on the first attach to a window,
 * so setQuiz may come before or after that. updateUI writes the question only once the text view
 * exists, and initUI calls updateUI again to show a quiz that was set earlier. Tapping an answer
 * only marks it as selected in the adapter.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.util.social.SocialHelper;

public class QuizWrongAnswerLayout extends FrameLayout {

    /**
     * Kept so that initUI can show a quiz that arrived before the views were inflated.
     */
    private Quiz quiz = null;

    /**
     * Also serves as the "already initialized" flag that onAttachedToWindow checks.
     */
    private QuizAnswersAdapter adapter = null;

    private ListView quizAnswers = null;
    private TextView quizText = null;

    private View quizGoToSocial = null;
    private View quizGoToNext = null;

    /**
     * May be null; both fire methods check it before calling.
     */
    private QuizWrongAnswerListener quizAnswerListener = null;

    /**
     * The constructors only pass through; no child views exist until the first attach.
     */
    public QuizWrongAnswerLayout(Context context) {

        super(context);
    }

    public QuizWrongAnswerLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public QuizWrongAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
    }

    public void setQuizAnswerListener(QuizWrongAnswerListener quizAnswerListener) {

        this.quizAnswerListener = quizAnswerListener;
    }

    /**
     * The layout is inflated on the first attach only, so detaching and reattaching keeps the
     * existing children.
     */
    @Override protected void onAttachedToWindow() {

        super.onAttachedToWindow();

        if (this.adapter == null)
            initUI();
    }

    /**
     * Can be called before attachment; the question then appears when initUI runs updateUI.
     */
    public void setQuiz(Quiz quiz) {

        this.quiz = quiz;

        updateUI();
    }

    private void updateUI() {

        // Each field is checked because setQuiz can reach this before initUI has inflated
        // anything.
        if (this.quiz != null) {

            if (this.quizText != null)
                this.quizText.setText(this.quiz.getQuestion());

            if (this.adapter != null) {
            }
        }
    }

    private void initUI() {

        inflate(getContext(), R.layout.quiz_wrong_answer_layout, this);

        // Created before the view lookups, so the adapter is non-null even if a lookup fails, and
        // initUI is not repeated on a later attach.
        this.adapter = new QuizAnswersAdapter(getContext());

        UIHelper helper = UIHelper.with(this);

        this.quizText = helper.view(TextView.class, R.id.quizText);

        this.quizAnswers = helper.view(ListView.class, R.id.quizAnswers);

        // Guarded so that a missing list only skips the adapter and click setup.
        if (this.quizAnswers != null) {

            this.quizAnswers.setAdapter(this.adapter);

            this.quizAnswers.setOnItemClickListener(
                    new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            // The adapter keeps the tapped position; the list's own selection
                            // state is not used.
                            adapter.setSelectedItemIndex(i);
                        }
                    });
        }

        // The layout's "next" button is quizCancel; it has no share button, so quizGoToSocial
        // stays null and gets no listener.
        this.quizGoToNext = helper.view(View.class, R.id.quizCancel);

        if (this.quizGoToSocial != null)
            this.quizGoToSocial.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Sharing needs a selected answer; an index below zero means none is
                            // selected.
                            if (adapter.getSelectedItemIndex() >= 0)
                                fireOnGoToSocial();
                        }
                    });

        if (this.quizGoToNext != null)
            this.quizGoToNext.setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            fireOnGoToNext();
                        }
                    });

        // Shows a quiz that was passed to setQuiz before the first attach.
        updateUI();
    }

    private void fireOnGoToNext() {

        if (this.quizAnswerListener != null)
            this.quizAnswerListener.onGoToNext();
    }

    private void fireOnGoToSocial() {

        if (this.quizAnswerListener != null)
            this.quizAnswerListener.onGoToSocial(SocialHelper.SocialProvider.FB);
    }

    public interface QuizWrongAnswerListener {

        void onGoToNext();
        void onGoToSocial(SocialHelper.SocialProvider socialProvider);
    }
}
