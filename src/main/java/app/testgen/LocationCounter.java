/*
 * Visitor that increments the painter's shared count for each location visited;
 * DiagramPainter.countLocations resets count to zero first and returns it after the walk.
 */
package app.testgen;

import com.talvitec.model.core2.AbstractVisitor;
import com.talvitec.model.core2.Location;

//----------------------------------------------------------------------------
final class LocationCounter extends AbstractVisitor {
    
    private DiagramPainter painter;
    
    LocationCounter(DiagramPainter painter) { this.painter = painter; }
    
    public final void visitLocation(Location location) { painter.count++; }
    
}
//----------------------------------------------------------------------------
