/*
 * Callback that receives a PageEvent together with a string of data for it.
 */
package app.webview;

public interface WebEventListener {

    void onEvent(PageEvent event, String data);
}
