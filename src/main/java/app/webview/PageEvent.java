/*
 * The kinds of event that a WebEventListener receives with each onEvent call.
 */
package app.webview;

public enum PageEvent {

    START_LOAD,

    CLOSE_PAGE,
    CLOSE_CHECK,

    PAGE_LOADED;
}
