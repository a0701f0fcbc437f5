package app.testgen;

/**
 * Asks a GraphicsFactory for a graphics context that only measures: nothing it draws is kept.
 */
public class GraphicsSettings {
}
