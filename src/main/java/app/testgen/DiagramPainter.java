package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.model.Translator;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Constants;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Template;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JViewport;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;

//----------------------------------------------------------------------------
public class DiagramPainter extends DiagramView implements Constants, DiagramState
{

    /**
     * Values recorded for locations that have been entered.
     */
    private ArrayList enteredLocations = new ArrayList<>();

    /**
     * Values recorded for edges that have been entered.
     */
    private ArrayList enteredEdges = new ArrayList<>();

    /**
     * The constructor extracts appropriate options for drawing the
     * diagram and registers the element renderers that are capable of
     * rendering the particular graphics elements.
     *   
     */
    public DiagramPainter(Map painters, DisplayOptions options)
    {
        // The caller's map is copied, so later changes to that map do not change which renderers
        // this painter uses.
        super(options);
        this.painters = new HashMap(painters);
        // There is one flag per display kind, indexed by ordinal. All flags start enabled, so
        // kinds that no option below covers (names, locations, edges, branch points) are drawn
        // unless changed later.
        this.kindEnabled = new boolean[DisplayKind.allKinds().length];
        Arrays.fill(kindEnabled, true);
        this.elementTable = new KindTable();
        
        // Only the label kinds and comments follow the display options.
        setKindEnabled(DisplayKind.SELECT.ordinal(), options.showSelect);
        setKindEnabled(DisplayKind.GUARD.ordinal(), options.showGuard);
        setKindEnabled(DisplayKind.SYNC.ordinal(), options.showSync);
        setKindEnabled(DisplayKind.ASSIGNMENT.ordinal(), options.showAssign);
        setKindEnabled(DisplayKind.PROBABILITY.ordinal(), options.showProbability);
        setKindEnabled(DisplayKind.INVARIANT.ordinal(), options.showInvariant);
        setKindEnabled(DisplayKind.EXPONENTIALRATE.ordinal(), options.showExponentialRate);
        setKindEnabled(DisplayKind.COMMENTS.ordinal(), options.showComments);
    }
    
    /**
     * Sets the document that should be rendered by this diagram
     * painter. This also initiates attachment and detachment of the
     * element renderers associated with this painter to the document.
     * 
     * {Note} This function must be called in order for the painter to
     * operate.
     */
    @Override
    public final void setDocument(Document newDocument) {
        
        // Setting the same document again does nothing: renderers are not attached again and no
        // repaint happens.
        if (newDocument != document) {
            // Detach current document from renderers.
            if (document != null) {
                // Each renderer is handed null, which detaches it from the outgoing document.
                Iterator i = painters.values().iterator();
                while (i.hasNext()) {
                    ((ElementRenderer)i.next()).setDocument(null);
                }
            }
            // Set new document.
            document = newDocument;
            // Clear panel.
            root = null;
            // Attach new document to renderers.
            if (document != null) {
                // Each renderer is attached under the kind it was registered with. Keys must be
                // DisplayKind values or the cast throws ClassCastException.
                Iterator i = painters.entrySet().iterator();
                while (i.hasNext()) {
                    Map.Entry entry = (Map.Entry)i.next();
                    ((ElementRenderer)entry.getValue()).
                    attachPainter(this, (DisplayKind)entry.getKey(),
                                  document);
                }
            }

            // Repaint.
            repaint();
        }
    }

