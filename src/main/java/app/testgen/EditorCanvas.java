/*
 * Template editing canvas built on DiagramPainter, where each left press is handled according to
 * the id of the trimmer's current tool. The select tool picks and drags elements, the location and
 * branch-point tools insert a node at the snapped point, the transition tool collects a source
 * location, clicked bend points and a target before inserting an edge, and the nail tool adds or
 * removes bend points. Model changes go to trimmer.execute as commands, except that a drag moves
 * elements directly and turns the whole move into one compound command on release. The selection
 * lives in trimmer.selectedElement and is copied into the element table's flags on every paint.
 * trimmer.options.primary turns the grid on and trimmer.options.secondary turns snapping on.
 */
package app.testgen;

import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.model.core2.AbstractLocation;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.CompoundCommand;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveCommand;
import com.talvitec.model.core2.SetPropertyCommand;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * The editor's template canvas: a diagram painter on which the trimmer's current tool adds
 * locations, branch points, edges and nails, and the select tool picks and drags them. Every
 * change goes to the document's command manager; during a drag the positions change directly
 * and one command records the move when the mouse is released.
 */
public class EditorCanvas extends DiagramPainter implements MouseListener, MouseMotionListener {
	/**
	 * A JVM-local flavor, so the transfer data is the ArrayList built by copySelection itself;
	 * paste copies it again, so repeated pastes never share nodes.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType
			+ ";class=java.util.ArrayList", "Template elements");
	/**
	 * mousePressed compares these ids with the current tool's id, and a tool matching none of them
	 * does nothing on a press.
	 */
	public static final String SELECT = "select-select-tool", LOCATION = "select-location-tool",
			BRANCH_POINT = "select-branchpoint-tool", TRANSITION = "select-transition-tool",
			NAIL = "select-nail-tool";

	private final PTEditorTrimmer trimmer;
	/**
	 * Grid spacing in diagram units, read by painting, snap, snapify and the paste offset.
	 */
	public int gridSize = 8;
	/**
	 * Diagram offset kept between layouts; it is left unchanged while the mouse is pressed.
	 */
	private double originX, originY;
	/** Elements being dragged, with their positions when the drag started. */
	private ArrayList dragged = new ArrayList();
	/**
	 * Start positions parallel to dragged; oldX and oldY hold the local x and y values, or null
	 * where the value is not local.
	 */
	private double[] startX, startY;
	private Object[] oldX, oldY;
	/**
	 * Diagram point of the press that started a drag; null outside a drag.
	 */
	private Point2D pressed;
	/**
	 * Set by the first drag event, so a press and release without motion executes no command.
	 */
	private boolean moved;
	/** The source of the edge being drawn, the nails clicked so far and the mouse position. */
	private AbstractLocation source;
	/**
	 * Snapped diagram points of the bend points clicked so far for the edge being drawn.
	 */
	private ArrayList nails = new ArrayList();
	private Point2D mouse;

