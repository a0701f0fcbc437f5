package app.testgen;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;

/**
 * The editor's edge layout: an edge runs from its source to its target location, and any change
 * of an edge, a nail or an end lays the canvas out again.
 */
public final class EditorEdgeLayout extends AbstractEdgeLayout {
	private final DiagramView view;

	public EditorEdgeLayout(DiagramView view) {
		super(0);
		this.view = view;
	}

	@Override
	protected Element sourceOf(Edge edge) {
		return edge.getSource();
	}

	@Override
	protected Element targetOf(Edge edge) {
		return edge.getTarget();
	}

	@Override
	public void layoutElement(Element elem) {
		view.refresh();
	}

	@Override
	public void unlayoutElement(Element elem) {
		view.refresh();
	}

	@Override
	public void refreshElement(Element elem) {
		view.refresh();
	}
}
