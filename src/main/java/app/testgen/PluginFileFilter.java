package app.testgen;

import com.talvitec.gui.SystemInspector;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the plugin jars: plain files whose name ends in ".jar".
 */
public final class PluginFileFilter implements FileFilter {

    public PluginFileFilter(SystemInspector inspector) {
    }

    @Override
    public final boolean accept(File file) {
        return file.isFile() && file.getName().toLowerCase().endsWith(".jar");
    }
}
