/*
 * Names the dependency-injection scopes as a tree: every constant carries its parent constant, APP
 * is the only one with none, and ACTIVITY_CONTAINER is the ancestor of all the rest. ScopeHelper
 * walks these parent links upward to open nested Toothpick scopes, passing each constant itself as
 * the scope name.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.epub.playread.PlayReadAdapter;
import com.samsung.livepagesapp.epub.playread.viewholder.CastGroupViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.CastItemViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.IllustrationViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.RemarkViewHolder;
import com.samsung.livepagesapp.epub.playread.viewholder.SpeechViewHolder;
import com.samsung.livepagesapp.ui.book.AdditionalContentPopUp;
import com.samsung.livepagesapp.ui.heroes.HeroSelector;
import com.samsung.livepagesapp.ui.maps.charactermap.CharacterMapFragment;
import com.samsung.livepagesapp.ui.maps.charactermap.CharacterRouteFragment;
import com.samsung.livepagesapp.ui.maps.common.MapQuotePager;
import com.samsung.livepagesapp.ui.maps.geographical.CustomMapFragment;
import com.samsung.livepagesapp.ui.quiz.QuizAnswerLayout;
import com.samsung.livepagesapp.view.presenter.PresenterAuthLK;
import com.samsung.livepagesapp.view.presenter.PresenterCover;
import com.samsung.livepagesapp.view.ui.activity.ActivityContainer;
import com.samsung.livepagesapp.view.ui.fragment.FragmentAuthLK;
import com.samsung.livepagesapp.view.ui.fragment.FragmentBaseToolbar;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCharacterMap;
import com.samsung.livepagesapp.view.ui.fragment.FragmentChooseBook;
import com.samsung.livepagesapp.view.ui.fragment.FragmentCover;
import com.samsung.livepagesapp.view.ui.fragment.FragmentHeroes;
import com.samsung.livepagesapp.view.ui.fragment.FragmentLK;
import com.samsung.livepagesapp.view.ui.fragment.FragmentMain;
import com.samsung.livepagesapp.view.ui.fragment.FragmentPlayRead;
import com.samsung.livepagesapp.view.ui.fragment.FragmentQuizAnswer;
import com.samsung.livepagesapp.view.ui.fragment.FragmentQuizTheme;
import com.samsung.livepagesapp.view.ui.fragment.FragmentSplashScreen;

/**
 * A constant may only name as parent one declared above it, since referring to a later constant in
 * these arguments is an illegal forward reference; new scopes therefore go below their parent.
 */
public enum ScopeEnum {
    /**
     * A null parent marks the root; ScopeHelper returns the Toothpick root scope for it.
     */
    APP(Application.class, null),
    ACTIVITY_CONTAINER(ActivityContainer.class, APP),
    FRAGMENT_BASE_TOOLBAR(FragmentBaseToolbar.class, ACTIVITY_CONTAINER),

    FRAGMENT_CHARACTER_MAP(FragmentCharacterMap.class, ACTIVITY_CONTAINER),
    /**
     * Two levels under the activity: the chain is FRAGMENT_CHARACTER_MAP_CHARACTER_MAP,
     * FRAGMENT_CHARACTER_MAP, ACTIVITY_CONTAINER, APP, so bindings installed in the character map
     * fragment scope are visible to both child fragments.
     */
    FRAGMENT_CHARACTER_MAP_CHARACTER_MAP(CharacterMapFragment.class, FRAGMENT_CHARACTER_MAP),
    FRAGMENT_CHARACTER_MAP_CHARACTER_ROUTE(CharacterRouteFragment.class, FRAGMENT_CHARACTER_MAP),

    FRAGMENT_QUIZ_ANSWER(FragmentQuizAnswer.class, ACTIVITY_CONTAINER),
    FRAGMENT_QUIZ_ANSWER_QUIZ_ANSWER_LAYOUT(QuizAnswerLayout.class, FRAGMENT_QUIZ_ANSWER),

    FRAGMENT_CHOOSE_BOOK(FragmentChooseBook.class, ACTIVITY_CONTAINER),
    FRAGMENT_CUSTOM_MAP(CustomMapFragment.class, ACTIVITY_CONTAINER),

    VIEW_MAP_PAGER(MapQuotePager.class, ACTIVITY_CONTAINER),

    FRAGMENT_AUTH_LK(FragmentAuthLK.class, ACTIVITY_CONTAINER),
    /**
     * Presenter scopes sit under their fragment's scope, so a presenter resolves what the fragment
     * scope and its ancestors bind.
     */
    PRESENTER_AUTH_LK(PresenterAuthLK.class, FRAGMENT_AUTH_LK),

    FRAGMENT_HEROES(FragmentHeroes.class, ACTIVITY_CONTAINER),
    HERO_LIST(HeroSelector.class, FRAGMENT_HEROES),

    FRAGMENT_LK(FragmentLK.class, ACTIVITY_CONTAINER),

    FRAGMENT_MAIN(FragmentMain.class, ACTIVITY_CONTAINER),
    ADDITIONAL_CONTENT_POPUP(AdditionalContentPopUp.class, FRAGMENT_MAIN),

    FRAGMENT_COVER(FragmentCover.class, ACTIVITY_CONTAINER),
    PRESENTER_COVER(PresenterCover.class, FRAGMENT_COVER),

    FRAGMENT_INERACTIVE(FragmentCover.class, ACTIVITY_CONTAINER),
    FRAGMENT_QUIZ_THEMES(FragmentQuizTheme.class, ACTIVITY_CONTAINER),
    PRESENTER_INTERACTIVE(FragmentCover.class, FRAGMENT_INERACTIVE),

    FRAGMENT_PLAYREAD(FragmentPlayRead.class, ACTIVITY_CONTAINER),
    /**
     * Deepest branch: each view holder scope below goes through ADAPTER_PLAYREAD,
     * FRAGMENT_PLAYREAD and ACTIVITY_CONTAINER to APP, making five scopes along the path for, say,
     * ADAPTER_PLAYREAD_SPEECH.
     */
    ADAPTER_PLAYREAD(PlayReadAdapter.class, FRAGMENT_PLAYREAD),
    ADAPTER_PLAYREAD_CAST_GROUP(CastGroupViewHolder.class, ADAPTER_PLAYREAD),
    ADAPTER_PLAYREAD_CAST_ITEM(CastItemViewHolder.class, ADAPTER_PLAYREAD),
    ADAPTER_PLAYREAD_ILLUSTRATION(IllustrationViewHolder.class, ADAPTER_PLAYREAD),
    ADAPTER_PLAYREAD_REMARK(RemarkViewHolder.class, ADAPTER_PLAYREAD),
    ADAPTER_PLAYREAD_SPEECH(SpeechViewHolder.class, ADAPTER_PLAYREAD),

    FRAGMENT_SPLASHSCREEN(FragmentSplashScreen.class, ACTIVITY_CONTAINER);

    /**
     * Link to the enclosing scope; null only for APP.
     */
    private final ScopeEnum parent;

    ScopeEnum(Class viewClass, ScopeEnum parent) {
        this.parent = parent;
    }

    public ScopeEnum getParent() {
        return parent;
    }
}
