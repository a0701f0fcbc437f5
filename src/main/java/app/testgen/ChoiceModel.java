package app.testgen;

import com.talvitec.model.system.concrete.ConcreteTransition;
import com.talvitec.model.system.concrete.Limit;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * The choices of the concrete simulator: the transitions offered in the current state, the delay
 * cursor, the selected transition and the bound on the delay.
 */
public final class ChoiceModel {
    public ConcreteTransition[] transitions = new ConcreteTransition[0];
    public BigDecimal cursor = BigDecimal.ZERO;
    public int selectedIndex = -1;
    public Limit bound = Limit.UNBOUNDED;
    private final ArrayList listeners = new ArrayList();

    public void addListener(ChoiceListener l) {
        listeners.add(l);
    }

    /**
     * Replaces the choices; the cursor goes back to 0 and the selection is cleared.
     */
    public void setTransitions(ConcreteTransition[] t, Limit bound) {
        boolean resized = t.length != transitions.length;
        transitions = t;
        this.bound = bound;
        cursor = BigDecimal.ZERO;
        selectedIndex = -1;
        for (int i = 0; i < listeners.size(); i++) {
            ChoiceListener l = (ChoiceListener) listeners.get(i);
            l.modelChanged(this);
            if (resized)
                l.choicesChanged();
            l.cursorMoved();
        }
    }

    public void selectIndex(int i) {
        selectedIndex = i;
        for (int j = 0; j < listeners.size(); j++)
            ((ChoiceListener) listeners.get(j)).stateChanged();
    }

    public void setCursor(BigDecimal c) {
        cursor = c;
        for (int j = 0; j < listeners.size(); j++)
            ((ChoiceListener) listeners.get(j)).cursorMoved();
    }

    /**
     * True when the selected transition can be taken after the cursor's delay.
     */
    public boolean canStep() {
        if (selectedIndex < 0)
            return false;
        ConcreteTransition t = transitions[selectedIndex];
        return t.isSelectable() && within(t.getStartSelect(), t.getEndSelect(), cursor);
    }

    static boolean within(Limit start, Limit end, BigDecimal d) {
        int s = d.compareTo(start.getValue());
        if (s < 0 || s == 0 && start.isStrict())
            return false;
        if (end.isUnbounded())
            return true;
        int e = d.compareTo(end.getValue());
        return e < 0 || e == 0 && !end.isStrict();
    }
}
