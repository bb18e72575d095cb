/*
 * Minimal control whose check prints the current local time to standard output and always returns
 * true.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.util.NoObfuscationName;

import java.time.LocalDateTime;

@NoObfuscationName
public class TestControl extends DashboardControl {

    @Override
    public final boolean check() {
        System.out.println("Test " + LocalDateTime.now());
        return true;
    }
    
}
