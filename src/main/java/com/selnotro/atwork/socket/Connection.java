/*
 * Wraps the chat socket: connect opens it, optionally over TLS, then the streams read and write it
 * until close ends it.
 */
package com.selnotro.atwork.socket;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/** The socket the chat connection runs on. */
public interface Connection {

    /**
     * ImSocketService calls this on its socket thread, passing a main-looper Handler, a timeout of
     * 10_000, and useSsl true for an ssl or tls scheme.
     */
    void connect(Context context, Handler handler, InetSocketAddress socketAddress, int timeout, boolean useSsl) throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    boolean isConnected();

    boolean isClosed();

    void close() throws IOException;
}
