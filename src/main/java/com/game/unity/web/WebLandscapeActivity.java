/*
 * Reuses every WebActivity behaviour under a separate class that AndroidWebView picks for
 * non-portrait games.
 */
package com.game.unity.web;

public class WebLandscapeActivity extends WebActivity {
}
