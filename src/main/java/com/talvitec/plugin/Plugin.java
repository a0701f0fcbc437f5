package com.talvitec.plugin;

/**
 * Entry class of a plugin jar, named by the "Talvitec-Plugin" manifest attribute. It has a public
 * constructor taking the Registry, or a public no-argument one.
 */
public interface Plugin {
	/**
	 * Each workspace becomes a tab of the main window.
	 */
	PluginWorkspace[] getWorkspaces();
}
