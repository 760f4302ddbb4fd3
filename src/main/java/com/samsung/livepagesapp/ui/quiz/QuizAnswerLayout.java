/*
 * Shows one quiz in a mode chosen by State: the question with selectable answers, a right or wrong
 * result, or an article. setQuizState calls initUI, which clears the children and inflates the
 * layout for that state. It then finds the child views, any of which may be missing from that
 * layout, wires their clicks and calls updateUI to fill them from the current quiz. setQuiz only
 * refills content. Answers, next, previous and cancel go to the QuizAnswerListener, and the result
 * layouts switch to ArticleFromGame by themselves.
 */
package com.samsung.livepagesapp.ui.quiz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.api.Entity.Chapter;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;
import com.samsung.livepagesapp.api.Entity.Quote;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.epub.BookUtils;
import com.samsung.livepagesapp.ui.BaseQuoteWebView;
import com.samsung.livepagesapp.ui.book.BookStateModel;
import com.samsung.livepagesapp.ui.custom.LinearLayoutWithAdapter;
import com.samsung.livepagesapp.ui.ui3d.Button3d;
import com.samsung.livepagesapp.ui.ui3d.Button3dContainer;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.StringUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.io.File;

public class QuizAnswerLayout extends FrameLayout {

    private Quiz quiz = null;  // текущий вопрос
    /**
     * Recreated on each rebuild, so any chosen answer is lost when the state changes.
     */
    private QuizAnswersAdapter adapter = null;
    private LinearLayoutWithAdapter quizAnswers = null;
    private BaseQuoteWebView quizText = null;
    private Button3d quizAnswer = null;
    private Button3dContainer quizCancelGoToNext = null;  // пропустить вопрос и перейти к следующему
    private Button3dContainer quizCancelGoToPreview = null; // пропустить вопрос и перейти к предыдущему
    private Button3dContainer quizGoToRead = null;  // перейти к  главе
    private ImageView quizImage = null;
    private QuizAnswerListener quizAnswerListener = null;
    private TextView quizStat;

    /**
     * Each value except Unknown maps to its own layout in initUI.
     */
    public enum State{
        Unknown,
        UnAnswered,
        AnsweredCorrect,
        AnsweredWrong,
        Article,
        ArticleFromGame,
        ArticleFromText;
    }

    /**
     * Unknown inflates nothing, so the view stays empty until a state is set.
     */
    private State quizState = State.Unknown;

    public void setQuizState(State quizState) {
        this.quizState = quizState;
        // Rebuilds every child view, not just the content.
        initUI();
    }

    public interface QuizAnswerListener{
        void onGotAnswer(QuizAnswer answer);
        void onCancel();
        void onGoToNext(State state);   // current quiz state
        void onGoToPreview();
    }

    public void setQuizAnswerListener(QuizAnswerListener quizAnswerListener) {
        this.quizAnswerListener = quizAnswerListener;
    }

    public QuizAnswerLayout(Context context) {
        super(context);
    }

