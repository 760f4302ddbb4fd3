/*
 * Toothpick member injector for MapQuotePager: fills its MetrikaHelper field from the given
 * scope's instance.
 */
package com.samsung.livepagesapp.ui.maps.common;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MapQuotePager__MemberInjector implements MemberInjector<MapQuotePager> {
  @Override public void inject(MapQuotePager target , Scope scope) {
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);
  }
}
