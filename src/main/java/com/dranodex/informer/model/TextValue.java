/*
 * Wraps one string; toString returns the stored value itself, so a TextValue prints as its value,
 * or as null when built with null.
 */
package com.dranodex.informer.model;

public class TextValue {
    String value;

    public TextValue(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return this.value;
    }
}
