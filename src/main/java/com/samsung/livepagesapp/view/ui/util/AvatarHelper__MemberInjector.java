/*
 * Sets AvatarHelper's package-private fileUtil field from the FileUtil instance the given scope
 * supplies.
 */
package com.samsung.livepagesapp.view.ui.util;

import com.samsung.livepagesapp.util.FileUtil;

import toothpick.MemberInjector;
import toothpick.Scope;

public final class AvatarHelper__MemberInjector implements MemberInjector<AvatarHelper> {

  @Override public void inject(AvatarHelper target, Scope scope) {
    target.fileUtil = scope.getInstance(FileUtil.class);
  }
}
