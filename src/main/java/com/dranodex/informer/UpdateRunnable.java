/*
 * Posted once per PeriodicUpdateTask tick; asks the owning task's activity to cycle its premium
 * option.
 */
package com.dranodex.informer;

class UpdateRunnable implements Runnable {
    final PeriodicUpdateTask task;

    UpdateRunnable(PeriodicUpdateTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.activity.cyclePremiumOption();
    }
}
