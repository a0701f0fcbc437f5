/*
 * Tests how a template is drawn, hit-tested, annotated with trace counts and exported. The setup
 * loads a two-location template into a TemplateEditor. The tests then paint its DiagramView into
 * an ARGB image and probe single pixels. They map model coordinates to pixels through the view's
 * own transform, so the checks do not depend on the zoom or the offset.
 */
package app.testgen;

import static org.junit.Assert.*;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.PrototypeDocument;
import com.talvitec.model.core2.Template;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DiagramDrawingTest {
    /**
     * Idle is at (0,0) with invariant x <= 5, and Busy is at (200,0). There is one edge from Idle
     * to Busy with a guard and an assignment. The guard is the only label that the green-pixel
     * count finds.
     */
    private static final String MODEL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<model>\n"
        + "<template><name>P</name>\n"
        + "<location id=\"a\" x=\"0\" y=\"0\"><name>Idle</name><invariant>x &lt;= 5</invariant></location>\n"
        + "<location id=\"b\" x=\"200\" y=\"0\"><name>Busy</name></location>\n<init ref=\"a\"/>\n"
        + "<edge><source ref=\"a\"/><target ref=\"b\"/><guard>x &gt;= 2</guard><assignment>n = 1</assignment></edge>\n"
        + "</template>\n<system>system P;</system>\n</model>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Template template;
    private Location idle;
    private Edge edge;
    private TemplateEditor panel;

    @Before
    public void showTemplate() throws Exception {
        File file = folder.newFile("m.xml");
        Files.write(file.toPath(), MODEL.getBytes(StandardCharsets.UTF_8));
        Document doc = new PrototypeDocument().load(file.toURI().toURL());
        template = (Template) doc.getFirst();
        idle = (Location) template.getFirst();
        // The template's children run Idle, Busy, then the edge, so the edge is the second sibling
        // after Idle.
        edge = (Edge) idle.getNext().getNext();
        panel = new TemplateEditor(null, "P", null);
        panel.setTemplate(template);
    }

    /**
     * The image is sized to the view's preferred size. Pixels that are not painted keep alpha 0,
     * which the "nothing above the edge" check relies on.
     */
    private BufferedImage paint() {
        DiagramView view = panel.view;
        BufferedImage image = new BufferedImage(view.getPreferredSize().width, view.getPreferredSize().height,
                                                BufferedImage.TYPE_INT_ARGB);
        view.print(image.getGraphics());
        return image;
    }

    /**
     * Applies the view's transform to a model point. For example, at zoom 2.0 a point is moved
     * twice as far from the origin before any offset.
     */
    private Point2D pixel(double x, double y) {
        return panel.view.getTransform().transform(new Point2D.Double(x, y), null);
    }

    /**
     * A pixel counts as dark when alpha is above 100, blue is below 160 and red is below 100.
     * Opaque black 0xFF000000 passes, and white fails because its red is 255.
     */
    private static boolean dark(BufferedImage image, Point2D p) {
        int rgb = image.getRGB((int) p.getX(), (int) p.getY());
        return (rgb >>> 24) > 100 && (rgb & 0xFF) < 160 && (rgb >> 16 & 0xFF) < 100;
    }

    /**
     * Counts pixels with alpha above 60 whose green exceeds both red and blue by more than 40. For
     * example (0,160,0) is counted and (100,120,100) is not.
     */
    private static int greenPixels(BufferedImage image) {
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int rgb = image.getRGB(x, y);
                int r = rgb >> 16 & 0xFF, g = rgb >> 8 & 0xFF, b = rgb & 0xFF;
                n += (rgb >>> 24) > 60 && g > r + 40 && g > b + 40 ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void locationAndEdgeAreDrawnWhereTheirCoordinatesSay() {
        BufferedImage image = paint();
        // The rim is 10 units from the centre in both directions, while a point 5 units left of
        // the centre must be plain white.
        assertTrue("circle rim right of the centre", dark(image, pixel(10, 0)));
        assertTrue("circle rim above the centre", dark(image, pixel(0, -10)));
        assertTrue("edge half way", dark(image, pixel(100, 0)));
        // A point just before Busy's rim (x 190) and slightly off the line, where only the arrow
        // head is drawn.
        assertTrue("arrow head beside the tip", dark(image, pixel(180.5, 1.5)));
        assertEquals("inside the circle is white", 0xFFFFFFFF, image.getRGB((int) pixel(-5, 0).getX(), (int) pixel(-5, 0).getY()));
        assertEquals("nothing above the edge", 0, image.getRGB((int) pixel(100, -30).getX(), (int) pixel(100, -30).getY()) >>> 24);
    }

    @Test
    public void hitTestingFindsTheLocationAndNothingBesideIt() {
        DiagramView view = panel.view;
        // indexAt is given the coordinates unconverted. (3,4) lies 5 units from Idle's centre and
        // (100,1) lies one unit from the edge's line, while (-25,0) and (100,-30) hit nothing and
        // give -1.
        assertSame(idle, view.elementAt(view.indexAt(3, 4)));
        assertSame(edge, view.elementAt(view.indexAt(100, 1)));
        assertEquals(-1, view.indexAt(-25, 0));
        assertEquals(-1, view.indexAt(100, -30));
        Point2D p = pixel(0, 0);
        String tip = view.getToolTipText(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, (int) p.getX(), (int) p.getY(), 0, false));
        // The tooltip is HTML, so the invariant appears escaped as "x &lt;= 5".
        assertTrue(tip, tip.contains("Idle") && tip.contains("x &lt;= 5"));
    }

    @Test
    public void traceCountsReachTheTooltip() {
        DiagramPainter view = (DiagramPainter) panel.view;
        // Activated before any counts are fed in. updateCount gives the whole-trace visits (3). In
        // updateEntries, the middle argument appears as the partial count (1) in the tooltip and
        // the last one (7) is what getEnteredLocations reports first.
        view.activate();
        view.updateCount(idle, 3);
        view.updateEntries(idle, 1, 7);
        // The zoom is changed after the counts are set; pixel() rereads the transform, so the
        // tooltip probe still lands on Idle's centre.
        view.setZoom(2.0);
        assertEquals(7, view.getEnteredLocations().get(0));
        Point2D p = pixel(0, 0);
        String tip = view.getToolTipText(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, (int) p.getX(), (int) p.getY(), 0, false));
        assertTrue(tip, tip.contains("Visited <b>3</b> times by entire trace and <b>1</b> times"));
        assertEquals(2, view.countLocations());
        assertEquals(1, view.countEdges());
    }

    @Test
    public void hiddenLabelKindsAreNotDrawn() {
        assertTrue(greenPixels(paint()) > 10);
        // Hides guards in this view only, by the kind's ordinal.
        panel.view.setKindVisible(DisplayKind.GUARD.ordinal(), false);
        assertEquals(0, greenPixels(paint()));

        // renderImage follows the shared Main.displayOptions rather than the view's flags. The
        // global is therefore toggled here and restored in finally, so other tests keep its value.
        boolean shown = Main.displayOptions.showGuard;
        try {
            Main.displayOptions.showGuard = false;
            assertEquals(0, greenPixels((BufferedImage) DiagramPainter.renderImage(template, null, 1.0)));
            Main.displayOptions.showGuard = true;
            assertTrue(greenPixels((BufferedImage) DiagramPainter.renderImage(template, null, 1.0)) > 10);
        } finally {
            Main.displayOptions.showGuard = shown;
        }
    }

    @Test
    public void exportWritesAFileOfTheChosenFormat() throws Exception {
        // The generator box indexes are used as the test shows: 1 writes EPS, 0 writes PNG and 3
        // writes PostScript.
        EncapsulationSupport exporter = panel.view.exporter(Main.displayOptions, null);
        exporter.generatorBox.setSelectedIndex(1);
        File eps = folder.newFile("p.eps");
        assertTrue(exporter.exportToFile(eps));
        String text = new String(Files.readAllBytes(eps.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%!PS-Adobe-3.0 EPSF"));
        // An EPS file must carry a bounding box and must not end its page with showpage.
        assertTrue(text, text.contains("%%BoundingBox: 0 0 ") && !text.contains("showpage"));

        exporter.generatorBox.setSelectedIndex(0);
        File png = folder.newFile("p.png");
        assertTrue(exporter.exportToFile(png));
        BufferedImage image = ImageIO.read(png);
        // The PNG has the view's preferred width, so it is exported at zoom 1 with no margin.
        assertEquals(panel.view.getPreferredSize().width, image.getWidth());

        exporter.generatorBox.setSelectedIndex(3);
        File ps = folder.newFile("p.ps");
        assertTrue(exporter.exportToFile(ps));
        text = new String(Files.readAllBytes(ps.toPath()), StandardCharsets.ISO_8859_1);
        // Splitting on "%%Page" gives one more piece than there are markers. One marker splits
        // into two pieces, so the result 1 means a single page comment.
        assertEquals(text, 1, text.split("%%Page").length - 1);
        // (?s) lets .* span lines. The pattern requires page 1 to follow the setup, an "f" line
        // somewhere after it, and then showpage right before the trailer.
        assertTrue(text, text.matches("(?s).*%%EndSetup\n%%Page: 1 1\n.*\nf\n.*\nshowpage\n%%Trailer\n.*"));
    }
}
