package com.selnotro.atwork.modules.bing.model;

/** Within a tab: every bing, the ones the user sent, the ones the user received. */
public enum BingSecondFilter {
    ALL, SEND, RECEIVE
}
