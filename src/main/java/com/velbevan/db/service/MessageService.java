package com.velbevan.db.service;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the services that read and write the database off the main thread. They share one
 * worker thread, so their tasks run one at a time, in the order they were queued.
 */
public class MessageService {

    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The same worker, under the name the repositories use. */
    protected static final ExecutorService dbExecutor = EXECUTOR;

    /** The same worker, under the name the managers use. */
    protected static final ExecutorService executor = EXECUTOR;
}
