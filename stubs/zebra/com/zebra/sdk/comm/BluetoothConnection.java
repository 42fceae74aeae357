// Stand-in for the Zebra printer SDK (com.zebra.sdk.comm): the real SDK talks to a Zebra printer
// over Bluetooth, a device that can't be had here. This one keeps a connected flag and appends
// what would have been printed to a file per printer address (':' replaced by '_', ".zpl") in
// the folder named by the system property "zebra.out" (default java.io.tmpdir).
package com.zebra.sdk.comm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BluetoothConnection implements Connection {

    private static final String MAC_PATTERN = "([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}";

    private final String address;
    private boolean connected;

    public BluetoothConnection(String address) {
        this.address = address;
    }

    @Override
    public void open() throws ConnectionException {
        if (address == null || !address.matches(MAC_PATTERN)) {
            throw new ConnectionException("Could not connect to device: " + address);
        }
        connected = true;
    }

    @Override
    public void close() throws ConnectionException {
        connected = false;
    }

    @Override
    public void write(byte[] data) throws ConnectionException {
        if (!connected) {
            throw new ConnectionException("The connection is not open");
        }
        File dir = new File(System.getProperty("zebra.out", System.getProperty("java.io.tmpdir")));
        dir.mkdirs();
        File file = new File(dir, address.replace(':', '_') + ".zpl");
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(data);
        } catch (IOException e) {
            throw new ConnectionException(e.getMessage());
        }
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
}
