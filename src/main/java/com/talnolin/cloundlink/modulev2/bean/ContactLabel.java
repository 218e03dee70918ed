/*
 * Mutable holder for a contact label's text and hint; only setters are shown.
 */
package com.talnolin.cloundlink.modulev2.bean;

public class ContactLabel {
    private String text;
    private String hint;

    public void setText(String text) {
        this.text = text;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
