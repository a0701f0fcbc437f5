package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;

/**
 * A document compiled by the engine: its processes in engine order, the names of its integer
 * variables (index i is index i of {@link SystemState#getVariables()}) and of its clocks.
 */
public class TalvitecSystem {
    private final Document document;
    private final ArrayList processes;
    private final ArrayList variables;
    private final ArrayList clocks;

    public TalvitecSystem(Document document, ArrayList processes, ArrayList variables, ArrayList clocks) {
        this.document = document;
        this.processes = processes;
        this.variables = variables;
        this.clocks = clocks;
    }

    public Document getDocument() {
        return document;
    }

    public ArrayList getProcesses() {
        return processes;
    }

    public Process getProcess(int i) {
        return (Process) processes.get(i);
    }

    public int getNoOfProcesses() {
        return processes.size();
    }

    /**
     * Returns -1 when no process has that name.
     */
    public int getProcessIndex(String name) {
        for (int i = 0; i < processes.size(); i++)
            if (getProcess(i).getName().equals(name))
                return i;
        return -1;
    }

    public ArrayList getVariables() {
        return variables;
    }

    public ArrayList getClockNames() {
        return clocks;
    }
}
