package app.testgen;

import java.awt.Graphics;
import java.util.Map;

import org.freehep.graphics2d.VectorGraphics;

//----------------------------------------------------------------------------

final class VectorDiagramPainter extends DiagramPainter
{
    
    /**
     * The undelying graphics context of this vectordiagram painter
     */
    private VectorGraphics graphics;
    
    //-======================================================================
    
    /**
     * Creates a vector painter that is responsible for exporting the
     * specific template to a graphics context.
     *   
     */
    VectorDiagramPainter(Map painters, DisplayOptions options, VectorGraphics graphics) {
        // The graphics context is stored so that getGraphics returns the vector export context
        // instead of a screen context.
        super(painters, options);
        this.graphics = graphics;
    }
    
    //-======================================================================
    
    /**
     * Returns the graphics context of the underlying vector graphics
     * context.  
     *
     * @return the vector graphics context as a graphics object.
     */
    @Override
    public final Graphics getGraphics() { return graphics; }
    
    //-======================================================================
    
    /**
     * Finds the kind of a given element at a particular index.
     *  
     * @param idx is the index of the element.
     *
     * @return kind found at index.
     */
    @Override
    public final Enum findKind(int idx)
    {
        // This returns the same kind as getKind for the given table index.
        return super.getKind(idx);
    }
    
}
//----------------------------------------------------------------------------
