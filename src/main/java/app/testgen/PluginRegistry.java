package app.testgen;

import com.talvitec.plugin.Registry;

/**
 * The registry handed to the editor and to plugin constructors.
 */
public final class PluginRegistry implements Registry {
}
