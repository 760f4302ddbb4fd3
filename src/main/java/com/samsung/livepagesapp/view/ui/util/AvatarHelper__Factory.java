/*
 * Toothpick factory that builds an AvatarHelper with new and then injects its fields in the same
 * scope it was given. Every annotation query answers false. fileUtil is set both by the
 * constructor's own Toothpick injection and again here.
 */
package com.samsung.livepagesapp.view.ui.util;

import toothpick.Factory;
import toothpick.MemberInjector;
import toothpick.Scope;

public final class AvatarHelper__Factory implements Factory<AvatarHelper> {

  private MemberInjector<AvatarHelper> memberInjector = new AvatarHelper__MemberInjector();

  @Override public AvatarHelper createInstance(Scope scope) {
    Scope targetScope = getTargetScope(scope);
    AvatarHelper avatarHelper = new AvatarHelper();
    memberInjector.inject(avatarHelper, targetScope);
    return avatarHelper;
  }

  @Override public Scope getTargetScope(Scope scope) {
    return scope;
  }

  @Override public boolean hasProvidesSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasProvidesReleasableAnnotation() {
    return false;
  }

  @Override public boolean hasScopeAnnotation() {
    return false;
  }

  @Override public boolean hasSingletonAnnotation() {
    return false;
  }

  @Override public boolean hasReleasableAnnotation() {
    return false;
  }
}
