/*
 * Fills the injected fields of FragmentInteractive: FragmentBaseToolbar's fields first, through
 * the parent injector, then the interactive presenter, taken from the same scope.
 */
package com.samsung.livepagesapp.view.ui.fragment;

import com.samsung.livepagesapp.view.presenter.IPresenterInteractive;

import toothpick.MemberInjector;
import toothpick.Scope;

@SuppressWarnings("ALL")
public final class FragmentInteractive__MemberInjector implements MemberInjector<FragmentInteractive> {
  private MemberInjector<FragmentBaseToolbar> superMemberInjector = new FragmentBaseToolbar__MemberInjector();

  @Override
  public void inject(FragmentInteractive target, Scope scope) {
    superMemberInjector.inject(target, scope);
    target.presenterInteractive = scope.getInstance(IPresenterInteractive.class);
  }
}
