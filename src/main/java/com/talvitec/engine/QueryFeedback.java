package com.talvitec.engine;

import java.util.ArrayList;

/**
 * Receives what the engine reports while a query runs, on the thread that called
 * {@link Engine#query}.
 */
public interface QueryFeedback {
    void setProgressAvail(boolean available);

    void setProgress(int passedwaiting, long curvmpeak, long currsspeak, long totalregion, long totalmisc,
            long totalswap, long totalfile, long ucputime, long systime, long usedtime);

    void setSystemInfo(long totalram, long totalmem, long totalswap);

    void setLength(int length);

    void setCurrent(int current);

    /**
     * Called once with every result. feedback holds the engine's feedback lines, each ending in a
     * line break; trace holds the SymbolicTransitions of the trace, null when none came; index
     * is the step to show.
     */
    void setTrace(char result, String feedback, ArrayList trace, int index, QueryVerificationResult qvr);

    void setFeedback(String feedback);

    void appendText(String text);

    void setResultText(String text);
}
