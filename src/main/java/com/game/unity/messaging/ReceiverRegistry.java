package com.game.unity.messaging;

import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

/** This is a class to register handler for plugin methods. */
public final class ReceiverRegistry {
    /** Unity game object that receives messages sent from android. */
    public String unityObjectName;
    /** Method of the unity game object that receives messages sent from android. */
    public String unityMethodName;
    /**
     * Maps domain name to ReceiverHandle. UnityMessageHandler.initialize fills it, and the first
     * handler per domain wins.
     */
    public final ConcurrentHashMap<String, ReceiverHandle> receivers = new ConcurrentHashMap<>();

    /** default constructor */
    public ReceiverRegistry() {}

    /**
     * a method used to find message handler by domain name.
     *
     * @param domain domain name.
     * @return message handler.
     */
    public final ReceiverHandle findReceiver(String domain) {
        if (domain != null) {
            // An empty domain skips this log and falls through. It returns null unless a receiver
            // is registered under "".
            if (!domain.isEmpty() && !receivers.containsKey(domain)) {
                Log.e("Unity", "There is no registered receiver : " + domain);
                return null;
            }
        }

        return receivers.get(domain);
    }
}
