/*
 * Runs a list of query properties through an engine one at a time and keeps a modal progress
 * dialog up to date from the engine's callbacks. run joins the verifier options into text, then
 * for each property posts a start task to the Swing event queue, makes the property current,
 * blocks on engine.query with this object as the QueryFeedback, and posts a done task. Its finally
 * block stops the one-second timer and posts a finish task. The feedback methods update the CPU,
 * memory and swap bars, track peak memory and CPU-time baselines, and parse structured feedback
 * text into data sets on the current property. Static helpers give the posted tasks access to
 * private fields.
 */
package com.talvitec.gui.verifier;

import com.talvitec.engine.Engine;
import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.model.core2.DataSet2D;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Scanner;
import java.util.regex.Pattern;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.Timer;

import app.testgen.FeedbackTask;
import app.testgen.FinishTask;
import app.testgen.DialogCloseListener;
import app.testgen.OptionEntry;
import app.testgen.PopupMenuRenderer;
import app.testgen.ProgressTickListener;
import app.testgen.PropertyDoneTask;
import app.testgen.PropertyStartTask;
import app.testgen.StackBar;
import app.testgen.TraceLoadProgress;
import app.testgen.TraceLoadWarning;
import app.testgen.VerifierOptions;
import app.testgen.ViewBase;

public class Verification extends ViewBase implements QueryFeedback
{

    private static final ResourceBundle locale;

    private static final String vd_loadLabel;

    private static final String vd_cpuLabel;
    private static final String vd_memLabel;
    private static final String vd_swapLabel;
    static {
        // The bundle and its four labels load once when the class initializes, so a missing key
        // fails class loading rather than a single dialog.
        locale = ResourceBundle.getBundle("locale.Verifier");
		vd_loadLabel = locale.getString("vd_pwlistLoad");
		vd_cpuLabel = locale.getString("vd_cpuLabel");
		vd_memLabel = locale.getString("vd_memLabel");
		vd_swapLabel = locale.getString("vd_swapLabel");
    }
    public JDialog dialog;
    public SymbolicSimulator simulator;
    public Verifier verifier;
    public SystemInspector inspector;
    /**
     * Raw list whose elements are cast to QueryProperty; run and showPropertyStart both index it
     * by position.
     */
    ArrayList properties;
    /**
     * Result of the most recent engine.query; null until the first query returns.
     */
    QueryVerificationResult verificationResult = null;
    private JProgressBar progress;
    private JLabel note;
    private JLabel pwlistload;

    private JLabel cpulabel;
    private JLabel memlabel;
    private JLabel swaplabel;
    private StackBar cpuload;
    private StackBar memload;
    private StackBar swapload;
    private final Timer timer;
    private int current;
    private JCheckBox cancelif;
    private QueryProperty currentProperty;
    private Document document;

    /**
     * Largest curvmpeak seen since the last baseline; setProgress resets it to zero on the first
     * report and raises it after that.
     */
    private long vmpeak;

    private long rsspeak;

    /**
     * Baseline CPU and wall times from the first report after setProgressAvail; logUsage and the
     * CPU label subtract these.
     */
    private long startuser;

    private long startsys;

    private long starttime;

    /**
     * Values from the previous report; setProgress divides differences against them to get CPU
     * percentages.
     */
    private long olduser;

    private long oldsys;

    private long oldtime;
    /**
     * While true, the next setProgress call takes new baselines; setProgressAvail sets it back to
     * true.
     */
    private boolean firstprogress = true;

    public Verification(SystemInspector inspector, ArrayList properties, Document doc) {
        this.inspector = inspector;
        this.verifier = this.inspector.verifier;
        this.simulator = this.inspector.simulator;
        this.properties = properties;
        this.document = doc;
        try {
            PopupMenuRenderer r = new PopupMenuRenderer(this);
            r.getTaglib().registerTag("stackbar", StackBar.class);
            Object p = r.render("xml/VerificationDialog.xml");
            // The options array has one entry, so the pane shows only a cancel button;
            // DialogCloseListener reacts to the pane's property changes.
            JOptionPane pane = new JOptionPane(p, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_OPTION, null, new String[] { locale.getString("v_cancel") });
            dialog = pane.createDialog(this.inspector, locale.getString("vd_title"));
            pane.addPropertyChangeListener(new DialogCloseListener(this));
        } catch (Exception e) {
            // Wraps any rendering or dialog failure so the constructor declares no checked
            // exceptions.
            throw new RuntimeException(e);
        }
        // Labels get zero-filled text so they read sensibly before the first progress report.
        pwlistload.setText(MessageFormat.format(vd_loadLabel, new Object[] { new Integer(0) }));
        cpulabel.setText(MessageFormat.format(vd_cpuLabel, new Object[] { new Integer(0), new Integer(0), new Integer(0) }));
        memlabel.setText(MessageFormat.format(vd_memLabel, new Object[] { new Integer(0), new Integer(0), new Integer(0) }));
        swaplabel.setText(MessageFormat.format(vd_swapLabel, new Object[] { new Integer(0), new Integer(0) }));
        // The CPU bar has two segments, user at index 0 and system at index 1, scaled to 100 so
        // setProgress can write percentages.
        cpuload.setValues(new long[2]);
        cpuload.setMaximum(100);
        cpuload.colors[1] = Color.red.darker();
        // Ticks every 1000 ms once setLength starts it; setTrace and run's finally stop it.
        timer = new Timer(1000, new ProgressTickListener(this));
    }

