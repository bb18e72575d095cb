/*
 * Runs a Control's check off the calling thread and hands each ControlResult to a caller-supplied
 * consumer, either once or repeatedly on a schedule of second-based delays taken from the
 * control's indexes. executeControl maps the outcome to OK, FAILED (check returned false or threw
 * ControlException) or ERROR (any other exception). failureFlags, keyed by control name, lets the
 * fail actions (beep, bring the main frame to front) run on the first failure after a success or
 * after start. A runner keeps one executor field, and schedule shuts down the previous executor
 * first.
 */
package com.quabelix.controldashboard.controls;

import com.quabelix.model.Model;
import com.quabelix.ui.AsyncUIUtils;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Run controls in the background Run on scheduled interval
 */
public final class ControlRunner {

    private ScheduledThreadPoolExecutor executor;
    /**
     * No entry means no failure since the last success; FALSE means the fail actions have already
     * run for the current run of failures.
     */
    private Map<String, Boolean> failureFlags = new HashMap<>();
    private Model model;

    public ControlRunner(Model model) {
        this.model = model;
    }

    /**
     * Schedule the execution according to the indexes
     */
    public final void schedule(Control control, Consumer<ControlResult> run) {
        stopScheduler();
        int[] intervals = control.getIndexes();
        // An empty array or a single 0 means run once right away, with no executor created.
        if (intervals.length == 0 || (intervals.length == 1 && intervals[0] == 0)) {
            // No indexes or just one to 0
            runInBackground(control, run);
        } else {
            executor = new ScheduledThreadPoolExecutor(20);
            Runnable runnable = () -> {
                runInBackground(control, run);
            };
            // For intervals {5, 10, 60} the loop schedules runs at 0s and 5s, leaving total 15, so
            // the repeating run starts at 15s and then repeats 60s after each run ends. For {30}
            // the loop is skipped and it repeats every 30s from 0s.
            int i, total = 0;
            for (i = 0; i < intervals.length - 1; i++) {
                int interval = intervals[i];
                executor.schedule(runnable, total, TimeUnit.SECONDS);
                total += interval;
            }
            executor.scheduleWithFixedDelay(runnable, total, intervals[i], TimeUnit.SECONDS);
        }
    }

    /**
     * Run in a separate thread
     */
    public final void runInBackground(Control control, Consumer<ControlResult> run) {
        AsyncUIUtils.processInBackground(() -> {
            return executeControl(control);
        }, run);
    }

    private ControlResult executeControl(Control control) {
        ControlResult result = new ControlResult(control);
        try {
            boolean status = control.check();
            if (status) {
                result.setStatus(ControlResult.ResultStatus.OK);
                // Clearing the entry on success re-arms the fail actions for the next failure.
                failureFlags.remove(control.getName());
            } else {
                result.setStatus(ControlResult.ResultStatus.FAILED);
                applyFailActions(control);
            }
        } catch (ControlException ex) {
            result.setStatus(ControlResult.ResultStatus.FAILED);
            result.setMessage(ex.getMessage());
            applyFailActions(control);
        } catch (Exception ex) {
            result.setStatus(ControlResult.ResultStatus.ERROR);
            result.setMessage(ex.getMessage());
            applyFailActions(control);
        }
        return result;
    }

    private void applyFailActions(Control control) {
        // Only run the fail actions on the first failure after a success
        Boolean failure = failureFlags.get(control.getName());
        // Only a missing entry or TRUE triggers the actions, and the entry is set to FALSE before
        // they run, so later failures skip them until a success clears it.
        if (failure == null || Boolean.TRUE.equals(failure)) {
            // Run the fail actions
            failureFlags.put(control.getName(), Boolean.FALSE);
            for (Control.ControlFlag flag : control.getFlags()) {
                switch (flag) {
                    case BEEP:
                        Toolkit.getDefaultToolkit().beep();
                        break;
                    case TO_FRONT:
                        // TO_FRONT does nothing when the app runs as an applet.
                        if (!model.getApp().isApplet()) {
                            model.getApp().getMainFrame().toFront();
                        }
                }
            }
        }
    }

    /**
     * Stop the execution
     */
    public final void stopScheduler() {
        if (executor != null) {
            // shutdownNow drops the periodic run and the pending one-shot delays alike; work already
            // handed to AsyncUIUtils is not affected.
            executor.shutdownNow();
        }
    }
}