	public EditorCanvas(PTEditorTrimmer trimmer, DisplayOptions options) {
		super(painters(options), options);
		this.trimmer = trimmer;
		setFocusable(true);
		addMouseListener(this);
		addMouseMotionListener(this);
		setTransferHandler(CutCopyPaste.getInstance());
		// The bindings use the when-focused input map, which is why the canvas is focusable and
		// mousePressed requests focus.
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");
		getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cancel");
		getActionMap().put("delete", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				deleteSelection();
			}
		});
		// No key is bound to selectAll here; it is reachable by its action name.
		getActionMap().put("selectAll", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				selectAll();
			}
		});
		getActionMap().put("cancel", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancel();
			}
		});
	}

	/**
	 * Every DisplayKind gets one painter, so DiagramPainter finds a painter for each kind it lays
	 * out.
	 */
	private static Map painters(DisplayOptions o) {
		Map map = new HashMap();
		map.put(DisplayKind.STATENAME, new TextPropertyPainter(o, 10, "#location", "name", null));
		map.put(DisplayKind.INVARIANT, new TextPropertyPainter(o, 10, "#location", "invariant", null));
		map.put(DisplayKind.EXPONENTIALRATE, new TextPropertyPainter(o, 10, "#location", "exponentialrate", null));
		map.put(DisplayKind.SELECT, new TextPropertyPainter(o, 10, "#edge", "select", null));
		map.put(DisplayKind.GUARD, new TextPropertyPainter(o, 10, "#edge", "guard", null));
		map.put(DisplayKind.ASSIGNMENT, new TextPropertyPainter(o, 10, "#edge", "assignment", null));
		map.put(DisplayKind.SYNC, new TextPropertyPainter(o, 10, "#edge", "synchronisation", null));
		map.put(DisplayKind.PROBABILITY, new TextPropertyPainter(o, 10, "#edge", "probability", null));
		map.put(DisplayKind.TRANSITION, new TransitionPainter(8));
		map.put(DisplayKind.LOCATION, new LocationPainter(10));
		map.put(DisplayKind.BRANCH_POINT, new BranchPointPainter(12));
		map.put(DisplayKind.COMMENTS, new CommentPainter(o, 11));
		return map;
	}

	/** The grid is shown as the trimmer's options.primary says, which its action sets first. */
	public void setPrimaryVisible(boolean visible) {
	}

	/** Snapping follows the trimmer's options.secondary. */
	public void setSecondaryVisible(boolean visible) {
	}

	/**
	 * The origin follows the diagram's top-left corner, except while the mouse is pressed, so a
	 * drag keeps the diagram point under the mouse; the diagram is not centred.
	 */
	@Override
	protected void layoutViewport(boolean offsetAlternated) {
		// The minimum with -MARGIN makes the view start at -MARGIN or further left, even when the
		// diagram's top-left lies to the right of it.
		super.layoutViewport(offsetAlternated);
		if (pressed == null) {
			originX = Math.min(offsetX, -MARGIN);
			originY = Math.min(offsetY, -MARGIN);
		}
	}

	@Override
	protected void layoutDiagram() {
		if (root != null) {
			// The stored origin replaces whatever offset the superclass computed, so the diagram
			// is laid out from it.
			offsetX = originX;
			offsetY = originY;
		}
		super.layoutDiagram();
	}

	@Override
	protected void paintComponent(Graphics graphics) {
		// Painting uses a copy of the graphics context because the rubber-band code changes its
		// transform; the copy is disposed at the end.
		Graphics2D g = (Graphics2D) graphics.create();
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		// Grid spacing in pixels; below 4 pixels the grid is skipped, e.g. gridSize 8 at scale
		// 0.25 gives 2.
		double step = gridSize * scale;
		if (trimmer.options.primary && step >= 4) {
			g.setColor(new Color(230, 230, 240));
			// The first line goes at the first grid multiple at or right of offsetX: offsetX -13,
			// gridSize 8 gives ceil(-1.625)*8 = -8, then (-8 + 13) * scale, i.e. 10 pixels at
			// scale 2.
			for (double x = (Math.ceil(offsetX / gridSize) * gridSize - offsetX) * scale; x < getWidth(); x += step)
				g.drawLine((int) x, 0, (int) x, getHeight());
			for (double y = (Math.ceil(offsetY / gridSize) * gridSize - offsetY) * scale; y < getHeight(); y += step)
				g.drawLine(0, (int) y, getWidth(), (int) y);
		}
		// Selection flags are refreshed on every paint because the trimmer's list can change
		// without the table being told.
		for (int i = 0; i < elementTable.size; i++)
			elementTable.selected[i] = trimmer.selectedElement.contains(elementTable.elements[i]);
		super.paintComponent(g);
		// The rubber band runs from the source through each nail to the mouse, so there are
		// nails.size() + 1 segments, drawn after the diagram so they lie on top.
		if (source != null && mouse != null) {
			g.transform(getTransform());
			g.setColor(SELECTED);
			Point2D from = new Point2D.Double(source.getX(), source.getY());
			for (int i = 0; i <= nails.size(); i++) {
				Point2D to = i < nails.size() ? (Point2D) nails.get(i) : mouse;
				g.draw(new Line2D.Double(from, to));
				from = to;
			}
		}
		g.dispose();
	}

	//-======================================================================
	//-= Mouse

	public void mousePressed(MouseEvent e) {
		// Focus makes the Delete and Escape bindings work after a click.
		requestFocusInWindow();
		// A press that is not the left button, or one with no template, only abandons the edge
		// being drawn.
		if (root == null || e.getButton() != MouseEvent.BUTTON1) {
			cancel();
			return;
		}
		Point2D p = toDiagram(e.getPoint());
		int idx = indexAt(p.getX(), p.getY());
		Element hit = idx < 0 ? null : (Element) elementAt(idx);
		// A hit label stands for the element that owns it for selection and property editing.
		Element owner = hit instanceof Property ? hit.getParent() : hit;
		Nail nail = nailAt(p);
		String tool = trimmer.getCurrentTool().getId();
		List selection = trimmer.selectedElement;
		if (tool.equals(SELECT)) {
			// The first press of a double click has already run as a single press, so the owner is
			// selected by then.
			if (e.getClickCount() == 2 && owner != null) {
				trimmer.editProperties(owner);
				return;
			}
			// dragged is rebuilt on every press.
			dragged.clear();
			if (nail != null) {
				select(nail.getParent());
				dragged.add(nail);
			} else if (hit instanceof Property) {
				select(owner);
				dragged.add(hit);
			} else if (owner instanceof AbstractLocation) {
				// Pressing a location that is already selected keeps a multiple selection, and
				// every selected location moves together with its placed labels.
				if (!selection.contains(owner))
					select(owner);
				for (Iterator i = selection.iterator(); i.hasNext();) {
					Object o = i.next();
					if (o instanceof AbstractLocation)
						dragLabelled((Element) o);
				}
				// Nails of edges between moved locations and placed labels move along.
				for (Node n = root.getFirst(); n != null; n = n.getNext())
					if (n instanceof Edge && dragged.contains(((Edge) n).getSource())
							&& dragged.contains(((Edge) n).getTarget())) {
						// Only edges with both ends moving carry their placed labels and nails
						// along; an edge with one fixed end keeps its bend points.
						dragLabelled(n);
						for (Node m = n.getFirst(); m != null; m = m.getNext())
							dragged.add(m);
					}
			} else {
				// An edge body or empty space just replaces the selection (null clears it);
				// dragged stays empty, so mouseDragged ignores the drag.
				select(owner);
			}
			startDrag(p, idx);
		} else if (tool.equals(LOCATION) || tool.equals(BRANCH_POINT)) {
			// The new node and, for the first location of a template without one, its init setting
			// go in one compound command.
			Node n = tool.equals(LOCATION) ? new Location() : new BranchPoint();
			place(n, snap(p.getX()), snap(p.getY()));
			CompoundCommand c = new CompoundCommand();
			c.add(new InsertCommand(root, n, null));
			if (n instanceof Location && root.getPropertyValue("init") == null)
				c.add(new SetPropertyCommand(root, "init", n));
			trimmer.execute(c);
			select(n);
		} else if (tool.equals(TRANSITION)) {
			// While an edge is being drawn, a click off any location adds a snapped bend point;
			// with no source such a click is ignored. A second location click, even on the source
			// itself, finishes the edge.
			if (!(owner instanceof AbstractLocation)) {
				if (source != null)
					nails.add(new Point2D.Double(snap(p.getX()), snap(p.getY())));
			} else if (source == null) {
				source = (AbstractLocation) owner;
				nails.clear();
				mouse = p;
			} else {
				Edge edge = new Edge();
				edge.setSource(source);
				edge.setTarget((AbstractLocation) owner);
				for (int i = 0; i < nails.size(); i++) {
					Point2D q = (Point2D) nails.get(i);
					edge.insert(place(new Nail(), q.getX(), q.getY()), null);
				}
				// The bend points are already copied into the edge, so clearing the drawing state
				// before inserting loses nothing.
				cancel();
				trimmer.execute(new InsertCommand(root, edge, null));
				select(edge);
			}
			repaint();
		} else if (tool.equals(NAIL)) {
			// A click on a bend point removes it; otherwise a click on an edge inserts one at the
			// snapped point, before the node nailAfter picks.
			if (nail != null) {
				trimmer.execute(new RemoveCommand(nail));
			} else if (owner instanceof Edge) {
				trimmer.execute(new InsertCommand((Edge) owner, place(new Nail(), snap(p.getX()), snap(p.getY())),
						nailAfter((Edge) owner, p)));
			}
		}
	}

	public void mouseDragged(MouseEvent e) {
		// Only a select-tool press that found something to move starts a drag.
		if (pressed == null || dragged.isEmpty())
			return;
		Point2D p = toDiagram(e.getPoint());
		// The first element snaps to the grid; the others keep their distances to it.
		boolean label = dragged.get(0) instanceof Property;
		double dx = p.getX() - pressed.getX(), dy = p.getY() - pressed.getY();
		// The first element snaps and the rest copy its offset: gridSize 8 with snapping,
		// startX[0] 40 and a 13-unit move gives snap(53) = 56, so dx = 16 for all. A first element
		// that is a label only rounds.
		dx = (label ? Math.round(startX[0] + dx) : snap(startX[0] + dx)) - startX[0];
		dy = (label ? Math.round(startY[0] + dy) : snap(startY[0] + dy)) - startY[0];
		moved = true;
		// Positions change directly here with no command until the release.
		for (int i = 0; i < dragged.size(); i++)
			place((Element) dragged.get(i), Math.round(startX[i] + dx), Math.round(startY[i] + dy));
		refresh();
	}

	public void mouseReleased(MouseEvent e) {
		pressed = null;
		// Each element is put back to its pre-drag values before the commands are built, so the
		// executed compound command takes the model from the old state to the new one in one step.
		if (moved) {
			CompoundCommand c = new CompoundCommand();
			for (int i = 0; i < dragged.size(); i++) {
				Element el = (Element) dragged.get(i);
				Object x = el.getPropertyValue("x"), y = el.getPropertyValue("y");
				el.setProperty("x", oldX[i]);
				el.setProperty("y", oldY[i]);
				c.add(new SetPropertyCommand(el, "x", x));
				c.add(new SetPropertyCommand(el, "y", y));
			}
			trimmer.execute(c);
		}
		// Reset after every release, including presses of other tools.
		moved = false;
		dragged.clear();
	}

	public void mouseMoved(MouseEvent e) {
		// The mouse is tracked only while an edge is being drawn.
		if (source != null) {
			mouse = toDiagram(e.getPoint());
			repaint();
		}
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Edges have no position of their own, so only their labels are added; a label counts as
	 * placed when it has a local x.
	 */
	private void dragLabelled(Element e) {
		if (!(e instanceof Edge))
			dragged.add(e);
		for (Iterator i = e.localNames(); i.hasNext();) {
			Property label = e.getProperty((String) i.next());
			if (label.isPropertyLocal("x"))
				dragged.add(label);
		}
	}

	private void startDrag(Point2D p, int idx) {
		pressed = p;
		moved = false;
		int n = dragged.size();
		startX = new double[n];
		startY = new double[n];
		oldX = new Object[n];
		oldY = new Object[n];
		for (int i = 0; i < n; i++) {
			Element el = (Element) dragged.get(i);
			// null records that the value was not local; mouseReleased writes it back as it was.
			oldX[i] = el.isPropertyLocal("x") ? el.getPropertyValue("x") : null;
			oldY[i] = el.isPropertyLocal("y") ? el.getPropertyValue("y") : null;
			// A label without a place of its own starts where it is drawn.
			startX[i] = el instanceof Property && oldX[i] == null ? elementTable.bounds[4 * idx] : el.getX();
			// Only the hit label can lack a local place, since dragLabelled adds only placed
			// labels, so idx is its entry and gives the drawn position.
			startY[i] = el instanceof Property && oldY[i] == null ? elementTable.bounds[4 * idx + 1] : el.getY();
		}
	}

	/** Cancels the edge being drawn. */
	public void cancel() {
		// Leaves any drag state untouched.
		source = null;
		nails.clear();
		mouse = null;
		repaint();
	}

	//-======================================================================
	//-= Model edits

	private double snap(double v) {
		// With snapping, the value goes to the nearest multiple: 21 with grid 8 gives round(2.625)
		// * 8 = 24. Without snapping it rounds to a whole unit.
		return trimmer.options.secondary ? Math.round(v / gridSize) * gridSize : Math.round(v);
	}

	private static <T extends Element> T place(T e, double x, double y) {
		// The cast truncates, so callers pass values that are already rounded.
		e.setProperty("x", Integer.valueOf((int) x));
		e.setProperty("y", Integer.valueOf((int) y));
		return e;
	}

	/** Makes o (null for none) the whole selection. */
	public void select(Object o) {
		// The selection list belongs to the trimmer and is cleared in place.
		List selection = trimmer.selectedElement;
		selection.clear();
		if (o != null)
			selection.add(o);
		repaint();
	}

	/**
	 * The first bend point within 4 diagram units wins; the distance is in diagram units, so the
	 * pick radius on screen shrinks as the view zooms out.
	 */
	private Nail nailAt(Point2D p) {
		for (Node n = root.getFirst(); n != null; n = n.getNext())
			for (Node nail = n instanceof Edge ? n.getFirst() : null; nail != null; nail = nail.getNext())
				if (p.distance(nail.getX(), nail.getY()) <= 4)
					return (Nail) nail;
		return null;
	}

	/** The nail before which a new nail at p goes: the end of the nearest segment of the edge. */
	private static Node nailAfter(Edge edge, Point2D p) {
		// Segments run source, nail 1, ..., target, and the end of the nearest segment is
		// returned; strict < keeps the earlier segment on a tie. With one nail N, a point nearest
		// N-target returns null.
		Node best = null;
		double distance = Double.MAX_VALUE;
		Element from = edge.getSource();
		for (Node n = edge.getFirst();; n = n.getNext()) {
			Element to = n != null ? n : edge.getTarget();
			double d = Line2D.ptSegDist(from.getX(), from.getY(), to.getX(), to.getY(), p.getX(), p.getY());
			if (d < distance) {
				distance = d;
				best = n;
			}
			if (n == null)
				return best;
			from = n;
		}
	}

	/** Moves every location, branch point and nail of the template onto the grid. */
	public void snapify() {
		// Locations and branch points are checked themselves and edges through their nails; labels
		// are left as they are. Nothing is executed when every point is already on the grid.
		if (root == null)
			return;
		CompoundCommand c = new CompoundCommand();
		boolean changed = false;
		for (Node n = root.getFirst(); n != null; n = n.getNext()) {
			for (Node m = n instanceof Edge ? n.getFirst() : n; m != null; m = n instanceof Edge ? m.getNext() : null) {
				long x = Math.round((double) m.getX() / gridSize) * gridSize;
				long y = Math.round((double) m.getY() / gridSize) * gridSize;
				if (x != m.getX() || y != m.getY()) {
					c.add(new SetPropertyCommand(m, "x", Integer.valueOf((int) x)));
					c.add(new SetPropertyCommand(m, "y", Integer.valueOf((int) y)));
					changed = true;
				}
			}
		}
		if (changed)
			trimmer.execute(c);
	}

	/**
	 * Every top-level node, edges included, goes into the selection.
	 */
	public void selectAll() {
		List selection = trimmer.selectedElement;
		selection.clear();
		for (Node n = root == null ? null : root.getFirst(); n != null; n = n.getNext())
			selection.add(n);
		repaint();
	}

	/** Removes the selected elements and the edges of removed locations. */
	public void deleteSelection() {
		// An edge goes when it is selected or when either of its ends is selected.
		List selection = trimmer.selectedElement;
		ArrayList gone = new ArrayList();
		for (Node n = root == null ? null : root.getFirst(); n != null; n = n.getNext()) {
			if (selection.contains(n) || n instanceof Edge
					&& (selection.contains(((Edge) n).getSource()) || selection.contains(((Edge) n).getTarget())))
				gone.add(n);
		}
		if (gone.isEmpty())
			return;
		CompoundCommand c = new CompoundCommand();
		for (int i = 0; i < gone.size(); i++) {
			// When a removed node is the init location, init is cleared in the same command.
			if (gone.get(i) == root.getPropertyValue("init"))
				c.add(new SetPropertyCommand(root, "init", null));
			c.add(new RemoveCommand((Node) gone.get(i)));
		}
		// The selection is cleared before executing so the removed nodes are no longer selected
		// when the canvas repaints.
		selection.clear();
		trimmer.execute(c);
	}

	//-======================================================================
	//-= Clipboard

	/** Copies of the selected locations and branch points and of the edges between them. */
	public Transferable copySelection() {
		// With shift 0 the copies sit at the originals' places; a selection holding nothing
		// copyable, such as edges alone, gives null.
		final ArrayList copies = copy(trimmer.selectedElement, 0);
		return copies.isEmpty() ? null : new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { FLAVOR };
			}

			public boolean isDataFlavorSupported(DataFlavor flavor) {
				return FLAVOR.equals(flavor);
			}

			public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
				if (!isDataFlavorSupported(flavor))
					throw new UnsupportedFlavorException(flavor);
				return copies;
			}
		};
	}

	/** Inserts fresh copies of the copied elements, moved by two grid steps, and selects them. */
	public boolean paste(Transferable t) {
		if (root == null)
			return false;
		try {
			// Every paste shifts by 2 * gridSize from the copied originals, e.g. 16 units for grid
			// 8, so repeated pastes land on the same spot.
			ArrayList copies = copy((List) t.getTransferData(FLAVOR), 2 * gridSize);
			CompoundCommand c = new CompoundCommand();
			for (int i = 0; i < copies.size(); i++)
				c.add(new InsertCommand(root, (Node) copies.get(i), null));
			trimmer.execute(c);
			trimmer.selectedElement.clear();
			trimmer.selectedElement.addAll(copies);
			repaint();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static ArrayList copy(List elements, int shift) {
		ArrayList copies = new ArrayList();
		Map map = new HashMap();
		// Locations are mapped in the first pass, so in the second pass every edge finds both of
		// its ends whatever the list order; an edge with an end outside the list is dropped.
		for (int pass = 0; pass < 2; pass++) {
			for (Iterator i = elements.iterator(); i.hasNext();) {
				Node n = (Node) i.next();
				if (pass == 0 && n instanceof AbstractLocation) {
					map.put(n, copyNode(n, shift));
					copies.add(map.get(n));
				} else if (pass == 1 && n instanceof Edge && map.containsKey(((Edge) n).getSource())
						&& map.containsKey(((Edge) n).getTarget())) {
					Edge e = (Edge) copyNode(n, shift);
					e.setSource((AbstractLocation) map.get(((Edge) n).getSource()));
					e.setTarget((AbstractLocation) map.get(((Edge) n).getTarget()));
					copies.add(e);
				}
			}
		}
		return copies;
	}

	/** A detached copy of a node with its own properties (and their label places) and nails. */
	private static Node copyNode(Node n, int shift) {
		try {
			// The node class needs a public no-argument constructor; a failure becomes an
			// IllegalStateException.
			Node c = n.getClass().getConstructor().newInstance();
			copyProperties(n, c, shift);
			// Nails are copied recursively and so are shifted too.
			for (Node nail = n.getFirst(); nail != null; nail = nail.getNext())
				c.insert(copyNode(nail, shift), null);
			return c;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void copyProperties(Element from, Element to, int shift) {
		for (Iterator i = from.localNames(); i.hasNext();) {
			String name = (String) i.next();
			Object value = from.getPropertyValue(name);
			// Element-valued properties are skipped; copy sets the ends of copied edges itself.
			if (value instanceof Element)
				continue;
			if (name.equals("x") || name.equals("y"))
				value = Integer.valueOf(((Number) value).intValue() + shift);
			to.setProperty(name, value);
			// The recursion copies each property's own local properties, such as a label's place.
			copyProperties(from.getProperty(name), to.getProperty(name), shift);
		}
	}
}
