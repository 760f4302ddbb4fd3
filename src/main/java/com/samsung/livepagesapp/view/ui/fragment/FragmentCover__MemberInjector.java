/*
 * Fills FragmentCover's injected members. The base class's fields are filled first through
 * FragmentBaseToolbar__MemberInjector, then presenterCover is fetched from the given scope by its
 * interface type.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.view.presenter.IPresenterCover;

import toothpick.MemberInjector;
import toothpick.Scope;

//generated, do not modify
public final class FragmentCover__MemberInjector implements MemberInjector<FragmentCover> {
  private MemberInjector<FragmentBaseToolbar> superMemberInjector = new FragmentBaseToolbar__MemberInjector();

  @Override public void inject(FragmentCover target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.presenterCover = (IPresenterCover) scope.getInstance(IPresenterCover.class);
  }
}
