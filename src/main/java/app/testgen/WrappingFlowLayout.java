/*
 * A FlowLayout whose preferred size allows for wrapping: the width is the widest visible component
 * plus the insets and two horizontal gaps, and the height adds up the rows that the container's
 * current inner width can hold.
 */
package app.testgen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

public final class WrappingFlowLayout extends FlowLayout {
	public WrappingFlowLayout(int alignment, int hgap, int vgap) {
		super(alignment, hgap, vgap);
	}

	public final Dimension preferredLayoutSize(Container target) {
		synchronized (target.getTreeLock()) {
			Dimension dim = new Dimension(0, 0);
			int nmembers = target.getComponentCount();
			for (int i = 0; i < nmembers; i++) {
				Component m;
				if ((m = target.getComponent(i)).isVisible()) {
					Dimension d = m.getPreferredSize();
					dim.width = Math.max(dim.width, d.width);
				}
			}
			Insets insets = target.getInsets();
			Dimension targetSize;
			(targetSize = target.getSize()).width -= insets.left + insets.right + (getHgap() << 1);
			int rowWidth = 0;
			int rowHeight = 0;
			for (int i = 0; i < nmembers; i++) {
				Component m;
				if ((m = target.getComponent(i)).isVisible()) {
					Dimension d = m.getPreferredSize();
					// With hgap 5, an inner width of 100 and components 40, 40 and 40 wide, the
					// third one starts a new row because 90 + 40 > 100, so the height is both row
					// heights plus one vgap.
					if (rowWidth + d.width > targetSize.width) {
						dim.height += rowHeight + getVgap();
						rowWidth = 0;
						rowHeight = 0;
					}
					rowHeight = Math.max(rowHeight, d.height);
					rowWidth += d.width + getHgap();
				}
			}
			dim.height += rowHeight;
			dim.width += insets.left + insets.right + (getHgap() << 1);
			dim.height += insets.top + insets.bottom + (getVgap() << 1);
			return dim;
		}
	}
}
