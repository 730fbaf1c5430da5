/*
 * Holds an Activity that is checked non-null at construction. The getters cast without checking,
 * so getFragmentActivity throws ClassCastException unless isFragmentActivity is true, while
 * isActivity is always true because the constructor takes only an Activity.
 */
package gms.api.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import common.Checks;

public class ActivityHolder {

    private final Object host;

    public ActivityHolder(@NonNull Activity activity) {
        Checks.checkNotNull(activity, "Activity must not be null");
        this.host = activity;
    }

    public final boolean isActivity() {
        return this.host instanceof Activity;
    }

    public final boolean isFragmentActivity() {
        return this.host instanceof FragmentActivity;
    }

    @NonNull
    public final Activity getActivity() {
        return (Activity) this.host;
    }

    @NonNull
    public final FragmentActivity getFragmentActivity() {
        return (FragmentActivity) this.host;
    }
}
