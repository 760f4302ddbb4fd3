/*
 * A Toothpick factory that builds MetrikaHelper through its no-argument constructor. No scope,
 * singleton or releasable annotations are reported, so each request creates a new instance in the
 * calling scope.
 */
package com.samsung.livepagesapp.analytics;

import toothpick.Factory;
import toothpick.Scope;

@SuppressWarnings("unchecked")
public final class MetrikaHelper__Factory implements Factory<MetrikaHelper> {
  @Override public MetrikaHelper createInstance(Scope scope) {
    // A fresh object is made on every call, because nothing caches it here.
    MetrikaHelper metrikaHelper = new MetrikaHelper();
    return metrikaHelper;
  }

  @Override public Scope getTargetScope(Scope scope) {
    // The requesting scope is returned unchanged, as nothing binds the instance to a particular
    // scope.
    return scope;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
