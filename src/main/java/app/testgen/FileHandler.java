/*
 * Tracks the current file and directory for a frame's open and save dialogs, and checks names
 * against a list of extension filters. On macOS it uses the native FileDialog, and on save it asks
 * again until the name has an accepted extension. Elsewhere it uses JFileChooser, which appends
 * the extension and confirms overwrites. setFile keeps directory equal to the chosen file's
 * parent, and both dialog builders start from the file if one is set, otherwise from the
 * directory.
 */
package app.testgen;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.JFileChooser;

public final class FileHandler extends Observable 
{
    /**
     * Raw list of ExtensionFilter in the order they were added; acceptsName and the chooser both
     * walk it in that order.
     */
    private final ArrayList filters = new ArrayList();
    /**
     * Stays null until a default filter is added; a later default replaces an earlier one.
     */
    private ExtensionFilter currentFilter;
    /**
     * Assigning this field directly leaves directory unchanged; setFile keeps the two in step.
     */
    public File file;
    private File directory;
    public final Frame frame;

    public FileHandler(Frame frame) 
    {
        this.frame = frame;
    }

    public static boolean isMacOs() 
    {
        // Matches any os.name that contains mac in any case, e.g. Mac OS X.
        return System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;
    }

    /**
     * Adds a file filter; a default one becomes the current one for file choosers.
     */
    public final void addFilter(String extensions, String description, boolean isDefault) 
    {
        ExtensionFilter f = new ExtensionFilter(extensions, description);
        filters.add(f);
        if (isDefault) currentFilter = f;
    }

    public final String getParentPath() 
    {
        // The file's parent takes precedence over directory; the result is null when neither is
        // set.
        if (file != null) 
        {
            return file.getParent();
        } 
        else 
        {
            return directory != null ? directory.getAbsolutePath() : null;
        }
    }

    public final String getFilePath() 
    {
        // Returns an empty string, never null, when no file is set.
        return file == null ? "" : file.getPath();
    }

    public final URL getFileUrl() 
    {
        try 
        {
            // Builds a file URL with no host from the absolute path, e.g. /tmp/a.xml gives
            // file:/tmp/a.xml.
            return file == null ? null : new URL("file", null, file.getAbsolutePath());
        }
        catch (MalformedURLException e) 
        {
            // rethrow is declared to return RuntimeException so it can follow throw, but it throws
            // the original MalformedURLException unchanged.
            throw rethrow(e);
        }
    }

    public final void setFile(File file) 
    {
        this.file = file;
        if (file != null) 
        {
            directory = file.getParentFile();
        }
        else 
        {
            directory = null;
        }
    }

    public final void setDirectory(File dir) 
    {
        directory = dir;
        if (file != null) 
        {
            // Keeps the name and moves it into the new directory, e.g. /a/x.txt with dir /b
            // becomes /b/x.txt; a null dir leaves a bare relative name.
            file = new File(directory, file.getName());
        }
    }

    public final void clearFile() 
    {
        file = null;
        directory = null;
    }

    final boolean acceptsName(String filename) 
    {
        // Returns true at the first filter that accepts; with no filters added, every name is
        // rejected.
        for (Iterator i = filters.iterator(); i.hasNext();) 
        {
            ExtensionFilter f = (ExtensionFilter) i.next();
            if (f.accepts(filename)) return true;
        }
        return false;
    }

    private FileDialog createFileDialog(String title, int style) 
    {
        FileDialog dialog = new FileDialog(frame, title, style);
        dialog.setFilenameFilter(new ExtensionFilenameFilter(this));
        if (file != null) 
        {
            // A set file preselects both its folder and its name; otherwise only the remembered
            // directory is used.
            dialog.setDirectory(file.getParent());
            dialog.setFile(file.getName());
        }
        else if (directory != null) 
        {
            dialog.setDirectory(directory.getAbsolutePath());
        }
        return dialog;
    }

    public JFileChooser createFileChooser(String title) 
    {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.setDialogTitle(title);
        for (Iterator i = filters.iterator(); i.hasNext();) 
        {
            fileChooser.addChoosableFileFilter((ExtensionFilter) i.next());
        }
        fileChooser.setFileFilter(currentFilter);
        if (file != null) 
        {
            fileChooser.setSelectedFile(file);
        }
        else if (directory != null) 
        {
            fileChooser.setCurrentDirectory(directory);
        }
        return fileChooser;
    }

