/*
 * Lists the quiz themes that contain at least one quiz in a two-column grid under a header, with
 * each cell showing answered and total counts. Tapping a theme starts a random unanswered quiz
 * from it. When all of a theme's quizzes are answered, the quiz after the last one launched opens
 * in article mode instead. Themes are copied into wrapper items so the shared adapter can tell
 * real cells from an empty filler cell by view type. The counts are recomputed on every bind, and
 * onActivityResult refreshes the whole list.
 */
package com.samsung.livepagesapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizTheme;
import com.samsung.livepagesapp.app.Application;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.QuadFrameLayout;
import com.samsung.livepagesapp.ui.custom.Stack;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseAdapterItem;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseSearchableLoadableAdapter;
import com.samsung.livepagesapp.ui.custom.recyclerview.RecyclerViewExt;
import com.samsung.livepagesapp.ui.quiz.QuizThemeLayout;
import com.samsung.livepagesapp.ui.quiz.QuizToolBar;
import com.samsung.livepagesapp.util.UIHelper;

import java.util.ArrayList;

public class QuizThemeActivity extends BaseActionBarActivityWithDrawable implements Stack.IStackInfoProvider {

    private final static String TAG = QuizThemeActivity.class.getSimpleName();

    private QuizToolBar toolBar = null;
    private RecyclerViewExt quizThemeList = null;

