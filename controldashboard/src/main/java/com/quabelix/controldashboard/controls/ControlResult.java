/*
 * Records the outcome of one run of a control: the control, the time the result was created, a
 * status, a message and an elapsed time.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.util.DateUtils;

import java.time.LocalDateTime;

/**
 * Stores a control result
 */
public final class ControlResult {
    private Control control;
    private LocalDateTime time;
    private long duration;
    private String message;
    private ResultStatus status;

    public enum ResultStatus {
        OK,
        WARNING,
        FAILED,
        ERROR
    }

    public ControlResult(Control control) {
        this.control = control;
        time = LocalDateTime.now();
    }

    public final ResultStatus getStatus() {
        return status;
    }

    public final void setStatus(ResultStatus status) {
        this.status = status;
        // Duration is the time from construction to this call. Example: a result given its status
        // 350 ms after creation records 350. It stays 0 until a status is set and is recomputed on
        // each call.
        duration = System.currentTimeMillis() - DateUtils.toEpoch(time);
    }

    public final LocalDateTime getTime() {
        return time;
    }
    
    /**
     * Duration in ms
     */
    public final long getDuration() {
        return duration;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final Control getControl() {
        return control;
    }

}
