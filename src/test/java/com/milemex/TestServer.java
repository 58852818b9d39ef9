package com.milemex;

import java.io.File;
import java.net.BindException;

import apiserver.ApiServer;

/**
 * Starts the API server stand-in once, on the port that the tests' http.proxyPort setting names.
 */
public class TestServer {
    public static void ensureStarted() throws Exception {
        try {
            ApiServer.start(Integer.getInteger("http.proxyPort"), new File("stubs/apiserver/ads.json"));
        } catch (BindException alreadyRunning) {
            // started by an earlier test
        }
    }
}
