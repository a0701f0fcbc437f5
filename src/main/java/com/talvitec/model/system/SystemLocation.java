package com.talvitec.model.system;

import com.talvitec.model.core2.Location;

/**
 * A location of one process, linked to the document's own Location.
 */
public class SystemLocation {
    private final Process process;
    private final int index;
    private final String name;
    private final Location location;

    public SystemLocation(Process process, int index, String name, Location location) {
        this.process = process;
        this.index = index;
        this.name = name;
        this.location = location;
    }

    /** Index in {@link Process#getLocations()}. */
    public int getIndex() {
        return index;
    }

    /** The location's name, or its index when it has none. */
    public String getName() {
        return name;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return process.getName() + "." + name;
    }
}
