package com.selnotro.theme.model;

/**
 * Where a theme comes from; SYSTEM is the one the server gives every org.
 */
public enum ThemeType {
    SYSTEM
}
