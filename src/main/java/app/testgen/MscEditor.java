/*
 * A chart display panel that registers a painter for each StyleKey in a map and hands that map to
 * an MscCanvas, which becomes the panel's view. The map is filled and the view assigned before
 * initComponents runs. The message, update, condition and cut painters are also kept in fields.
 */
package app.testgen;

import com.talvitec.model.Translator;

import java.util.HashMap;
import java.util.Map;

public final class MscEditor extends ProcessDisplayPanel {
	private MessagePainter messageHandler = new MessagePainter(8, StyleKey.MESSAGELABEL);
	private ConditionPainter conditionHandler;
	private UpdatePainter updateHandler = new UpdatePainter(10);
	private CutPainter cutHandler;

	public MscEditor(SimulatorPanelBase parentPanel, String name, Translator translator) {
		super(parentPanel, name, translator);
		conditionHandler = new ConditionPainter(11);
		cutHandler = new CutPainter(6);
		Map map = new HashMap();
		map.put(StyleKey.INSTANCE, new InstancePainter(12));
		map.put(StyleKey.MESSAGE, messageHandler);
		map.put(StyleKey.MESSAGELABEL, new MessageLabelPainter(displayOptions, 8));
		map.put(StyleKey.UPDATE, updateHandler);
		map.put(StyleKey.CONDITION, conditionHandler);
		map.put(StyleKey.PRECHART, new PrechartPainter(14));
		map.put(StyleKey.CUT, cutHandler);
		view = new MscCanvas(this, map, displayOptions);
		initComponents();
	}
}
