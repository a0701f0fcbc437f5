package com.talvitec.plugin;

import java.awt.Component;

import javax.swing.Icon;

/**
 * One tab contributed by a plugin.
 */
public interface PluginWorkspace {
	String getTitle();

	Icon getIcon();

	String getTitleToolTip();

	/**
	 * The tab goes before the first tab with a higher priority; the built-in tabs have 1 to 5.
	 */
	int getPriority();

	/**
	 * The content shown in the tab.
	 */
	Component getComponent();
}
