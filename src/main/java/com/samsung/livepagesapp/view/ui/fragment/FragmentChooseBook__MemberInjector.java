/*
 * Generated Toothpick injector for FragmentChooseBook. It first runs the FragmentBaseToolbar
 * injector so the inherited fields are filled, then sets metrikaHelper from the same scope.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class FragmentChooseBook__MemberInjector implements MemberInjector<FragmentChooseBook> {
  private MemberInjector<FragmentBaseToolbar> superMemberInjector = new FragmentBaseToolbar__MemberInjector();

  @Override public void inject(FragmentChooseBook target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);

  }
}
