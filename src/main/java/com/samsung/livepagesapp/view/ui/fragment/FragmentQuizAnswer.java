/*
 * Shows one quiz question in a QuizAnswerLayout and reacts to the user's answer, cancel, next and
 * previous actions. One of three static factories packs the quiz code and an optional mode flag
 * into the arguments. initViews resolves the quiz, picks the layout state from those flags and the
 * stored answered status, and wires the layout listener. Every answer is logged to analytics; a
 * right answer is also saved through QuizHelper and posted to the server as an updated user state.
 * The fragment leaves through close, which either replaces it with another quiz of the same theme
 * or pops it.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaData;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.YellowToolBar;
import com.samsung.livepagesapp.ui.quiz.QuizAnswerLayout;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.Objects;

public class FragmentQuizAnswer extends FragmentBaseToolbar {
    /**
     * Renders the question and reports user actions through its QuizAnswerListener; it is set in
     * initViews before any callback can run.
     */
    private QuizAnswerLayout quizLayout;

    /**
     * Находим квиз по коду и показываем его
     */
    public static final String EXTRA_QUIZ_CODE = "EXTRA_QUIZ_CODE";
    /**
     * Argument flag read with getInt; any nonzero value selects the Article state, but only for a
     * quiz that is already answered.
     */
    public static final String EXTRA_QUIZ_STATE_ARTICLE = "EXTRA_QUIZ_STATE_ARTICLE";
    /**
     * Argument flag that, when true, forces the ArticleFromText state whatever the answered
     * status.
     */
    public static final String EXTRA_QUIZ_FROM_TEXT_POS = "EXTRA_QUIZ_FROM_TEXT_POS";
    /**
     * Quiz being shown; resolved in initViews and reassigned by close while it looks for the next
     * or previous quiz.
     */
    private Quiz quiz;

    /**
     * Builds a fragment in default mode: an unanswered quiz opens as UnAnswered, an answered one
     * as ArticleFromGame.
     */
    public static FragmentQuizAnswer getInstance(String quizCode) {
        Bundle args = new Bundle();
        args.putString(FragmentQuizAnswer.EXTRA_QUIZ_CODE, quizCode);
        FragmentQuizAnswer fragment = new FragmentQuizAnswer();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as getInstance but sets the article flag, so an already answered quiz opens in the
     * Article state.
     */
    public static FragmentQuizAnswer getInstanceArticle(String quizCode) {
        Bundle args = new Bundle();
        args.putString(FragmentQuizAnswer.EXTRA_QUIZ_CODE, quizCode);
        args.putInt(FragmentQuizAnswer.EXTRA_QUIZ_STATE_ARTICLE, 1);
        FragmentQuizAnswer fragment = new FragmentQuizAnswer();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a fragment that always opens in the ArticleFromText state, since that flag is checked
     * first.
     */
    public static FragmentQuizAnswer getInstanceFromText(String quizCode) {
        Bundle args = new Bundle();
        args.putString(FragmentQuizAnswer.EXTRA_QUIZ_CODE, quizCode);
        args.putBoolean(FragmentQuizAnswer.EXTRA_QUIZ_FROM_TEXT_POS, true);
        FragmentQuizAnswer fragment = new FragmentQuizAnswer();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout must contain quizLayout and quizToolBar, which initViews looks up by
        // id.
        View rootView = inflater.inflate(R.layout.drawer_book_reader_answer_quiz, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View view) {
        quizLayout = UIHelper.with(view).view(QuizAnswerLayout.class, R.id.quizLayout);
        YellowToolBar quizToolbar = view.findViewById(R.id.quizToolBar);
        ((AppCompatActivity) view.getContext()).setSupportActionBar(quizToolbar);
        // The view context is cast to AppCompatActivity, so the host must be one; updateStat later
        // extends the title set here.
        ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) view.getContext()).getSupportActionBar()), "word_games");

        // The callbacks read the quiz field, so they rely on initViews having resolved it.
        quizLayout.setQuizAnswerListener(new QuizAnswerLayout.QuizAnswerListener() {
                                             @Override
                                             public void onCancel() {
                                                 close(0);
                                             }

                                             @Override
                                             public void onGotAnswer(QuizAnswer answer) {
                                                 // Logged before the state change, for right and
                                                 // wrong answers alike, and tagged with the current
                                                 // book from BookStateModel.
                                                 metrikaHelper.logEvent(MetrikaData.paramsQuizAnswer(DataService.getBook(BookStateModel.getInstance().getActualBookId()), quiz, answer.isRight()));
                                                 if (answer.isRight()) {
                                                     // Only a right answer is stored locally and sent to
                                                     // the server; the UserStateModel is updated and
                                                     // saved, and the result of save is what gets posted.
                                                     QuizHelper.saveQuizAsAnswered(quiz);

                                                     Application.getInstance().restAPI.postUserAction(
                                                             UserStateModel.load(getContext().getApplicationContext())
                                                                     .addRightAnsweredQuiz(quiz).save());

                                                 }
                                                 // The new state lets the layout show the outcome;
                                                 // the user then leaves through next, previous or
                                                 // cancel.
                                                 quizLayout.setQuizState(answer.isRight() ? QuizAnswerLayout.State.AnsweredCorrect : QuizAnswerLayout.State.AnsweredWrong);
                                             }

                                             @Override
                                             public void onGoToNext(QuizAnswerLayout.State state) {
                                                 // The skip event carries the layout state at the
                                                 // moment the user moved on.
                                                 metrikaHelper.logEvent(MetrikaData.paramsQuizSkip(DataService.getBook(BookStateModel.getInstance().getActualBookId()), quiz, state));
                                                 close(8);
                                             }

                                             @Override
                                             public void onGoToPreview() {
                                                 close(9);
                                             }
                                         }
        );

        // Without a quiz code argument nothing below runs, so quiz stays null and the layout gets
        // neither a state nor a quiz.
        final Bundle arguments = getArguments();
        if (arguments.getString(FragmentQuizAnswer.EXTRA_QUIZ_CODE) != null) {
            Quiz quiz = DataService.getQuiz(arguments.getString(FragmentQuizAnswer.EXTRA_QUIZ_CODE));
            // The quiz from DataService is looked up again through QuizHelper by its code and
            // theme code; a null result closes the fragment.
            this.quiz = QuizHelper.getQuizByCode(quiz.getCode(), quiz.getThemeCode());
            if (this.quiz != null) {
                // State priority: the from-text flag wins, then an unanswered quiz always shows as
                // UnAnswered, then the article flag picks Article over ArticleFromGame. For
                // example, getInstanceArticle for a quiz not yet answered still opens as
                // UnAnswered.
                if (arguments.getBoolean(FragmentQuizAnswer.EXTRA_QUIZ_FROM_TEXT_POS)) {
                    quizLayout.setQuizState(QuizAnswerLayout.State.ArticleFromText);
                } else if (!QuizHelper.isAnsweredQuiz(this.quiz)) {
                    quizLayout.setQuizState(QuizAnswerLayout.State.UnAnswered);
                } else if (arguments.getInt(FragmentQuizAnswer.EXTRA_QUIZ_STATE_ARTICLE) != 0) {
                    quizLayout.setQuizState(QuizAnswerLayout.State.Article);
                } else {
                    quizLayout.setQuizState(QuizAnswerLayout.State.ArticleFromGame);
                }
                // The state is set before the quiz is handed to the layout.
                quizLayout.setQuiz(this.quiz);
                updateStat();
            } else {
                // Code 0 matches neither branch in close and ends in a plain pop.
                close(0);
            }
        }

        // The toolbar button opens the left menu drawer of the base class.
        quizToolbar.setToolBarListener(this::showLeftMenuDrawer);
    }

    /**
     * Extends the toolbar title to the word_games title, a colon and the theme title; posted to
     * the UI thread and skipped while quiz is null.
     */
    private void updateStat() {
        if (quiz != null) {
            getActivity().runOnUiThread(() -> {
                String quizTitle = ActionBarUtils.getActionBarTitleFor("word_games");
                Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()).setTitle(
                        String.format("%s: %s", quizTitle, QuizHelper.getThemeTitle(this.quiz.getTheme()))
                );
            });

        }
    }

    // 8 — следующий квиз темы, 9 — предыдущий, иначе просто закрываем
    private void close(int resultCode) {
        // Set only when a target quiz is found; if it stays null the fragment is popped at the
        // end.
        FragmentQuizAnswer fragmentQuizAnswer = null;
        if (resultCode == 8) {
            // With no current quiz there is no theme to search, so the fragment is just popped.
            if (quiz == null) {
                Application.getInstance().getNavigator().pop();
                return;
            }
            Quiz currentQuiz = quiz;
            // Prefers a random quiz of the same theme that the user has not answered yet, opened
            // in default mode.
            quiz = QuizHelper.getRandomUnAnsweredQuiz(currentQuiz.getThemeCode());
            if (quiz != null) {
                fragmentQuizAnswer = FragmentQuizAnswer.getInstance(quiz.getCode());
            } else {
                // When the theme has no unanswered quiz left, the quiz getNextQuiz returns for the
                // current one opens in article mode; if that is null too, the fragment is popped.
                quiz = QuizHelper.getNextQuiz(currentQuiz.getThemeCode(), currentQuiz);
                if (quiz != null) {
                    fragmentQuizAnswer = FragmentQuizAnswer.getInstanceArticle(quiz.getCode());
                }
            }
            if (fragmentQuizAnswer != null) {
                // Returning here skips the final pop.
                Application.getInstance().getNavigator().replaceTop(fragmentQuizAnswer);
                return;
            }
        } else if (resultCode == 9) {
            // The previous quiz of the theme opens in article mode; a null result falls through to
            // the pop.
            Quiz previewQuiz = QuizHelper.getPreviewQuiz(quiz.getThemeCode(), quiz);
            quiz = previewQuiz;
            if (quiz != null) {
                fragmentQuizAnswer = FragmentQuizAnswer.getInstanceArticle(previewQuiz.getCode());
                Application.getInstance().getNavigator().replaceTop(fragmentQuizAnswer);
                return;
            }
        }
        // Reached for code 0, for any other code, and whenever no next or previous quiz was found.
        Application.getInstance().getNavigator().pop();
    }

    /**
     * Names the quiz entry as the current item of the left menu.
     */
    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ;
    }
}
