package com.syranix.elpsicologo.app;

import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.syranix.elpsicologo.data.StandAloneDataAccessLayer;
import com.syranix.quotes.shared.app.QuotesApp;

/**
 * Stores notification and widget state in the parent's shared preferences. Every setter and delete
 * commits synchronously and returns commit()'s result, so false means the write did not reach
 * storage.
 */
public class StandAloneApp extends QuotesApp
{
    /**
     * Built once, when the class loads, by calling the constructor directly; nothing here calls
     * onCreate on this object, so getInstance returns an instance that onCreate has not run on.
     */
    private static StandAloneApp myStandAloneApp = new StandAloneApp();

    public StandAloneApp()
    {
        super();
        // Runs on every construction, including the static one above, so the constructing thread's
        // context class loader becomes the loader of this class.
        fixClassLoaderIssue();
    }

    public static StandAloneApp getInstance()
    {
        return myStandAloneApp;
    }

    @Override
    public void onCreate()
    {
        // The parent's onCreate runs first, so setDataAccessLayer sees whatever the parent has set
        // up.
        super.onCreate();

        // Initializing data access layer
        setDataAccessLayer();
    }

    public boolean getNotifState()
    {
        // Defaults to true, so notifications count as on until false has been stored.
        return myQuotesAppPrefs.getBoolean("NOTIFS_STATE", true);
    }

