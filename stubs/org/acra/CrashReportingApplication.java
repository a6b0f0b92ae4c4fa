package org.acra;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Bundle;

/**
 * Stand-in for ACRA's CrashReportingApplication, which the served ch.acra:acra no longer holds.
 * On an uncaught exception it posts the notification that getCrashResources() describes (ticker,
 * title, text, icon), then hands the exception on to the handler that was there before. The form
 * server is not rebuilt: nothing is sent.
 */
public abstract class CrashReportingApplication extends Application implements Thread.UncaughtExceptionHandler
{
    public static final int NOTIF_CRASH_ID = 666;
    private static final String CHANNEL_ID = "crash";

    private Thread.UncaughtExceptionHandler m_PreviousHandler;

    public abstract String getFormId();

    public abstract Bundle getCrashResources();

    @Override
    public void onCreate()
    {
        super.onCreate();
        m_PreviousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread _Thread, Throwable _Error)
    {
        Bundle res = getCrashResources();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                getText(res.getInt("RES_NOTIF_TITLE")), NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(res.getInt("RES_NOTIF_ICON"))
                .setTicker(getText(res.getInt("RES_NOTIF_TICKER_TEXT")))
                .setContentTitle(getText(res.getInt("RES_NOTIF_TITLE")))
                .setContentText(getText(res.getInt("RES_NOTIF_TEXT")))
                .build();
        manager.notify(NOTIF_CRASH_ID, notification);

        if (m_PreviousHandler != null)
            m_PreviousHandler.uncaughtException(_Thread, _Error);
    }
}
