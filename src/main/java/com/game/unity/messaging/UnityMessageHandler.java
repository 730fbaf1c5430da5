package com.game.unity.messaging;

import android.content.Context;
import android.util.Log;

import app.device.SdkContext;

import com.unity3d.player.UnityPlayer;

/** base class for message handlers. */
public abstract class UnityMessageHandler {
    /** a context. */
    protected final Context context;

    /** constructor that registers this handler under its domain. */
    public UnityMessageHandler() {
        SdkContext.init();
        this.context = SdkContext.appContext;
        // This runs before the subclass constructor body, so domain() must not rely on subclass
        // instance fields.
        initialize();
    }

    /** return domain name of message handle. */
    public abstract String domain();

    /**
     * a method called when a sync message is received.
     *
     * @param message a coming message.
     * @return the reply message.
     */
    public abstract Message onSyncMessage(Message message);

    /**
     * a method called when an async message is received.
     *
     * @param message a coming message.
     */
    public abstract void onAsyncMessage(Message message);

    /**
     * Uses an empty extra.
     */
    public Message generateMessage(String scheme, String data) {
        return generateMessage(scheme, data, "");
    }

    public Message generateMessage(String scheme, String data, String extra) {
        return new Message(domain(), scheme, data, extra);
    }

    public void initialize() {
        ReceiverRegistry registry = UnityHub.registry;
        String domain = domain();
        ReceiverHandle handle = new ReceiverHandle(this);
        // A duplicate domain keeps the earlier handler; this instance is then never reached
        // through the registry.
        if (registry.receivers.containsKey(domain)) {
            Log.w("Unity", "The receiver is already registered : " + domain);
        } else {
            registry.receivers.put(domain, handle);
        }
    }

    public void sendUnityMessage(Message message) {
        ReceiverRegistry registry = UnityHub.registry;
        String text = message.toString();
        // Target object and method come from UnityMessageReceiver.initializeUnityObject, which
        // must run first.
        UnityPlayer.UnitySendMessage(registry.unityObjectName, registry.unityMethodName, text);
        Log.i("Unity", "Android send unity message: " + text);
    }
}
