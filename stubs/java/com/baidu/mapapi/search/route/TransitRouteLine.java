// Stand-in for the Baidu search SDK's transit route.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.VehicleInfo;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {

    TransitRouteLine(PlanNode starting, PlanNode terminal, TransitStep step) {
        super(starting, terminal, step);
    }

    public static class TransitStep extends RouteStep {
        private final TransitRouteStepType stepType;
        private final VehicleInfo vehicleInfo;

        TransitStep(String instructions, int distance, int duration, TransitRouteStepType stepType, VehicleInfo vehicleInfo) {
            super(instructions, distance, duration);
            this.stepType = stepType;
            this.vehicleInfo = vehicleInfo;
        }

        public TransitRouteStepType getStepType() {
            return stepType;
        }

        public VehicleInfo getVehicleInfo() {
            return vehicleInfo;
        }

        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WALKING
        }
    }
}
