/*
 * Assigns PresenterCover's metrikaHelper, navigator and resourceProvider from a Toothpick scope;
 * this works because those fields are package-visible rather than private.
 */
package com.samsung.livepagesapp.view.presenter;

import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.view.util.IResourceProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterCover__MemberInjector implements MemberInjector<PresenterCover> {
  /**
   * Called by PresenterCover__Factory after construction, so these assignments overwrite whatever
   * the constructor injected.
   */
  @Override public void inject(PresenterCover target, Scope scope) {
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);
    target.navigator = scope.getInstance(INavigator.class);
    target.resourceProvider = scope.getInstance(IResourceProvider.class);
  }
}
