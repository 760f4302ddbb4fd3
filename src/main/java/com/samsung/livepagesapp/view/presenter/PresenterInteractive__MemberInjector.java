/*
 * Toothpick member injector for PresenterInteractive: it looks up an INavigator and a
 * MetrikaHelper in the given scope and assigns them to the target's fields.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.ui.custom.INavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterInteractive__MemberInjector implements MemberInjector<PresenterInteractive> {
  @Override public void inject(PresenterInteractive target, Scope scope) {
    target.navigator = (INavigator) scope.getInstance(INavigator.class);
    target.metrikaHelper = (MetrikaHelper) scope.getInstance(MetrikaHelper.class);
  }
}
