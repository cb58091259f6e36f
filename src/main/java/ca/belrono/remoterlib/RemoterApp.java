/*
 * Holds process-wide state: the application context, a one-shot first-launch flag, and whether
 * tips were dismissed. On start it cancels every notification the app had posted.
 */
package ca.belrono.remoterlib;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

public class RemoterApp extends Application {

    private static boolean firstLaunch = true;
    private static Context appContext;
    public static boolean tipsDismissed;
    
    /**
     * True only on the first call in a process; the static flag starts over when the process
     * restarts.
     */
    public static boolean consumeFirstLaunch() {
        boolean result = firstLaunch;
        firstLaunch = false;
        return result;
    }
    
    public static Context getAppContext() {
        return appContext;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        appContext=getApplicationContext();
        NotificationManager manager = (NotificationManager) 
                appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