    public QuizAnswerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuizAnswerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching rebuilds the views for the current state, which also resets the answer
        // selection.
        initUI();
    }

    public void setQuiz(Quiz quiz){
        this.quiz = quiz;
        // Only refills content; the views for the current state must already have been built.
        updateUI();
    }

    private void updateUI(){
        if(quiz == null){
            return;
        }

        if (quizText != null) {
            quizText.setContent(replaceNewLine(quiz.getQuestion()));
        }
        // adapter stays null until initUI has run for a state other than Unknown, so this whole
        // block is skipped before then.
        if (adapter != null) {
            if (quizState == State.UnAnswered) {
                quizAnswers.setVisibility(View.VISIBLE);
                // setItems resets the selection to none for the new answers.
                adapter.setItems(quiz.getAnswers());
                if (quizAnswers != null) {
                    quizAnswers.invalidateChildren();
                }
            }else{
                if (quizAnswers != null) {
                    quizAnswers.setVisibility(View.GONE);
                }

                if(quizState == State.AnsweredCorrect){
                    // Shows the name of the first right answer, so the quiz must have at least one
                    // right answer.
                    UIHelper.with(this).textView(R.id.correctAnswer)
                            .setText(StringUtil.prepareText(quiz.getRightAnswers().get(0).getName()));
                }

            // This block sits inside the else branch, so article content is filled only when the
            // state is not UnAnswered.
            if(quizState== State.ArticleFromGame ||
               quizState== State.ArticleFromText || quizState == State.Article) {

                // If the quiz's quote resolves, the header and read button are shown; otherwise
                // the read button is hidden.
                Quote quote = DataService.getQuote(quiz.getQuote());
                if(quote != null) {
                    UIHelper.with(this).textView(R.id.articleHeader).setText(StringUtil.prepareText(quiz.getName()));
                    UIHelper.with(this).show(R.id.quizRead);
                    TextView quizReadingPos = UIHelper.with(this).textView(R.id.quizReadingPos);
                    if(quizReadingPos != null){
                        Chapter chapter = DataService.getChapter(quote.getChapterCode());
                        if(chapter != null){
                            // In play mode the reading position is hidden; otherwise it is built
                            // from the chapter and the levels of the current book's table of
                            // contents.
                            if(BookStateModel.isAPlay()){
                                quizReadingPos.setVisibility(View.GONE);
                            }else {
                                quizReadingPos.setText(StringUtil.getQuotePos(chapter, BookUtils.checkLevels(Application.getInstance().getCurrentBook().getTableOfContents())));
                            }
                        }
                    }
                }else{
                    UIHelper.with(this).hide(R.id.quizRead);
                }
                // Article modes replace the question text with the quiz description.
                quizText.setContent(replaceNewLine(StringUtil.brTheQuote(quiz.getDescription())));
            }
            }
        }

        // article image
        if (quizImage != null) {
            // When isShowImage is false the image is hidden and nothing is loaded.
            if(!quiz.isShowImage()){
                quizImage.setVisibility(GONE);
            } else {
                String path = quiz.getImagePath(getContext());
                if (!StringUtil.isEmpty(path)) {
                    // A locally stored copy is preferred; otherwise the path string itself is
                    // handed to Glide. Either way the image is center-cropped to a quiz_image_size
                    // square.
                    File file = new File(FileUtil.getImageFileLocalPath(getContext(), path));
                    if(file.exists()) {
                        Glide.with(getContext())
                                .load(file)
                                .override((int) getContext().getResources().getDimension(R.dimen.quiz_image_size), (int) getContext().getResources().getDimension(R.dimen.quiz_image_size))
                                .centerCrop()
                                .into(quizImage);
                    }else {
                        Glide.with(getContext())
                                .load(path)
                                .override((int) getContext().getResources().getDimension(R.dimen.quiz_image_size), (int) getContext().getResources().getDimension(R.dimen.quiz_image_size))
                                .centerCrop()
                                .into(quizImage);
                    }
                }
            }
        }

        if(quizStat != null){
            // Answered quizzes get a green status line and unanswered ones a gray line.
            if(QuizHelper.isAnsweredQuiz(quiz)){
                quizStat.setText(R.string.answered_stat_answered);
                quizStat.setTextColor(getResources().getColor(R.color.green));
            }else{
                quizStat.setText(R.string.answered_stat_not_answered);
                quizStat.setTextColor(getResources().getColor(R.color.gray));
            }
        }
    }

    private String replaceNewLine(String text){
        // replaceAll takes a regex, but "//" has no special meaning in one. For example, "a//b"
        // becomes "a<br/>b" and "a///b" becomes "a<br/>/b".
        return text.replaceAll("//", "<br/>");
    }

    private void initUI(){
        // Clearing first keeps layouts from piling up across rebuilds.
        removeAllViews();
        switch (quizState){
            case Unknown:
                return;
            case UnAnswered:
                inflate(getContext(), R.layout.quiz_answer_layout, this);
                break;
            case Article:
                inflate(getContext(), R.layout.quiz_article_layout, this);
                break;
            case ArticleFromGame:
                inflate(getContext(), R.layout.quiz_article_from_game_layout, this);
                break;
            case ArticleFromText:
                inflate(getContext(), R.layout.quiz_article_from_text_layout, this);
                break;
            case AnsweredCorrect:
                inflate(getContext(), R.layout.quiz_right_answer_layout, this);
                // The result layouts link to the article by switching to ArticleFromGame, which
                // rebuilds the view.
                UIHelper.with(this).click(View.class, R.id.gotoArcticle, v -> fireShowArticle());
                break;
            case AnsweredWrong:
                inflate(getContext(), R.layout.quiz_wrong_answer_layout, this);
                UIHelper.with(this).click(View.class, R.id.gotoArcticle, v -> fireShowArticle());
                break;
        }
        adapter = new QuizAnswersAdapter(getContext());

        UIHelper ui = UIHelper.with(this);

        // The null checks below treat any child that is missing from the current layout as absent.
        quizText = ui.view(BaseQuoteWebView.class, R.id.quizText);

        quizAnswers = ui.view(LinearLayoutWithAdapter.class, R.id.quizAnswers);
        quizAnswer = ui.view(Button3d.class, R.id.quizAnswer);

        quizImage = ui.view(ImageView.class, R.id.quizImage);
        quizCancelGoToNext = ui.view(Button3dContainer.class, R.id.quizCancel);
        quizCancelGoToPreview = ui.view(Button3dContainer.class, R.id.quizPreview);
        quizGoToRead = ui.view(Button3dContainer.class, R.id.quizRead);
        quizStat = UIHelper.with(this).view(TextView.class, R.id.quizStat);

        if(quizGoToRead != null){
            // Opens the quote's chapter at its element; nothing happens if the quote lookup fails.
            quizGoToRead.setOnClickListener(view -> {
                Quote quote = DataService.getQuote(quiz.getQuote());
                if(quote != null){
                    NavigateHelper.showRead(quote.getChapterCode(), quote.getElementId());
                }
            });
        }
        if(quizAnswers != null){
            quizAnswers.setAdapter(adapter);
            // Stores the tapped index, then redraws the rows so the radio images update.
            quizAnswers.setOnItemClickListener((parent, view, position, id) -> {
                adapter.setSelectedItemIndex(position);
                quizAnswers.invalidateChildren();
            });
        }
        if(quizAnswer != null){
            quizAnswer.setOnClickListener(view -> {
                // With no answer chosen, a toast asks for one and the listener is not called.
                if(adapter.getSelectedItemIndex() >= 0){
                    fireOnAnswer(adapter.getSelectedItem());
                }else{
                    Toast.makeText(getContext(),R.string.select_quiz_answer, Toast.LENGTH_LONG).show();
                }
            });
        }
        if(quizCancelGoToNext != null){
            quizCancelGoToNext.setOnClickListener(view -> fireOnNext());
        }
        if(quizCancelGoToPreview != null){
            quizCancelGoToPreview.setOnClickListener(view -> fireOnPreview());
        }
        // Fills the newly inflated views from the current quiz.
        updateUI();
    }

    private void fireShowArticle(){
        setQuizState(State.ArticleFromGame);
    }

    private void fireOnAnswer(QuizAnswer answer){
        if(quizAnswerListener != null){
            quizAnswerListener.onGotAnswer(answer);
        }
    }

    private void fireOnNext(){
        if(quizAnswerListener != null){
            // In ArticleFromText mode both the next and the previous buttons report onCancel
            // instead of navigating.
            if(quizState == State.ArticleFromText){
                quizAnswerListener.onCancel();
            }else {
                // Passes the current state so the listener can tell, for example, a skipped
                // question from a finished one.
                quizAnswerListener.onGoToNext(quizState);
            }
        }

    }

    private void fireOnPreview(){
        if(quizAnswerListener != null){
            if(quizState == State.ArticleFromText){
                quizAnswerListener.onCancel();
            }else {
                quizAnswerListener.onGoToPreview();
            }
        }
    }

}