    public File withExtension(File file, String extension) 
    {
        // A name that any filter already accepts is kept; otherwise the extension is appended
        // after a dot, e.g. report with xml gives report.xml.
        return acceptsName(file.getName()) ? file : new File(file.getPath() + "." + extension);
    }

    public final boolean saveFile(String title, String extension) 
    {
        if (isMacOs()) 
        {
            FileDialog dialog = createFileDialog(title, FileDialog.SAVE);
            dialog.setVisible(true);
            String filename = dialog.getFile();

            // Ask again until the name has an accepted extension
            while (filename != null && !acceptsName(filename)) 
            {
                Main.infoError.show(Main.locale.getString("fh_extensionError"));
                dialog.setVisible(true);
                filename = dialog.getFile();
            }
            if (filename != null) 
            {
                setFile(new File(dialog.getDirectory() + filename));
                return true;
            }
            return false;
        } 
        else 
        {
            // Other platforms save through JFileChooser, which handles the extension and overwrite
            // confirmation.
            return saveWithChooser(title, extension);
        }
    }

    private boolean saveWithChooser(String title, String extension) 
    {
        JFileChooser fileChooser = createFileChooser(title);
        // Loops until the user cancels or approves a name that is new or confirmed for overwrite;
        // declining the overwrite reopens the dialog.
        while (true) 
        {
            int returnVal = fileChooser.showSaveDialog(frame);
            // Cancel or error returns false and leaves file and directory untouched.
            if (returnVal != JFileChooser.APPROVE_OPTION) return false;
            // The extension is added before the existence check, so the check looks at the file
            // that will actually be written.
            File file = withExtension(fileChooser.getSelectedFile(), extension);
            if (!file.exists() || Main.choiceError.ask(MessageFormat.format(
                    Main.locale.getString("fh_overwriteWarning"), file.getName()))) 
            {
                setFile(file);
                return true;
            }
        }
    }

    /*
     * Let user choose a file name.
     */
    public boolean selectFile(String title) 
    {
        // Same prompt loop as the macOS save path, but used on every platform.
        FileDialog dialog = createFileDialog(title, FileDialog.SAVE);
        dialog.setVisible(true);
        String filename = dialog.getFile();

        // A name that no filter accepts shows an error and reopens the same dialog; cancel ends
        // the loop with null.
        while (filename != null && !acceptsName(filename)) 
        {
            Main.infoError.show(Main.locale.getString("fh_extensionError"));
            dialog.setVisible(true);
            filename = dialog.getFile();
        }
        if (filename != null) 
        {
            setFile(new File(dialog.getDirectory() + filename));
            return true;
        }
        return false;
    }

    public final boolean openFile(String title) 
    {
        if (isMacOs()) 
        {
            FileDialog dialog = createFileDialog(title, FileDialog.LOAD);
            dialog.setVisible(true);
            String filename = dialog.getFile();

            if (filename != null) 
            {
                // Opening does not check extensions; the dialog's filename filter is the only
                // restriction here.
                setFile(new File(dialog.getDirectory(), filename));
                return true;
            }
            return false;
        } 
        else 
        {
            JFileChooser fileChooser = createFileChooser(title);
            if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) 
            {
                setFile(fileChooser.getSelectedFile());
                return true;
            }
            return false;
        }
    }

    public final OutputStream openOutputStream() 
    {
        // Returns null when no file is chosen; otherwise returns a new CachedOutputStream on the
        // file, which the caller must close.
        return file == null ? null : new CachedOutputStream(file);
    }

    @Override
    public final String toString() 
    {
        String s = getClass().getName();
        // Gives e.g. app.testgen.FileHandler[name:a.xml,dir:/tmp,frame:...].
        s += "[name:" + (file == null ? null : file.getName());
        s += ",dir:" + getParentPath();
        s += ",frame:" + frame;
        return s + "]";
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased, so the checked exception propagates undeclared and the method
        // never returns normally.
        throw (T) thrown;
    }
}
