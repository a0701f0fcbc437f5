package app.testgen;

/**
 * Listener of a ChoiceModel.
 */
public interface ChoiceListener {
    /** The delay cursor has moved. */
    void cursorMoved();

    /** The transitions have been replaced. */
    void modelChanged(ChoiceModel model);

    /** The number of choices has changed. */
    void choicesChanged();

    /** The selected transition has changed. */
    void stateChanged();
}
