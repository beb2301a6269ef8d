/*
 * Pairs an event name with its occurrence count and a percentage string; toString returns just the
 * name, which may be null.
 */
package com.bratara.ms03.entity;

public class EventStatistics {
    private String eventName;
    private String percent;

    /**
     * The count is a float starting at zero.
     */
    private float eventTimes = 0;


    public String toString() {
        return eventName;
    }

    public String getPercent() {
        return percent;
    }

    public float getEventTimes() {
        return eventTimes;
    }

    public String getEventName() {
        return eventName;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventTimes(float eventTimes) {
        this.eventTimes = eventTimes;
    }
}