    /**
     * The last quiz launched from this screen. It is passed as the starting point to getNextQuiz
     * and its theme is reused when a result asks for the next quiz.
     */
    private Quiz quiz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.drawer_book_reader_theme_quiz);

        toolBar = (QuizToolBar) findViewById(R.id.quizToolBar);
        toolBar.setToolBarListener(new QuizToolBar.ToolBarListener() {
            @Override
            public void onNavigation() {
                showLeftMenuDrawer();
            }
        });
        toolBar.setTitle(R.string.theme_quiz_title);

        setSupportActionBar(toolBar);

        initUI();
    }

    private void initUI() {
        quizThemeList = UIHelper.with(this).view(R.id.quizThemeList);
        // Two columns per row, which is why the list is padded to an even length below.
        quizThemeList.createGridLayoutManager(2);

        final Adapter adapter = new Adapter(QuizThemeActivity.this);
        quizThemeList.setAdapter(adapter);

        adapter.setItemClickListener(new BaseSearchableLoadableAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                // Positions here are view positions, which include the header, so the item is
                // looked up through the adapter instead of the list.
                Object item = adapter.getItemByViewPosition(position);
                if (item instanceof QuizThemeWrapper) {
                    QuizThemeWrapper quizThemeWrapper = (QuizThemeWrapper) item;
                    runQuiz(quizThemeWrapper.getCode());
                }
            }
        });
        ArrayList<QuizThemeWrapper> list = new ArrayList<>();
        for (QuizTheme quizTheme : DataService.getQuizThemes()) {
            // Themes with no quizzes are left out. Example: five themes, one of them empty, gives
            // four cells and no filler. Three non-empty themes give three cells plus a filler.
            int quizCount = QuizHelper.getCountQuizzes(quizTheme.getCode());
            if (quizCount > 0)
                list.add(new QuizThemeWrapper(quizTheme));
        }
        // pad with an empty cell so the two-column grid stays even
        if (list.size() % 2 != 0) list.add(new QuizThemeWrapper(null));

        // The header row comes from getHeaderItemRes and is built by the base adapter.
        adapter.setShowHeader(true);
        adapter.addData(list);
    }

    private void runQuiz(String code) {
        Quiz prev = quiz;
        // Uses the same rule as the next-quiz path in QuizAnswerActivity.close(): an unanswered
        // quiz first, otherwise the ordered next quiz shown as an article. When both lookups
        // return null, nothing opens.
        quiz = QuizHelper.getRandomUnAnsweredQuiz(code);

        if (quiz != null) QuizAnswerActivity.show(QuizThemeActivity.this, quiz.getCode());
        else {
            quiz = QuizHelper.getNextQuiz(code, prev);
            if (quiz != null) QuizAnswerActivity.showArticle(QuizThemeActivity.this, quiz.getCode());
        }
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ;
    }

    public static void show(Activity parent) {
        Intent intent = new Intent(parent, QuizThemeActivity.class);
        Application.getInstance().getStack().push(parent, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only on answer results while a quiz has been launched. A next-quiz result starts
        // another quiz from the same theme, and every other result code does nothing.
        if (requestCode == DialogRequests.RET_QUIZ_ANSWER && quiz != null) {
            switch (resultCode) {
                case DialogRequests.RESULT_QUIZ_NEXT_QUIZ:
                    this.runQuiz(quiz.getThemeCode());
                case DialogRequests.RESULT_QUIZ_PREVIEW_QUIZ:
                default:
                    break;
            }
        }

        // Runs for every result so that the answered counts in the cells reflect any quizzes
        // answered meanwhile.
        quizThemeList.getAdapter().notifyDataSetChanged();
    }

    /**
     * Nothing is stored for the stack, so this screen keeps no extra state across stack restores.
     */
    @Override
    public void onSavePrivateInfo(Intent intent) {

    }

    @Override
    public void onRestorePrivateInfo(Intent intent) {

    }

    public static class QuizThemeWrapperViewHolder extends RecyclerView.ViewHolder {
        /**
         * The layout showing the theme name and counts, and the frame whose click starts the quiz.
         */
        QuizThemeLayout quiz;
        QuadFrameLayout button;

        public QuizThemeWrapperViewHolder(View itemView) {
            super(itemView);
            quiz = itemView.findViewById(R.id.quiz);
            button = itemView.findViewById(R.id.button);
        }
    }

    public static class QuizThemeWrapperEmptyViewHolder extends RecyclerView.ViewHolder {
        public QuizThemeWrapperEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private static class Adapter extends BaseSearchableLoadableAdapter<QuizThemeWrapper> {

        private Adapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // The base adapter is asked first and builds the types it handles itself. Only when it
            // returns null are theme cells (type 0) and filler cells (type 3) inflated. Any other
            // type stays null.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(viewGroup, i);

            if (holder == null)
                switch (i) {
                    case 0:
                        holder = new QuizThemeWrapperViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_theme_list_item, viewGroup, false));
                        break;
                    case 3:
                        holder = new QuizThemeWrapperEmptyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.quiz_theme_list_empty_item, viewGroup, false));
                        break;
                }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);

            // Filler cells use the empty holder, so they get no content and no click listener and
            // cannot start a quiz.
            if (holder instanceof QuizThemeWrapperViewHolder) {
                QuizThemeWrapper ci = (QuizThemeWrapper) getItemByViewPosition(position);
                QuizThemeWrapperViewHolder viewHolder = (QuizThemeWrapperViewHolder) holder;
                // Both counts are queried from QuizHelper on each bind, so a refresh through
                // notifyDataSetChanged shows current progress.
                int count = QuizHelper.getCountQuizzes(ci.getCode());
                int countAnswered = QuizHelper.getCountAnsweredQuizzes(ci.getCode());


                viewHolder.quiz.setGamesPlayed(Integer.toString(countAnswered));
                viewHolder.quiz.setGamesCount(Integer.toString(count));
                // The theme name is trimmed and each space becomes a line break, so "Quiz Theme
                // One" shows on three lines.
                viewHolder.quiz.setGamesTheme(ci.getName().trim().replace(" ", "\n"));
                viewHolder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click is routed through the adapter's item listener with the bound
                        // view position, which initUI resolves back to the theme.
                        fireOnItemClicked(v, position);
                    }
                });
            }
        }

        @Override
        protected int getHeaderItemRes() {
            return R.layout.quiz_theme_list_header_item;
        }

        @Override
        public String getQuery() {
            // An empty query, so no search filter is applied to the list.
            return "";
        }
    }

    /**
     * Adapts a theme to BaseAdapterItem. A null theme produces the filler cell used to keep the
     * grid even.
     */
    private static class QuizThemeWrapper extends QuizTheme implements BaseAdapterItem {

        private boolean empty = false;

        @Override
        public int getId() {
            // Filler cells report id -2. Real cells report the copied theme id.
            return isEmpty() ? -2 : super.getId();
        }

        public QuizThemeWrapper(QuizTheme quiz) {
            super();
            // A null theme only sets the empty flag. Otherwise the book, code, id and name are
            // copied from the given theme.
            if (quiz == null) {
                empty = true;
            } else {
                setBook(quiz.getBook());
                setCode(quiz.getCode());
                setId(quiz.getId());
                setName(quiz.getName());
            }
        }

        @Override
        public boolean isEmpty() {
            return empty;
        }


        // 3 is the empty filler cell, 0 a regular theme item
        public int getViewType() {
            return isEmpty() ? 3 : 0;
        }

    }

}
