package app.testgen;

/**
 * One dot-separated segment of a selector, as SelectorParser splits it: "p[1]" has text "p[1]",
 * name "p" and subscript "[1]".
 */
public final class NamePart {
    public String text;
    public String name;
    public String subscript;
}
