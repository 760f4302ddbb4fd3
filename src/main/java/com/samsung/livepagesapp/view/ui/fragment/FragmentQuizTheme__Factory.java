/*
 * Toothpick factory that creates FragmentQuizTheme with its no-argument constructor and then fills
 * its injected members through FragmentQuizTheme__MemberInjector. The target scope is the scope
 * passed in, and every annotation flag reports false, so instances are neither scoped, singletons
 * nor releasable.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FragmentQuizTheme__Factory implements Factory<FragmentQuizTheme> {

  private MemberInjector<FragmentQuizTheme> memberInjector = new FragmentQuizTheme__MemberInjector();

  /**
   * Members are injected from the target scope before the instance is returned.
   */
  @Override public FragmentQuizTheme createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FragmentQuizTheme target = new FragmentQuizTheme();
    memberInjector.inject(target, targetScope);
    return target;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
