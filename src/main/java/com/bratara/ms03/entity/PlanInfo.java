/*
 * Mutable holder for one route plan, filled through setters and read back for display; with the
 * class's units, a 2.5 km trip of a quarter hour is distance 2500.0 and time 900.
 */
package com.bratara.ms03.entity;

/**
 * One planned route: its steps as text, distance in metres, time in seconds.
 */
public class PlanInfo {

    private String[] instructions;
    private double distance;
    private float price;
    private int time;
    private String planTitle;
    private String startPoint;
    private String stopPoint;

    public String[] getInstructions() {
        return instructions;
    }

    public double getDistance() {
        return distance;
    }

    public int getTime() {
        return time;
    }

    public String getPlanTitle() {
        return planTitle;
    }

    public void setInstructions(String[] instructions) {
        // Keeps the caller's array itself, not a copy, so later edits to that array show through
        // getInstructions.
        this.instructions = instructions;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setPlanTitle(String planTitle) {
        this.planTitle = planTitle;
    }

    public void setStartPoint(String startPoint) {
        this.startPoint = startPoint;
    }

    public void setStopPoint(String stopPoint) {
        this.stopPoint = stopPoint;
    }
}
