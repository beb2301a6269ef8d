/*
 * Serializable holder filled elsewhere: id, name and emergency flag are only read here, and
 * selected is only written through setSelected.
 */
package com.bratara.ms03.entity;

import java.io.Serializable;

/**
 * One event type of the platform; emergency types are the ones pushed as alarms.
 */
public class EventType implements Serializable {

    private int eventId;
    private String eventName;
    private boolean isEmergency;
    private boolean selected;

    public int getEventId() {
        return eventId;
    }

    public String getEventName() {
        return eventName;
    }

    public boolean isEmergency() {
        return isEmergency;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
