/*
 * Starts the application through its main entry point and checks that a visible SystemInspector
 * window appears with five tabs in a fixed order, seven menus with File first and a current
 * document. It also checks that no thread threw an uncaught exception and no message was recorded
 * during startup.
 */
package com.talvitec.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.Test;

public class MainTest {

	@Test
	public void startOpensMainWindowWithFiveTabsAndMenus() throws Exception {
		final List<Throwable> errors = new ArrayList<Throwable>();
		// The handler is installed before main runs, so an exception thrown on the event thread
		// while the window is built is recorded here and fails the test.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				errors.add(e);
			}
		});
		Main.Message.headless = true;
		// Clearing the last message lets the assertNull at the end show that startup reported
		// nothing.
		Main.Message.last = null;
		Main.main(new String[0]);
		// An empty task that is queued and awaited runs only after the events main posted before
		// it, so the window exists when the frames are searched.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
		SystemInspector inspector = null;
		// If several visible inspector frames exist, the last one found is kept.
		for (Frame frame : Frame.getFrames())
			if (frame instanceof SystemInspector && frame.isVisible())
				inspector = (SystemInspector) frame;
		assertNotNull(inspector);
		assertTrue(errors.isEmpty());
		JTabbedPane tabs = SystemInspector.getTabs(inspector);
		assertEquals(5, tabs.getTabCount());
		String[] titles = { "Editor", "Symbolic Simulator", "Concrete Simulator", "Verifier", "Yggdrasil" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], tabs.getTitleAt(i));
		JMenuBar bar = inspector.getJMenuBar();
		assertEquals("File", bar.getMenu(0).getText());
		assertEquals(7, bar.getMenuCount());
		assertNotNull(inspector.getCurrentDocument());
		assertNull(Main.Message.last);
		// Disposing the window keeps it out of the frame list that later tests search.
		inspector.dispose();
	}
}
