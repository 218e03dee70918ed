package com.selnotro.atwork.modules.bing.model;

/** The bing list's tabs: every bing, the ones with something new, the starred ones. */
public enum BingTopFilter {
    ALL, NEW, STAR
}
