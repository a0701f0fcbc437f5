package app.testgen;

import com.talvitec.model.core2.Node;

import java.util.ArrayList;

/**
 * The trace state of a diagram as a simulator sees it: visit counts of locations and edges and
 * the trace positions at which they were first entered.
 */
public interface DiagramState {
    void resetCounts();
    void deactivate();
    void activate();
    void updateCount(Node elem, int count);
    void updateEntries(Node elem, int count, int idx);
    ArrayList getEnteredLocations();
    ArrayList getEnteredEdges();
    int countLocations();
    int countEdges();
}
