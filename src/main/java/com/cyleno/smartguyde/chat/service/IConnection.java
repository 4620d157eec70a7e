/*
 * Contract for a connection's lifecycle: open, close and query state; MessageService implements
 * it.
 */
package com.cyleno.smartguyde.chat.service;

interface IConnection {
    boolean connect();
    boolean disconnect();
    boolean isConnected();
}