    public void run(Engine engine) {
        try {
            TalvitecSystem system = null;
            // Uses the given document's system if there is one, otherwise the inspector's current
            // model; a null system returns early, and the finally still stops the timer and posts
            // the finish task.
            if (document != null) {
                system = inspector.getSystem(document);
            } else {
                system = (TalvitecSystem) inspector.system.model;
            }
            if (system == null)
                return;

            VerifierOptions options = verifier.options;
            // Options become one "name value" pair per line with no trailing newline, e.g. entries
            // a=1 and b=2 give "a 1\nb 2".
            StringBuilder builder = new StringBuilder();
            boolean first = true;
            Iterator itr = options.entries.iterator();
            while (itr.hasNext()) {
                OptionEntry option = (OptionEntry) itr.next();
                if (!first) {
                    builder.append('\n');

                }
                first = false;
                builder.append(option.getName());
                builder.append(' ');
                builder.append(option.getValue());

            }
            String opt = builder.toString();
            for (int i = 0; i < properties.size(); i++) {
                QueryProperty cp = (QueryProperty) properties.get(i);
                EventQueue.invokeLater(new PropertyStartTask(this, i));
                // currentProperty must be set before the blocking query, because parseFeedback and
                // setResultText write into it during the query.
                currentProperty = cp;
                verificationResult = engine.query(system, opt, cp.getShortFormula(), this);
                EventQueue.invokeLater(new PropertyDoneTask(this, cp));
            }
        } finally {
            timer.stop();
            EventQueue.invokeLater(new FinishTask(this));
        }
    }

    private void logUsage() {
        // Differences are divided by 1000, e.g. a user time difference of 2500 logs as 2.5.
        double user = (olduser - startuser) / 1000D;
        double sys = (oldsys - startsys) / 1000D;
        double time = (oldtime - starttime) / 1000D;
        verifier.addStatus(MessageFormat.format(locale.getString("vd_timeused"), new Object[] { new Double(user), new Double(sys), new Double(time) }));
        verifier.addStatus(MessageFormat.format(locale.getString("vd_memused"), new Object[] { new Long(rsspeak), new Long(vmpeak) }));
    }

    public void setSystemInfo(long totalram, long totalmem, long totalswap) {
        // The memory bar gets three segments (resident, free, region) and the swap bar two (swap,
        // free), matching the indexes setProgress writes.
        memload.setValues(new long[3]);
        memload.setTotal(totalmem);
        swapload.setValues(new long[2]);
        swapload.setTotal(totalswap);
    }

    public void setProgressAvail(boolean avail) {
        // Toggles every resource widget together and re-packs the dialog to the new size;
        // resetting firstprogress makes the next report take new baselines.
        firstprogress = true;
        pwlistload.setVisible(avail);
        cpuload.setVisible(avail);
        cpulabel.setVisible(avail);
        memload.setVisible(avail);
        memlabel.setVisible(avail);
        swapload.setVisible(avail);
        swaplabel.setVisible(avail);
        cancelif.setVisible(avail);
        dialog.pack();
    }

