package app.testgen;

/**
 * An action without arguments; ActionForwarder calls it for every event.
 */
interface ActionHandler {
    void perform();
}
