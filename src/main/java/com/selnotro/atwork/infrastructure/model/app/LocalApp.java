package com.selnotro.atwork.infrastructure.model.app;

/**
 * An app that lives in this app only, such as the mail box.
 */
public class LocalApp extends App {
}
