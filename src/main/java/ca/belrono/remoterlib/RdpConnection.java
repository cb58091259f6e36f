/*
 * Ties an RdpSession to a native client through a handle. connect creates the handle and copies
 * each settings property into it, login runs ConnectTask on a new thread and waits on it,
 * startSession runs the native session, and disconnect closes and zeroes the handle. The
 * capitalised methods reach the attached activity for credentials, certificates, the pointer and
 * screen updates.
 */
package ca.belrono.remoterlib;

import android.graphics.Bitmap;

public class RdpConnection extends RdpSession implements Runnable {

    /**
     * Zero means there is no native connection; connect sets it and disconnect clears it.
     */
    long nativeHandle;
    boolean connecting;
    int connectResult;
    boolean loginGaveUp;
    /**
     * Set once a credential or certificate prompt opens, so login keeps waiting past its 10 s
     * slices.
     */
    private boolean awaitingDialog;
    
    public HostSettings Authenticate() {
        // With no activity or a refusal, notifications are suppressed and null is returned.
        if (activity == null || !activity.promptAuthentication(settings)) {
            suppressNotifications = true;
            return null;
        }
        awaitingDialog = true;
        return settings;
    }

    public Bitmap CreateBitmap(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public int[] GetBuffer() {
        return pixels;
    }

    public void SetPointer(int hotspotX, int hotspotY, Bitmap pointer) {
        this.hotspotX = hotspotX;
        this.hotspotY = hotspotY;
        pointerBitmap = pointer;
        // activity is read once into a local, so the null check and the call see the same object.
        RdpActivity localActivity = activity;
        if (localActivity != null) localActivity.refreshSurface();
    }

    public void UpdateRegion(int x, int y, int width, int height) {
        if (callback != null)
            callback.invalidateRegion(x, y, width, height);
    }

    public int VerifyCertificate(byte[] certificate, String subject, int flags) {
        RdpActivity localActivity = activity;
        // With no activity attached the certificate is rejected with -1.
        if (localActivity == null) return -1;
        awaitingDialog = true;
        return localActivity.verifyCertificate(settings, certificate, subject, flags);
    }

    /**
     * The send methods and disconnect share this object's monitor, so input never reaches the
     * native side while the handle is being closed.
     */
    @Override
    public synchronized void sendMouseEvent(int x, int y, int action, int flags) {
        nativeSendMouse(nativeHandle, x, y, action, flags);
    }

    @Override
    public synchronized void sendKeyCode(short scanCode) {
        nativeSendUnicode(nativeHandle, scanCode);        
    }

    @Override
    public synchronized void sendKeyPress(boolean release, int scanCode) {
        nativeSendScancode(nativeHandle, release, scanCode);
    }
    
    @Override
    protected boolean connect() {
        // Port 0 counts as unset and becomes 3389, the standard RDP port.
        if (settings.tcpPort == 0)
            settings.tcpPort = 3389;
        nativeHandle = nativeInitConnection(settings);
        if (nativeHandle != 0) {
            for (SettingsProperty prop : settings.Properties) {
                nativeSetProperty(nativeHandle, prop.key, prop.value);
            }
        }
        return nativeHandle != 0;
    }

    @Override
    protected int login() {
        // Returns -1 without a handle. Otherwise returns connectResult, which stays -1 unless
        // ConnectTask stores another value.
        if (nativeHandle == 0) return -1;
        loginGaveUp = false;
        connectResult = -1;
        awaitingDialog = false;
        connecting = true;
        
        ConnectTask connectTask = new ConnectTask(this);
        new Thread(connectTask).start();

        // keep waiting while a dialog on the UI thread is still pending
        try {
            // Each wait ends on notify or after 10 s. If no dialog was requested, one slice ends
            // the wait. A task that has already finished is not waited for, since its notify has
            // passed.
            do {
                synchronized(connectTask) {
                    if (connecting)
                        connectTask.wait(10000);
                }
            } while (awaitingDialog && connecting);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // True whenever no dialog opened during the wait, whether the task finished or a slice ran
        // out.
        loginGaveUp = !awaitingDialog;
        return connectResult;
    }

    @Override
    protected int startSession() {
        return nativeRun(nativeHandle);
    }
    
    private native long nativeInitConnection(HostSettings settings);
    private native void nativeSetProperty(long connection, String key, String value);
    final native int nativeConnect(long connection);
    private native int nativeRun(long connection);
    private native void nativePauseConnection(long connection);
    private native void nativeResumeConnection(long connection);
    private native void nativeCloseConnection(long connection);
    
    private native void nativeSendMouse(long connection, int x, int y, int action, int flags);
    private native void nativeSendUnicode(long connection, short code);
    private native void nativeSendScancode(long connection, boolean release, int scanCode);
    
    @Override
    protected void onPause() { 
        nativePauseConnection(nativeHandle);
    }
    
    @Override
    protected void onResume() { 
        nativeResumeConnection(nativeHandle);
    }
    
    @Override
    protected synchronized void disconnect() {
        if (nativeHandle != 0)
            nativeCloseConnection(nativeHandle);
        // The handle is zeroed even when it already was, so further calls skip the native close.
        nativeHandle = 0;
    }
}
