package com.talvitec.model.system.concrete;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemState;

/**
 * An edge choice of the concrete simulator with the interval of delays from now (start, end)
 * after which it can be taken. The selectable interval is the enabled one.
 */
public class ConcreteTransition extends AbstractTransition {
    private final Limit start;
    private final Limit end;

    public ConcreteTransition(SystemState source, SystemEdgeSelect[] edges, Limit start, Limit end) {
        super(source, edges);
        this.start = start;
        this.end = end;
    }

    public boolean isSelectable() {
        return true;
    }

    /** 0: drawn in the colour of its player. */
    public int getStatus() {
        return 0;
    }

    public int getPlayer() {
        return 0;
    }

    public Limit getStartEnabled() {
        return start;
    }

    public Limit getEndEnabled() {
        return end;
    }

    public Limit getStartSelect() {
        return start;
    }

    public Limit getEndSelect() {
        return end;
    }
}
