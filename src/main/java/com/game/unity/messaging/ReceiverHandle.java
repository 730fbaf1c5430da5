package com.game.unity.messaging;

/** holder for a message receiver. */
public final class ReceiverHandle {
    /** message handler. */
    public final UnityMessageHandler handler;

    /** Here is a message handler constructor. */
    public ReceiverHandle(UnityMessageHandler handler) {
        // Wraps the handler that UnityMessageHandler.initialize stores in the registry.
        this.handler = handler;
    }
}
