package com.talvitec.model.system;

import com.talvitec.model.core2.Template;

import java.util.ArrayList;

/**
 * One process of a compiled system: an instance of a template, with its locations and edges in
 * the template's order.
 */
public class Process {
    private final String name;
    private final int index;
    private final Template template;
    private final ArrayList locations = new ArrayList();
    private final ArrayList edges = new ArrayList();

    public Process(String name, int index, Template template) {
        this.name = name;
        this.index = index;
        this.template = template;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }

    public Template getTemplate() {
        return template;
    }

    /** The SystemLocations of this process. */
    public ArrayList getLocations() {
        return locations;
    }

    /** The SystemEdges of this process. */
    public ArrayList getEdges() {
        return edges;
    }
}
