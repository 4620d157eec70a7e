/*
 * Contract for sending one chat text; MessageService emits it over its socket.
 */
package com.cyleno.smartguyde.chat.service;

interface IMessageAction {
    void sendTextMessage(String content, long timestamp, String senderId, String receiverId);
}
