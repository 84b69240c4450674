/*
 * Holds fixed values shared across the app: web addresses for its WebView screens, integer IDs for
 * notifications and alarms, and a preference key, all as static final fields.
 */
package com.syranix.elpsicologo;

/**
 * Silences unused-member warnings, since not every constant here needs to be referenced.
 */
@SuppressWarnings("unused")
public final class Constants
{

    // URL's for website 'WebView'
    public static final String URL_BUILD_APP = "http://applications.publisher.example/appbuilder/?ref=Android";
    public static final String URL_APPS_HOME = "http://applications.publisher.example/appwall?ref=and-moreApps";
    public static final String URL_DISCLAIMER = "http://www.publisher.example/disclaimer-appexpress.php?ref=Android";
    /**
     * The bare % after width= and after language= stays in the literal, and nothing in this class
     * fills either one in.
     */
    public static final String URL_WEBVIEW = "http://applications.publisher.example/webview/index.php?searchIcon=false&ref=Android&width=%&language=%";
    /**
     * viewport handling: visualize and align the screen accordingly with the mobile.
     */
    public static final String URL_WEBVIEW_PARAM_VIEWPORT = "&viewport=target-densitydpi%3Ddevice-dpi";

    // Notifications:
    public static final int NOTIFY_ME_ID = 13343;
    public static final int INTENT_ALARM_ID = 192837;

    //Prefs
    public static final String KEY_TIPO_ESTILO = "tipoEstilo";
}
