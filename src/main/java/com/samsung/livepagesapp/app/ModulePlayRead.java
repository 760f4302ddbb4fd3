/*
 * Binds AvatarHelper to a single instance built when this module is constructed.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.view.ui.util.AvatarHelper;

import toothpick.config.Module;

public class ModulePlayRead extends Module {

    public ModulePlayRead() {
        bind(AvatarHelper.class).toInstance(new AvatarHelper());
    }
}
