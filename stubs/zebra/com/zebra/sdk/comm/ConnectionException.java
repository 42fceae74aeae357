// Stand-in for the Zebra printer SDK (com.zebra.sdk.comm): the real SDK talks to a Zebra printer,
// a device that can't be had here.
package com.zebra.sdk.comm;

public class ConnectionException extends Exception {

    public ConnectionException(String message) {
        super(message);
    }
}
