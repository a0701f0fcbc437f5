package app.testgen;

import javax.swing.AbstractListModel;

/**
 * The size field is a count separate from getSize(), and isShown uses both.
 */
public abstract class TraceListModel extends AbstractListModel {
    /* Size of the trace as returned by getCount(). */
    public int size=0;
    public final int getCount()
    {
        return size;
    }

    public static boolean isEven(int x) {
        return ((x & 1) == 0);
    }

    public static boolean isOdd(int x) {
        // The bit test also holds for negative values: -3 & 1 is 1.
        return ((x & 1) == 1);
    }

    /* This function returns true if the state at the given index should be shown */
    public final boolean isShown(int i) { return (i>=size) || (i==getSize()-1);}
    public final boolean isLast(int i) { return (i==getSize()-1);}

}
