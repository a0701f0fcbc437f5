/*
 * Query feedback that ignores progress and status callbacks and keeps only the trace passed to
 * setTrace. The runner reads transitions after the query returns and attaches a Coverage when the
 * query is satisfied.
 */
package app.testgen;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryVerificationResult;

import java.util.ArrayList;

public final class TraceFeedback implements QueryFeedback 
{
    public ArrayList transitions;
    public int index;
    public Coverage coverage;
    
    public final void setProgressAvail(boolean progressAvailable) {}
    public final void setProgress(int percent, long processed, long stored, long explored, long kbytes, long continuousTime, long constraints, long vars, long elapsedTime, long currentRSS) {}
    public final void setSystemInfo(long processes, long automata, long trans) {}
    public final void setLength(int length) {}
    public final void setCurrent(int position) {}
    public final void setTrace(char result, String status, ArrayList transitions, int transitionIndex, QueryVerificationResult verificationResult) 
	{
        // Stores the list reference passed in, as the code shows no copy.
        this.transitions=transitions;
        this.index=transitionIndex;
	}
    public final void setFeedback(String message) {}

	public final void appendText(String text) 
	{
	}
	public final void setResultText(String message) 
	{
	}
	
	@Override
	public final String toString()
	{
		// Needs coverage set first, which the runner does only for satisfied queries.
		return "Trace coverage: " + coverage.covered + "/" + coverage.edges.length;
	}
}
