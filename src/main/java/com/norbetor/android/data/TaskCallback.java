/*
 * Signals that a task has finished, carrying no arguments or result.
 */
package com.norbetor.android.data;

interface TaskCallback {
	void onFinished();
}
