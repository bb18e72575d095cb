package com.quabelix.controldashboard.controls;

/**
 * Exception when a control fails
 */
public final class ControlException extends Exception {
}
