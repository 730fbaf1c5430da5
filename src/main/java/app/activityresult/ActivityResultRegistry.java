/*
 * Maps random request codes to string keys and keys to callback entries, then turns activity or
 * permission results back into callback calls. register picks a free code and stores the entry.
 * The launcher it returns marks its key pending before launching. dispatchResult finds the key by
 * code and calls the callback only while that key is pending, then removes one pending mark.
 */
package app.activityresult;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public abstract class ActivityResultRegistry {

    public final Random random = new Random();

    public final ArrayList pendingKeys = new ArrayList<>();

    public final HashMap requestCodeToKey = new HashMap<>();
    public final HashMap keyToPending = new HashMap<>();
    public final HashMap keyToEntry = new HashMap<>();

    /**
     * Registers the callback and contract under the key with a free random request code, and
     * returns the launcher of the request.
     */
    public final RequestKey register(String key, ActivityResultContract contract, ActivityResultCallback callback) {
        int requestCode;
        do {
            // nextInt yields 0 to MAX_VALUE-0x10001, so adding 0x10000 gives codes from 0x10000 to
            // MAX_VALUE-1; a code already in the map is drawn again.
            requestCode = random.nextInt(Integer.MAX_VALUE - 0x10000) + 0x10000;
        } while (requestCodeToKey.containsKey(requestCode));
        requestCodeToKey.put(requestCode, key);
        // Registering the same key again replaces its entry, and the key's earlier codes stay
        // mapped as well.
        keyToEntry.put(key, new CallbackEntry(callback, contract));
        return new RequestKey(this, key, contract);
    }

    /**
     * Launches the request for the given request code.
     */
    public abstract void launch(int requestCode, ActivityResultContract contract, String input);


    public final boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        // 通过 requestCode 查找对应的 key
        String key = (String) this.requestCodeToKey.get(requestCode);
        //为null，没有匹配的key，返回false
        if (key == null) {
            // False tells the caller the code is not registered here, so it can fall back to
            // default handling.
            return false;
        } else {
            //分发的CallbackEntry里保存有一个ActivityResultCallback回调和一个ActivityResultContract契约，然后在回调中回调出去而已。
            //通过key获取回调对象
            CallbackEntry entry = (CallbackEntry) this.keyToEntry.get(key);
            if (entry != null && entry.callback != null) {
                // Keys not launched through RequestKey get no callback, and neither do repeat
                // results after the pending mark is removed.
                if (pendingKeys.contains(key)) {
                    ActivityResultCallback callback = entry.callback;
                    Uri uri = null;
                    // Only the data URI reaches the callback; a non-OK result or missing data
                    // gives null.
                    if (resultCode == Activity.RESULT_OK && data != null) {
                        uri = data.getData();
                    }

                    callback.onActivityResult(uri);
                    pendingKeys.remove(key);
                }
            }
            // True is returned even when no callback ran, so a registered code never falls through
            // to the default handling.
            return true;
        }
    }
}
