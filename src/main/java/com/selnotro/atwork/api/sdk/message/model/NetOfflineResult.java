package com.selnotro.atwork.api.sdk.message.model;

import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One page of messages fetched from the server: whether it came, how many the server sent, those
 * that could be read as messages, the page's extras and the exchange itself.
 */
public class NetOfflineResult {

    public boolean success;

    public int count;

    public List<PostTypeMessage> messages = new ArrayList<>();

    public HashMap<String, String> extras = new HashMap<>();

    public HttpResult httpResult;
}
