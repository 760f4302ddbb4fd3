/*
 * Shows a single quiz question, records correct answers, lets the user ask for help or share a
 * correct answer on VK or Facebook, and moves to the next or previous quiz of the same theme. The
 * quiz code comes in through the intent. It is resolved through DataService and QuizHelper, and
 * the layout state is chosen from the intent extras and whether the quiz is already answered. The
 * layout's listener callbacks then drive answering, sharing and closing. Those paths share the
 * quiz field, which close() reassigns while navigating. Facebook and VK results only arrive
 * because onActivityResult forwards them to callbackManager and vkHelper. Navigation replaces this
 * activity on the application's stack instead of returning a result.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizAnswer;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.Entity.UserStateModel;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.quiz.QuizAnswerLayout;
import com.samsung.livepagesapp.ui.quiz.QuizToolBar;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.util.social.FaceBookHelper;
import com.samsung.livepagesapp.util.social.SocialHelper;
import com.samsung.livepagesapp.util.social.VKHelper;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.io.File;

public class QuizAnswerActivity extends BaseActionBarActivityWithDrawable {

    private final static String TAG = QuizAnswerActivity.class.getSimpleName();

    /**
     * Code of the quiz to display. Without this extra, onCreate leaves quiz null, no state or quiz
     * is set on the layout, and updateStat does nothing.
     */
    public final static String EXTRA_QUIZ_CODE = "EXTRA_QUIZ_CODE";
    /**
     * Only the presence of this extra is checked. When present it selects the ArticleFromText
     * state before the answered status is even looked at.
     */
    public final static String EXTRA_QUIZ_FROM_TEXT_POS = "EXTRA_QUIZ_FROM_TEXT_POS";
    /**
     * Only its presence is checked, and only for a quiz already answered, where it chooses Article
     * over ArticleFromGame.
     */
    public final static String EXTRA_QUIZ_STATE_ARTICLE = "EXTRA_QUIZ_STATE_ARTICLE";


    private QuizToolBar toolBar = null;
    private QuizAnswerLayout quizLayout;
    /**
     * The current quiz. close() overwrites it while navigating, and the share callbacks read its
     * code when they fire, not when the share started.
     */
    private Quiz quiz;

    /**
     * Created at the end of onCreate. Facebook share dialogs report back through it, so it must
     * exist before any share and must receive onActivityResult.
     */
    private CallbackManager callbackManager;

    /**
     * Handles VK sign-in. When sign-in yields a new token, the account screen LKActivity is
     * opened.
     */
    private VKHelper vkHelper = new VKHelper(new VKHelper.OnAuthListener() {
        @Override
        public void onReceiveNewToken(VKAccessToken newToken) {
            LKActivity.show(QuizAnswerActivity.this);
        }

        @Override
        public void onError(VKError error) {
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_book_reader_answer_quiz);

        quizLayout = UIHelper.with(this).view(QuizAnswerLayout.class, R.id.quizLayout);

        toolBar = (QuizToolBar) findViewById(R.id.quizToolBar);
        setSupportActionBar(toolBar);

        // The listener is attached before the quiz is loaded. Every callback except onCancel and
        // navigation works on the quiz field, so all of them depend on the lookup below having
        // succeeded.
        quizLayout.setQuizAnswerListener(new QuizAnswerLayout.QuizAnswerListener() {
            @Override
            public void onCancel() {
                close(RESULT_CANCELED);
            }

            @Override
            public void onGotAnswer(QuizAnswer answer) {
                // Only a right answer is persisted. QuizHelper marks it answered locally, the
                // loaded user state gains it, is saved, and the saved state is posted through the
                // inherited restAPI.
                if (answer.isRight()) {
                    QuizHelper.saveQuizAsAnswered(quiz);
                    restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addRightAnsweredQuiz(quiz).save());
                }
                // The layout switches to its result state for both outcomes, so a wrong answer is
                // shown but not stored.
                quizLayout.setQuizState(answer.isRight() ? QuizAnswerLayout.State.AnsweredCorrect : QuizAnswerLayout.State.AnsweredWrong);
            }

            @Override
            public void onNeedHelp(Quiz _quiz, SocialHelper.SocialProvider provider) {
                // Only VK and FB act. Any other provider falls to default and does nothing. The
                // same holds for onShareCorrectAnswer below.
                switch (provider) {
                    case VK:
                        publishInToSocial(SocialHelper.SocialProvider.VK);
                        break;
                    case FB:
                        publishInToSocial(SocialHelper.SocialProvider.FB);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onShareCorrectAnswer(Quiz _quiz, SocialHelper.SocialProvider provider) {
                switch (provider) {
                    case VK:
                        publishResultInToSocial(SocialHelper.SocialProvider.VK);
                        break;
                    case FB:
                        publishResultInToSocial(SocialHelper.SocialProvider.FB);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onGoToNext() {
                // Both navigation callbacks go through close(), which picks the next or previous
                // quiz and replaces this screen.
                close(DialogRequests.RESULT_QUIZ_NEXT_QUIZ);
            }

            @Override
            public void onGoToPreview() {
                close(DialogRequests.RESULT_QUIZ_PREVIEW_QUIZ);
            }
        });

        // Two lookups are chained. DataService turns the code into a Quiz, then QuizHelper
        // refetches it by code and theme code. A null from the second lookup closes the screen as
        // cancelled.
        if (getIntent().hasExtra(EXTRA_QUIZ_CODE)) {
            Quiz temp = DataService.getQuiz(getIntent().getStringExtra(EXTRA_QUIZ_CODE));
            quiz = QuizHelper.getQuizByCode(temp.getCode(), temp.getThemeCode());
            if (quiz != null) {
                // The state is chosen in priority order: from-text extra, then unanswered, then
                // the article extra, then ArticleFromGame. Example: an already answered quiz
                // opened through showArticle has only the article extra, so it gets Article. The
                // same quiz opened through show gets ArticleFromGame.
                if (getIntent().hasExtra(EXTRA_QUIZ_FROM_TEXT_POS))
                    quizLayout.setQuizState(QuizAnswerLayout.State.ArticleFromText);
                else {
                    if (!QuizHelper.isAnsweredQuiz(quiz)) quizLayout.setQuizState(QuizAnswerLayout.State.UnAnswered);
                    else {
                        if (getIntent().hasExtra(EXTRA_QUIZ_STATE_ARTICLE))
                            quizLayout.setQuizState(QuizAnswerLayout.State.Article);
                        else
                            quizLayout.setQuizState(QuizAnswerLayout.State.ArticleFromGame);
                    }
                }

                quizLayout.setQuiz(quiz);
                // The title is set here and again in onPostCreate. Both calls post to the UI
                // thread and do nothing while quiz is null.
                updateStat();
            } else {
                close(RESULT_CANCELED);
            }
        }

        // The toolbar's navigation button opens the left menu drawer, the same as on the theme
        // screen.
        toolBar.setToolBarListener(new QuizToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });

        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both SDK helpers get every result. Each one acts only on the request codes of its own
        // login or share flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        vkHelper.onActivityResult(requestCode, resultCode, data);
    }

    private void publishInToSocial(SocialHelper.SocialProvider provider) {
        // Without a connection the share is dropped after a toast, before any text or image is
        // built.
        if (!UIHelper.isConnectedEthernet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.error_ethernet, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (provider) {
            case VK:
                String title = getString(R.string.quiz_share_help_with_question_title);
                // Help text for VK is the question followed by one dash-prefixed answer per line.
                // Example: question "Q?" with answers A and B gives "Q?\n-A\n-B\n".
                StringBuilder description = new StringBuilder(quiz.getQuestion());
                description.append("\n");
                for (QuizAnswer answer : quiz.getAnswers()) {
                    description.append("-").append(answer.getName()).append("\n");
                }

                Bitmap bitmap = null;
                File localImage = null;
                // VK needs a Bitmap, so the locally cached copy of the quiz's best image is
                // decoded. The bundled square drawable is used when there is no image URL, the
                // file is missing, or decoding returns null.
                if (quiz.getImage().getBest() != null) {
                    String fileName = FileUtil.getImageFileLocalPath(QuizAnswerActivity.this, quiz.getImage().getBest());
                    localImage = new File(fileName);
                    if (localImage.exists()) bitmap = BitmapFactory.decodeFile(fileName);
                }
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(Application.getInstance().getApplicationContext().getResources(), R.drawable.share_square_blue);

                showShareDialogVK(title, description.toString(), bitmap);
                break;
            case FB:
                title = getString(R.string.quiz_share_help_with_question_title);
                // Answers are joined with "; ". The empty-string check puts no separator before
                // the first answer, and a "?" is appended. Example: A, B, C gives "A; B; C?".
                description = new StringBuilder();
                for (QuizAnswer answer : quiz.getAnswers())
                    if (!description.toString().equals("")) description.append("; ").append(answer.getName());
                    else description.append(answer.getName());

                description.append("?");

                // Facebook takes an image URL instead of a bitmap, so the quiz's remote best image
                // is passed, or this fixed sharing picture when there is none.
                String url = "http://api.share.example/upload/tmp/keyVisual_SHARING_square_blue.png";
                if (quiz.getImage().getBest() != null) url = quiz.getImage().getBest();

                // The posted description is the question, a CRLF, then the joined answers.
                showShareDialogFB(title, quiz.getQuestion() + "\r\n" + description.toString(), url);
                break;
            default:
                break;
        }
    }

    private void publishResultInToSocial(SocialHelper.SocialProvider provider) {
        if (!UIHelper.isConnectedEthernet(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), R.string.error_ethernet, Toast.LENGTH_SHORT).show();
            return;
        }
        switch (provider) {
            case VK:
                String title = getString(R.string.quiz_share_correct_answer_title);
                // Sharing a correct answer uses the quiz name and its description instead of the
                // question and answers. The image choice is the same as for help requests.
                String description = quiz.getName() + "\r\n" + quiz.getDescription();

                Bitmap bitmap = null;
                File localImage = null;
                if (quiz.getImage().getBest() != null) {
                    String fileName = FileUtil.getImageFileLocalPath(QuizAnswerActivity.this, quiz.getImage().getBest());
                    localImage = new File(fileName);
                    if (localImage.exists()) bitmap = BitmapFactory.decodeFile(fileName);
                }
                if (bitmap == null)
                    bitmap = BitmapFactory.decodeResource(Application.getInstance().getApplicationContext().getResources(), R.drawable.share_square_blue);

                showShareDialogVK(title, description, bitmap);
                break;
            case FB:
                title = getString(R.string.quiz_share_correct_answer_title);
                description = quiz.getName() + "\r\n" + quiz.getDescription();
                String url = "http://api.share.example/upload/tmp/keyVisual_SHARING_square_blue.png";
                if (quiz.getImage().getBest() != null) url = quiz.getImage().getBest();

                showShareDialogFB(title, description, url);
                break;
            default:
                break;
        }
    }

    private void showShareDialogFB(String title, String description, String url) {
        // On success, the sharing counter for the current quiz code is added to the saved user
        // state, and that state is posted and a toast shown. A cancel shows nothing. This counter
        // is updated for both help requests and correct-answer shares.
        FaceBookHelper.shareLinkContent(this, title, description, url, "http://share.example", callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfSharingHelpAnswers(quiz.getCode()).save());
                Toast.makeText(QuizAnswerActivity.this, getString(R.string.published), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(QuizAnswerActivity.this, getString(R.string.not_published), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Overload that shares through a Graph request. The counter is updated only when the response
     * carries no error.
     */
    private void showShareDialogFB(String title, String description, String question, String url) {
        FaceBookHelper.shareLinkContent(this, callbackManager, title, "", url, description, question, "http://share.example", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse graphResponse) {
                if (graphResponse.getError() == null) {
                    restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfSharingHelpAnswers(quiz.getCode()).save());
                    Toast.makeText(QuizAnswerActivity.this, getString(R.string.published), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(QuizAnswerActivity.this, getString(R.string.not_published), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void showShareDialogVK(String title, String text, Bitmap bitmap) {
        // The VK error callback posts its toast through runOnUiThread, while the success callback
        // shows its toast directly.
        vkHelper.shareImageAndMessage(this, title, text, bitmap, new VKRequest.VKRequestListener() {
            @Override
            public void onComplete(VKResponse response) {
                restAPI.postUserAction(UserStateModel.load(getApplicationContext()).addCountOfSharingHelpAnswers(quiz.getCode()).save());
                Toast.makeText(QuizAnswerActivity.this, getString(R.string.published), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(VKError error) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(QuizAnswerActivity.this, getString(R.string.not_published), Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Repeats the title update once the activity has finished creating.
        updateStat();
    }


    private void updateStat() {
        // The toolbar title is a formatted string around the title of the quiz's theme, as
        // resolved by QuizHelper.
        if (quiz != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    toolBar.setTitle(getString(R.string.theme_quiz_title_formatted, QuizHelper.getThemeTitle(quiz.getTheme())));
                }
            });
        }
    }


    // 8 moves on to the next quiz of the theme, 9 back to the previous one
    private void close(int resultCode) {
        // For NEXT, a random unanswered quiz of the same theme opens normally. If none is left,
        // the quiz after the current one opens in article mode. For PREVIEW, the quiz before the
        // current one opens in article mode. A found target replaces this activity on the stack,
        // so the stack does not grow while paging. Any other code, or no target, pops this
        // activity.
        Log.e("Debug", "close resultCode = " + resultCode);
        if (resultCode == DialogRequests.RESULT_QUIZ_NEXT_QUIZ) {
            if (quiz == null) {
                Application.getInstance().getStack().pop(this);
                return;
            } else {
                Quiz prev = quiz;
                // quiz is overwritten before the fallback, so prev keeps the old quiz for the
                // ordered getNextQuiz lookup.
                quiz = QuizHelper.getRandomUnAnsweredQuiz(quiz.getThemeCode());

                Intent intent = null;
                if (quiz != null)
                    intent = showIntent(QuizAnswerActivity.this, quiz.getCode());
                else {
                    Log.e("Debug", "close getRandomUnAnsweredQuiz => quiz = " + quiz);
                    quiz = QuizHelper.getNextQuiz(prev.getThemeCode(), prev);
                    if (quiz != null) intent = showArticleIntent(QuizAnswerActivity.this, quiz.getCode());
                }

                if (intent != null) {
                    Application.getInstance().getStack().replaceTop(this, intent);
                    return;
                }
            }
        } else if (resultCode == DialogRequests.RESULT_QUIZ_PREVIEW_QUIZ) {
            Intent intent = null;
            Quiz after = quiz;
            // The previous quiz is looked up relative to the current one. A null result leaves
            // intent null and falls through to the pop.
            quiz = QuizHelper.getPreviewQuiz(after.getThemeCode(), after);

            if (quiz != null) intent = showArticleIntent(QuizAnswerActivity.this, quiz.getCode());
            if (intent != null) {
                Application.getInstance().getStack().replaceTop(this, intent);
                return;
            }
        }
        Application.getInstance().getStack().pop(this);
    }

    @Override
    public void onBackPressed() {
        // A back press goes through close() exactly like the layout's cancel callback.
        close(RESULT_CANCELED);
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        // Marks the quiz entry as current in the left drawer menu.
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ;
    }

    /**
     * Plain quiz intent. onCreate then picks UnAnswered or ArticleFromGame from the quiz's
     * answered status.
     */
    private static Intent showIntent(Activity parent, String quiz) {
        Intent result = new Intent(parent, QuizAnswerActivity.class);
        result.putExtra(EXTRA_QUIZ_CODE, quiz);
        return result;
    }

    private static Intent showArticleIntent(Activity parent, String quiz) {
        Intent result = new Intent(parent, QuizAnswerActivity.class);
        result.putExtra(EXTRA_QUIZ_CODE, quiz);
        // The value 1 is never read. onCreate checks only whether the extra is present.
        result.putExtra(EXTRA_QUIZ_STATE_ARTICLE, 1);
        return result;
    }

    private static Intent showIntent(Activity parent, String quiz, boolean fromText) {
        Intent result = new Intent(parent, QuizAnswerActivity.class);
        result.putExtra(EXTRA_QUIZ_CODE, quiz);
        // onCreate checks only whether this extra is present, so any intent built here opens in
        // ArticleFromText state.
        result.putExtra(EXTRA_QUIZ_FROM_TEXT_POS, true);
        return result;
    }

    public static void show(Activity parent, String quiz) {
        // Every public entry pushes onto the application's activity stack, which is the stack
        // close() later pops or replaces.
        Application.getInstance().getStack().push(parent, showIntent(parent, quiz));
    }

    public static void showArticle(Activity parent, String quiz) {
        Application.getInstance().getStack().push(parent, showArticleIntent(parent, quiz));
    }

    public static void show(Activity parent, String quiz, boolean fromText) {
        Application.getInstance().getStack().push(parent, showIntent(parent, quiz, fromText));
    }

}
