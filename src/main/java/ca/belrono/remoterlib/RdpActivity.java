/*
 * Shows a remote desktop session: it takes host settings from the launching URI or the settings
 * database, sizes the remote desktop to the display, attaches itself and a renderer view to an
 * RdpSession, and forwards key and menu input to it. The session calls in from its own thread for
 * credentials and certificate checks; those methods post a task to the UI thread, block on that
 * task's monitor until it notifies, then read authResult or certDecision. The session object
 * survives configuration changes through onRetainNonConfigurationInstance, is detached on pause,
 * retain and destroy, and is reattached on resume.
 */
package ca.belrono.remoterlib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.UUID;

/**
 * Serves as the surface view's key listener and as the virtual keyboard's callback.
 */
public class RdpActivity extends Activity implements View.OnKeyListener, KeyboardCallback {
    private RenderListener renderer;
    private VirtualKeyboardView keyboardView;
    RelativeLayout layout;
    View surfaceView;
    KeyCharacterMap keyCharMap;

    /**
     * Built during construction on the main thread, so work posted here from the session thread
     * runs on the UI thread.
     */
    final Handler handler = new Handler();

    RdpSession connection;
    RdpInputConnection inputConnection;
    FloatMenuButton menuButton;
    ProgressBar progressBar;

    /**
     * Reset to false by showAuthDialog; promptAuthentication returns whatever it holds once its
     * wait ends.
     */
    Boolean authResult;

    static {
        // Loads the rdpclient native library once, when this class is initialized.
        System.loadLibrary("rdpclient");
    }

