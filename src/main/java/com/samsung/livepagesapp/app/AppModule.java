/*
 * A Toothpick module that binds four services to single instances built when the module is
 * constructed. Application installs it into the app scope, so injecting INavigator yields the one
 * Navigator built here.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.analytics.MetrikaHelper;
import com.samsung.livepagesapp.ui.custom.INavigator;
import com.samsung.livepagesapp.ui.custom.Navigator;
import com.samsung.livepagesapp.util.FileUtil;
import com.samsung.livepagesapp.view.util.IResourceProvider;
import com.samsung.livepagesapp.view.util.ResourceProvider;

import toothpick.config.Module;

class AppModule extends Module {

    public AppModule() {
        bind(FileUtil.class).toInstance(new FileUtil());

        bind(INavigator.class).toInstance(new Navigator());
        bind(IResourceProvider.class).toInstance(new ResourceProvider());

        bind(MetrikaHelper.class).toInstance(new MetrikaHelper());
    }
}