    public void setProgress(int passedwaiting, long curvmpeak, long currsspeak, long totalregion, long totalmisc, long totalswap,
    		long totalfile, long ucputime, long systime, long usedtime) {
        // The first report after setProgressAvail records the start times and clears both peaks.
        if (firstprogress) {
            startuser = ucputime;
            startsys = systime;
            starttime = usedtime;
            firstprogress = false;
            vmpeak = rsspeak = 0;
        }
        pwlistload.setText(MessageFormat.format(vd_loadLabel, new Object[] { new Integer(passedwaiting) }));
        // Free memory is the bar's maximum minus resident, region and misc use, e.g. 8000 − 3000 −
        // 1000 − 500 = 3500.
        long totalfree = memload.getMaximum() - currsspeak - totalregion - totalmisc;
        // Percentages are computed only when time has advanced, which avoids dividing by zero;
        // e.g. user time up 450 over a time step of 1000 gives 45.
        if (usedtime > oldtime) {
            cpuload.setValue(0, 100 * (ucputime - olduser) / (usedtime - oldtime));
            cpuload.setValue(1, 100 * (systime - oldsys) / (usedtime - oldtime));
            cpulabel.setText(MessageFormat.format(vd_cpuLabel, new Object[] { new Long((ucputime - startuser) / 1000), new Long((systime - startsys) / 1000), new Long((usedtime - starttime) / 1000) }));
        }
        olduser = ucputime;
        oldsys = systime;
        oldtime = usedtime;
        if (vmpeak < curvmpeak)
            vmpeak = curvmpeak;
        if (rsspeak < currsspeak)
            rsspeak = currsspeak;
        memload.setValue(0, currsspeak);
        memload.setValue(1, totalfree);
        memload.setValue(2, totalregion);
        // Shifting right by 10 divides by 1024 for the label, e.g. 3145728 shows as 3072.
        memlabel.setText(MessageFormat.format(vd_memLabel, new Object[] { new Long(currsspeak >> 10), new Long(totalfree >> 10), new Long(totalregion >> 10) }));
        long freeswap = swapload.getMaximum() - totalswap - totalfile;
        swapload.setValue(0, totalswap);
        swapload.setValue(1, freeswap);
        swaplabel.setText(MessageFormat.format(vd_swapLabel, new Object[] { new Long(totalswap >> 10), new Long(freeswap >> 10) }));
        // With the checkbox ticked, a virtual-memory peak above the memory bar's maximum cancels
        // the engine and logs usage; the dialog is still repainted afterwards.
        if (cancelif.isSelected() && curvmpeak > memload.getMaximum()) {
            inspector.engine.cancel();
            verifier.addStatus(locale.getString("v_killing") + '\n');
            logUsage();
        }
        dialog.repaint();
    }

    public void setLength(int length) {
        // Resets the counter that setCurrent advances and starts the timer, whose
        // ProgressTickListener ticks can read it through getCurrent.
        EventQueue.invokeLater(new TraceLoadProgress(this, length));
        current = 0;
        timer.start();
    }

    public void setCurrent(int c) {
        current = c;
    }

    public void setTrace(char type, String res, ArrayList list, int mincost, QueryVerificationResult queries) {
        // When a list is given, the method waits on the event thread for the warning task and
        // ignores interruption and task exceptions; otherwise res is handled as plain feedback.
        timer.stop();
        if (list != null) {
            try {
                EventQueue.invokeAndWait(new TraceLoadWarning(this, res, queries, list, mincost));
            } catch (InterruptedException ie) {
            } catch (InvocationTargetException ae) {
            }
        } else
            setFeedback(res);
    }

    private static String stripQuotes(String line) {
        // Drops the first and last character, e.g. "'abc'" gives "abc"; null or text of two
        // characters or fewer, such as "''", gives null.
        if (line == null || line.length() <= 2)
            return null;
        return line.substring(1, line.length() - 1);
    }

    public final String parseFeedback(String feedback) {
        String marker = null;
        // The status and data are cleared before the null check, so even null feedback resets the
        // property.
        currentProperty.setStatusString(null);
        currentProperty.clearData();
        if (feedback == null)
            return null;
        DataSet2D data = null;
        Scanner scan = new Scanner(feedback);
        // The default whitespace delimiter is kept so it can be restored after M, R and C switch
        // to the backslash delimiter.
        Pattern body = scan.delimiter();
        // MULTILINE, so this matches a backslash at the end of any line; it ends M, R and C text
        // and every record.
        Pattern comment = Pattern.compile("\\\\$", Pattern.MULTILINE);

        Pattern seriesName = Pattern.compile("'[^']*'");
        // US locale makes nextDouble accept a point as the decimal separator whatever the default
        // locale is.
        scan.useLocale(Locale.US);
        try {
            while (scan.hasNext()) {
                String command = scan.next();
                // Only a one-character token counts as a command; any longer token means the text
                // is not structured, so the trimmed whole text is returned and observers are not
                // notified.
                if (command.length() <= 1 && command.length() > 0) {
                    scan.skip(body);
                    switch (command.charAt(0)) {

                    // D adds a series to the latest P data set: a quoted title, one token, a
                    // colour for Color.decode, a count, then that many x,y pairs. Without a data
                    // set, its arguments are skipped by the search after the switch.
                    case 'D':
                        if (data != null) {
                            String title = stripQuotes(scan.findInLine(seriesName));
                            String color = scan.next();
                            data.addData(title, color, Color.decode(scan.next()));
                            int count = scan.nextInt();
                            for (int i = 0; i < count; i++)
                                data.addSample(scan.nextDouble(), scan.nextDouble());
                        }
                        break;

                    // P starts a new data set from three quoted strings; later D and C records go
                    // to it.
                    case 'P':
                        String title = stripQuotes(scan.findInLine(seriesName));
                        String xLabel = stripQuotes(scan.findInLine(seriesName));
                        String yLabel = stripQuotes(scan.findInLine(seriesName));
                        data = new DataSet2D(title, xLabel, yLabel);
                        currentProperty.addData(data);
                        break;

                    case 'M':
                        scan.useDelimiter(comment);
                        // Text up to the closing backslash becomes the method's result; if several
                        // M records appear, the last one wins.
                        marker = scan.next();
                        break;

                    case 'R':
                        scan.useDelimiter(comment);
                        currentProperty.setStatusString(scan.next());
                        break;

                    case 'C':
                        if (data != null) {
                            scan.useDelimiter(comment);
                            data.addComment(scan.next());
                        }
                        break;

                    default:
                        System.err.println("Unknown item [" + command + "] in feedback.");
                        break;
                    }
                    // Moves past the record's closing backslash, which also drops any unread
                    // arguments, then restores whitespace splitting for the next command; horizon
                    // 0 means the search is unbounded.
                    scan.findWithinHorizon(comment, 0);
                    scan.useDelimiter(body);
                } else {
                    return feedback.trim();
                }
            }
        } catch (Exception e) {
            // A parse error prints the feedback and stack trace, and parsing stops there;
            // observers are still notified and any marker found so far is returned.
            System.err.println(feedback);
            e.printStackTrace(System.err);
        }
        currentProperty.notifyDataObservers();
        return marker;
    }

