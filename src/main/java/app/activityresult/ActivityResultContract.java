package app.activityresult;

/**
 * The contract a request is registered with; the registry launches it as GET_CONTENT for the
 * given MIME type.
 */
public class ActivityResultContract {
}
