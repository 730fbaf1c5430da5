/*
 * Static entry points through which Unity reaches Android-side handlers, all sharing
 * UnityHub.registry. initializeClass constructs a handler class by name, and a UnityMessageHandler
 * subclass registers itself under its domain while being constructed. initializeUnityObject
 * records the Unity object and method that sendUnityMessage later targets. Each request finds the
 * receiver by domain and wraps its arguments in a Message. Async requests are posted to the main
 * thread, while sync requests call the handler directly and return its reply as JSON.
 */
package com.game.unity.communicator;

import android.util.Log;

import app.device.ThreadPools;

import com.game.unity.messaging.AsyncMessageTask;
import com.game.unity.messaging.Message;
import com.game.unity.messaging.ReceiverHandle;
import com.game.unity.messaging.ReceiverRegistry;
import com.game.unity.messaging.UnityHub;

public class UnityMessageReceiver {
    public static void initializeClass(String className) throws Exception {
        try {
            // The new instance is discarded, so only constructor side effects count, such as the
            // registry entry a handler subclass adds for itself.
            Class.forName(className).newInstance();
            Log.i("Unity", "Android communicator initializeClass: " + className);
        } catch (Exception e) {
            throw new Exception("Not supported className(" + className + ")", e);
        }
    }

    public static void initializeUnityObject(String objectName, String methodName) {
        ReceiverRegistry registry = UnityHub.registry;
        registry.unityObjectName = objectName;
        registry.unityMethodName = methodName;
        Log.i("Unity", "Android communicator initialize: " + objectName + ", methodName:" + methodName);
    }

    public static void onRequestAsync(String domain, String scheme, String data) {
        onRequestAsync(domain, scheme, data, "");
    }

    public static void onRequestAsync(String domain, String scheme, String data, String extra) {
        ReceiverHandle receiver = UnityHub.registry.findReceiver(domain);
        if (receiver == null) {
            Log.e("Unity", "There is no registered receiver : " + domain);
        } else {
            var message = new Message(domain, scheme, data, extra);
            Log.i("Unity", "Android plugin receive async message: " + message.toString());
            // This returns at once, and the handler runs later on the main thread.
            ThreadPools.runOnMainThread(new AsyncMessageTask(receiver, message));
        }
    }

    public static String onRequestSync(String domain, String scheme, String data) {
        return onRequestSync(domain, scheme, data, "");
    }

    public static String onRequestSync(String domain, String scheme, String data, String extra) {
        ReceiverHandle receiver = UnityHub.registry.findReceiver(domain);
        if (receiver == null) {
            Log.e("Unity", "There is no registered receiver : " + domain);
            return "";
        } else {
            var message = new Message(domain, scheme, data, extra);
            Log.i("Unity", "Android plugin receive sync message: " + message.toString());
            Message response = null;

            try {
                response = receiver.handler.onSyncMessage(message);

                Log.i("Unity", "Android plugin response sync message: " + response.toString());
            } catch (Exception e) {
                e.printStackTrace();
                response = null;
            }

            // A handler exception yields null here, while a missing receiver yields an empty
            // string.
            return response != null ? response.toString() : null;
        }
    }
}