    public void setFeedback(String res) {
        // Only a non-empty result, either the marker or the raw trimmed text, is posted to the
        // event queue.
        if ((res = parseFeedback(res)) != null && res.length() > 0)
            try {
                EventQueue.invokeLater(new FeedbackTask(this, res));
            } catch (Exception exception) {
            }
    }

    public void appendText(String aText) {
        verifier.addStatus(aText);
    }

    public void setResultText(String text) {
        currentProperty.setStatusString(text);
    }

	public static ResourceBundle getLocale() {
		return locale;
	}

	public static void reportUsage(Verification verification) {
		verification.logUsage();
	}

	public static int getCurrent(Verification verification) {
		return verification.current;
	}

	public static JProgressBar getProgress(Verification verification) {
		return verification.progress;
	}

	public static void showPropertyStart(Verification verification, int i) {
		 QueryProperty cp = (QueryProperty)verification.properties.get(i);

	        verification.verifier.addStatus(cp.getShortFormula());
	        // Status 4 is the same value applyResult uses for errors and for unmatched results.
	        cp.setStatus(4);
	        verification.note.setText(MessageFormat.format(locale.getString("vd_propertyNo"), new Object[] {
	            new Integer(i + 1), new Integer(verification.properties.size())
	        }));
	        // For i = 0 of 3 properties, the note reads 1 of 3 and the bar 0 of 3; with a single
	        // property the bar is indeterminate because its value would never move.
	        verification.progress.setMaximum(verification.properties.size());
	        verification.progress.setValue(i);
	        verification.progress.setIndeterminate(verification.properties.size() == 1);
	}
	
	public static QueryVerificationResult getVerificationResult(
			Verification verification) {
		
		return verification.verificationResult;
	}

	public static void applyResult(Verification dlg, QueryProperty cp,
			QueryVerificationResult qvr) {
		dlg.logUsage();
        // Result codes map to statuses T→1, F→2, M→3 and N→5; E and any other code leave 4.
        int status = 4;
        switch (qvr.result) {
        case 'T':
            dlg.verifier.addStatus(locale.getString("v_propertySatisfied"));
            status = 1;
            break;

        case 'F':
            dlg.verifier.addStatus(locale.getString("v_propertyNotSatisfied"));
            status = 2;
            break;

        case 'E':
            if (qvr.exception != null) {
                String buf;
                buf = locale.getString("v_errorMessage") + qvr.exception.getMessage() + "\n";
                dlg.verifier.addStatus(buf);
                buf = locale.getString("v_errorLocation") + qvr.exception.errorPath;
                // The location is path + "/" + location when both are non-empty, e.g. "a" and "b"
                // give "a/b"; with an empty path it is just "b".
                if (!qvr.exception.errorLocation.isEmpty()) {
                    if (!qvr.exception.errorPath.isEmpty())
                        buf = buf + "/";
                    buf = buf + qvr.exception.errorLocation;
                }
                dlg.verifier.addStatus(buf);
            }
            status = 4;
            break;

        case 'N':
            dlg.verifier.addStatus(locale.getString("v_propertyMaybeNotSatisfied"));
            status = 5;
            break;

        case 'M':
            dlg.verifier.addStatus(locale.getString("v_propertyMaybeSatisfied"));
            status = 3;
            break;
        }
        cp.setStatus(status);		
	}

	public static JLabel getNote(Verification verification) {
		
		return verification.note;
	}
}
