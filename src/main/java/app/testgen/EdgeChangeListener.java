/*
 * Keeps an AbstractEdgeLayout in step with edge changes: inserted nodes are laid out, nodes in the
 * before-removal callback are unlaid, and a changed source or target triggers a refresh of that
 * edge.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractEventListener;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

//----------------------------------------------------------------------------
final class EdgeChangeListener extends AbstractEventListener {

    private AbstractEdgeLayout owner;
    
    EdgeChangeListener(AbstractEdgeLayout owner) { this.owner = owner; }
    
    public final void afterInsertion(Node parent, Node elem) { 
        owner.layoutElement(elem);
    }
    
    public final void beforeRemoval(Node parent, Node elem) {
        owner.unlayoutElement(elem);
    }
    
    /**
     * Either end changing moves the edge line, so the existing edge is refreshed rather than laid
     * out anew.
     */
    public final void edgeSourceChanged(Edge edge, AbstractLocation oldSource,
                                  AbstractLocation newSource) {
        owner.refreshElement(edge);
    }
    public final void edgeTargetChanged(Edge edge, AbstractLocation oldTarget,
                                  AbstractLocation newTarget) {
        owner.refreshElement(edge);
    }
}
//----------------------------------------------------------------------------
