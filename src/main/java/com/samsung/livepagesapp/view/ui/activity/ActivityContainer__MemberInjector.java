/*
 * Resolves INavigator and IResourceProvider from the given scope and writes them straight into
 * ActivityContainer's fields, which requires those fields to be visible within the package.
 */
package com.samsung.livepagesapp.view.ui.activity;

import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.view.util.IResourceProvider;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActivityContainer__MemberInjector implements MemberInjector<ActivityContainer> {
  @Override public void inject(ActivityContainer target, Scope scope) {
    target.navigator = (INavigator) scope.getInstance(INavigator.class);
    target.resourceProvider = (IResourceProvider) scope.getInstance(IResourceProvider.class);
  }
}
