/*
 * Creates a CustomMapFragment for Toothpick and uses the member injector to fill its injected
 * fields from the scope it is given.
 */
package com.samsung.livepagesapp.ui.maps.geographical;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class CustomMapFragment__Factory implements Factory<CustomMapFragment> {
  private MemberInjector<CustomMapFragment> memberInjector = new CustomMapFragment__MemberInjector();

  @Override public CustomMapFragment createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    CustomMapFragment customMapFragment = new CustomMapFragment();
    memberInjector.inject(customMapFragment, targetScope);
    return customMapFragment;
  }

  /**
   * The given scope is used unchanged as the injection scope.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  /**
   * Every annotation query answers false, so Toothpick treats the fragment as unscoped and builds
   * a new one for each request.
   */
  @Override public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }
}
