/*
 * Stacks one ControlRow per visible control in a vertical MigLayout column. Controls come first
 * from the model's Controls parameter node, then from each existing file in the
 * semicolon-separated IncludeControlFiles parameter. controls holds every loaded control, while
 * controlPanels holds only the rows actually shown. A change to the Controls, ControlsChanged or
 * IncludeControlFiles property triggers a full rebuild that stops each row's scheduler before
 * discarding it.
 */
package com.quabelix.controldashboard;

import com.quabelix.io.LogManager;
import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.model.VectorProperties;
import com.quabelix.util.StringUtils;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import com.quabelix.controldashboard.controls.Control;
import com.quabelix.controldashboard.controls.ControlFactory;
import com.quabelix.controldashboard.controls.GroupControl;

import net.miginfocom.swing.MigLayout;

/**
 * The panel showing all controls
 */
public final class ControlPanel extends JPanel {
    
    private Model model;
    /**
     * Every loaded control, hidden ones included.
     */
    private List<Control> controls = new ArrayList<>();
    /**
     * Only the rows added to the panel, so this can be shorter than controls.
     */
    private List<ControlRow> controlPanels = new ArrayList<>();
    
    public ControlPanel(Model model) {
        this.model = model;
        // flowy stacks rows vertically with 5pt gaps, and fillx lets each row span the width.
        this.setLayout(new MigLayout("flowy, gapy 5pt, fillx"));
        loadControls();
        // The listeners are registered after the first load, so the initial build happens only
        // once, here.
        this.model.getChangeListener().addPropertyChangeListener("Controls", evt -> rebuild());
        this.model.getChangeListener().addPropertyChangeListener("ControlsChanged", evt -> rebuild());
        this.model.getChangeListener().addPropertyChangeListener("IncludeControlFiles", evt -> rebuild());
    }
    
    private void loadControls() {
        Node controlsNode = model.getParamNode("Controls", true);
        controlsNode.forEachElement((controlName) -> {
            addControl(controlName);
        });
        // Load controls from files
        StringUtils.split(model.getParam("IncludeControlFiles"), ';').stream()
                .map((file) -> Paths.get(file))
                .filter((file) -> Files.exists(file))
                .forEach((file) -> {
                    loadControlFile(file);
                });
    }
    
    /**
     * A failure while reading logs the error and stops that file only. Controls already added from
     * it, from the model and from other files stay.
     */
    private void loadControlFile(Path file) {
        try {
            VectorProperties props = new VectorProperties();
            props.load(file.toFile());
            Node controlsNode = props.getParamNode("Controls", true);
            // These controls are read from the file's own properties, not from the model's
            // Controls node.
            controlsNode.forEachElement(el -> {
                Control control = ControlFactory.readControlFromProperties(props, el);
                addControlPanel(control);
            });
        } catch (Exception ex) {
            LogManager.logError(ex);
        }
    }
    
    public final void addControl(String controlName) {
        Control control = ControlFactory.readControl(model, controlName);
        if (control instanceof GroupControl) {
            ((GroupControl) control).readMembers(model);
        }
        addControlPanel(control);
    }
    
    private void addControlPanel(Control control) {
        controls.add(control);
        // A hidden control stays in controls but gets no row unless the ShowAllControls parameter
        // is true.
        if (control.getState() != Control.ControlState.HIDE || model.getBoolParam("ShowAllControls")) {
            ControlRow panel = new ControlRow(model, control);
            add(panel, "pushx, growx");
            controlPanels.add(panel);
        }
    }

    public final List<Control> getControls() {
        return controls;
    }

    public final List<ControlRow> getControlPanels() {
        return controlPanels;
    }
    
    private void rebuild() {
        // Each discarded row's monitor is stopped first so its schedule does not keep running.
        controlPanels.forEach(c -> c.stopMonitoring());
        controlPanels.clear();
        controls.clear();
        removeAll();
        loadControls();
        // After removeAll, revalidate and repaint are needed for the layout to show the newly
        // loaded rows.
        revalidate();
        repaint();
    }
}
