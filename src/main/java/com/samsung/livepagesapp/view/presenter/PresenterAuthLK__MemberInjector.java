/*
 * Assigns PresenterAuthLK's navigator from a Toothpick scope; this works because that field is
 * package-visible rather than private.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.ui.custom.INavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterAuthLK__MemberInjector implements MemberInjector<PresenterAuthLK> {
  @Override public void inject(PresenterAuthLK target, Scope scope) {
    target.navigator = scope.getInstance(INavigator.class);
  }
}
