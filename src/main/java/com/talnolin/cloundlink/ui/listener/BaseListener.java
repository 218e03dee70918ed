/*
 * Empty interface that declares no methods.
 */
package com.talnolin.cloundlink.ui.listener;

public interface BaseListener {
}
