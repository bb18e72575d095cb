/*
 * Contract shared by dashboard controls: a name, a string settings map, an active flag, a state,
 * indexes and flags, panels to edit it, and check. A check returning false and a check throwing an
 * exception both mean the check failed.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;

import java.util.EnumSet;
import java.util.Map;

import javax.swing.JPanel;

public interface Control {
 
    String getName();
    
    void setName(String name);

    /**
     * Checks the control. 
     * @return true if test ok, false or exception means failed
     */
    boolean check() throws Exception;

    Map<String, String> getSettings();
    
    void setSetting(String name, String value);

    boolean isActive();

    void setActive(boolean active);
    
    ControlState getState();
    
    void setState(ControlState state);
    
    JPanel createBlankPanel();

    JPanel createPanel(Model model);
    
    int[] getIndexes();

    void setIndexes(int... indexes);

    /**
     * State of a control
     */
    public enum ControlState {
        ACTIVE,
        DISABLED,
        HIDE
    }

    EnumSet<ControlFlag> getFlags();

    void addFlag(ControlFlag flag);
    
    void removeFlag(ControlFlag flag);
    
    enum ControlFlag {
        BEEP,
        TO_FRONT,
    }
}
