/*
 * Runnable that OnCompleteCallback's executor runs; holding the callback's lock, it reads the
 * listener again at run time and passes it the finished task if still set.
 */
package tasks.impl;

import com.google.android.gms.tasks.Task;

final class CompleteListenerRunnable implements Runnable {

    final OnCompleteCallback owner;

    final Task task;

    CompleteListenerRunnable(OnCompleteCallback owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OnCompleteCallback.getLock(owner)) {
            if (OnCompleteCallback.getListener(owner)!= null) {
                OnCompleteCallback.getListener(owner).onComplete(task);
            }
        }
    }
}
