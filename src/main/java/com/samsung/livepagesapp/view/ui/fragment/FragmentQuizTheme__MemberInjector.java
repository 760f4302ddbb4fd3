/*
 * Fills the injected fields of FragmentQuizTheme: members of FragmentBaseToolbar are injected
 * first, then metrikaHelper is taken from the scope by its class.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FragmentQuizTheme__MemberInjector implements MemberInjector<FragmentQuizTheme> {

  private MemberInjector<FragmentBaseToolbar> superMemberInjector = new FragmentBaseToolbar__MemberInjector();

  @Override public void inject(FragmentQuizTheme target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.metrikaHelper = (MetrikaHelper) scope.getInstance(MetrikaHelper.class);
  }
}