    /**
     * Recomputes the layout and the offsets of the diagram within the
     * viewport. A fresh element table is created unless the offset was
     * alternated.
     */
    @Override
    protected final void updateViewport(boolean offsetAlternated) {
        
        // When only the offset changed, the current table and its counts are kept. Otherwise a
        // fresh table drops all earlier entries and counts.
        if (!offsetAlternated) {
            this.elementTable = new KindTable();
        }
        // Calculate layout.
        if (root != null) {

            // The centering below reads width, height and offsets as this call leaves them.
            layoutViewport(offsetAlternated);

            // Try to keep graph centered if it fits within the
            // dimension of the viewport.
            if (getParent() instanceof JViewport) {
                Dimension dim = ((JViewport)getParent()).getExtentSize();
                // Extent pixels are converted to diagram units; for example, 800 pixels at scale
                // 2.0 gives 400 units.
                double viewWidth = dim.width / scale;
                double viewHeight = dim.height / scale;
                
                if (viewWidth > width - offsetX) {
                    // Half the spare space goes to each side. For example, view 400, width 300 and
                    // offsetX 0 give a spare 100, so offsetX becomes -50.
                    offsetX -= (viewWidth - width + offsetX) / 2.0;
                }
                if (viewHeight > height - offsetY) {
                    offsetY -= (viewHeight - height + offsetY) / 2.0;
                }
            }
        } else {
            // Without a root the diagram collapses to a 1x1 area at the origin.
            offsetX = offsetY = 0.0;
            width = height = 1.0;
        }

        // Reset panel dimension.
        revalidate();

        // Layout diagram.
        layoutDiagram();

        // Repaint.
        repaint();
    }

    //-======================================================================
    //-= Static factories

    /**
     * Creates a map associating locations and the edges of a template
     * with the appropriate element renderers. Location anmes are
     * rendered by a property renderer, whereas the location symbol is
     * rendered by a location renderer. Edge labels are rendered using
     * property renderers, whereas an edge symbol is rendered by an
     * edge renderer.
     */
    private static Map createPainterMap(DisplayOptions options, Translator translator)
    {
        // Keys are DisplayKind values, which setDocument casts back when attaching. Location
        // labels read "#location" properties and edge labels read "#edge" properties.
        Map painters = new HashMap();

        painters.put(DisplayKind.STATENAME,
                     new TextPropertyPainter(options, 10, "#location",
                                             "name", translator));
        painters.put(DisplayKind.INVARIANT,
                     new TextPropertyPainter(options, 10, "#location",
                                             "invariant", translator));
        painters.put(DisplayKind.EXPONENTIALRATE,
                     new TextPropertyPainter(options, 10, "#location",
                                             "exponentialrate", translator));
        painters.put(DisplayKind.SELECT,
                     new TextPropertyPainter(options, 10,"#edge",
                                             "select", translator));
        painters.put(DisplayKind.GUARD,
                     new TextPropertyPainter(options, 10,"#edge",
                                             "guard", translator));
        painters.put(DisplayKind.ASSIGNMENT,
                     new TextPropertyPainter(options, 10,"#edge",
                                             "assignment", translator));
        painters.put(DisplayKind.SYNC,
                     new TextPropertyPainter(options, 10, "#edge",
                                             "synchronisation", translator));
        painters.put(DisplayKind.PROBABILITY,
                     new TextPropertyPainter(options, 10, "#edge",
                                             "probability", translator));
        painters.put(DisplayKind.TRANSITION,
                     new TransitionPainter(8));
        painters.put(DisplayKind.LOCATION,
                     new LocationPainter(10));
        painters.put(DisplayKind.BRANCH_POINT,
                     new BranchPointPainter(12));
        painters.put(DisplayKind.COMMENTS,
                     new CommentPainter(options, 11));
        return painters;
    } 

    //-======================================================================
    //-= Exporting
    
    /**
     * Draws an image of a given template onto the supplied output
     * stream using the supplied factory. The image is scaled
     * according to the specified scale and layout options.
     */
    public static Dimension exportVector(Template template, OutputStream output,
                                         GraphicsFactory factory,
                                         UserProperties exportOptions,
                                         DisplayOptions displayOptions,
                                         Translator translator,
                                         double scale)
    {

        // This is the first of two passes. It draws into a throwaway 10x10 context only to lay out
        // and measure the template.
        Map painters = createPainterMap(displayOptions, translator);
        VectorGraphics graphics = factory.
            createGraphics(new GraphicsSettings(), new Dimension(10, 10));
        DiagramPainter context = new VectorDiagramPainter(painters, 
                                                          displayOptions, 
                                                          graphics);
        graphics.startExport();

        context.setVisible(true);
        context.setScale(scale);
        context.setDocument(template.getDocument());
        context.setTemplate(template);
        graphics.endExport();

        // The preferred size is only known after the document and template have been set.
        Dimension size = context.getPreferredSize();
        // The second pass draws into the real output at the measured size.
        graphics = factory.createGraphics(output, size);
        if (exportOptions != null) {
            // Encapsulation options are fitted to the measured size before they are handed to the
            // graphics context.
            if (exportOptions.containsKey(EncapsulationSupport.ENCAPSULATED)) {
                EncapsulationSupport.apply(exportOptions, size);
            }
            graphics.setProperties(exportOptions);
        }
        graphics.startExport();
        context.print(graphics);
        graphics.endExport();
        // Detaching afterwards leaves the renderers unattached from the template's document.
        context.setDocument(null);
        return size;
    }

