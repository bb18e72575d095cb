package com.quabelix.ui.components;

import com.quabelix.model.Model;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/** Shows the next of the texts "TipOfTheDay.&lt;n&gt;.text" of the application, one per start */
public class TipOfTheDayPanel extends JPanel {

	public TipOfTheDayPanel(Model model) {
		super(new BorderLayout());
		setName("TipOfTheDay");
		int tip = model.getIntParam("TipOfTheDay", 0) + 1;
		if (!hasTip(model, tip)) {
			tip = 1;
		}
		model.setParam("TipOfTheDay", String.valueOf(tip));
		add(ComponentFactory.createMultilineLabel(model.getRscString("TipOfTheDay." + tip + ".text")), BorderLayout.CENTER);
	}

	private static boolean hasTip(Model model, int tip) {
		String key = "TipOfTheDay." + tip + ".text";
		return !model.getRscString(key).equals(key);
	}

	/** True when the application has tips and the user did not turn them off */
	public static boolean shouldShowTipOfTheDay(Model model) {
		return hasTip(model, 1) && !"false".equals(model.getParam("ShowTipOfTheDay"));
	}
}
