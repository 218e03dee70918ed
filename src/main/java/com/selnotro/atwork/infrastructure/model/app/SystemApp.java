package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app whose entry opens a screen of this app.
 */
public class SystemApp extends App {
    public String entry;
}
