package com.selnotro.atwork.manager.chat.listener;

/** The chat screen that takes what the record dialog records. */
public interface ChatDetailListener {
}