    /**
     * Runs on the session thread and blocks until LaunchTask notifies. Posting inside the lock
     * means no notify on the task can run before wait has released the monitor, since notify needs
     * that monitor. An interrupt only prints a stack trace and returns the current authResult.
     */
    public Boolean promptAuthentication(HostSettings settings) {
        LaunchTask launchTask = new LaunchTask(this, settings);
        synchronized(launchTask) {
            runOnUiThread(launchTask);
            try {
                launchTask.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return authResult;
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void showAuthDialog(HostSettings settings, Runnable afterDismiss) {
        // Reset before the dialog shows, so an answer from an earlier prompt is never reused.
        authResult = false;
        LayoutInflater inflater = getLayoutInflater();

        View dialogLayout = inflater.inflate(R.layout.authentication, null);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.auth_required_notice);
        ((EditText)dialogLayout.findViewById(R.id.host_username)).setText(settings.username);
        ((EditText)dialogLayout.findViewById(R.id.host_domain)).setText(settings.domain);
        ((EditText)dialogLayout.findViewById(R.id.host_password)).setText(settings.password);
        builder.setView(dialogLayout);

        DialogInterface.OnClickListener okClicker = new CredentialsClickListener(this, settings, dialogLayout, afterDismiss);
        builder.setPositiveButton(R.string.dialog_ok, okClicker);

        // From API 17 the builder's dismiss listener covers every way the dialog closes, so the
        // cancel button needs no listener; older versions make the dialog non-cancellable and hang
        // the notifier on the cancel button instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            builder.setNegativeButton(R.string.dialog_cancel, null);
            builder.setOnDismissListener(new DismissNotifier(this, afterDismiss));
        } else {
            builder.setCancelable(false);
            builder.setNegativeButton(R.string.dialog_cancel, new ClickNotifier(this, afterDismiss));
        }
        
        builder.show();
    }

    private static final String TAG="RdpClient";
    /**
     * Called on the session thread with the server's certificate; returns 0 to accept and -1 to
     * reject. A certificate whose thumbprint from CertificateViewer.sha1 matches the stored one is
     * accepted without asking; any other case runs CertificateCheckTask on the UI thread while
     * this thread waits, then reads the answer from certDecision.
     */
    public int verifyCertificate(HostSettings settings, byte[] certBytes, String subject, int flags) {
        X509Certificate cert = null;
        Log.i(TAG, String.format("Verify Cert: [%s], [%d], %d bytes", subject, flags, certBytes.length));
        try {
            CertificateFactory x509cf = CertificateFactory.getInstance("X.509");
            InputStream certStream = new ByteArrayInputStream(certBytes);
            // On a parse failure cert stays null, and the user is still asked, with no thumbprint
            // to compare or store.
            cert =  (X509Certificate) x509cf.generateCertificate(certStream);
        } catch (CertificateException e) {
            // This runs on the session's thread, which has no looper: the toast is posted.
            handler.post(new ToastTask(connection, R.string.cert_parse_failed));
            Log.e("CertViewer", "Error parsing certificate " + e.toString());
        }
        
        byte[] thumbprint = null;
        boolean replacement = false;
        if (cert != null) {
            thumbprint = CertificateViewer.sha1(cert);
            // replacement turns true only when a stored thumbprint exists and differs from the new
            // one; a host with none stored passes false.
            if (settings != null && settings.certThumbprint != null && thumbprint != null) {
                if (Arrays.equals(settings.certThumbprint, thumbprint))
                    return 0;
                replacement = true;
            }
        }
        
        CertificateCheckTask certTask = new CertificateCheckTask(this, cert, settings, replacement);
        // As in promptAuthentication, posting inside the lock keeps the task's notify from running
        // before wait releases the monitor.
        synchronized(certTask) {
            runOnUiThread(certTask);
            try {
                certTask.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        
        // The thumbprint is kept only when the user accepted with checked set and the certificate
        // parsed. For a host saved in the database a freshly loaded copy gets the thumbprint, so
        // its other stored fields are written back as they were.
        if (certDecision.confirmed && certDecision.checked && thumbprint != null) {
            settings.certThumbprint = thumbprint;
            SettingsDatabase db = new SettingsDatabase(this);
            if (settings.ID != null) {
                HostSettings savedSettings = db.loadSettings(settings.ID);
                savedSettings.certThumbprint = settings.certThumbprint;
                db.saveSettings(savedSettings);
            }
            db.close();
        }
            
        return certDecision.confirmed ? 0 : -1;
    }

    /**
     * Read by verifyCertificate after the certificate task's wait ends.
     */
    ConfirmState certDecision;
    
    @Override
    public void onHideRequested() {
        setKeyboardVisible(false);
    }

    /**
     * Finishing is posted to the handler, so it runs on the UI thread whichever thread calls this.
     */
    public void scheduleFinish(int result) {
        handler.post(new FinishTask(this));
    }

    /**
     * Virtual keyboard keys: a zero scan code sends nothing, any other is sent as a press or
     * release.
     */
    @Override
    public void onKeyStateChanged(int scanCode, boolean released) {
        if (scanCode != 0) {
            connection.sendKeyPressIfConnected(released, scanCode);
            return;
        } 
    }

    /**
     * keyboardVisible records whether a keyboard is meant to be up. The Windows type hides the
     * system IME and docks keyboardView. The Android type removes keyboardView and uses the system
     * IME.
     */
    public void setKeyboardVisible(boolean state) {
        connection.keyboardVisible = state;
        if (connection.keyboardType == ClientPlatform.Windows) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) 
                imm.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
            
            if (!state) {
                layout.removeView(keyboardView);
                return;
            }
            // The docked keyboard spans the layout's width, gets a height scaled from that width,
            // and its top margin pins its bottom to the layout's bottom. Example: a 1280x800
            // layout with a scaled height of 300 gives topMargin 500.
            int screenWidth = layout.getWidth();
            int keyboardHeight = keyboardView.getScaledHeight(screenWidth);
            RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(screenWidth, keyboardHeight);
            lyParams.topMargin = layout.getHeight() - keyboardHeight;
            lyParams.leftMargin = 0;
            layout.addView(keyboardView, lyParams);
        } else if (connection.keyboardType == ClientPlatform.Android) {
            // Removed whatever the state, since the Android type never shows the docked view.
            layout.removeView(keyboardView);
            if (state) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(surfaceView, 0);
            } else {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) 
                    imm.hideSoftInputFromWindow(surfaceView.getWindowToken(), 0);
            }
        }

    }

    /**
     * Used by the session when the pointer image changes, as in RdpConnection.SetPointer.
     */
    public void refreshSurface() {
        renderer.requestRedraw();
    }

    /**
     * Posts the removal to the UI thread, so the session thread may call this.
     */
    public void removeProgressBar() {
        handler.post(new RemoveViewTask(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Handles context and options menu items alike. Close-keyboard and disconnect return at
        // once; the Windows item picks the Windows keyboard and every other id the Android one.
        // The keyboard is shown only if it is hidden or of another type, so picking the visible
        // type changes nothing.
        int id = item.getItemId();
        ClientPlatform newType = ClientPlatform.Android;
        boolean changed = false;
        if (id == R.id.mnuCloseKeyboard) {
            setKeyboardVisible(false);
            return true;
        } else if (id == R.id.ctxWindowsKb) {
            newType = ClientPlatform.Windows;
            changed = true;
        } else if (id == R.id.mnuDisconnect) {
            // The session is closed before the finish is posted.
            connection.close();
            scheduleFinish(0);
            return true;
        } else {
            newType = ClientPlatform.Android;
            changed = true;
        }
        if (changed && (connection.keyboardVisible == false || connection.keyboardType != newType)) {
            connection.keyboardType = newType;
            setKeyboardVisible(true);            
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setBackgroundDrawable(null);
        int screenWidth;
        int screenHeight;
        // requestWindowFeature has to run before setContentView, which comes further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        Object instance = getLastNonConfigurationInstance();
        if (instance instanceof RdpSession) {
            connection = (RdpSession)instance;
        } else {
            Uri parameters = getIntent().getData();
            String dbId = parameters.getQueryParameter("dbid");
            HostSettings settings = null;
            // An unknown id shows a toast and ends the activity before any session exists.
            if (dbId != null && !dbId.equals("")) {
                UUID id = UUID.fromString(dbId);
                SettingsDatabase db = new SettingsDatabase(this);
                settings = db.loadSettings(id);
                if (settings == null) {
                    Toast.makeText(this, getString(R.string.connection_not_found), Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }
            } else {
                // Without an id, ConnectionService is asked with false here and with true further
                // down once the size is settled; a session returned here brings its own settings.
                settings = new HostSettings();
                settings.hostName = parameters.getAuthority();
                connection = ConnectionService.getConnection(settings, false);
                if (connection != null) settings = connection.settings;
            }

            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
                 
            // On displays larger than 768 on both sides the desktop shrinks by density. At xhigh
            // density a 2560x1600 display becomes 1280x800, a 1600x2560 one 800x1280, and others
            // two thirds, so 1920x1200 gives 1280x800; at xxhigh both sides are halved. Within
            // this branch odd sides are rounded up to even.
            if (metrics.widthPixels > 768 && metrics.heightPixels > 768) {
                if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH /* 320 */) {
                    if (screenWidth >= 2560 && screenHeight >= 1500) {
                        int newWidth = 1280;
                        screenHeight = screenHeight * newWidth / screenWidth;
                        screenWidth = newWidth;
                    } else if (screenWidth >= 1600 && screenHeight >= 2460) {
                        int newWidth = 800;
                        screenHeight = screenHeight * newWidth / screenWidth;
                        screenWidth = newWidth;
                    } else {
                        screenWidth = screenWidth * 100/150;
                        screenHeight = screenHeight * 100/150;
                    }
                } else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH /* 480 */) {
                    screenWidth = screenWidth / 2;
                    screenHeight = screenHeight / 2;
                }
                if (screenWidth % 2 == 1) screenWidth += 1;
                if (screenHeight % 2 == 1) screenHeight += 1;
            }

            // Orientation 2 locks landscape and 1 portrait, using the sensor variants from API 9.
            // Otherwise, when a side is zero, a width alone locks landscape and a height alone
            // portrait, and the screen size fills both sides, turned so the given side is the
            // longer one: with only a width set, an 800x1280 screen yields 1280x800.
            if (settings.orientation == 2) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (settings.orientation == 1) { 
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (settings.width == 0 || settings.height == 0) {
                if (settings.width > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (settings.height > 0) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                if ((settings.width == 0 && screenWidth < screenHeight) || 
                        (settings.height == 0 && screenWidth > screenHeight)) {
                    settings.width = screenWidth;
                    settings.height = screenHeight;
                } else {
                    settings.width = screenHeight;
                    settings.height = screenWidth;
                }
            }

            if (connection == null) connection = ConnectionService.getConnection(settings, true);
        }
        
        // The scale is the smaller ratio, so the whole desktop fits. Example: a 1920x1080 display
        // with a 1280x800 desktop gives min(1.5, 1.35) = 1.35, and offset.x = (1920 / 1.35 - 1280)
        // / 2, about 71 desktop pixels on each side.
        connection.scale = Math.min((float)metrics.widthPixels / (float)connection.settings.width, (float)metrics.heightPixels / (float)connection.settings.height);
        connection.minScale = connection.scale;
        connection.offset.x = ((((float)metrics.widthPixels/connection.scale) - connection.settings.width) / 2f);
        
        keyCharMap = KeyCharacterMap.load(4);
        keyboardView = new VirtualKeyboardView(this, this);

        RdpView view = new RdpView(this);
        surfaceView = view;
        renderer = view;
        layout = new RelativeLayout(this);
        layout.addView(surfaceView);
        setContentView(layout);
        surfaceView.setOnKeyListener(this);
        registerForContextMenu(surfaceView);
        
        // The layout listener is added only when the host doesn't hide the menu, on API 11 to 13
        // always, and from API 14 only when ViewConfiguration reports no permanent menu key.
        if (!connection.settings.hideMenu && ((Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) || 
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !ViewConfiguration.get(this).hasPermanentMenuKey()))) {
            ViewTreeObserver vto = surfaceView.getViewTreeObserver(); 
            vto.addOnGlobalLayoutListener(new ViewLayoutListener(this)); 
        }

        connection.attachActivity(this, renderer);
        // While unconnected, a 100x100 spinner is centred across and set 40% down the free height:
        // an 800-pixel-high display gives topMargin 280. removeProgressBar takes it away later.
        if (!connection.isConnected()) {
            progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
            progressBar.setIndeterminate(true);
            RelativeLayout.LayoutParams lyParams = new RelativeLayout.LayoutParams(100,100);
            lyParams.topMargin = (metrics.heightPixels - 100) * 4 / 10;
            lyParams.leftMargin = (metrics.widthPixels - 100) / 2;
            layout.addView(progressBar, lyParams);
        }

        inputConnection = new RdpInputConnection(this, surfaceView, false);

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.remote, menu);
        if (connection.keyboardType == ClientPlatform.Windows) {
            MenuItem item = menu.findItem(R.id.ctxWindowsKb);
            item.setChecked(true);
        } else if (connection.keyboardType == ClientPlatform.Android) {
            MenuItem item = menu.findItem(R.id.ctxAndroidKb);
            item.setChecked(true);
        }

        if (!connection.keyboardVisible) {
            menu.removeItem(R.id.mnuCloseKeyboard);
        }
    }

    @Override
    public void onDestroy() {
        // connection is still null when onCreate ended early on an unknown id.
        if (connection != null) connection.detachActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;
        boolean unicode = false;
        int action = event.getAction();

        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (connection.keyboardVisible) {
                setKeyboardVisible(false);
                handled = true;
            }
            return handled;
        case KeyEvent.KEYCODE_MENU:
            if (action == KeyEvent.ACTION_UP)
                openContextMenu(surfaceView);
            return true;
        case KeyEvent.KEYCODE_UNKNOWN: // several characters delivered in one event
            if (action == KeyEvent.ACTION_MULTIPLE) {
                String multiText = event.getCharacters();
                // Each UTF-16 unit is sent alone, so a character outside the Basic Multilingual
                // Plane goes as two surrogates.
                for (int i=0; i < multiText.length(); i++) {
                    connection.sendKeyCodeIfConnected((short)multiText.charAt(i));
                }
                return true;
            }            
        }
        // An unknown key whose action is not ACTION_MULTIPLE also reaches this switch.
        switch (action) {
        case KeyEvent.ACTION_DOWN:
            // only a key press falls back to sending its character
            unicode = true;
        case KeyEvent.ACTION_UP:
            handled = true;
            int scanCode = event.getScanCode();
            if (scanCode == 0)
                scanCode = KeyCodeMap.lookupScanCode(event.getKeyCode());
            else 
                scanCode = KeyCodeMap.normalizeKeyCode(scanCode);
            if (scanCode != 0) {
                connection.sendKeyPressIfConnected(action == KeyEvent.ACTION_UP, scanCode);
            } else if (unicode) {
                connection.sendKeyCodeIfConnected((short)event.getUnicodeChar());
                return true;
            }
        }
        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Options items share the context menu handling.
        return onContextItemSelected(item);
    }

    /**
     * A live session is paused, and one that has already ended closes the activity. Either way the
     * activity detaches and saves the keyboard type that onResume reads back.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (connection.isConnected()) {
            connection.pause();
        } else if (connection.isFinished()) {
            finish();
        }
        connection.detachActivity(this);        
        SharedPreferences.Editor prefsEditor = getSharedPreferences("RdpActivitySettings",Context.MODE_PRIVATE).edit();
        prefsEditor.putString("KeyboardType", connection.keyboardType.toString());
        prefsEditor.commit();
    }

    /**
     * Restores the keyboard type saved in onPause, with Android as the default, and always starts
     * with the keyboard hidden.
     */
    @Override
    public void onResume() {
        super.onResume();
        
        if (connection.isFinished())
            finish();
        connection.resume();
        connection.attachActivity(this, renderer);
        
        SharedPreferences prefs = getSharedPreferences("RdpActivitySettings", Context.MODE_PRIVATE);
        connection.keyboardType = ClientPlatform.valueOf(prefs.getString("KeyboardType", "Android"));
        setKeyboardVisible(false);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        connection.detachActivity(this);
        return connection;
    }
}
