/*
 * Runnable run by OnSuccessCallback's executor. Holding that callback's lock, it checks the
 * listener again and passes it task.getResult(). onSuccess runs while the lock is held, so other
 * code locking on it waits until onSuccess returns.
 */
package tasks.impl;

import com.google.android.gms.tasks.Task;

final class OnSuccessRunnable implements Runnable {

    /**
     * 所有者
     */
    final OnSuccessCallback owner;
    /**
     * Task
     */
    final Task task;

    /**
     * 构造
     *
     * @param owner 所有者
     * @param task  Task
     */
    OnSuccessRunnable(OnSuccessCallback owner, Task task) {
        this.owner = owner;
        this.task = task;
    }

    /**
     * 运行
     */
    @Override
    public final void run() {
        synchronized (OnSuccessCallback.getLock(this.owner)) {
            if (OnSuccessCallback.getListener(owner) != null) {
                OnSuccessCallback.getListener(owner).onSuccess(task.getResult());
            }
        }
    }
}
