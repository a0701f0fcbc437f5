package app.testgen;

import java.util.Arrays;

/**
 * The laid-out graphic entries of a diagram as parallel arrays addressed by index: kind (upper 16
 * bits of elementEntries), model object, bounds in diagram units, selection and visit counts
 * (upper 16 bits over the entire trace, lower 16 bits up to the current position).
 */
public abstract class ElementTable {
    Enum[] kinds;
    int[] elementEntries = new int[0];
    int[] counts = new int[0];
    Object[] elements = new Object[0];
    /** x, y, width and height of each entry, four values per entry. */
    double[] bounds = new double[0];
    boolean[] selected = new boolean[0];
    int size;

    public abstract Enum getKindAt(int idx);

    /** Appends an entry; its bounds are set when it is placed. */
    public void add(Object elem, Enum kind) {
        if (size == elements.length) {
            int n = size * 2 + 8;
            elementEntries = Arrays.copyOf(elementEntries, n);
            counts = Arrays.copyOf(counts, n);
            elements = Arrays.copyOf(elements, n);
            bounds = Arrays.copyOf(bounds, 4 * n);
            selected = Arrays.copyOf(selected, n);
        }
        elementEntries[size] = kind.ordinal() << 16;
        elements[size++] = elem;
    }

    /** The index of the entry of the given kind for a model object, or -1. */
    public int indexOf(Object elem, Enum kind) {
        for (int i = 0; i < size; i++) {
            if (elements[i] == elem && getKindAt(i) == kind) {
                return i;
            }
        }
        return -1;
    }

    /** Visits up to the current position. */
    public int countOf(int idx) { return counts[idx] & 0xFFFF; }

    /** Visits up to the current position, for the tooltip. */
    public int countToPosition(int idx) { return countOf(idx); }

    /** Visits over the entire trace. */
    public int countEntire(int idx) { return counts[idx] >>> 16; }

    /** Whether the point lies in the entry's bounds widened by a margin. */
    public boolean contains(int idx, double x, double y, double margin) {
        int b = 4 * idx;
        return x >= bounds[b] - margin && y >= bounds[b + 1] - margin
            && x <= bounds[b] + bounds[b + 2] + margin && y <= bounds[b + 1] + bounds[b + 3] + margin;
    }
}
