/*
 * Generic reply wrapper whose value type is chosen by the caller, so one class carries strings,
 * lists or records alike; state stays false until set.
 */
package com.bratara.ms03.entity;

/**
 * Reply envelope of the server: state tells success, message carries a code or text, value the
 * data.
 */
public class ResultInfo<T> {

    private boolean state;
    private String message;
    private T value;

    public boolean getState() {
        return state;
    }

    public String getMessage() {
        return message;
    }

    public T getValue() {
        return value;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
