/*
 * Sets the fragment's metrikaHelper field from the MetrikaHelper binding of the scope it is given.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import com.samsung.livepagesapp.analytics.MetrikaHelper;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomMapFragment__MemberInjector implements MemberInjector<CustomMapFragment> {
  @Override public void inject(CustomMapFragment target , Scope scope) {
    target.metrikaHelper = (MetrikaHelper) scope.getInstance(MetrikaHelper.class);
  }
}
