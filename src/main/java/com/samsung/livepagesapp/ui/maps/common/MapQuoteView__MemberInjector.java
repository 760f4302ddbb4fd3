/*
 * Toothpick member injector for MapQuoteView: fills its MetrikaHelper field from the given scope's
 * instance.
 */
package com.samsung.livepagesapp.ui.maps.common;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class MapQuoteView__MemberInjector implements MemberInjector<MapQuoteView> {
  @Override public void inject(MapQuoteView target , Scope scope) {
    target.metrikaHelper = scope.getInstance(MetrikaHelper.class);
  }
}
