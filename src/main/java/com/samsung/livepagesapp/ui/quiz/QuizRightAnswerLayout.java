/*
 * Shows a quiz question above a list of its right answers and reports button taps to a listener.
 * The layout, adapter and button wiring are built on the first attach rather than in a
 * constructor. setQuiz can run before or after that point: it stores the quiz and pushes it into
 * whichever views exist, and initUI finishes with the same refresh, so a quiz set early still
 * appears. Tapping an answer only marks it selected in the adapter, and the next button calls the
 * listener's onGoToNext.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.ui.custom.LinearLayoutWithAdapter;
import com.samsung.livepagesapp.util.UIHelper;

public class QuizRightAnswerLayout extends FrameLayout {

    /**
     * Kept so that a quiz set before the first attach can be applied once initUI has built the
     * views.
     */
    private Quiz quiz = null;
    private QuizAnswersAdapter adapter = null;
    private LinearLayoutWithAdapter quizAnswers = null;
    private TextView quizText = null;
    private View quizGoToSocial = null;
    private View quizGoToNext = null;
    /**
     * Optional; both fire methods do nothing while it is null.
     */
    private QuizRightAnswerListener quizAnswerListener = null;

    public QuizRightAnswerLayout(Context context) {
        super(context);
    }

    public QuizRightAnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizRightAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setQuizAnswerListener(QuizRightAnswerListener quizAnswerListener) {
        this.quizAnswerListener = quizAnswerListener;
    }

    /**
     * Callbacks the host implements to react to the two buttons.
     */
    public interface QuizRightAnswerListener{

        public void onGoToNext();
        public void onGoToSocial();

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Inflating here instead of in a constructor; the layout and adapter are built only on
        // the first attach.
        if (adapter == null) {
            initUI();
        }

    }

    /**
     * Each call replaces the shown question and answers; passing null keeps whatever is already
     * displayed.
     */
    public void setQuiz(Quiz quiz) {
        this.quiz = quiz;
        updateUI();

    }


    /**
     * Each view is checked for null because before the first attach nothing has been inflated yet,
     * and the quiz is applied later by initUI.
     */
    private void updateUI() {
        if (quiz == null) {
            return;
        }
        if (quizText != null) {
            quizText.setText(quiz.getQuestion());
        }
        if (adapter != null) {
            adapter.setItems(quiz.getRightAnswers());
        }

    }

    /**
     * Steps run in order: inflate, create the adapter, find the views, wire the listeners, then
     * refresh. The refresh comes last so the views it fills already exist.
     */
    private void initUI() {
        inflate(getContext(), R.layout.quiz_right_answer_layout, this);

        //init adapter
        adapter = new QuizAnswersAdapter(getContext());

        UIHelper uiHelper = UIHelper.with(this);
        quizText = uiHelper.view(TextView.class, R.id.quizText);
        quizAnswers = uiHelper.view(LinearLayoutWithAdapter.class, R.id.quizAnswers);

        if (quizAnswers != null){
            quizAnswers.setAdapter(adapter);
            quizAnswers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selection is stored only in the adapter; no listener is told, and the index
                    // is read later by the social button's handler.
                    adapter.setSelectedItemIndex(position);

                }
            });
        }

        // The layout's "next" button is quizCancel; it has no share button, so quizGoToSocial
        // stays null and gets no listener.
        quizGoToNext = uiHelper.view(View.class, R.id.quizCancel);

        if (quizGoToSocial != null){
            quizGoToSocial.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The social callback fires only after an answer is selected; an index below
                    // zero means nothing is chosen.
                    if (adapter.getSelectedItemIndex() >= 0){
                        fireOnGoToSocial();
                    }
                }
            });
        }

        if (quizGoToNext != null){
            quizGoToNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    fireOnGoToNext();
                }
            });
        }
        updateUI();


    }

    /**
     * Without a registered listener a tap on next has no effect.
     */
    private void fireOnGoToNext() {
        if (quizAnswerListener != null){
            quizAnswerListener.onGoToNext();
        }
    }

    private void fireOnGoToSocial() {
        if (quizAnswerListener != null){
            quizAnswerListener.onGoToSocial();
        }
    }
}
