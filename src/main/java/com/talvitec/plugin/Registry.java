package com.talvitec.plugin;

/**
 * The services the program shares with the editor and the plugins it loads.
 */
public interface Registry {
}
