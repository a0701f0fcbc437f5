package app.testgen;

import com.talvitec.gui.Main;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import lombok.SneakyThrows;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;
import org.freehep.graphicsio.exportchooser.ImageExportFileType;
import org.freehep.graphicsio.ps.AbstractPSGraphics2D;
import org.freehep.graphicsio.ps.EPSExportFileType;
import org.freehep.graphicsio.ps.PSExportFileType;
import org.freehep.graphicsio.svg.SVGExportFileType;
import org.freehep.graphicsio.svg.SVGGraphics2D;

/**
 * The export dialog: a file name with a browse button, and a format (generator) with its
 * options. It creates the graphics of the chosen format; subclasses draw into it in
 * exportToFile. It is also the generator: the format methods take the format's index.
 */
public abstract class EncapsulationSupport extends JPanel implements GraphicsFactory {
    static ResourceBundle bundle = ResourceBundle.getBundle("locale.Export");

    /** Export option that asks for a page of exactly the drawing's size (set for EPS). */
    static final String ENCAPSULATED = "Talvitec.Encapsulated";

    private final AbstractExportFileType[] types = {
        new ImageExportFileType(ImageIO.getImageWritersByFormatName("png").next().getOriginatingProvider()),
        new EPSExportFileType(), new SVGExportFileType(), new PSExportFileType() };
    private final UserProperties[] options = new UserProperties[types.length];
    JTextField filenameField = new JTextField(30);
    JButton browseButton = new JButton(bundle.getString("dlg_browse"));
    JButton optionsButton = new JButton(bundle.getString("dlg_options"));
    JComboBox generatorBox = new JComboBox();
    int generatorIndex;

    protected EncapsulationSupport() {
        super(new GridLayout(2, 1));
        for (int i = 0; i < types.length; i++) {
            options[i] = new UserProperties();
            generatorBox.addItem(types[i].getDescription());
        }
        options[1].setProperty(ENCAPSULATED, true);
        generatorBox.addItemListener(e -> generatorIndex = generatorBox.getSelectedIndex());
        OptionsPanelListener listener = new OptionsPanelListener(this);
        browseButton.addActionListener(listener);
        optionsButton.addActionListener(listener);
        generatorBox.addActionListener(listener);
        JPanel file = new JPanel(new FlowLayout(FlowLayout.LEFT));
        file.add(new JLabel(bundle.getString("dlg_file")));
        file.add(filenameField);
        file.add(browseButton);
        JPanel format = new JPanel(new FlowLayout(FlowLayout.LEFT));
        format.add(new JLabel(bundle.getString("dlg_format")));
        format.add(generatorBox);
        format.add(optionsButton);
        add(file);
        add(format);
    }

    /** Writes the export to the file; true on success. */
    public abstract boolean exportToFile(File file) throws IOException;

    /** Fits encapsulated output to the drawing: a page of that size without margins. */
    static void apply(UserProperties props, Dimension size) {
        props.setProperty(AbstractPSGraphics2D.PAGE_SIZE, AbstractPSGraphics2D.CUSTOM_PAGE_SIZE);
        props.setProperty(AbstractPSGraphics2D.CUSTOM_PAGE_SIZE, size);
        props.setProperty(AbstractPSGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
        props.setProperty(AbstractPSGraphics2D.FIT_TO_PAGE, false);
    }

    /** The document title written into the file's metadata. */
    public void setTitle(String title) {
        for (int i = 0; i < options.length; i++) {
            options[i].setProperty(AbstractPSGraphics2D.TITLE, title);
            options[i].setProperty(SVGGraphics2D.TITLE, title);
        }
    }

    public void setFileName(String name) {
        filenameField.setText(adjustFilename(new File(name), generatorIndex).getPath());
    }

    /**
     * Shows the dialog; on OK exports to the named file (asking before it overwrites one).
     * Returns whether a file was written.
     */
    public boolean show(Component parent, String title, String defaultName) {
        if (JOptionPane.showConfirmDialog(parent, this, title, JOptionPane.OK_CANCEL_OPTION,
                                          JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return false;
        }
        File file = adjustFilename(new File(filenameField.getText()), generatorIndex);
        if (file.exists() && !Main.infoError.ask(MessageFormat.format
                (Main.locale.getString("fh_overwriteWarning"), file.getName()))) {
            return false;
        }
        try {
            return exportToFile(file);
        } catch (Exception e) {
            Main.infoError.showError(String.valueOf(e));
            return false;
        }
    }

    /** Asks for a file name in the current format; null when cancelled. */
    String showFileChooser() {
        JFileChooser chooser = new JFileChooser(new File(filenameField.getText()).getParentFile());
        chooser.setSelectedFile(new File(filenameField.getText()));
        chooser.setFileFilter(types[generatorIndex].getFileFilter());
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        return chooser.getSelectedFile().getPath();
    }

    EncapsulationSupport getGenerator() { return this; }

    String getDescription() { return types[generatorIndex].getDescription(); }

    boolean hasOptionPanel() { return types[generatorIndex].hasOptionPanel(); }

    JPanel createOptionPanel(int index) { return types[index].createOptionPanel(options[index]); }

    boolean applyChangedOptions(JPanel panel, int index) {
        return types[index].applyChangedOptions(panel, options[index]);
    }

    File adjustFilename(File file, int index) { return types[index].adjustFilename(file, options[index]); }

    /** The options of the current format. */
    UserProperties getProperties() { return options[generatorIndex]; }

    @Override
    @SneakyThrows
    public VectorGraphics createGraphics(GraphicsSettings settings, Dimension size) {
        return types[generatorIndex].getGraphics(OutputStream.nullOutputStream(), size);
    }

    @Override
    @SneakyThrows
    public VectorGraphics createGraphics(OutputStream output, Dimension size) {
        if (types[generatorIndex] instanceof PSExportFileType) {
            // FreeHEP's PostScript has neither %%Page nor showpage, so viewers show no page: the page
            // is begun after the setup and shown before the trailer (a subclass would lose the prolog).
            output = new FilterOutputStream(output) {
                @Override
                public void write(byte[] b, int off, int len) throws IOException {
                    String line = new String(b, off, len, StandardCharsets.ISO_8859_1);
                    out.write((line.startsWith("%%Trailer") ? "showpage\n" : "").getBytes());
                    out.write(b, off, len);
                    out.write((line.startsWith("%%EndSetup") ? "%%Page: 1 1\n" : "").getBytes());
                }
            };
        }
        VectorGraphics g = types[generatorIndex].getGraphics(output, size);
        if (getProperties().containsKey(ENCAPSULATED)) {
            apply(getProperties(), size);
        }
        g.setProperties(getProperties());
        return g;
    }
}
