/*
 * Holds one shared NetworkState, created when this class is first loaded, so SdkContext's app
 * context must be set before first access.
 */
package app.device;

public abstract class NetworkStateHolder {

    public static final NetworkState networkState = new NetworkState();

}
