package app.testgen;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.TransferHandler;
import javax.swing.text.JTextComponent;

/**
 * The edit menu's clipboard actions. Each acts on the component that has the keyboard focus:
 * text fields through their own transfer handlers, the template canvas through this one, which
 * moves the canvas's selection.
 */
public final class CutCopyPaste extends TransferHandler {
	private static final CutCopyPaste instance = new CutCopyPaste();
	private static final Action cutAction = new FocusAction("cut", TransferHandler.getCutAction());
	private static final Action copyAction = new FocusAction("copy", TransferHandler.getCopyAction());
	private static final Action pasteAction = new FocusAction("paste", TransferHandler.getPasteAction());
	public final Action deleteAction = new FocusAction("delete", null);
	public final Action selectAllAction = new FocusAction("selectAll", null);

	public static CutCopyPaste getInstance() {
		return instance;
	}

	public static Action getCutAction() {
		return cutAction;
	}

	public static Action getCopyAction() {
		return copyAction;
	}

	public static Action getPasteAction() {
		return pasteAction;
	}

	public int getSourceActions(JComponent c) {
		return COPY_OR_MOVE;
	}

	protected Transferable createTransferable(JComponent c) {
		return ((EditorCanvas) c).copySelection();
	}

	protected void exportDone(JComponent c, Transferable data, int action) {
		if (action == MOVE)
			((EditorCanvas) c).deleteSelection();
	}

	public boolean importData(TransferSupport support) {
		return ((EditorCanvas) support.getComponent()).paste(support.getTransferable());
	}

	private static final class FocusAction extends AbstractAction {
		private final String kind;
		/** TransferHandler's own action of that kind; null for delete and select-all. */
		private final Action transfer;

		FocusAction(String kind, Action transfer) {
			this.kind = kind;
			this.transfer = transfer;
		}

		/**
		 * Forwards to the focused component: TransferHandler's own actions take the component from
		 * the event's source.
		 */
		public void actionPerformed(ActionEvent e) {
			Component c = KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner();
			if (!(c instanceof JComponent))
				return;
			ActionEvent forward = new ActionEvent(c, ActionEvent.ACTION_PERFORMED, kind);
			if (transfer != null)
				transfer.actionPerformed(forward);
			else if (c instanceof JTextComponent) {
				if (kind.equals("delete"))
					((JTextComponent) c).replaceSelection("");
				else
					((JTextComponent) c).selectAll();
			} else {
				Action a = ((JComponent) c).getActionMap().get(kind);
				if (a != null)
					a.actionPerformed(forward);
			}
		}
	}
}
