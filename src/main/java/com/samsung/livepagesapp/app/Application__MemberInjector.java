/*
 * Fills Application's injected navigator field from the scope's INavigator binding, which
 * AppModule supplies as a single Navigator instance.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.ui.custom.INavigator;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class Application__MemberInjector implements MemberInjector<Application> {
  @Override public void inject(Application target, Scope scope) {
        target.navigator = scope.getInstance(INavigator.class);  }
}
