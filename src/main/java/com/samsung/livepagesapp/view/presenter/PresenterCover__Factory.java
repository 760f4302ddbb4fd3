/*
 * Toothpick factory for PresenterCover: it builds the presenter with its no-argument constructor,
 * then injects its three fields from the requesting scope.
 */
package com.samsung.livepagesapp.view.presenter;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class PresenterCover__Factory implements Factory<PresenterCover> {
  private MemberInjector<PresenterCover> memberInjector = new PresenterCover__MemberInjector();

  @Override public PresenterCover createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    PresenterCover presenterCover = new PresenterCover();
    // Runs after the constructor's own PRESENTER_COVER injection, so values from the target scope
    // replace the earlier ones.
    memberInjector.inject(presenterCover, targetScope);
    return presenterCover;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation flag is false, so there is no scope, singleton or releasable handling and
   * each request builds a new instance.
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
