package com.selnotro.atwork.infrastructure.listener;

/** Receives data a screen asked for; its users add what they receive. */
public interface DataCallback {
}
