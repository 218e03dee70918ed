/*
 * Pairs a name with a list of values and a list of extras. Both lists start empty, and each
 * single-string setter replaces its whole list with a new one-element list.
 */
package com.selnotro.atwork.infrastructure.model;

import java.util.ArrayList;
import java.util.List;

public class NamedValues {

    public String name;

    public List<String> values = new ArrayList<>();

    public List<String> extras = new ArrayList<>();

    public NamedValues() {

    }

    public void setExtras(String extra) {
        List<String> extras = new ArrayList<>();
        extras.add(extra);

        this.extras = extras;

    }

    public void setValues(String value) {
        List<String> values = new ArrayList<>();
        values.add(value);

        this.values = values;
    }

    public NamedValues(String name, String value) {
        this.name = name;
        setValues(value);
    }

    /**
     * Keeps the given lists themselves, so later changes made through the caller's references show
     * up here.
     */
    public NamedValues(String name, List<String> values, List<String> extras) {
        this.name = name;
        this.values = values;
        this.extras = extras;
    }
}
