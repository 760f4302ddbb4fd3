/*
 * Generated Toothpick injector that sets the fragment's metrikaHelper field to the MetrikaHelper
 * instance held by the given scope.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class FragmentBaseToolbar__MemberInjector implements MemberInjector<FragmentBaseToolbar> {
  @Override public void inject(FragmentBaseToolbar target, Scope scope) {
    // A direct field write, which only works while metrikaHelper is not private.
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);

  }
}
