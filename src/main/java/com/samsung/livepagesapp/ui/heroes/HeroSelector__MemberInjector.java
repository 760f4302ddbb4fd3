/*
 * Sets HeroSelector's metrikaHelper field to the MetrikaHelper instance taken from the given
 * Toothpick scope.
 */
package com.samsung.livepagesapp.ui.heroes;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class HeroSelector__MemberInjector implements MemberInjector<HeroSelector> {

  @Override public void inject(HeroSelector target, Scope scope) {
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);

  }
}
