/*
 * Generated Toothpick factory for FragmentChooseBook. createInstance builds the fragment with its
 * no-argument constructor and fills its injected fields through FragmentChooseBook__MemberInjector
 * in the given scope, because getTargetScope returns that scope unchanged.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings({"unchecked", "UnnecessaryLocalVariable"})
public final class FragmentChooseBook__Factory implements Factory<FragmentChooseBook> {
  private MemberInjector<FragmentChooseBook> memberInjector = new FragmentChooseBook__MemberInjector();

  @Override public FragmentChooseBook createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    FragmentChooseBook fragmentChooseBook = new FragmentChooseBook();
    memberInjector.inject(fragmentChooseBook,  targetScope);
    return fragmentChooseBook;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  // Every annotation flag returns false, so nothing marks the class as scoped, singleton or
  // releasable, and each createInstance call returns a new fragment.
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
