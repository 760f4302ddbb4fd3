/*
 * Toothpick factory that builds a FragmentCover with its no-argument constructor and runs
 * FragmentCover__MemberInjector on it within the scope it is given. Every annotation flag returns
 * false and getTargetScope returns the scope unchanged, so no scoping, singleton or releasable
 * behaviour is declared for this type.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

//generated, do not modify
public final class FragmentCover__Factory implements Factory<FragmentCover> {
  private MemberInjector<FragmentCover> memberInjector = new FragmentCover__MemberInjector();

  @SuppressWarnings("unchecked")
  @Override public FragmentCover createInstance(Scope scope) {
    scope = getTargetScope(scope);
    FragmentCover fragmentCover = new FragmentCover();
    memberInjector.inject(fragmentCover, scope);
    return fragmentCover;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
