package com.selnotro.atwork.infrastructure.listener;

/** Watches data a screen shows; its users add what they watch. */
public interface DataObserver {
}
