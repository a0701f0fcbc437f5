package app.testgen;

import com.talvitec.gui.SystemInspector;

/**
 * Compiles the current document when it has changed since the last compilation.
 */
public final class UpdateSystemRunnable implements Runnable {
	private SystemInspector inspector;

	public UpdateSystemRunnable(SystemInspector inspector) {
		this.inspector = inspector;
	}

	public final void run() {
		SystemInspector.updateSystemIfNeeded(inspector);
	}
}
