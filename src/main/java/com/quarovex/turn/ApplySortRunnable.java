/*
 * Runnable that passes the sort key and sort order computed by its SortPrefsTask to
 * ActivityMain.applySort.
 */
package com.quarovex.turn;

import com.quarovex.app.ActivityMain;

class ApplySortRunnable implements Runnable {
    final SortPrefsTask task;

    ApplySortRunnable(SortPrefsTask task) {
        this.task = task;
    }
    @Override
    public void run() {

        // This runs after the task's onPostExecute, so doInBackground has already set both fields.
        ActivityMain.applySort(task.sortBy, task.sortOrder);
    }
}
