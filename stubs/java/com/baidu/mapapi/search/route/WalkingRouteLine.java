// Stand-in for the Baidu search SDK's walking route.
package com.baidu.mapapi.search.route;

public class WalkingRouteLine extends RouteLine<WalkingRouteLine.WalkingStep> {

    WalkingRouteLine(PlanNode starting, PlanNode terminal, WalkingStep step) {
        super(starting, terminal, step);
    }

    public static class WalkingStep extends RouteStep {
        WalkingStep(String instructions, int distance, int duration) {
            super(instructions, distance, duration);
        }
    }
}
