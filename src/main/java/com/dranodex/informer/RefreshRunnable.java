/*
 * Posted once per PeriodicRefreshTask tick; asks the owning task's activity to update its
 * accessibility title.
 */
package com.dranodex.informer;

class RefreshRunnable implements Runnable {
    final PeriodicRefreshTask task;

    RefreshRunnable(PeriodicRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.updateAccessibilityTitle();
    }
}
