/*
 * Adapts the owning FileHandler's filter list to AWT's FilenameFilter; a name passes when any
 * registered filter accepts it.
 */
package app.testgen;

import java.io.File;
import java.io.FilenameFilter;

final class ExtensionFilenameFilter implements FilenameFilter 
{
	private FileHandler owner;

	ExtensionFilenameFilter(FileHandler fileHandler) 
	{
		owner = fileHandler;
	}

	@Override
	public final boolean accept(File dir, String filename) 
	{
		return owner.acceptsName(filename);
	}
}
