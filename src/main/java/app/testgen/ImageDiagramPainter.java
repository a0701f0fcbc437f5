package app.testgen;

import java.awt.Graphics;
import java.util.Map;

//----------------------------------------------------------------------------
final class ImageDiagramPainter extends DiagramPainter {

    /**
     * The underlying graphics context
     */
    private Graphics graphics;

    //-======================================================================
    
    /**
     * Creates a painter that draws the specific template onto a
     * graphics object.
     *   
     */
    ImageDiagramPainter(Map painters, DisplayOptions options, Graphics graphics) {
        // The graphics context is stored so that getGraphics returns the context of the image
        // being rendered.
        super(painters, options);
        this.graphics = graphics;
    }

    //-======================================================================
    
    /**
     * Returns the underlying graphics context.  
     *
     * @return the graphics object.
     */
    @Override
    public final Graphics getGraphics() { return graphics; }

    //-======================================================================
    
    /**
     * Finds the kind of a given element at a particular index.
     *  
     * @param idx is the index of the element.
     *
     * @return kind associated with the element.
     */
    @Override
    public final Enum findKind(int idx)
    {
        // This returns the same kind as getKind for the given table index.
        return super.getKind(idx);
    }
    
}
//----------------------------------------------------------------------------
