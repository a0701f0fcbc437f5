/*
 * A list cell renderer that reuses one text field for every trace row. Even indexes must hold a
 * SystemState, shown by its trace format, and odd indexes a transition, shown by its description.
 * The focused cell gets a gray line border and the others an empty border of the same 1-pixel
 * width, so the text does not shift. Unselected rows that the owner's trace model marks as shown
 * are drawn in red.
 */
package app.testgen;

import com.talvitec.model.system.AbstractTransition;
import com.talvitec.model.system.SystemState;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public final class TraceCellRenderer extends JTextField implements ListCellRenderer {
	private final SimulatorPanelBase owner;
	private final Border grayBorder = LineBorder.createGrayLineBorder();
	private final Border emptyBorder = new EmptyBorder(1, 1, 1, 1);

	public TraceCellRenderer(SimulatorPanelBase simulator) {
		owner = simulator;
	}

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		String s;
		if (TraceListModel.isEven(index)) {
			s = ((SystemState) value).traceFormat();
		} else {
			s = ((AbstractTransition) value).getTransitionDescription();
		}
		setBorder(cellHasFocus ? grayBorder : emptyBorder);
		setText(s);
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(owner.createTraceModel().isShown(index) ? Color.red : list.getForeground());
		}
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		return this;
	}
}
