// Stand-in for the Zebra printer SDK (com.zebra.sdk.comm): the real SDK talks to a Zebra printer,
// a device that can't be had here. Only the members the app calls are declared.
package com.zebra.sdk.comm;

public interface Connection {

    void open() throws ConnectionException;

    void close() throws ConnectionException;

    void write(byte[] data) throws ConnectionException;

    boolean isConnected();
}
