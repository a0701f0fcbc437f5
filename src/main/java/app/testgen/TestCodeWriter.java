/*
 * Writes the test code for one trace into a file: the header, then a snippet for each transition
 * taken from model properties, then the footer. Each snippet has its $(name) references replaced
 * by entries of a transition's variable vector, and the position of each entry is looked up by
 * name in variableIndices. A transition without edges contributes the testcodeEnter code of every
 * target location. A transition with edges contributes the testcodeExit code of its edge sources,
 * then the testcode of its edges, then the testcodeEnter code of its edge targets.
 */
package app.testgen;

import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Property;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Writes the test code for one trace as header, per-transition snippets, then footer. An instance
 * built from a message alone is disabled, and writeTestCode then writes nothing.
 */
public final class TestCodeWriter {
    /**
     * Only its transitions list is read, and every element must be a SymbolicTransition for the
     * array conversion below.
     */
    public TraceFeedback trace;

    public String message;
    /**
     * Set only by the message constructor, which leaves trace null, so the guard in writeTestCode
     * keeps that null from being read.
     */
    public boolean disabled = false;

    public TestCodeWriter(TraceFeedback trace) {
        this.trace = trace;
    }

    public TestCodeWriter(String message) {
        this.message = message;
        disabled = true;
    }

    public final void writeTestCode(String filename, String header, String footer, Yggdrasil yggdrasil, Map variableIndices) {
        if(!disabled) {
            ArrayList transitions = trace.transitions;

            PrintWriter printer;
            try {
                // An existing file is truncated, and an open failure is rethrown unchecked with
                // the file name included.
                printer = new PrintWriter(filename);
            } catch (FileNotFoundException e) {
                throw new RuntimeException("Unable to open file for writing: " + filename + "\nError: " + e.getMessage());
            }

            StringBuilder code = new StringBuilder();
            code.append(header).append("\n\n");
            SymbolicTransition[] transitionArray = (SymbolicTransition[])transitions.toArray(new SymbolicTransition[transitions.size()]);
            int transitionCount = transitionArray.length;

            for(int i = 0; i < transitionCount; ++i) {
                SymbolicTransition t = transitionArray[i];
                // Enter code here is substituted with the target's variable values.
                if(t.getEdges() == null) { //get the test code in the location
                    SystemLocation[] locations = t.getTarget().getLocations();
                    int locationCount = locations.length;

                    for(int j = 0; j < locationCount; ++j) {
                        SystemLocation l = locations[j];
                        Property property = l.getLocation().getProperty("testcodeEnter");
                        if(property != null) {
                            String snippet = property.getValue().toString().trim();
                            snippet = substituteVariables(snippet, t.getTarget().getVariables(), variableIndices,yggdrasil);
                            if(!snippet.isEmpty()) {
                                code.append(snippet).append("\n\n");
                            }
                        }
                    }
                } else {
                    // Separate buffers group the output by kind: for edges A and B the order is
                    // exitA, exitB, edgeA, edgeB, enterA, enterB rather than interleaved.
                    StringBuilder exitCode = new StringBuilder();
                    StringBuilder edgeCode = new StringBuilder();
                    StringBuilder enterCode = new StringBuilder();
                    SystemEdgeSelect[] edges = t.getEdges();
                    int edgeCount = edges.length;

                    for(int j = 0; j < edgeCount; ++j) {
                        SystemEdgeSelect edge = edges[j];
                        Property ePro = edge.getEdge().getSource().getProperty("testcodeExit");
                        if(ePro != null) {
                            String cs = ePro.getValue().toString().trim();
                            // Exit and edge code are substituted with the source's variable
                            // values, while enter code below uses the target's values.
                            cs = substituteVariables(cs, t.getSource().getVariables(), variableIndices, yggdrasil);
                            if(!cs.isEmpty()) {
                                exitCode.append(cs).append("\n\n");
                            }
                        }

                        ePro = edge.getEdge().getProperty("testcode");
                        if(ePro != null) {
                            String cs = ePro.getValue().toString().trim();
                            cs = substituteVariables(cs, t.getSource().getVariables(), variableIndices, yggdrasil);
                            if(!cs.isEmpty()) {
                                edgeCode.append(cs).append("\n\n");
                            }
                        }

                        ePro = edge.getEdge().getTarget().getProperty("testcodeEnter");
                        if(ePro != null) {
                            String cs = ePro.getValue().toString().trim();
                            cs = substituteVariables(cs, t.getTarget().getVariables(), variableIndices, yggdrasil);
                            if(!cs.isEmpty()) {
                                enterCode.append(cs).append("\n\n");
                            }
                        }
                    }

                    code.append(exitCode.toString()).append(edgeCode.toString()).append(enterCode.toString());
                }
            }

            code.append(footer);
            // The whole text is built in memory and written in a single print before the file is
            // closed.
            printer.print(code.toString());
            printer.close();
        }
    }

    private static String substituteVariables(String code, int[] values, Map indexes, Yggdrasil yggdrasil) {
        // A negative lookbehind, so a reference preceded by a backslash is not substituted; group
        // 1 captures nothing and is only re-emitted.
        String regexNotEscaped = "((?<!\\\\))";
        // Group 2 holds everything between "$(" and the first ")".
        String regexVariable = "\\$\\(([^\\)]*)\\)";
        String regexDoubleBackslash = "\\\\\\\\";
        String regexBackslashEscapedDollar = "\\\\\\$";
        // DOTALL, so a reference may span line breaks.
        Pattern p = Pattern.compile(regexNotEscaped + regexVariable, Pattern.DOTALL);
        Matcher m = p.matcher(code);
        StringBuffer substituted = new StringBuffer();

        while(m.find()) {
            String symbol = m.group(2);
            // The name is trimmed before lookup: with x at index 2 and values {5, 7, 9}, "$( x )"
            // becomes "9".
            if(indexes.containsKey(symbol.trim())) {
                // quoteReplacement keeps the inserted text from being read as group references or
                // escapes.
                m.appendReplacement(substituted, Matcher.quoteReplacement(m.group(1) + values[((Integer)indexes.get(symbol.trim())).intValue()]));
            } else {
                // No replacement is appended here, so the unknown reference is copied unchanged by
                // the next append.
                JOptionPane.showMessageDialog(yggdrasil, "Variable not found: " + symbol);
            }
        }
        code = m.appendTail(substituted).toString();

        // Runs after substitution: "\\" is reduced to "\" and "\$" to "$", so an escaped "$(" ends
        // up as literal text.
        code = code.replaceAll(regexDoubleBackslash, Matcher.quoteReplacement("\\"));
        code = code.replaceAll(regexBackslashEscapedDollar, Matcher.quoteReplacement("$"));
        return code;
    }
}
