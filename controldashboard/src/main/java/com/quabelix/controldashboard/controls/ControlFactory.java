/*
 * Converts Control objects to and from flat "Control.<name>.<Key>" parameters held in a Model, a
 * VectorProperties or a plain string map, and builds controls from a type name. The three read
 * methods follow the same sequence. They pick the subclass from the Type value through
 * createControl, then apply the name, active flag, state, run intervals, '|'-separated settings
 * and ','-separated fail flags. writeControl and controlToMap write the same six keys back,
 * storing the type as the class name without its "Control" suffix so createControl can map it back
 * to the same subclass. addControl writes the keys before adding the name to the "Controls" node
 * and saving, and removeControl clears the keys.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.model.Node;
import com.quabelix.model.VectorProperties;
import com.quabelix.util.StringUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ControlFactory {

    /**
     * Create a control from a model properties
     */
    public static Control readControl(Model model, String controlName) {
        // createControl calls equals on this value, so it must be non-null; any value other than
        // the five known names yields a TestControl.
        String type = model.getParam("Control." + controlName + ".Type");
        Control control = createControl(type);
        control.setName(controlName);
        control.setActive(model.getBoolParam("Control." + controlName + ".Selected"));
        // Status defaults to ACTIVE and is upper-cased, so "active" also matches; a value that
        // names no ControlState constant makes valueOf throw IllegalArgumentException.
        String status = model.getParamOrDefault("Control." + controlName + ".Status", "ACTIVE").toUpperCase();
        control.setState(Control.ControlState.valueOf(status));
        // The parsed numbers are later used by ControlRunner.schedule as delays in seconds.
        int[] intervals = StringUtils.string2Array(model.getParam("Control." + controlName + ".RunInterval"));
        control.setIndexes(intervals);
        String attributes = model.getParam("Control." + controlName + ".Attributes");
        Map<String, String> attMap = StringUtils.toMap(attributes, '|');
        attMap.forEach((key, value) -> {
            control.setSetting(key, value);
        });
        String actions = model.getParam("Control." + controlName + ".FailActions");
        // Each comma-separated entry must exactly match a ControlFlag constant name, since valueOf
        // is case-sensitive and nothing is upper-cased here; one unknown entry aborts the whole
        // read with IllegalArgumentException.
        List<String> actionList = StringUtils.toList(actions, ",", false);
        actionList.stream().map((action) -> {
            return Control.ControlFlag.valueOf(action);
        }).forEach((flag) -> {
            control.addFlag(flag);
        });
        return control;
    }

    /**
     * Create a control from a properties
     */
    public static Control readControlFromProperties(VectorProperties properties, String controlName) {
        String type = properties.getParam("Control." + controlName + ".Type");
        Control control = createControl(type);
        control.setName(controlName);
        // Only the exact lowercase string "true" makes the control active here, unlike the
        // getBoolParam call used for a Model.
        control.setActive("true".equals(properties.getParam("Control." + controlName + ".Selected")));
        // No default is given for Status, so the value must be non-null before toUpperCase; an
        // empty string is then treated as ACTIVE.
        String status = properties.getParam("Control." + controlName + ".Status").toUpperCase();
        control.setState(Control.ControlState.valueOf(status.isEmpty() ? "ACTIVE" : status));
        int[] intervals = StringUtils.string2Array(properties.getParam("Control." + controlName + ".RunInterval"));
        control.setIndexes(intervals);
        String attributes = properties.getParam("Control." + controlName + ".Attributes");
        Map<String, String> attMap = StringUtils.toMap(attributes, '|');
        attMap.forEach((key, value) -> {
            control.setSetting(key, value);
        });
        String actions = properties.getParam("Control." + controlName + ".FailActions");
        List<String> actionList = StringUtils.toList(actions, ",", false);
        actionList.stream().map((action) -> {
            return Control.ControlFlag.valueOf(action);
        }).forEach((flag) -> {
            control.addFlag(flag);
        });
        return control;
    }

    /**
     * Create a control from a map
     *
     * @param controlName The control name
     * @param map The map that contains all the settings
     */
    public static Control readControlFromMap(String controlName, Map<String, String> map) {
        // Every key has a default, so an empty map yields an active TestControl in state ACTIVE
        // with run interval "0", no settings and no flags; ControlRunner runs such a control once
        // instead of scheduling it.
        String type = map.getOrDefault("Control." + controlName + ".Type", "Test");
        Control control = createControl(type);
        control.setName(controlName);
        // Compared ignoring case, so "TRUE" and "True" also count as selected.
        control.setActive("true".equalsIgnoreCase(map.getOrDefault("Control." + controlName + ".Selected", "true")));
        String status = map.getOrDefault("Control." + controlName + ".Status", "ACTIVE").toUpperCase();
        control.setState(Control.ControlState.valueOf(status));
        int[] intervals = StringUtils.string2Array(map.getOrDefault("Control." + controlName + ".RunInterval", "0"));
        control.setIndexes(intervals);
        String attributes = map.getOrDefault("Control." + controlName + ".Attributes", "");
        Map<String, String> attMap = StringUtils.toMap(attributes, '|');
        attMap.forEach((key, value) -> {
            control.setSetting(key, value);
        });
        String actions = map.getOrDefault("Control." + controlName + ".FailActions", "");
        List<String> actionList = StringUtils.toList(actions, ",", false);
        actionList.stream().map((action) -> {
            return Control.ControlFlag.valueOf(action);
        }).forEach((flag) -> {
            control.addFlag(flag);
        });
        return control;
    }

    /**
     * Create a new control. Type is the type name of the control.
     */
    public static Control createControl(String type) {
        // Matches are exact and case-sensitive; "Test", "httpget" or any other string falls
        // through to a TestControl.
        if (type.equals("HttpGet")) {
            return new HttpGetControl();
        }
        if (type.equals("FileCheck")) {
            return new FileCheckControl();
        }
        if (type.equals("FileExecution")) {
            return new FileExecutionControl();
        }
        if (type.equals("HttpPost")) {
            return new HttpPostControl();
        }
        if (type.equals("Group")) {
            return new GroupControl();
        }
        return new TestControl();
    }

    /**
     * Get the type from the class name
     */
    private static String typeNameOf(Control control) {
        // The suffix cut removes the 7 characters of "Control", so HttpPostControl becomes
        // "HttpPost", the same string createControl tests for.
        String className = control.getClass().getSimpleName();
        if (className.endsWith("Control")) {
            // remove Control
            className = className.substring(0, className.length() - 7);
        }
        return className;
    }

    /**
     * Update the model with a control
     */
    public static void writeControl(Model model, Control control) {
        String controlName = control.getName();
        model.setParam("Control." + controlName + ".Type", typeNameOf(control));
        // Concatenating the boolean stores "true" or "false", which the read methods accept.
        model.setParam("Control." + controlName + ".Selected", control.isActive() + "");
        model.setParam("Control." + controlName + ".Status", control.getState().name());
        // Settings are joined with '|' and flags with ',', the same separators the read methods
        // split on.
        model.setParam("Control." + controlName + ".Attributes", StringUtils.toString(control.getSettings(), '|'));
        model.setParam("Control." + controlName + ".RunInterval", StringUtils.toString(control.getIndexes()));
        model.setParam("Control." + controlName + ".FailActions", StringUtils.toString(control.getFlags(), ","));
    }

    /**
     * Convert a control to a map of settings
     *
     * @param control The control
     */
    public static Map<String, String> controlToMap(Control control) {
        Map<String, String> map = new LinkedHashMap<>();
        String controlName = control.getName();
        map.put("Control." + controlName + ".Type", typeNameOf(control));
        map.put("Control." + controlName + ".Selected", control.isActive() + "");
        map.put("Control." + controlName + ".Status", control.getState().name());
        // Unlike writeControl, empty settings and empty flags are left out. readControlFromMap
        // defaults the missing keys to "", so the round trip still gives an empty map and no
        // flags.
        if (!control.getSettings().isEmpty()) {
            map.put("Control." + controlName + ".Attributes", StringUtils.toString(control.getSettings(), '|'));
        }
        map.put("Control." + controlName + ".RunInterval", StringUtils.toString(control.getIndexes()));
        if (!control.getFlags().isEmpty()) {
            map.put("Control." + controlName + ".FailActions", StringUtils.toString(control.getFlags(), ","));
        }
        return map;
    }

    /**
     * Remove the control settings from the model
     */
    public static int removeControl(Model model, String controlName) {
        // The index is looked up before the keys are cleared and returned to the caller; the name
        // itself is not taken out of the "Controls" node here.
        Node node = model.getParamNode("Controls", true);
        int idx = node.getElements().indexOf(controlName);
        // Nulls out each of the six keys that writeControl sets.
        model.setParam("Control." + controlName + ".Type", null);
        model.setParam("Control." + controlName + ".Selected", null);
        model.setParam("Control." + controlName + ".Status", null);
        model.setParam("Control." + controlName + ".Attributes", null);
        model.setParam("Control." + controlName + ".RunInterval", null);
        model.setParam("Control." + controlName + ".FailActions", null);
        return idx;
    }

    /**
     * Get the available control types
     */
    public static List<String> getControlTypes(boolean pro) {
        // Passing true adds "HttpPost" and "Group"; "Test" is never offered even though
        // createControl builds it.
        if (pro) {
            return List.of("HttpGet", "HttpPost", "FileCheck", "FileExecution", "Group");
        }
        return List.of("HttpGet", "FileCheck", "FileExecution");
    }

    /**
     * Update the model. Add the new control name to the list of controls and
     * update the control properties. Save the model after that.
     */
    public static void addControl(Model model, Control control) {
        // The control's keys are written before its name is added to "Controls", and the node is
        // stored back before saving, so the saved settings contain both.
        writeControl(model, control);
        Node node = model.getParamNode("Controls", true);
        node.addElement(control.getName());
        model.setParamNode(node, true);
        model.saveSettings();
    }

    /**
     * Recreates the same subclass through typeNameOf and createControl, and appends the first
     * number not yet used in the "Controls" node to the name, e.g. "Ping" becomes "Ping (1)", or
     * "Ping (2)" when "Ping (1)" exists. Settings are copied entry by entry, and the state and
     * run indexes are taken over; the original's active flag and fail flags are not passed to the
     * new control.
     */
    public static Control duplicateControl(Model model, Control original) {
        Control newControl = createControl(typeNameOf(original));
        List<String> names = model.getParamNode("Controls", true).getElements();
        int copy = 1;
        while (names.contains(original.getName() + " (" + copy + ")")) {
            copy++;
        }
        newControl.setName(original.getName() + " (" + copy + ")");
        original.getSettings().forEach((key, value) -> {
            newControl.setSetting(key, value);
        });
        newControl.setState(original.getState());
        newControl.setIndexes(original.getIndexes());
        return newControl;
    }
}
