/*
 * Toothpick factory that builds Navigator through its no-argument constructor, so each
 * createInstance call returns a new instance. Every annotation check returns false, so the
 * instance is neither scoped nor kept as a singleton.
 */
package com.samsung.livepagesapp.ui.custom;

import toothpick.Factory;
import toothpick.Scope;

/** Factory for com.samsung.livepagesapp.ui.custom.Navigator. */
@SuppressWarnings("unchecked")
public final class Navigator__Factory implements Factory<Navigator> {
  @Override public Navigator createInstance(Scope scope) {
    Navigator navigator;
    navigator = new Navigator();
    return navigator;
  }

  /**
   * With no scope annotation, the requesting scope is used as it is.
   */
  @Override public Scope getTargetScope(Scope scope) {
    return scope;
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

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
