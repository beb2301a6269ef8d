// Stand-in for the Baidu search SDK's driving route.
package com.baidu.mapapi.search.route;

public class DrivingRouteLine extends RouteLine<DrivingRouteLine.DrivingStep> {

    DrivingRouteLine(PlanNode starting, PlanNode terminal, DrivingStep step) {
        super(starting, terminal, step);
    }

    public static class DrivingStep extends RouteStep {
        DrivingStep(String instructions, int distance, int duration) {
            super(instructions, distance, duration);
        }
    }
}
