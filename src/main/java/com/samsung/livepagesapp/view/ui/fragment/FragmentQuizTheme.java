/*
 * Lists quiz themes as buttons in a two-column grid and starts a quiz when one is tapped. initUI
 * builds the list from DataService, keeping only themes that have quizzes and wrapping each in a
 * QuizThemeWrapper whose view type selects a normal, expert or blank cell, then pads the list to
 * an even count. The Adapter inflates a holder per view type and reads answered and total counts
 * from QuizHelper on each bind, so notifying it after a quiz returns refreshes them. runQuiz and
 * onActivityResult share the quiz field to choose the next question of a theme, and metrikaHelper
 * is filled through a Toothpick scope in onCreate.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.livepagesapp.R;
import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.api.Entity.Quiz;
import com.samsung.livepagesapp.api.Entity.QuizTheme;
import com.samsung.livepagesapp.app.ScopeEnum;
import com.samsung.livepagesapp.app.ScopeHelper;
import com.samsung.livepagesapp.dao.DataService;
import com.samsung.livepagesapp.dao.QuizHelper;
import com.samsung.livepagesapp.ui.DialogRequests;
import com.samsung.livepagesapp.ui.custom.LeftMenuDrawerLayout;
import com.samsung.livepagesapp.ui.custom.QuadFrameLayout;
import com.samsung.livepagesapp.ui.custom.YellowToolBar;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseAdapterItem;
import com.samsung.livepagesapp.ui.custom.recyclerview.BaseSearchableLoadableAdapter;
import com.samsung.livepagesapp.ui.custom.recyclerview.RecyclerViewExt;
import com.samsung.livepagesapp.ui.quiz.QuizThemeLayout;
import com.samsung.livepagesapp.ui.utils.ActionBarUtils;
import com.samsung.livepagesapp.util.UIHelper;
import com.samsung.livepagesapp.view.util.NavigateHelper;

import java.util.ArrayList;
import java.util.Objects;

import javax.inject.Inject;

public class FragmentQuizTheme extends FragmentBaseToolbar {
    /**
     * Показываем все тематики квизов как большие кнопки
     * при нажатии на тематику запускаем квиз
     */

    private static final int QUIZ_THEME_EMPTY_ID = -2;
    /**
     * The view type constants are negative, and getId also returns them for non-item wrappers; the
     * switch in onCreateViewHolder must cover each one.
     */
    private static final int QUIZ_THEME_EXPERT_ID = -3;
    private static final int QUIZ_THEME_ITEM_ID = -4;

    /**
     * Theme code that gets the expert cell instead of the normal one.
     */
    private static final String ID_EXPERT = "znatok-romana";


    private RecyclerViewExt quizThemeList = null;
    /**
     * Quiz opened last by runQuiz; it is the reference for getNextQuiz and gives the theme to
     * continue in onActivityResult.
     */
    private Quiz quiz;
    /**
     * Filled from the FRAGMENT_QUIZ_THEMES scope in onCreate.
     */
    @Inject
    MetrikaHelper metrikaHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs after super.onCreate and before onCreateView, so metrikaHelper is set by
        // the time the views are built.
        ScopeHelper.getScope(ScopeEnum.FRAGMENT_QUIZ_THEMES).inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.drawer_book_reader_theme_quiz, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        YellowToolBar toolbar = rootView.findViewById(R.id.quizToolBar);
        toolbar.setToolBarListener(this::showLeftMenuDrawer);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Requires an AppCompatActivity host; the toolbar must be the support action bar before
        // its title can be set.
        ActionBarUtils.setActionBarTitleFor(Objects.requireNonNull(((AppCompatActivity) getActivity()).getSupportActionBar()), "word_games");

        initUI(rootView);
    }

    private void initUI(View rootView) {
        quizThemeList = (RecyclerViewExt) UIHelper.with(rootView).view(R.id.quizThemeList);
        // Two columns, which is why the list is padded to an even length below.
        quizThemeList.createGridLayoutManager(2);
        final Adapter myAdapter = new Adapter(rootView.getContext());
        quizThemeList.setAdapter(myAdapter);
        // Only normal and expert cells start a quiz; taps on the blank filler do nothing. The
        // position is a view position, so it is mapped back through getItemByViewPosition.
        myAdapter.setItemClickListener((v, position) -> {
            QuizThemeWrapper quizTheme = (QuizThemeWrapper) myAdapter.getItemByViewPosition(position);
            if (quizTheme.getViewType() == QUIZ_THEME_ITEM_ID) {
                runQuiz(quizTheme.getCode());
            } else if (quizTheme.getViewType() == QUIZ_THEME_EXPERT_ID) {
                runQuiz(quizTheme.getCode());
            }
        });

        ArrayList<BaseAdapterItem> list = new ArrayList<>();
        for (QuizTheme quizTheme : DataService.getQuizThemes()) {
            // Themes with no quizzes get no cell at all.
            if (QuizHelper.getCountQuizzes(quizTheme.getCode()) > 0) {
                if (quizTheme.getCode().equals(ID_EXPERT)) {
                    list.add(QuizThemeWrapper.expert(quizTheme));
                } else {
                    list.add(new QuizThemeWrapper(quizTheme));
                }
            }
        }

        // An odd count gets one blank cell so the last grid row is full; for example five themes
        // become six cells, while four stay four.
        if (list.size() % 2 != 0) {
            list.add(QuizThemeWrapper.empty());
        }

        // The header layout is the one named in getHeaderItemRes.
        myAdapter.setShowHeader(true);
        myAdapter.addData(list);
    }

    /**
     * Opens a random unanswered quiz of the theme in default mode; if every quiz is answered,
     * opens the getNextQuiz result after the last opened quiz in article mode; if both are null
     * nothing opens and quiz becomes null.
     */
    private void runQuiz(String code) {
        // The last quiz is kept here because the random lookup overwrites quiz before getNextQuiz
        // needs it.
        Quiz nighbour = quiz;
        quiz = QuizHelper.getRandomUnAnsweredQuiz(code);
        if (quiz != null) {
            NavigateHelper.navigateQuiz(quiz.getCode());
        } else {
            quiz = QuizHelper.getNextQuiz(code, nighbour);
            if (quiz != null) {
                NavigateHelper.navigateQuizArticle(quiz.getCode());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Continues in the same theme only when the quiz screen returned the next-quiz result and
        // a quiz was opened before.
        if (requestCode == DialogRequests.RET_QUIZ_ANSWER && quiz != null && resultCode == DialogRequests.RESULT_QUIZ_NEXT_QUIZ) {
            runQuiz(quiz.getThemeCode());
        }
        //обновлям
        quizThemeList.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected LeftMenuDrawerLayout.MENU_ITEMS getActualMenuItem() {
        return LeftMenuDrawerLayout.MENU_ITEMS.MI_QUIZ;
    }

    /**
     * Adds a view type to QuizTheme so one list can hold normal, expert and blank cells.
     */
    private static class QuizThemeWrapper extends QuizTheme implements BaseAdapterItem {
        private int type;

        private QuizThemeWrapper() {
        }

        /**
         * Copies book, code, id and name from the source theme and marks the copy as a normal
         * cell.
         */
        QuizThemeWrapper(QuizTheme quizTheme) {
            setBook(quizTheme.getBook());
            setCode(quizTheme.getCode());
            setId(quizTheme.getId());
            setName(quizTheme.getName());
            type = QUIZ_THEME_ITEM_ID;
        }

        /**
         * The blank filler has no code or name; onBindViewHolder matches neither of its branches
         * for it, so those fields are never read.
         */
        static QuizThemeWrapper empty() {
            QuizThemeWrapper quizThemeWrapper = new QuizThemeWrapper();
            quizThemeWrapper.type = QUIZ_THEME_EMPTY_ID;
            return quizThemeWrapper;
        }

        /**
         * Copies the same fields as the constructor but marks the copy as the expert cell.
         */
        static QuizThemeWrapper expert(QuizTheme quizTheme) {
            QuizThemeWrapper quizThemeWrapper = new QuizThemeWrapper();
            quizThemeWrapper.type = QUIZ_THEME_EXPERT_ID;
            quizThemeWrapper.setBook(quizTheme.getBook());
            quizThemeWrapper.setCode(quizTheme.getCode());
            quizThemeWrapper.setId(quizTheme.getId());
            quizThemeWrapper.setName(quizTheme.getName());
            return quizThemeWrapper;
        }

        @Override
        public int getViewType() {
            return type;
        }

        @Override
        public int getId() {
            // Normal cells report the theme id; expert and blank cells report their negative type
            // constant, for example -3 for the expert cell.
            return (type == QUIZ_THEME_ITEM_ID) ? super.getId() : type;
        }

        @Override
        public boolean isEmpty() {
            // Returns false for every wrapper, blank cells included.
            return false;
        }
    }

    /**
     * Adapter for the theme grid; items are fetched with getItemByViewPosition because the
     * positions it gets are view positions.
     */
    private static class Adapter extends BaseSearchableLoadableAdapter<BaseAdapterItem> {

        private Adapter(Context context) {
            super(context);
        }

        @Override
        protected int getHeaderItemRes() {
            return R.layout.quiz_theme_list_header_item;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Counts come from QuizHelper on every bind instead of being stored, so
            // notifyDataSetChanged shows fresh answered numbers.
            if (holder instanceof QuizThemeWrapperViewHolder) {
                final QuizThemeWrapper quizTheme = (QuizThemeWrapper) getItemByViewPosition(position);
                final QuizThemeWrapperViewHolder quizThemeWrapperViewHolder = (QuizThemeWrapperViewHolder) holder;

                int countQuizzes = QuizHelper.getCountQuizzes(quizTheme.getCode());
                int countAnsweredQuizzes = QuizHelper.getCountAnsweredQuizzes(quizTheme.getCode());
                quizThemeWrapperViewHolder.quiz.setGamesPlayed(Integer.toString(countAnsweredQuizzes));
                quizThemeWrapperViewHolder.quiz.setGamesCount(Integer.toString(countQuizzes));
                // After trimming, each space becomes a line break so every word sits on its own
                // line, for example "Big Theme" becomes "Big\nTheme".
                quizThemeWrapperViewHolder.quiz.setGamesTheme(quizTheme.getName().trim().replace(" ", "\n"));
                // The click is wired to the inner button and passes the bound position to the
                // listener set in initUI.
                quizThemeWrapperViewHolder.button.setOnClickListener(view -> fireOnItemClicked(view, position));
            } else if (holder instanceof QuizThemeWrapperExpertViewHolder) {
                final QuizThemeWrapper quizTheme = (QuizThemeWrapper) getItemByViewPosition(position);
                // The expert cell shows only the total number of quizzes, not how many are
                // answered.
                int countQuizzes = QuizHelper.getCountQuizzes(quizTheme.getCode());
                final QuizThemeWrapperExpertViewHolder quizThemeWrapperViewHolder = (QuizThemeWrapperExpertViewHolder) holder;
                quizThemeWrapperViewHolder.gamesCount.setText(String.valueOf(countQuizzes));
                quizThemeWrapperViewHolder.gamesTheme.setText(quizTheme.getName().trim().replace(" ", "\n"));
                quizThemeWrapperViewHolder.button.setOnClickListener(view -> fireOnItemClicked(view, position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The base adapter is asked first, and a non-null holder from it is returned
            // unchanged.
            RecyclerView.ViewHolder holder = super.onCreateViewHolder(parent, viewType);
            if (holder != null) {
                return holder;
            }

            switch (viewType) {
                case QUIZ_THEME_ITEM_ID: {
                    return new QuizThemeWrapperViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_theme_list_item, parent, false));
                }
                case QUIZ_THEME_EXPERT_ID: {
                    return new QuizThemeWrapperExpertViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_theme_list_expert_item, parent, false));
                }
                case QUIZ_THEME_EMPTY_ID: {
                    return new QuizThemeWrapperEmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_theme_list_empty_item, parent, false));
                }
                // Any view type outside the three wrapper constants throws.
                default:
                    throw new IllegalArgumentException("unknown viewType: " + viewType);
            }
        }
    }

    /**
     * Holder for a normal theme cell: the QuizThemeLayout shows the counts and title, the
     * QuadFrameLayout takes the click.
     */
    public static class QuizThemeWrapperViewHolder extends RecyclerView.ViewHolder {
        QuizThemeLayout quiz;
        QuadFrameLayout button;

        QuizThemeWrapperViewHolder(View itemView) {
            super(itemView);
            quiz = itemView.findViewById(R.id.quiz);
            button = itemView.findViewById(R.id.button);
        }
    }

    /**
     * Holder for the expert cell, with its own count and title text views.
     */
    public static class QuizThemeWrapperExpertViewHolder extends RecyclerView.ViewHolder {
        private TextView gamesCount;
        private TextView gamesTheme;
        QuadFrameLayout button;

        QuizThemeWrapperExpertViewHolder(View itemView) {
            super(itemView);
            gamesCount = itemView.findViewById(R.id.gamesCount);
            gamesTheme = itemView.findViewById(R.id.gamesTheme);
            button = itemView.findViewById(R.id.button);
        }
    }

    /**
     * Holder for the blank filler cell; it keeps no views and gets no binding.
     */
    public static class QuizThemeWrapperEmptyViewHolder extends RecyclerView.ViewHolder {
        QuizThemeWrapperEmptyViewHolder(View itemView) {
            super(itemView);
        }
    }
}
