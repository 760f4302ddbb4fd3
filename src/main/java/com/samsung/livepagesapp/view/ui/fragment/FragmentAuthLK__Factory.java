/*
 * Toothpick factory for FragmentAuthLK: it creates the fragment with the no-argument constructor
 * and injects its fields, including those declared in FragmentBaseToolbar, in the passed scope.
 * All annotation flags are false, so no scope, singleton or releasable marking applies.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class FragmentAuthLK__Factory implements Factory<FragmentAuthLK> {
  private MemberInjector<FragmentAuthLK> memberInjector = new FragmentAuthLK__MemberInjector();

  @Override
  public FragmentAuthLK createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FragmentAuthLK fragmentAuthLK = new FragmentAuthLK();
    memberInjector.inject(fragmentAuthLK, targetScope);
    return fragmentAuthLK;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
