/*
 * Called by Toothpick when a scope injects an AdditionalContentPopUp; it fills the popup's
 * metrikaHelper field from that scope.
 */
package com.samsung.livepagesapp.ui.book;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AdditionalContentPopUp__MemberInjector implements MemberInjector<AdditionalContentPopUp> {
  @Override
  public void inject(AdditionalContentPopUp target, Scope scope) {
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);
  }
}
