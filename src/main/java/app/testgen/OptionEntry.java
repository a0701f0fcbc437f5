package app.testgen;

/**
 * One engine option: its name, the values it may take and the current one.
 */
public final class OptionEntry {

    private final String name;
    final String[] values;
    String value;

    public OptionEntry(String name, String[] values, String value) {
        this.name = name;
        this.values = values;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
