/*
 * Keeps one socket in a static field, so every SocketConnection instance reads and closes the same
 * connection. connect opens a TCP socket with a timeout and keep-alive, optionally wraps it in
 * TLS, and stores it only when no socket is held yet. close releases the socket and clears the
 * field, so the next connect builds a new one. While no socket is held, the stream getters return
 * null, isClosed returns true and isConnected returns false.
 */
package com.selnotro.atwork.socket;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class SocketConnection implements Connection {

    /**
     * Shared by all instances; null means connect has not run yet or close() has cleared it since.
     */
    private static Socket socket;

    private static final String lock = "j";

    @Override
    public OutputStream getOutputStream() throws IOException {
        if (socket == null) {
            return null;
        }
        return  socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        }
        socket = null;
    }

    @Override
    public void connect(Context context, Handler handler, InetSocketAddress socketAddress, int timeout, boolean useSsl) throws IOException {
        synchronized (lock) {

            // A socket that is already held is kept even if it is closed or broken, so close()
            // must clear the field before a new connection can be made.
            if (socket == null) {
                Socket plainSocket = new Socket();

                plainSocket.connect(socketAddress, timeout);
                plainSocket.setKeepAlive(true);

                if (useSsl) {
                    socket = wrapWithTls(plainSocket, socketAddress);
                } else {
                    socket = plainSocket;
                }
            }

        }
    }

    private static Socket wrapWithTls(Socket plainSocket, InetSocketAddress socketAddress) throws IOException {
        String host = socketAddress.getHostName();
        SSLSocket sslSocket = null;
        try {
            SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
            // autoClose true makes closing the TLS socket also close plainSocket, which is why the
            // failure path closes only one of the two.
            sslSocket = (SSLSocket) factory.createSocket(plainSocket, host, socketAddress.getPort(), true);
            sslSocket.startHandshake();
            // SSLSocket does not check the host name itself, so the default HTTPS verifier checks
            // the session's certificate against host after the handshake.
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, sslSocket.getSession())) {
                throw new SSLPeerUnverifiedException("Host name verification failed for " + host);
            }
            return sslSocket;
        } catch (IOException e) {
            if (sslSocket != null) {
                sslSocket.close();
            } else {
                plainSocket.close();
            }
            throw e;
        }
    }

    @Override
    public boolean isClosed() {
        if (socket == null) {
            return true;
        }

        return socket.isClosed();
    }

    @Override
    public boolean isConnected() {
        if (socket == null) {
            return false;
        }

        return socket.isConnected();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        if (socket == null) {
            return null;
        }
        return  socket.getInputStream();
    }
}
