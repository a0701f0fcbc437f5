package app.testgen;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.EventListener;

/**
 * This class defines the layout of edges. The edges are layout based on a set
 * of abstract functions that defines the nature of the starting and ending
 * points of the edges.
 * 
 */
public abstract class AbstractEdgeLayout extends ElementLayout
{

    /**
     * This event listener is responsible for catching insertion and removal of
     * edges and nail points.
     */
    private EventListener edgeListener = new EdgeChangeListener(this);

    /**
     * This event listener is responsible for catching modifications to the
     * nails of an edge.
     */
    private EventListener nailListener = new NodePropertyListener(this);

    /**
     * This event listener listens to changes on properties modifying a
     * location.
     */
    private EventListener locationListener = new PropertyEdgeListener(this);

    //-======================================================================

    /**
     * This constructor invokes the super contructor with the given value.
     */
    public AbstractEdgeLayout(int panelWidth)  { super(panelWidth); }

    //-======================================================================

    /**
     * An abstract function that determines the starting point of a
     * particular edge. This method must be reimplemented with the correct
     * definition.
     * 
     * @param edge is the edge that starts at the returned node.
     * 
     * @return the element that is the source of an edge.
     */
    protected abstract Element sourceOf(Edge edge);

    /**
     * An abstract function that determines the target point of a
     * particular edge. This method must be reimplemented with the correct
     * definition.
     * 
     * @param edge is the edge that ends at the returned node.
     * 
     * @return the element that is the target of an edge.
     */
    protected abstract Element targetOf(Edge edge);

    /**
     * Returns the x position of the arrow corresponding to a edge.
     * 
     * @param elem
     *            is the edge.
     * 
     * @return the x position of the arrow head.
     */
    @Override
    public final int arrowX(Element elem)
    {
        // elem must be an Edge, or the cast throws ClassCastException.
        Edge edge = (Edge) elem;
        Element target = targetOf(edge);
        Element source = sourceOf(edge);
        // The arrow sits 18 units along the edge from a location, or 11 units from a branch point.
        int offset = 18;
        if (source instanceof BranchPoint) {
            offset = 11;
        }
        // Get edge coordinates.
        int x1 = source.getX();
        int y1 = source.getY();
        int x2 = target.getX();
        int y2 = target.getY();

        // Get line parameters.
        double dx = x2 - x1;
        double dy = y2 - y1;

        // Guard div.
        double length = Math.sqrt(dx * dx + dy * dy);
        // With coincident ends the arrow is placed at the source.
        if (length > 0.0) {
            // For example, source (0,0) and target (30,40) give length 50 and scale 0.36, so x
            // becomes 10 (10.8 truncated).
            double scale = offset / length;
            dx *= scale;
            return (int) (x1 + dx);
        } else {
            return x1;
        }
    }

    /**
     * Returns the y position of the arrow corresponding to a edge.
     * 
     * @param elem is the edge.
     * 
     * @return the y position of the arrow head.
     */
    @Override
    public final int arrowY(Element elem)
    {
        Edge edge = (Edge) elem;
        Element target = targetOf(edge);
        Element source = sourceOf(edge);
        // This must match arrowX's offsets. With the same example, y becomes 14 (14.4 truncated).
        int offset = 18;

        if (source instanceof BranchPoint) {
            offset = 11;
        }
        // Get edge coordinates.
        int x1 = source.getX();
        int y1 = source.getY();
        int x2 = target.getX();
        int y2 = target.getY();

        // Check cases.
        double dx = x2 - x1;
        double dy = y2 - y1;

        // Guard div.
        double length = Math.sqrt(dx * dx + dy * dy);
        if (length > 0.0) {
            double scale = offset / length;
            dy *= scale;
            return (int) (y1 + dy);
        } else {
            return y1;
        }
    }

    //-========================================================================

    /**
     * Layouts edges in an abstract template. The graphics representation of
     * every edge in the supplied template is created and added to the panel.
     * 
     * @param root is the template in which edges should be initialised.
     */
    @Override
    public final void initEdges(AbstractTemplate root)
    {
        // Every edge is laid out from scratch, one at a time, through layoutElement.
        root.acceptSafe(new EdgeLayoutVisitor(this));
    }

    /**
     * Refreshes the layout of all edges in an abstract template.
     * 
     * @param root is the template in which edges should be refreshed.
     */
    @Override
    public final void refreshEdges(AbstractTemplate root)
    {
        // Every edge gets refreshElement; existing layouts are updated, not created again.
        root.acceptSafe(new EdgeUpdateVisitor(this));
    }

    //-======================================================================

    @Override
    public final void addListeners(Element elem)
    {
        // elem must carry "#location", "#branchpoint" and "#edge" values, and the edge must carry
        // "#nail"; a missing value causes a NullPointerException.
        Element source = (Element) elem.getPropertyValue("#location");
        Element target = (Element) elem.getPropertyValue("#branchpoint");
        Element edge = (Element) elem.getPropertyValue("#edge");
        Element nail = (Element) edge.getPropertyValue("#nail");

        // removeListeners must unregister from exactly these objects, or stale listeners keep
        // firing.
        edge.addListener(edgeListener);
        nail.addListener(nailListener);
        nail.getProperty("x").addListener(nailListener);
        nail.getProperty("y").addListener(nailListener);
        source.getProperty("x").addListener(locationListener);
        source.getProperty("y").addListener(locationListener);
        target.getProperty("x").addListener(locationListener);
        target.getProperty("y").addListener(locationListener);
    }
    
    /**
     * This mirrors addListeners object for object.
     */
    @Override
    public final void removeListeners(Element elem)
    {
        Element source = (Element) elem.getPropertyValue("#location");
        Element target = (Element) elem.getPropertyValue("#branchpoint");
        Element edge = (Element) elem.getPropertyValue("#edge");
        Element nail = (Element) edge.getPropertyValue("#nail");

        edge.removeListener(edgeListener);
        nail.removeListener(nailListener);
        nail.getProperty("x").removeListener(nailListener);
        nail.getProperty("y").removeListener(nailListener);
        source.getProperty("x").removeListener(locationListener);
        source.getProperty("y").removeListener(locationListener);
        target.getProperty("x").removeListener(locationListener);
        target.getProperty("y").removeListener(locationListener);
    }
}

// ----------------------------------------------------------------------------
