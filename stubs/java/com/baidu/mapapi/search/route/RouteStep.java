// Stand-in for the Baidu search SDK's route step base.
package com.baidu.mapapi.search.route;

public class RouteStep {
    private final String instructions;
    private final int distance;
    private final int duration;

    RouteStep(String instructions, int distance, int duration) {
        this.instructions = instructions;
        this.distance = distance;
        this.duration = duration;
    }

    public String getInstructions() {
        return instructions;
    }

    /** Metres. */
    public int getDistance() {
        return distance;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}
