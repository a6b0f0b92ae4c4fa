/*
 * Application subclass for the ACRA crash reporting library. It supplies the form id that reports
 * are sent to and the resources for the crash notification and dialog.
 */
package com.mimevia.android.battleaerobics_lite;

import android.os.Bundle;

import org.acra.CrashReportingApplication;

public class CrashReport extends CrashReportingApplication
{
    @Override
    public String getFormId()
    {
        // Handed unchanged to the library as the report form id.
        return "YOUR_FORM_ID";
    }

    @Override
    public Bundle getCrashResources()
    {
        // The keys are the names the library looks up, so they must stay exactly as written; each
        // value is a string or drawable resource id.
        Bundle result = new Bundle();
        // notification stuff
        result.putInt("RES_NOTIF_TICKER_TEXT", R.string.crash_notif_ticker_text);
        result.putInt("RES_NOTIF_TITLE", R.string.crash_notif_title);
        result.putInt("RES_NOTIF_TEXT", R.string.crash_notif_text);
        result.putInt("RES_NOTIF_ICON", android.R.drawable.stat_notify_error);
        // dialog stuff
        result.putInt("RES_DIALOG_TEXT", R.string.crash_dialog_text);
        result.putInt("RES_DIALOG_ICON", android.R.drawable.ic_dialog_info);
        result.putInt("RES_DIALOG_TITLE", R.string.crash_dialog_title);
        result.putInt("RES_DIALOG_COMMENT_PROMPT", R.string.crash_dialog_comment_prompt);
        result.putInt("RES_DIALOG_OK_TOAST", R.string.crash_dialog_ok_toast);
        return result;
    }
}
