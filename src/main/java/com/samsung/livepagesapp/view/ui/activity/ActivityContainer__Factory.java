/*
 * Toothpick factory that builds an ActivityContainer with its no-argument constructor and fills
 * its injected fields through ActivityContainer__MemberInjector in the scope it is given,
 * unchanged. Every annotation flag reports false, so no scope, singleton or releasable marking
 * applies.
 */
package com.samsung.livepagesapp.view.ui.activity;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class ActivityContainer__Factory implements Factory<ActivityContainer> {
  private MemberInjector<ActivityContainer> memberInjector = new ActivityContainer__MemberInjector();

  @Override
  public ActivityContainer createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    // Fields are injected only after construction, so the constructor sees them as null.
    ActivityContainer activityContainer = new ActivityContainer();
    memberInjector.inject(activityContainer, targetScope);
    return activityContainer;
  }

  @Override
  public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override
  public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override
  public boolean hasReleasableAnnotation() {
    return false;
  }

  @Override
  public boolean hasScopeAnnotation() {
    return false;
  }

  @Override
  public boolean hasSingletonAnnotation() {
    return false;
  }
}
