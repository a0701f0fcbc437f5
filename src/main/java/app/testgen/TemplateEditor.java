/*
 * A template display panel that maps each DisplayKind to a painter and hands the map to a
 * TemplateCanvas, which becomes the panel's view before initComponents runs. The text properties
 * of locations and edges all use TextPropertyPainter, told apart by the "#location" or "#edge"
 * selector and a property name. The location, transition and branch point painters are kept in
 * fields so that updateLocation and updateEdge can reach them after construction.
 */
package app.testgen;

import com.talvitec.model.Translator;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;

import java.util.HashMap;
import java.util.Map;

public final class TemplateEditor extends ProcessDisplayPanel {
	private LocationPainter locationHandler = new LocationPainter(10);
	private TransitionPainter edgeHandler = new TransitionPainter(8);
	private BranchPointPainter branchPointHandler = new BranchPointPainter(12);

	public TemplateEditor(SimulatorPanelBase parentPanel, String name, Translator translator) {
		super(parentPanel, name, translator);
		Map map = new HashMap();
		map.put(DisplayKind.STATENAME,
				new TextPropertyPainter(displayOptions, 10, "#location", "name", this.translator));
		map.put(DisplayKind.INVARIANT,
				new TextPropertyPainter(displayOptions, 10, "#location", "invariant", this.translator));
		map.put(DisplayKind.EXPONENTIALRATE, new TextPropertyPainter(displayOptions, 10, "#location",
				"exponentialrate", this.translator));
		map.put(DisplayKind.SELECT,
				new TextPropertyPainter(displayOptions, 10, "#edge", "select", this.translator));
		map.put(DisplayKind.GUARD,
				new TextPropertyPainter(displayOptions, 10, "#edge", "guard", this.translator));
		map.put(DisplayKind.ASSIGNMENT,
				new TextPropertyPainter(displayOptions, 10, "#edge", "assignment", this.translator));
		map.put(DisplayKind.SYNC,
				new TextPropertyPainter(displayOptions, 10, "#edge", "synchronisation", this.translator));
		map.put(DisplayKind.PROBABILITY,
				new TextPropertyPainter(displayOptions, 10, "#edge", "probability", this.translator));
		map.put(DisplayKind.TRANSITION, edgeHandler);
		map.put(DisplayKind.LOCATION, locationHandler);
		map.put(DisplayKind.BRANCH_POINT, branchPointHandler);
		map.put(DisplayKind.COMMENTS, new CommentPainter(displayOptions, 11));
		view = new TemplateCanvas(this, map, displayOptions);
		initComponents();
	}

	public final void updateLocation(Location object) {
		// Unlike updateEdge, a null location is passed on to setLocation unchanged.
		locationHandler.setLocation(object);
	}

	public final void updateEdge(Edge object) {
		// A null edge clears the transition painter instead of being set on it.
		if (object == null) {
			edgeHandler.clear();
			return;
		}
		edgeHandler.setEdge(object);
	}
}
