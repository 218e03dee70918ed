/*
 * Wraps a Source as an invoice ChangeListener and exposes it through a public final field.
 */
package com.selnotro.atwork.invoice.ui;

import com.selnotro.atwork.feature.invoice.listener.ListenerHolder;

public final class ListenerWrapper implements ListenerHolder.ChangeListener {
    public final Source source;

    public ListenerWrapper(Source source) {
        this.source = source;
    }
}
