/*
 * Toothpick module mapping three presenter interfaces to their concrete classes, so a scope that
 * installs it injects PresenterAuthLK, PresenterCover or PresenterInteractive wherever the
 * matching interface is requested.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.view.presenter.IPresenterAuthLK;
import com.samsung.livepagesapp.view.presenter.IPresenterCover;
import com.samsung.livepagesapp.view.presenter.IPresenterInteractive;
import com.samsung.livepagesapp.view.presenter.PresenterAuthLK;
import com.samsung.livepagesapp.view.presenter.PresenterCover;
import com.samsung.livepagesapp.view.presenter.PresenterInteractive;

import toothpick.config.Module;

public class ModuleActivityContainer extends Module {

    public ModuleActivityContainer() {
        // Bindings are keyed by the interface type, so injection points must declare the
        // interface.
        bind(IPresenterAuthLK.class).to(PresenterAuthLK.class);
        bind(IPresenterCover.class).to(PresenterCover.class);
        bind(IPresenterInteractive.class).to(PresenterInteractive.class);
    }
}
