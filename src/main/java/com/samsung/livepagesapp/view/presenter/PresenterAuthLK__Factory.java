/*
 * Toothpick factory for PresenterAuthLK: it builds the presenter with its no-argument constructor,
 * then injects navigator from the requesting scope.
 */
package com.samsung.livepagesapp.view.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterAuthLK__Factory implements Factory<PresenterAuthLK> {
  private MemberInjector<PresenterAuthLK> memberInjector = new PresenterAuthLK__MemberInjector();

  @Override public PresenterAuthLK createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // The constructor has already injected from the PRESENTER_AUTH_LK scope; the member injector
    // then assigns navigator again from the target scope, and that second value is kept.
    PresenterAuthLK presenterAuthLK = new PresenterAuthLK();
    memberInjector.inject(presenterAuthLK, targetScope);
    return presenterAuthLK;
  }

  /**
   * Returns the requesting scope unchanged, so injection uses whichever scope asked.
   */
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
