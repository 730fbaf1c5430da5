/*
 * Headless fragment attached once to Unity's current activity. It starts requests through its
 * registry and sends each incoming activity or permission result to dispatchResult. Results whose
 * codes the registry does not know fall back to the default Fragment handling.
 */
package app.activityresult;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

/**
 * ContractsFragment
 * <p/>
 * Headless fragment that starts activities and permission requests and dispatches their results
 */
public final class ContractsFragment extends Fragment {
    public final ActivityResultRegistryImpl registry;
    public Activity activity;


    public ContractsFragment() {
        this.registry = new ActivityResultRegistryImpl(this);
    }


    //获取或创建Fragment
    public static ContractsFragment getOrAttach() {
        //内存里单例创建ContractsFragment
        FragmentManager fManager = UnityPlayer.currentActivity.getFragmentManager();
        // Looking up the tag lets repeated calls reuse the fragment already added.
        Fragment fragment = fManager.findFragmentByTag("ContractsFragment");
        if (!(fragment instanceof ContractsFragment)) {
            fragment = new ContractsFragment();
            // The commit is scheduled, not immediate, so the returned fragment may not be attached
            // yet and its activity field can still be null.
            fManager.beginTransaction().add(fragment, "ContractsFragment").commitAllowingStateLoss();
        }
        return (ContractsFragment) fragment;
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!registry.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //  Fragment  attaches to Activity
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored so the registry can use this activity's class loader when launching.
        this.activity = activity;
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission names and grant codes are packed as extras so permission results can go
        // through the same dispatch path as activity results.
        Intent data = new Intent().putExtra("activity.result.contract.extra.PERMISSIONS", permissions).putExtra("activity.result.contract.extra.PERMISSION_GRANT_RESULTS", grantResults);
        // Permission results always count as OK.
        if (!registry.dispatchResult(requestCode, Activity.RESULT_OK, data)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
