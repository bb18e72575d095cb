/*
 * Asks the licence manager for the model for its details and shows them in a panel with a 10 pixel
 * margin.
 */
package com.quabelix.ui.settings;

import com.quabelix.io.LicenseManager;
import com.quabelix.model.Model;
import com.quabelix.ui.components.ComponentFactory;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/** Shows the details of the licence in use */
public class LicensePanel extends JPanel {

	public LicensePanel(Model model) {
		super(new BorderLayout());
		setName("LicensePanel");
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Each newline in the details becomes a line break, and ampersands and angle brackets are
		// escaped by the multiline label.
		add(ComponentFactory.createMultilineLabel(LicenseManager.getLicenseManager(model).getLicenseDetails()), BorderLayout.CENTER);
	}
}
