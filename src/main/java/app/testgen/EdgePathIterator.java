package app.testgen;

import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Node;

import java.awt.geom.Point2D;

/**
 *
 * Encapsulates an iterator over the control points of an edge. That is,
 * the start point of the edge, the nails, and the edge end.
 *
 */
public final class EdgePathIterator implements Constants
{

    /**
     * The edge over which to iterate. Only set when needed.
     */
    private Edge edge;
    
    /**
     * The current nail of the edge.
     */
    private Node nail;
    
    /**
     * The current point.
     */
    private Point2D currentPoint;

    /**
     * Flag that helps us remember if the last node was the
     * target of the underlying edge.
     */
    private boolean targetReached;
    
    //-======================================================================
    
    /** 
     * This method is a helper function that moves the current point
     * a given distance towards a given point.
     *  
     * @param point is a pivot point of the edge.
     *
     * @param radius is the distance to move.
     */
    private void stepToward(Point2D point, int radius) {

        double dx = point.getX() - currentPoint.getX();
        double dy = point.getY() - currentPoint.getY();
        
        // Guard div.
        double length = Math.sqrt(dx * dx + dy * dy);
        // With coincident points the current point stays put, which avoids dividing by zero.
        if (length > 0.0) {
            // For example, radius 13 toward a point 26 units away gives scale 0.5, so the point
            // moves halfway.
            double scale = radius / length;
            currentPoint = new Point2D.Double(
                                             currentPoint.getX() + scale * dx,
                                             currentPoint.getY() + scale * dy);
        }
    }

    /** 
     * This method is a helper function that moves the current point
     * towards a given point by a distance that depends on whether the
     * given location is a branch point.
     *  
     * @param point
     *         This is a pivot point of the edge.
     * @param location
     *         This is the location the current point lies on.
     */
    private void advanceFrom(Point2D point, AbstractLocation location) {

        // The path starts 6 units from a branch point and 13 units from any other location.
        if (location instanceof BranchPoint) {
            stepToward(point, 6);
        } else {
            stepToward(point, 13);
        }
    }
    
    //-======================================================================
    
    /**
     * Initiates the iterator to return points on a specific edge.
     */
    public final void setEdge(Edge newEdge) {
        
        // Get the source location and the first point.
        AbstractLocation source = newEdge.getSource();
        AbstractLocation target = newEdge.getTarget();
        
        edge = newEdge;
        // The path starts at the source's centre and is then pushed out toward the next point.
        currentPoint = new Point2D.Float(source.getX(), source.getY());
        nail = newEdge.getFirst();
        if (nail != null) {
            advanceFrom(new Point2D.Float(nail.getX(), nail.getY()), source);
        } else if (target != null) {
            advanceFrom(new Point2D.Float(target.getX(), target.getY()), source);
        } else {
            // With no nail and no target, the iterator yields no points at all.
            currentPoint = null;
        }
        // This must be reset so that a reused iterator visits the new edge's target.
        targetReached = false;
    }

    public final boolean hasNext() {
        
        return (currentPoint != null);
    }

    public final Point2D next() {

        Point2D current = currentPoint;
        
        // Nails are returned in list order before the target.
        if (nail != null) {
            currentPoint = 
                new Point2D.Float(nail.getX(), nail.getY());
            nail = nail.getNext();
        } else if (!targetReached) {
            // targetReached is set before the checks, so the target is handled at most once per
            // edge.
            AbstractLocation target = edge.getTarget();
            targetReached = true;
            if (target != null) {
                currentPoint = new Point2D.Float(target.getX(), target.getY());
                // The end point is pulled back from the target's centre toward the previous point
                // by the same radius used at the source.
                advanceFrom(current, target);
            } else {
                currentPoint = null;
            }
        } else {
            currentPoint = null;
        }
        return current;
    }
}
