/*
 * Starts the two stand-in servers, ApiServer (the app's HTTP API) and ChatServer (its socket.io
 * chat), in one JVM so that they share the member data, and points the app at them through the
 * settings that member.config.DOMAIN and chat.service.MessageService read (and the framework's
 * demo at the API stand-in through pia_framework.api_url).
 */
package com.cyleno.smartguyde.stub;

public class StubServers {
    public static ApiServer api;
    public static ChatServer chat;

    /**
     * Starts both servers once (a port of 0 = any free port) and sets smartguyde.api_url,
     * smartguyde.chat_url and pia_framework.api_url to them. Call it before the app's config and
     * MessageService classes load.
     */
    public static synchronized void start(int apiPort, int chatPort) {
        if (api == null) {
            api = ApiServer.start(apiPort);
            chat = ChatServer.start(chatPort);
        }
        System.setProperty("smartguyde.api_url", "http://127.0.0.1:" + api.port);
        System.setProperty("smartguyde.chat_url", "http://127.0.0.1:" + chat.port + "/");
        System.setProperty("pia_framework.api_url", "http://127.0.0.1:" + api.port + "/api/api.php?p=");
    }

    /** Ports from the arguments (API, then chat), else 8080 and 6998. */
    public static void main(String[] args) throws InterruptedException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? Integer.parseInt(args[1]) : 6998);
        Thread.currentThread().join();
    }
}
