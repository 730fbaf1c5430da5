/*
 * Runnable run by OnFailureCallback's executor. Holding that callback's lock, it checks the
 * listener again and passes it the task's exception after ApiExceptionMapper maps it.
 */
package tasks.impl;

import com.google.android.gms.tasks.Task;

import exceptions.ApiExceptionMapper;

final class OnFailureRunnable implements Runnable {
    final OnFailureCallback owner;
    final Task task;

    OnFailureRunnable(OnFailureCallback owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public final void run() {
        synchronized (OnFailureCallback.getLock(owner)) {
            if (OnFailureCallback.getListener(owner) != null) {
                OnFailureCallback.getListener(owner).onFailure(ApiExceptionMapper.mapException(task.getException()));
            }
        }
    }

}
