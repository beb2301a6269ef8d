// Stand-in for the Baidu search SDK's route line base: its two ends and its steps.
package com.baidu.mapapi.search.route;

import java.util.Collections;
import java.util.List;

public class RouteLine<T extends RouteStep> {
    private final PlanNode starting;
    private final PlanNode terminal;
    private final List<T> steps;

    RouteLine(PlanNode starting, PlanNode terminal, T step) {
        this.starting = starting;
        this.terminal = terminal;
        // Every route here has exactly one step, unlike the SDK's multi-step routes.
        this.steps = Collections.singletonList(step);
    }

    public List<T> getAllStep() {
        return steps;
    }

    public PlanNode getStarting() {
        return starting;
    }

    public PlanNode getTerminal() {
        return terminal;
    }
}
