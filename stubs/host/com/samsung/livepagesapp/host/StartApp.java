package com.samsung.livepagesapp.host;

/*
 * The start command (mvn test -Pstart): starts the local server from stubs/server, then the app
 * from its launcher, and writes the first screen at which it waits for the user to
 * target/screens/start.png. No assertions: this is the host, not a test.
 */

import android.app.Activity;

import com.samsung.livepagesapp.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            AppHost.setWifi(true);
            Activity activity = AppHost.launch();
            System.out.println("screen: " + AppHost.screenshot(activity, "start").getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
