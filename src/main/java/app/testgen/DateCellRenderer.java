package app.testgen;

import java.text.DateFormat;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows dates in table cells with the default date and time format.
 */
public final class DateCellRenderer extends DefaultTableCellRenderer {
    private final DateFormat format = DateFormat.getDateTimeInstance();

    @Override
    protected void setValue(Object value) {
        setText(value == null ? "" : format.format(value));
    }
}
