package com.selnotro.atwork.infrastructure.model.app;

/**
 * A service account: the user talks with it in a chat.
 */
public class ServiceApp extends App {
}
