/*
 * Creates FragmentInteractive instances for Toothpick by calling the no-argument constructor and
 * then injecting its members from the given scope. Every annotation check returns false and the
 * target scope is the one passed in, so instances are not bound to a scope or kept as singletons.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class FragmentInteractive__Factory implements Factory<FragmentInteractive> {
  private MemberInjector<FragmentInteractive> memberInjector = new FragmentInteractive__MemberInjector();

  @Override
  @SuppressWarnings("unchecked")
  public FragmentInteractive createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FragmentInteractive fragmentInteractive = new FragmentInteractive();
    memberInjector.inject(fragmentInteractive, targetScope);
    return fragmentInteractive;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }
}
