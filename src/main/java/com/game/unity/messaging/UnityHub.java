package com.game.unity.messaging;

/** This is a tower for the exchange of messages between android and unity. */
public abstract class UnityHub {
    /**
     * Single static registry shared by every handler and by UnityMessageReceiver.
     */
    public static final ReceiverRegistry registry = new ReceiverRegistry();
}
