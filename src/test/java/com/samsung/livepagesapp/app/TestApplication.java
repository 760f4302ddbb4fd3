/*
 * Resets the process-wide state before the app's own onCreate builds its startup state; a
 * ReflectiveOperationException from the reset stops the test instead of letting it run on stale
 * state.
 */
package com.samsung.livepagesapp.app;

import com.samsung.livepagesapp.AppDriver;

/**
 * Robolectric loads this in place of the manifest's Application (the same name with "Test"
 * before it). Each test is a new process: the app's singletons of the test before go first.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        try {
            AppDriver.endProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
