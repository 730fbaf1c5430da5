/*
 * Runnable that hands one async Message to its receiver's handler, as onRequestAsync posts it.
 */
package com.game.unity.messaging;

/** job that passes an async unity message to its receiver. */
public final class AsyncMessageTask implements Runnable {

    public final ReceiverHandle receiver;
    public final Message message;

    public AsyncMessageTask(ReceiverHandle receiver, Message m) {
        this.receiver = receiver;
        this.message = m;
    }

    @Override
    public final void run() {
        // The catch keeps a handler exception from escaping into the running thread.
        try {
            receiver.handler.onAsyncMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
