/*
 * Stand-in for the host platform's messaging client (not part of this project): sends one
 * serialized message to a local platform service over TCP on loopback and reads one reply.
 */
package com.cisco.vos.platform.net;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;

public class NetCommunicator {

    private final Socket socket;
    private Object payload = null;

    /** Connects to the service on this port of this machine. */
    public NetCommunicator(int port) throws ConnectException {
        try {
            socket = new Socket(InetAddress.getLoopbackAddress(), port);
        } catch (ConnectException e) {
            throw e;
        } catch (IOException e) {
            throw new ConnectException(e.getMessage());
        }
    }

    /** Called with each object received; override to handle the reply. */
    public void processRcvdObject(Object o) {
    }

    public void set_payload(Object o) {
        payload = o;
    }

    public String dumpTheObject(String title) {
        return title + ": " + payload;
    }

    public void sendMessage() throws MessageIdMissingException, SocketException {
        if (payload instanceof MessageLicenseMAC && ((MessageLicenseMAC) payload).get_messageId() == null
                || payload == null) {
            throw new MessageIdMissingException("the message has no id");
        }
        try {
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(payload);
            out.flush();
        } catch (IOException e) {
            throw new SocketException(e.getMessage());
        }
    }

    /** Reads one reply and hands it to processRcvdObject; false when none came. */
    public boolean receiveResponse() {
        try {
            ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
            processRcvdObject(in.readObject());
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }
}
