package com.quabelix.ui;

import com.quabelix.io.LogManager;

import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingWorker;

public final class AsyncUIUtils {

	private AsyncUIUtils() {
	}

	/** Computes the value off the event thread, then hands it to the consumer on the event thread */
	public static <T> void processInBackground(Supplier<T> task, Consumer<T> consumer) {
		new SwingWorker<T, Void>() {
			@Override
			protected T doInBackground() {
				return task.get();
			}

			@Override
			protected void done() {
				try {
					consumer.accept(get());
				} catch (Exception exc) {
					LogManager.logError(exc);
				}
			}
		}.execute();
	}
}
