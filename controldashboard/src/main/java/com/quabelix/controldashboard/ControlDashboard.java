/*
 * Starts the dashboard application: main defines start-up properties, then calls init and
 * showInterface. createUserInterface builds the control actions against the shared Model before it
 * returns the ControlPanel. The menus and tool bar then ask the model's action context for entries
 * by string name, such as "Create" and "Delete". Pro mode decides which extra actions are built
 * and which longer Controls menu is listed.
 */
package com.quabelix.controldashboard;

import com.quabelix.controldashboard.actions.ControlTypeAction;
import com.quabelix.controldashboard.actions.CreateControlAction;
import com.quabelix.controldashboard.actions.DeleteControlAction;
import com.quabelix.controldashboard.actions.DuplicateControlAction;
import com.quabelix.controldashboard.actions.ExportControlsAction;
import com.quabelix.controldashboard.actions.ImportControlsAction;
import com.quabelix.controldashboard.actions.IncludeControlFilesAction;
import com.quabelix.controldashboard.actions.MoveControlAction;
import com.quabelix.controldashboard.actions.ShowAllAction;
import com.quabelix.controldashboard.actions.ShowExecutionHistoryAction;
import com.quabelix.controldashboard.actions.ShowWidgetAction;
import com.quabelix.controldashboard.controls.Control;
import com.quabelix.model.Model;
import com.quabelix.ui.Application;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Dashboard application showing the configured controls and their status.
 */
public final class ControlDashboard extends Application {
    
    /**
     * The application starts in non-pro mode; isPro is a field inherited from Application.
     */
    public ControlDashboard() {
        this.isPro = false;
    }
    
    @Override
    protected final JPanel createUserInterface() {
        Model model = getModel();
        // The constructed actions are not kept here. They are created before the menus and
        // toolbar, which request their entries only by name.
        new CreateControlAction(model);
        new DeleteControlAction(model);
        // Duplicate, export, import, include-files and execution-history actions exist only in pro
        // mode, matching the extra entries in the pro Controls menu.
        if (model.getApp().isPro()) {
            new DuplicateControlAction(model);
            new ExportControlsAction(model);
            new ImportControlsAction(model);
            new IncludeControlFilesAction(model);
            new ShowExecutionHistoryAction(model);
        }
        // One action per control state, backing the Hide, Disabled and Active menu entries.
        new ControlTypeAction(model, Control.ControlState.HIDE);
        new ControlTypeAction(model, Control.ControlState.DISABLED);
        new ControlTypeAction(model, Control.ControlState.ACTIVE);
        // The boolean argument tells apart the two move directions listed as MoveUp and MoveDown.
        new MoveControlAction(model, true);
        new MoveControlAction(model, false);
        new ShowAllAction(model);
        new ShowWidgetAction(model);
        return new ControlPanel(getModel());
    }
    
    @Override
    public final JMenuBar getMenuBar() {
        // The menu bar is built on the first call and cached in the inherited field, so later
        // calls return the same instance.
        if (menuBar == null) {
            menuBar = new JMenuBar();
            JMenu fileMenu;
            // No File menu is built in an applet, and one is added only when the action context
            // gives it at least one item.
            if (!isApplet() && (fileMenu = getModel().getActionContext().createFileMenu(new String[0])).getItemCount() > 0) {
                menuBar.add(fileMenu);
            }
            JMenu controlsMenu;
            // The pro list adds Duplicate, execution history, widget, export, import and
            // include-files entries; the free list keeps only create, delete, move and the state
            // entries.
            if (isPro()) {
                controlsMenu = getModel().getActionContext().createMenu("Controls", new String[]{"Create", "Duplicate", "Delete", "MoveUp", "MoveDown", "", "ShowAll", "Hide", "Disabled", "Active", "", "ShowExecutionHistory", "ShowWidget", "", "Export", "Import", "IncludeControlsFiles"});
            } else {
                controlsMenu = getModel().getActionContext().createMenu("Controls", new String[]{"Create", "Delete", "MoveUp", "MoveDown", "", "ShowAll", "Hide", "Disabled", "Active"});
            }
            menuBar.add(controlsMenu);
            JMenu helpMenu = getModel().getActionContext().createHelpMenu(new String[0]);
            menuBar.add(helpMenu);
        }
        return menuBar;
    }

    @Override
    public final JToolBar getToolBar() {
        // Built once and cached, like the menu bar; only the create, delete and move actions go on
        // it.
        if (toolBar == null) {
            // force update
            getModel().getChangeListener().firePropertyChange("selectionChanged", false, true);
            toolBar = getModel().getActionContext().createToolBarWithText(false, new Object[]{"Create", "Delete", "MoveUp", "MoveDown"});
        }
        return toolBar;
    }

    public static void main(String[] args) {
        // Start-up properties are defined before the instance is constructed, and init with the
        // arguments must precede showInterface.
        defineStartUpProperties(ControlDashboard.class, args);
        ControlDashboard app = new ControlDashboard();
        app.init(args);
        app.showInterface();
    }
}
