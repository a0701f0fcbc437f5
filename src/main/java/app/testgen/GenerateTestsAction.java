/*
 * Runs each generation mode selected in the GUI, in the order query, depth, single step, after
 * calling gui.resetAndGenerate. Before each mode it writes a header row to the trace list, and
 * afterwards it appends that mode's traces. It ends with a total taken from the generator's shared
 * coverage, which every mode adds to.
 */
package app.testgen;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.QueryProperty;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;

public final class GenerateTestsAction extends AbstractAction
{
    private Yggdrasil gui;

	public GenerateTestsAction(Yggdrasil gui)
	{
		super();
        this.gui=gui;
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
    {
    	gui.resetAndGenerate();

    	// Don't do anything if no model is loaded
        if (gui.system.model==null)
        	return;
            
        if (gui.doQuery.isSelected())
        {
        	gui.traceModel.addElement("-- Query --");
            TestGenerator tg = gui.testGenerator;
            
            Verifier v = tg.inspector.verifier;
            // Queries with blank formulas are dropped before any verification.
            ArrayList queries = new ArrayList();
            for (int i=0; i<v.queryListModel.getSize(); i++)
            {
                QueryProperty qp = (QueryProperty)v.queryListModel.elementAt(i);
                if (qp.getFormula().trim().length()>0)
                    queries.add(qp);
            }
            
            for (Iterator it = queries.iterator(); it.hasNext();)
            {
                QueryProperty qp = (QueryProperty)it.next();
                String formula = qp.getShortFormula();

                // Only reachability queries produce traces
                if (formula.startsWith("E<>"))
                    tg.verify(formula,tg.traces);
            }
            
            // All query traces go to the GUI together, after every reachability query has run.
            gui.addTraces(tg.traces);
        }
        
        if (gui.doDepth.isSelected())
        {
            gui.traceModel.addElement("-- Depth --");
            int depth;
            try
            {
                // A blank or non-numeric depth falls back to 20 and writes 20 back into the field,
                // so the user sees the value used.
                depth = Integer.parseInt(gui.depth.getText());
            }
            catch (Exception ex)
            {
                depth = 20;
                gui.depth.setText("20");
            }
            gui.testGenerator.searchDepth(depth);
            
            gui.addTraces(gui.testGenerator.depthTraces);
        }
        
        if (gui.doSingle.isSelected())
        {
        	gui.traceModel.addElement("-- Single --");
            
            gui.testGenerator.generateSingleSteps();

            gui.addTraces(gui.testGenerator.singleTraces);
        }

            // The footer is written even when no mode is selected, but not when no model is
            // loaded.
            gui.traceModel.addElement("--");
            // Shows covered over total edges, e.g. Total Coverage: 7/12.
            gui.traceModel.addElement("Total Coverage: " + gui.testGenerator.coverage.covered + "/" + gui.testGenerator.coverage.edges.length);
    }
}
