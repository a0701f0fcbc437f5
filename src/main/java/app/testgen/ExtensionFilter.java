/*
 * File chooser filter built from a comma-separated extension string; directories always pass so
 * the user can navigate, and file names are matched case-insensitively.
 */
package app.testgen;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Accepts directories and files with one of the given comma-separated extensions.
 */
final class ExtensionFilter extends FileFilter {
    private final String[] extensions;
    private final String description;

    ExtensionFilter(String extensions, String description) {
        this.extensions = extensions.split(",");
        this.description = description;
    }

    final boolean accepts(String filename) {
        // Only the file name is lowercased, so "A.PNG" matches the extension "png", while the
        // extensions are compared as given.
        String name = filename.toLowerCase();
        for (int i = 0; i < extensions.length; i++)
            if (name.endsWith("." + extensions[i]))
                return true;
        return false;
    }

    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || accepts(file.getName());
    }

    @Override
    public final String getDescription() {
        // For "q,xml" and "Queries" this gives "Queries (*.q, *.xml)".
        return description + " (*." + String.join(", *.", extensions) + ")";
    }
}
