/*
 * Generates test traces by sending reachability queries over the loaded model to the inspector's
 * engine. Each query run stores a TestCodeWriter in one of three lists and adds every satisfied
 * trace's transitions to a shared Coverage. Depth and single-step search temporarily edit the
 * declarations or an edge's assignment to add a marker variable, then put them back. writeCode
 * writes all three lists to numbered files.
 */
package app.testgen;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.Problem;
import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Property;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/*
 * The Generator constructor creates an empty object which can
 * be used to do queries. The inspector is used for engine.
 */
public final class TestGenerator 
{
    SystemInspector inspector;
    private SystemHolder system;
    private Yggdrasil gui;
    
    /**
     * Accumulates over every query since the last setSystem.
     */
    public Coverage coverage;
    /**
     * Query, depth and single-step results, one TestCodeWriter per run; only setSystem clears
     * them.
     */
    ArrayList traces;
    ArrayList depthTraces;
    ArrayList singleTraces;
    
    /**
     * Text inside the PREFIX and POSTFIX comments of the system property, recomputed by each
     * writeCode.
     */
    private String prefix;
    private String postfix;

    public TestGenerator(SystemInspector si, SystemHolder sh, Yggdrasil gui) 
    {
    	this.inspector=si;
    	this.gui=gui;
        setSystem(sh);
    }

	public final void setSystem(SystemHolder sh) 
    {
        this.system=sh;    
        // Gives a fresh coverage and empty lists, so switching holders discards earlier results.
        coverage=new Coverage(this.system, true);
        coverage.enabled=true;
        
        traces = new ArrayList();
        depthTraces = new ArrayList();
        singleTraces = new ArrayList();
    }
    
    char verify(String query, ArrayList storage)
    {
        return runQuery(query, "1", "2", storage);
    }
    