    public boolean setNotifState(boolean state)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putBoolean("NOTIFS_STATE", state);
        return editSharedPrefs.commit();
    }

    public String getNotifAlarmDaySetting()
    {
        // An empty string means no day is stored; the day string is kept exactly as the caller
        // passed it, with no format check.
        return myQuotesAppPrefs.getString("NOTIFS_ALARM_DATE_SETTING", "");
    }

    public boolean setNotifAlarmDaySetting(String argDay)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_ALARM_DATE_SETTING", argDay);
        return editSharedPrefs.commit();
    }

    public boolean deleteNotifAlarmDaySetting()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_ALARM_DATE_SETTING");
        return editSharedPrefs.commit();
    }

    public int getNotifTotalToShow()
    {
        // Counters default to 0 when never set or after deletion.
        return myQuotesAppPrefs.getInt("NOTIFS_TOTAL_NOTIFS_NUMBER", 0);
    }

    public boolean setNotifTotalToShow(int argTotalToShow)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putInt("NOTIFS_TOTAL_NOTIFS_NUMBER", argTotalToShow);
        return editSharedPrefs.commit();
    }

    public boolean deleteNotifTotalToShow()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_TOTAL_NOTIFS_NUMBER");
        return editSharedPrefs.commit();
    }

    public int getNotifTotalShown()
    {
        return myQuotesAppPrefs.getInt("NOTIFS_SHOWN_NOTIFS_NUMBER", 0);
    }

    public boolean setNotifTotalShown(int argTotalShown)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putInt("NOTIFS_SHOWN_NOTIFS_NUMBER", argTotalShown);
        return editSharedPrefs.commit();
    }

    public boolean deleteNotifTotalShown()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_SHOWN_NOTIFS_NUMBER");
        return editSharedPrefs.commit();
    }

    public String getNotifDayLastNotifShown()
    {
        return myQuotesAppPrefs.getString("NOTIFS_DATE_LAST_NOTIF_SHOWN", "");
    }

    public boolean setNotifDayLastNotifShown(String argDay)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_DATE_LAST_NOTIF_SHOWN", argDay);
        return editSharedPrefs.commit();
    }

    public boolean deleteNotifDayLastNotifShown()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_DATE_LAST_NOTIF_SHOWN");
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification Title
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested title or the empty string
     */
    public String getNotif_X_ToShow_Title(int numX)
    {
        // The key is the prefix with numX appended in decimal, e.g. numX 3 gives
        // "NOTIFS_NOTIF_X_TO_SHOW_TITLE3" and -1 gives "...TITLE-1". Slots are independent keys,
        // so deleting one leaves the others untouched.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_TITLE" + numX, "");
    }

    /**
     * Set the X Notification Title
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifTitle The title to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_Title(int numX, String argNotifTitle)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_TITLE" + numX, argNotifTitle);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification Title
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_Title(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_TITLE" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification Quote
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested quote or the empty string
     */
    public String getNotif_X_ToShow_Quote(int numX)
    {
        // "...QUOTE" plus a number never contains "_ID", so these keys cannot collide with the
        // "...QUOTE_ID" keys.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE" + numX, "");
    }

    /**
     * Set the X Notification Quote
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifQuote The quote to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_Quote(int numX, String argNotifQuote)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE" + numX, argNotifQuote);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification Quote
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_Quote(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_QUOTE" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification Date
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested date or the empty string
     */
    public String getNotif_X_ToShow_Date(int numX)
    {
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_DATE" + numX, "");
    }

    /**
     * Set the X Notification Date
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifDate The date to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_Date(int numX, String argNotifDate)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_DATE" + numX, argNotifDate);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification Date
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_Date(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_DATE" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification QuoteId
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested quoteId or "0"
     */
    public String getNotif_X_ToShow_QuoteId(int numX)
    {
        // Ids are stored as strings and default to "0", not to the empty string like the other
        // fields.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID" + numX, "0");
    }

    /**
     * Set the X Notification QuoteId
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifQuoteId The QuoteId to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_QuoteId(int numX, String argNotifQuoteId)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID" + numX, argNotifQuoteId);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification QuoteId
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_QuoteId(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_QUOTE_ID" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification Author
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested author or the empty string
     */
    public String getNotif_X_ToShow_Author(int numX)
    {
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR" + numX, "");
    }

    /**
     * Set the X Notification Author
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifAuthor The Author to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_Author(int numX, String argNotifAuthor)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR" + numX, argNotifAuthor);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification Author
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_Author(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_AUTHOR" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification Source
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested source or the empty string
     */
    public String getNotif_X_ToShow_Source(int numX)
    {
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_SOURCE" + numX, "");
    }

    /**
     * Set the X Notification Source
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifSource The Source to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_Source(int numX, String argNotifSource)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_SOURCE" + numX, argNotifSource);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification Source
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_Source(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_SOURCE" + numX);
        return editSharedPrefs.commit();
    }

    /**
     * Get the X Notification ImageUrl
     *
     * @param numX Number of the notification to be searched
     * @return String Returns the requested ImageUrl or the empty string
     */
    public String getNotif_X_ToShow_ImageUrl(int numX)
    {
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL" + numX, "");
    }

    /**
     * Set the X Notification ImageUrl
     *
     * @param numX           Number of the notification to be searched
     * @param argNotifImageUrl The ImageUrl to be saved
     * @return boolean Returns true if the save has been successful or false otherwise
     */
    public boolean setNotif_X_ToShow_ImageUrl(int numX, String argNotifImageUrl)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL" + numX, argNotifImageUrl);
        return editSharedPrefs.commit();
    }

    /**
     * Delete the X Notification ImageUrl
     *
     * @param numX Number of the notification to be searched
     * @return boolean Returns true if the delete has been successful or false otherwise
     */
    public boolean deleteNotif_X_ToShow_ImageUrl(int numX)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_X_TO_SHOW_IMAGEURL" + numX);
        return editSharedPrefs.commit();
    }

    public String getNotif_QuoteId()
    {
        // A single key, separate from the numbered per-slot QuoteId keys above.
        return myQuotesAppPrefs.getString("NOTIFS_NOTIF_QUOTE_ID", "0");
    }

    public boolean setNotif_QuoteId(String argNotifQuoteId)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("NOTIFS_NOTIF_QUOTE_ID", argNotifQuoteId);
        return editSharedPrefs.commit();
    }

    public boolean deleteNotif_QuoteId()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("NOTIFS_NOTIF_QUOTE_ID");
        return editSharedPrefs.commit();
    }

    /**
     * The widget fields are separate keys, each committed on its own; a reader between two setter
     * calls can see new values mixed with old ones.
     */
    public String getWidget_Quote()
    {
        return myQuotesAppPrefs.getString("WIDGET_QUOTE", "");
    }

    public boolean setWidget_Quote(String argWidgetQuote)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_QUOTE", argWidgetQuote);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Quote()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_QUOTE");
        return editSharedPrefs.commit();
    }

    public String getWidget_QuoteId()
    {
        // Defaults to "0" like the other id fields.
        return myQuotesAppPrefs.getString("WIDGET_QUOTE_ID", "0");
    }

    public boolean setWidget_QuoteId(String argWidgetQuoteId)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_QUOTE_ID", argWidgetQuoteId);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_QuoteId()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_QUOTE_ID");
        return editSharedPrefs.commit();
    }

    public String getWidget_AppId()
    {
        return myQuotesAppPrefs.getString("WIDGET_APP_ID", "0");
    }

    public boolean setWidget_AppId(String argWidgetAppId)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_APP_ID", argWidgetAppId);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_AppId()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_APP_ID");
        return editSharedPrefs.commit();
    }

    public String getWidget_Author()
    {
        return myQuotesAppPrefs.getString("WIDGET_AUTHOR", "");
    }

    public boolean setWidget_Author(String argWidgetAuthor)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_AUTHOR", argWidgetAuthor);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Author()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_AUTHOR");
        return editSharedPrefs.commit();
    }

    public String getWidget_Source()
    {
        return myQuotesAppPrefs.getString("WIDGET_SOURCE", "");
    }

    public boolean setWidget_Source(String argWidgetSource)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_SOURCE", argWidgetSource);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_Source()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_SOURCE");
        return editSharedPrefs.commit();
    }

    public String getWidget_ImageUrl()
    {
        return myQuotesAppPrefs.getString("WIDGET_IMAGEURL", "");
    }

    public boolean setWidget_ImageUrl(String argWidgetImageUrl)
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.putString("WIDGET_IMAGEURL", argWidgetImageUrl);
        return editSharedPrefs.commit();
    }

    public boolean deleteWidget_ImageUrl()
    {
        Editor editSharedPrefs = myQuotesAppPrefs.edit();
        editSharedPrefs.remove("WIDGET_IMAGEURL");
        return editSharedPrefs.commit();
    }

    /**
     * Static, so the constructor can call it without relying on any instance state.
     */
    private static void fixClassLoaderIssue()
    {
        ClassLoader myClassLoader = StandAloneApp.class.getClassLoader();
        Thread.currentThread().setContextClassLoader(myClassLoader);
    }

    @Override
    public String getAnalyticsLabel()
    {
        // Fixed " - " separators and a literal "AE=NO" suffix, e.g. main app id "12" and hashtag
        // "tag" give "12 - tag - AE=NO".
        return getMainAppId() + " - " + getHashtag() + " - AE=NO";
    }
    /**
     * A static final field, so its position after its first use does not matter.
     */
    private static final String TAG = "StandAloneApp";
    @Override
    public String getManifestMetadata(String argKey) {
        String value = null;
        try {
            // GET_META_DATA is needed; without it the metaData bundle is not filled in.
            ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            // metaData is null when the manifest declares no meta-data, and get returns null for
            // an absent key; either case throws a NullPointerException caught below, leaving value
            // null. toString turns non-string values into text, e.g. an integer 5 becomes "5".
            value = bundle.get(argKey).toString();
        } catch (PackageManager.NameNotFoundException e) {
            // Both failures only log, and the method returns null.
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        }
        // Logs null too, when the lookup failed.
        Log.i(TAG, "ManifestMetadata for " + argKey + " is value: " + value);
        return value;
    }

    @Override
    protected void setDataAccessLayer()
    {
        // Writes a static field on QuotesApp, so every instance shares one data access layer and
        // the last call wins.
        QuotesApp.myDataAccessLayer = StandAloneDataAccessLayer.getInstance(getContext());
    }
    
}
