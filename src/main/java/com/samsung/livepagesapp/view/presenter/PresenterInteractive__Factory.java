/*
 * Toothpick factory for PresenterInteractive: it builds the presenter with its no-argument
 * constructor, then injects metrikaHelper and navigator from the requesting scope.
 */
package com.samsung.livepagesapp.view.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterInteractive__Factory implements Factory<PresenterInteractive> {
  private MemberInjector<PresenterInteractive> memberInjector = new PresenterInteractive__MemberInjector();

  @Override public PresenterInteractive createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PresenterInteractive presenterInteractive = new PresenterInteractive();
    // Runs after the constructor's own PRESENTER_INTERACTIVE injection, so values from the target
    // scope replace the earlier ones.
    memberInjector.inject(presenterInteractive, targetScope);
    return presenterInteractive;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag is false, so no scope, singleton or releasable handling applies and each
   * request builds a new instance.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }
}