    /**
     * Returns T, F or E, or the engine's own code for other outcomes, and appends one
     * TestCodeWriter to storage unless a compile problem stops it first.
     */
    private char runQuery(String query, String strategy, String order, ArrayList storage)
    {
        try
        {
            TalvitecSystem sys = (TalvitecSystem)system.model;
            TraceFeedback f = new TraceFeedback();
            char result = 'U';

            Engine engine = inspector.engine;
            Document d = sys.getDocument();
            
            ArrayList problems = new ArrayList();
            // Compiling collects problems; warnings are skipped and the first other problem ends
            // the run with E.
            engine.getSystem(d,problems);
            
            for (Iterator it = problems.iterator(); it.hasNext();)
            {
                Problem p = (Problem)it.next();
                if (p.getMessage().equals("Unknown identifier: __reach__"))
                {
                	JOptionPane.showMessageDialog(gui,"To do Depth search you have to add the following to global declarations:\n\nint __reach__=0;");
                	return 'E';
                }
                else if (p.getMessage().equals("Unknown identifier: __single__"))
                {
                	JOptionPane.showMessageDialog(gui,"To do Single step you have to add the following to global declarations:\n\nint __single__=0;");
                	return 'E';
                }
                else if (!p.getType().equals("warning"))
                {
                    JOptionPane.showMessageDialog(gui,"Error!\n\n" + p.getMessage());
                    return 'E';
                }
            }
    
            // Options are sent as two lines, e.g. order 2 and then trace 1 for verify.
            QueryVerificationResult verResult = engine.query(sys,"order "+ order + "\ntrace " + strategy,query,f);
            if (verResult.result=='T')
            {
                // A satisfied trace's transitions count toward both the shared coverage and a
                // per-trace coverage attached to the feedback.
                Coverage ncoverage = new Coverage(system);
                f.coverage = ncoverage;
                
                ArrayList transitions = f.transitions;
                for (Iterator it = transitions.iterator(); it.hasNext();)
                {
                	SymbolicTransition trans = (SymbolicTransition)it.next();
                	coverage.addTransition(trans);
                	ncoverage.addTransition(trans);
                }
                storage.add(new TestCodeWriter(f));
                result = 'T';
            }
            else if (verResult.result=='E')
            {
                storage.add(new TestCodeWriter("Error..."));
                result = 'E';
            }
            else if (verResult.result=='F')
            {
                storage.add(new TestCodeWriter("Property is not satisfied."));
                result = 'F';
            }
            else
            {
                storage.add(new TestCodeWriter("Not verified... " + verResult));
                result = verResult.result;
            }
        
            return result;
        }
        catch (EngineException e)
        {
            if ("Cannot generate trace.".equals(e.getMessage()))
            {
            	JOptionPane.showMessageDialog(gui,"Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
            }
            storage.add(new TestCodeWriter(e.getMessage()));
            e.printStackTrace();
        }
        catch (Exception e)
        {
            storage.add(new TestCodeWriter(e.getMessage()));
            e.printStackTrace();
        }
        
        // Reached only after an exception, whose message becomes the stored trace text.
        return 'E';
    }
    
    public final void searchDepth(int depth)
    {
    	TalvitecSystem sys = (TalvitecSystem)system.model;
    	Property property = sys.getDocument().getProperty("declaration");
    	String backup = property.getValue().toString();
    	// Appends after_update { __reach__++ } to the declarations; each query then asks whether
    	// __reach__ can reach depth.
    	sys.getDocument().setProperty("declaration",backup + "\nafter_update { __reach__++ }");
    	
        int last = -1;
            
        // Repeats the query while runs add coverage; a run that adds nothing, complete coverage or
        // E stops it. From covered 3, a run to 5 then a run staying at 5 makes two queries.
        while (last!=coverage.covered && !coverage.complete)
        {
        	last=coverage.covered;
        	char result = verify("E<> __reach__ == " + depth, depthTraces);
        	
        	if (result=='E')
        		break;
        }
        
        // Reset
        sys.getDocument().setProperty("declaration",backup);
    }

    public final void generateSingleSteps()
    {
    	TalvitecSystem sys = (TalvitecSystem)system.model;
    	
        for (int i=0; i < sys.getNoOfProcesses(); i++)
        {
        	com.talvitec.model.system.Process proc = sys.getProcess(i);
            for (Iterator it = proc.getEdges().iterator(); it.hasNext();)
            {
                SystemEdge edge = (SystemEdge)it.next();
                
                // Edges already hit by any earlier trace are skipped, so only uncovered edges are
                // probed.
                EdgeCoverage e = coverage.edges[coverage.indexOf(edge)];
                if (e.hits>0)
                    continue;
                
                // Set value
                
                String backup = (String)edge.getEdge().getPropertyValue("assignment");
                
                // The comma goes in only when an assignment exists, e.g. x=1 becomes x=1,
                // __single__=-1.
                String extra="";
                if (!backup.isEmpty())
                    extra=", ";
                
                extra += "__single__=-1";
                
                edge.getEdge().setProperty("assignment",backup + extra);
                // Only this edge sets the marker to -1, so a satisfied query yields a path through
                // it.
                char result = runQuery("E<> __single__ == -1", "1", "1", singleTraces);
                // Restored before the result is checked, so the edge is unchanged even after an
                // error.
                edge.getEdge().setProperty("assignment",backup);
                
                // An error stops the whole scan; an unsatisfied edge just moves on.
                if (result=='E')
                {
                	return;
                }
            }
        }
    }

    public final void writeCode(String filename) 
    {
    	prefix = "";
    	postfix = "";
    	
    	TalvitecSystem sys = (TalvitecSystem)system.model;
    	Property property = sys.getDocument().getProperty("system");
    	String data = property.getValue().toString();
    	    	
    	Pattern p = Pattern.compile("/\\*\\s*PREFIX(([^\\*]|(\\*[^/]))*)\\*/",Pattern.DOTALL);
    	Pattern p2 = Pattern.compile("/\\*\\s*POSTFIX(([^\\*]|(\\*[^/]))*)\\*/",Pattern.DOTALL);
    	
    	Matcher m = p.matcher(data);
    	// Only the last matching comment is kept; with none, the prefix stays empty.
    	while (m.find())
    	{
    		prefix=m.group(1);
    	}
    	
    	Matcher m2 = p2.matcher(data);
    	while (m2.find())
    	{
    		postfix=m2.group(1);
    	}
    	
    	// Maps each variable to its position, e.g. the third to 2.
    	ArrayList vars = sys.getVariables();
    	HashMap varMap = new HashMap();
    	for (int i=0; i<vars.size(); i++)
    		varMap.put(vars.get(i), i);
    	
    	// One counter numbers files across the query, depth and single lists in that order, e.g.
    	// out0.code, out1.code.
    	int i=0;
    	for (Iterator it = traces.iterator(); it.hasNext();)
        {
    		TestCodeWriter tcw = (TestCodeWriter)it.next();
    		tcw.writeTestCode(filename+i+".code", prefix, postfix,gui,varMap);
    		i++;
        }
    	for (Iterator it = depthTraces.iterator(); it.hasNext();)
        {
    		TestCodeWriter tcw = (TestCodeWriter)it.next();
    		tcw.writeTestCode(filename+i+".code", prefix, postfix,gui,varMap);
    		i++;
        }
    	for (Iterator it = singleTraces.iterator(); it.hasNext();)
        {
    		TestCodeWriter tcw = (TestCodeWriter)it.next();
    		tcw.writeTestCode(filename+i+".code", prefix, postfix,gui,varMap);
    		i++;
        }
	}
}
