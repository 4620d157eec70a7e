/*
 * Stand-in for the app's socket.io chat server (the chat URL in chat.service.MessageService),
 * which cannot be had here. Built on netty-socketio, which speaks to socket.io-client 1.0.0.
 * "register" joins the client to its member's room and sends the messages not yet acknowledged;
 * "sendMsgToUser" gives the message an id, fills sender and receiver from ApiServer's member data
 * and sends it as JSON text on "receiveMsg_<receiver id>"; "receivedMsg" drops it from the
 * pending ones. Every event is acknowledged.
 */
package com.cyleno.smartguyde.stub;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import org.json.simple.JSONValue;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ChatServer {
    /** receiver id -> message id -> the message's JSON text, until the receiver acknowledges it */
    private final Map<String, Map<String, String>> pending = new HashMap<>();
    private final SocketIOServer server;
    public final int port;

    private ChatServer(int port) {
        this.port = port;
        Configuration cfg = new Configuration();
        cfg.setHostname("127.0.0.1");
        cfg.setPort(port);
        cfg.getSocketConfig().setReuseAddress(true);
        server = new SocketIOServer(cfg);
        server.addEventListener("register", Map.class, (client, data, ack) -> {
            String member = String.valueOf(data.get("receiverId"));
            ApiServer.log("chat register " + member);
            client.joinRoom(member);
            synchronized (pending) {
                for (String message : pending(member).values()) client.sendEvent("receiveMsg_" + member, message);
            }
            if (ack.isAckRequested()) ack.sendAckData(member);
        });
        server.addEventListener("sendMsgToUser", Map.class, (client, data, ack) -> {
            String sender = String.valueOf(data.get("senderId")), receiver = String.valueOf(data.get("receiverId"));
            Map<String, Object> message = new LinkedHashMap<>();
            message.put("id", UUID.randomUUID().toString());
            message.put("msg", String.valueOf(data.get("msg")));
            message.put("msgTime", data.get("msgTime") instanceof Number ? data.get("msgTime") : System.currentTimeMillis());
            message.put("sender", ApiServer.chatMember(sender));
            message.put("receiver", ApiServer.chatMember(receiver));
            String text = JSONValue.toJSONString(message);
            ApiServer.log("chat message " + text);
            synchronized (pending) {
                pending(receiver).put((String) message.get("id"), text);
            }
            server.getRoomOperations(receiver).sendEvent("receiveMsg_" + receiver, text);
            if (ack.isAckRequested()) ack.sendAckData(message.get("id"));
        });
        server.addEventListener("receivedMsg", Map.class, (client, data, ack) -> {
            ApiServer.log("chat received " + data);
            synchronized (pending) {
                pending(String.valueOf(data.get("receiverId"))).remove(String.valueOf(data.get("id")));
            }
            if (ack.isAckRequested()) ack.sendAckData(data.get("id"));
        });
        server.start();
        ApiServer.log("chat stand-in on http://127.0.0.1:" + port + "/");
    }

    private Map<String, String> pending(String member) {
        return pending.computeIfAbsent(member, k -> new LinkedHashMap<>());
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ChatServer start(int port) {
        if (port == 0) {
            try (ServerSocket free = new ServerSocket(0)) {
                port = free.getLocalPort();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new ChatServer(port);
    }
}
