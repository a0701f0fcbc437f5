package com.talvitec.model.system.concrete;

import java.math.BigDecimal;

/**
 * A bound of a delay interval: a value that is reached (non-strict) or only approached (strict),
 * or no bound at all.
 */
public class Limit {
    public static final Limit UNBOUNDED = new Limit(null, true);

    private final BigDecimal value;
    private final boolean strict;

    public Limit(BigDecimal value, boolean strict) {
        this.value = value;
        this.strict = strict;
    }

    public boolean isUnbounded() {
        return value == null;
    }

    public BigDecimal getValue() {
        return value;
    }

    public double getDoubleValue() {
        return value == null ? Double.POSITIVE_INFINITY : value.doubleValue();
    }

    public boolean isStrict() {
        return strict;
    }
}
