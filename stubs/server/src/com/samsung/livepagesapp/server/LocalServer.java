package com.samsung.livepagesapp.server;

/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on this machine
 * that answers the app's API calls from the sample data in stubs/server/data.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LocalServer {

    /** The port that the app's setting (@string/api_url) names. */
    public static final int PORT = 8089;

    private final HttpServer http;

    private LocalServer(HttpServer http) {
        this.http = http;
    }

    public static LocalServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.start();
        return new LocalServer(http);
    }

    public void stop() {
        http.stop(0);
    }
}
