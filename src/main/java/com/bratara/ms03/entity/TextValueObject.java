/*
 * Label and value pair with a selection flag for list and combo rows; equals and hashCode are not
 * overridden, so two items with the same text are still different keys.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * A label and its value, e.g. one row of a combo box. The online-state list sends key and value.
 * Equality stays by identity, because combo boxes use the items as map keys.
 */
public class TextValueObject implements Serializable {

    private String text;
    private String value;
    private String key;
    private boolean selected;

    public TextValueObject() {
    }

    /**
     * Leaves key null and selected false; key has no setter in this class.
     */
    public TextValueObject(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
