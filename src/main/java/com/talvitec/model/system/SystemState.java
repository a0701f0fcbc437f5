package com.talvitec.model.system;

import java.math.BigDecimal;

/**
 * A state of a compiled system: the location of each process, the values of the integer
 * variables (in {@link TalvitecSystem#getVariables()} order) and of the clocks (in
 * {@link TalvitecSystem#getClockNames()} order).
 */
public class SystemState {
    private final TalvitecSystem system;
    private final SystemLocation[] locations;
    private final int[] variables;
    private final BigDecimal[] clocks;

    public SystemState(TalvitecSystem system, SystemLocation[] locations, int[] variables, BigDecimal[] clocks) {
        this.system = system;
        this.locations = locations;
        this.variables = variables;
        this.clocks = clocks;
    }

    public TalvitecSystem getSystem() {
        return system;
    }

    public SystemLocation[] getLocations() {
        return locations;
    }

    public int[] getVariables() {
        return variables;
    }

    public BigDecimal[] getClocks() {
        return clocks;
    }

    /**
     * One line for the trace list, e.g. "(P.idle, Q.busy) n=1 x=2.5".
     */
    public String traceFormat() {
        StringBuilder b = new StringBuilder("(");
        for (int i = 0; i < locations.length; i++)
            b.append(i > 0 ? ", " : "").append(locations[i]);
        b.append(')');
        for (int i = 0; i < variables.length; i++)
            b.append(' ').append(system.getVariables().get(i)).append('=').append(variables[i]);
        for (int i = 0; i < clocks.length; i++)
            b.append(' ').append(system.getClockNames().get(i)).append('=').append(clocks[i].toPlainString());
        return b.toString();
    }

    @Override
    public String toString() {
        return traceFormat();
    }
}