    /**
     * Renders an Image with the same dimensions as the scaled size of
     * a template.
     */
    public static Image renderImage(Template template, Translator translator,
                                    double scale)
    {
        Map painters = 
            createPainterMap(Main.displayOptions, translator);
        // This tiny image only supplies a graphics context for layout. The actual drawing goes
        // into the image sized below.
        BufferedImage tmpImage = 
            new BufferedImage(10, 10, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics graphics = tmpImage.getGraphics();
        DiagramPainter context = new ImageDiagramPainter(painters, 
                                                         Main.displayOptions,
                                                         graphics);
        context.setVisible(true);
        context.setScale(scale);
        context.setDocument(template.getDocument());
        context.setTemplate(template);
        
        Dimension prefSize = context.getPreferredSize();
        // The size is truncated to whole pixels. The premultiplied ARGB type keeps the background
        // transparent.
        Image image = new BufferedImage((int)prefSize.getWidth(), 
                                        (int)prefSize.getHeight(),
                                        BufferedImage.TYPE_INT_ARGB_PRE);
        // Paint the scaled image.
        context.print(image.getGraphics());

        context.setDocument(null);
        return image;
    }
    
    //==========================================================================
    //-= Statistics

    /**
     * Resets all counts to zero, and clears all prior trail entries.
     */
    @Override
    public final void resetCounts() {

        // Counts are zeroed in place; the element table itself is kept.
        for (int i = 0; i < elementTable.counts.length; i++) {
            elementTable.counts[i] = 0;
        }
        // This is the shared counter that LocationCounter and EdgeCounter increment.
        count = 0;
        enteredLocations.clear();
        enteredEdges.clear();
    }
    
    /**
     * Marks the painter inactive and resets all counts.
     */
    @Override
    public final void deactivate() { active = traceMode = false; resetCounts(); }
    
    /**
     * Marks the painter active.
     */
    @Override
    public final void activate() { active = traceMode = true; }

    //-======================================================================
    //-= Element painting

    /**
     * Paints a particular element placed at a given index in the element
     * table. The rendering method of the appropriate element renderer
     * associated with the graphics element is invoked.
     * 
     * @param idx
     *         The index of the element to paint.
     * @param g
     *         Graphics context associated with the panel.
     */
    @Override
    protected final void paintElement(int idx, Graphics2D g) {

        // Disabled kinds are skipped. Every enabled kind must have a renderer in the map.
        DisplayKind kind = getKind(idx);
        if (kindEnabled[kind.ordinal()]) {
            ElementRenderer painter = (ElementRenderer)painters.get(kind);
            painter.paintElement(elementTable, idx, g);
        }
    }

    /**
     * Returns the kind of the shape at a given index within the
     * element table.
     * 
     * @param idx
     *         The index of the shape.
     */
    public final DisplayKind getKind(int idx) { 
        return (DisplayKind)elementTable.getKindAt(idx); 
    }

    @Override
    public final Enum kindAt(int idx) {
        // This takes an ordinal, whereas getKind takes an element table index.
        return DisplayKind.allKinds()[idx];
    }
    
    //--------------------------------------------------------------------------

    /**
     * Updates the counter associated with a given element. The amount
     * is added to the upper 16 bits of the element's count.
     * 
     * @param elem
     *          The element that should have its counter updated.
     *          Elements other than locations and edges are ignored.
     * @param count
     *          The amount to add to the counter.
     */
    @Override
    public final void updateCount(Node elem, int count) {

        // Only locations and edges are counted; other nodes return with no change.
        int idx = -1;
        if (elem instanceof Location) {
            idx = elementTable.indexOf(elem, DisplayKind.LOCATION);
        } else if (elem instanceof Edge) {
            idx = elementTable.indexOf(elem, DisplayKind.TRANSITION);
        } else {
            return;
        }

        // The amount goes into the upper 16 bits, leaving the lower half for updateEntries. For
        // example, 3 adds 196608 (3 << 16).
        elementTable.counts[idx] += count << 16;
        refreshCount(idx);
    }

    /**
     * This is a special overload of updateCount that takes the trail
     * into account when inserting or removing locations and edges.
     * 
     * @param count
     *          is the amount to add to the current count. Use -1 to
     *          remove from the count.
     * @param idx
     *          is the value recorded in the list of entered locations
     *          or edges.
     * @param elem
     *          is the element to update.
     */
    @Override
    public final void updateEntries(Node elem, int count, int idx) {

        int key = -1;
        if (elem instanceof Location) {
            key = elementTable.indexOf(elem, DisplayKind.LOCATION);
            // An index is recorded only on first entry, while the element's count is still zero.
            if (count > 0) {
                if (elementTable.countOf(key) == 0) {
                    enteredLocations.add(new Integer(idx));
                }
            } else {
                // The last recorded index is popped when this decrement brings the count to zero
                // or below. Exits must therefore undo entries in reverse order.
                if (elementTable.countOf(key) <= -count) {
                    enteredLocations
                        .remove(enteredLocations.size() - 1);
                }
            }
        } else if (elem instanceof Edge) {
            key = elementTable.indexOf(elem, DisplayKind.TRANSITION);
            if (count > 0) {
                if (elementTable.countOf(key) == 0) {
                    enteredEdges.add(new Integer(idx));
                }
            } else {
                if (elementTable.countOf(key) <= -count) {
                    enteredEdges.remove(enteredEdges.size() - 1);
                }
            }
        } else if (elem instanceof BranchPoint) {
            // Branch points are counted but never recorded in an entered list.
            key = elementTable.indexOf(elem, DisplayKind.BRANCH_POINT);
        }
        // Update count.
        elementTable.counts[key] += count;
        // The count is refreshed before the repaint, so the repaint shows the new value.
        refreshCount(key);
        repaint();
    }

    //--------------------------------------------------------------------------
    
    /**
     * Getter for the list of recently entered locations.
     */
    @Override
    public final ArrayList getEnteredLocations() {
        // This returns the live list, so callers see later changes and can alter it.
        return enteredLocations;
    }

    /**
     * Getter for the list of recently entered edges.
     */
    @Override
    public final ArrayList getEnteredEdges() {
        return enteredEdges;
    }

    //--------------------------------------------------------------------------
    
    /**
     * This methods counts the number of locations in the diagram.
     */
    @Override
    public final int countLocations() {
        // The count is reset first because LocationCounter only increments it. root must be
        // non-null.
        count = 0;
        root.acceptSafe(new LocationCounter(this));
        return count;
    }

    /**
     * This methods counts the number of edges in the diagram.
     */
    @Override
    public final int countEdges()   { 
        count = 0;
        root.acceptSafe(new EdgeCounter(this));
        return count;
    }

    /**
     * Checks if a given shape identified by an index is selectable.
     */
    @Override
    public final boolean isSelectable(int idx) {
        
        // Only locations, edges and property labels can be selected.
        DisplayKind kind = getKind(idx);
        if (kind != DisplayKind.LOCATION
            && kind != DisplayKind.TRANSITION
            && !(elementAt(idx) instanceof Property)) {
            return false;
        }
        return true;
    }

    @Override
    public Enum findKind(int idx)
    {
        return getKind(idx);
    }

}
//----------------------------------------------------------------------------
