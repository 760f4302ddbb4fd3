/*
 * Injects FragmentAuthLK in two steps: the superclass injector first fills FragmentBaseToolbar's
 * fields, then IPresenterAuthLK is resolved from the same scope into presenter.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.view.presenter.IPresenterAuthLK;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class FragmentAuthLK__MemberInjector implements MemberInjector<FragmentAuthLK> {
  private MemberInjector<FragmentBaseToolbar> superMemberInjector = new FragmentBaseToolbar__MemberInjector();

  @Override
  public void inject(FragmentAuthLK target, Scope scope) {
    this.superMemberInjector.inject(target, scope);
    target.presenter = (IPresenterAuthLK) scope.getInstance(IPresenterAuthLK.class);
  }
}
