package app.activityresult;

import android.content.Intent;
import android.os.Build;

public final class ActivityResultRegistryImpl extends ActivityResultRegistry {

    public final ContractsFragment host;

    public ActivityResultRegistryImpl(ContractsFragment host) {
        this.host = host;
    }

    @Override
    public final void launch(int requestCode, ActivityResultContract contract, String input) {
        // get Intent
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                .setType(input);
        // An explicit class loader lets extras be unparcelled with the app's classes. host.activity
        // is set in onAttach, so it is null until the fragment attaches.
        if (intent.getExtras() != null && intent.getExtras().getClassLoader() == null) {
            intent.setExtrasClassLoader(host.activity.getClassLoader());
        }

        // check Intent
        if ("activity.result.contract.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            String[] permissions = intent.getStringArrayExtra("activity.result.contract.extra.PERMISSIONS");
            if (permissions == null) {
                // A missing extra becomes an empty array, so the request still goes out.
                permissions = new String[0];
            }

            // Fragment.requestPermissions exists only from API 23; on older versions no request is
            // made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // request permissions
                host.requestPermissions(permissions, requestCode);
            }
        } else {
            // start activity for result
            host.startActivityForResult(intent, requestCode);
        }
    }
}
