/*
 * Base class for a remote desktop session that runs its whole life on one background thread. run
 * resolves the host, connects, logs in and starts the session through abstract methods a protocol
 * subclass supplies, then reports how it ended. That thread and the UI share the connected and
 * finished flags, the pixel buffer and the attached activity. The UI draws through getScaledBitmap
 * and sends input through the pointer and key methods, which do nothing until connected. Notices
 * go through a Handler as ConnectedNotifier, ConnectionStatusNotifier, CancelNotificationTask and
 * ToastTask, and the thread starts on the first attachActivity.
 */
package ca.belrono.remoterlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import java.net.Inet4Address;
import java.net.UnknownHostException;

public abstract class RdpSession implements Runnable {
    /**
     * Only CONNECTION_TYPE_RDP produces a session; the pixel buffer has one int per desktop pixel,
     * so 1280x800 gives 1,024,000 entries.
     */
    static public RdpSession create(HostSettings settings) {
        RdpSession result = null;
        switch (settings.type) {
        case HostSettings.CONNECTION_TYPE_RDP:
            result = new RdpConnection();
            break;
        default:
            break;
        }
        result.settings = settings;
        result.pixels = new int[settings.width * settings.height];

        return result;
    }

    public HostSettings settings;
    public int pixels[];
    public Bitmap pointerBitmap;
    public int hotspotX;
    public int hotspotY;

    /**
     * Stays -1 until the first pointer event, then holds the last mapped desktop position, even
     * one outside the desktop.
     */
    public int pointerX = -1;
    public int pointerY = -1;
    public ClientPlatform keyboardType = ClientPlatform.Android;

    public boolean keyboardVisible = false;
    /**
     * offset and scale map view coordinates to desktop ones in onPointerEvent.
     */
    public PointF offset = new PointF(0, 0);
    public float minScale = 1.0f;
    public float scale = 1.0f;

    /**
     * When true, reportResult posts no toast and no notification.
     */
    protected boolean suppressNotifications;
    protected RdpActivity activity = null;

    protected RenderListener callback = null;

    /**
     * Cache for getScaledBitmap and the time it was last built; it is rebuilt at most once a
     * second.
     */
    private Bitmap scaledBitmap;
    private long lastScaleTime;

    protected abstract boolean connect();
    protected abstract int login();
    protected abstract int startSession();
    protected abstract void onPause();
    protected abstract void onResume();
    protected abstract void disconnect();
    public abstract void sendKeyCode(short scanCode);
    public abstract void sendKeyPress(boolean release, int key);
    public abstract void sendMouseEvent(int x, int y, int action, int flags);

    /**
     * The Handler is bound to the looper of the thread that builds the session, so every posted
     * notifier and toast task runs there.
     */
    Handler handler = new Handler();
    private Paint paint;
    private boolean connected;
    private boolean finished;

    public boolean isConnected() {
        return connected;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Detaches only if the given activity is still the attached one, so an old activity being torn
     * down after a new one attached leaves the new one in place.
     */
    public void detachActivity(RdpActivity activity) {
        if (this.activity != activity)
            return;
        this.activity = null;
        callback = null;
    }

    /**
     * Divides by scale, then subtracts offset: x=300 at scale 1.5 with offset.x 20 gives
     * 300/1.5-20 = 180. The pointer position and redraw happen even outside the desktop, but only
     * points inside it are sent.
     */
    public void onPointerEvent(int x, int y, int action, int flags)
    {
        if(!connected)
            return;
        int newX = (int) ((x / scale) - offset.x);
        int newY = (int) ((y / scale) - offset.y);

        pointerX = newX;
        pointerY = newY;

        if (newX >= 0 && newY >= 0 && newX < settings.width && newY < settings.height)
            sendMouseEvent(newX, newY, action, flags);

        if (activity != null)
            activity.refreshSurface();
    }

    public void sendKeyCodeIfConnected(short scanCode) {
        if(connected) sendKeyCode(scanCode);
    }

    public void sendKeyPressIfConnected(boolean release, int key)
    {
        if(connected) sendKeyPress(release, key);
    }

    /**
     * Only the first attach starts the session thread; later calls just replace the activity and
     * callback.
     */
    public void attachActivity(RdpActivity activity, RenderListener callback) {
        this.activity = activity;
        this.callback = callback;

        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    Thread thread;
    Toast toast;

    /**
     * Ends the session on its own thread. It releases the connection, asks any attached activity
     * to finish, and clears the flags and pixels so getScaledBitmap returns null. Then it picks
     * the message by end code: -1 gives a toast only; 5 and any other unlisted code give a toast,
     * plus an error notification when no activity is attached; 0 and 8 show nothing.
     */
    private void reportResult(int result) {
        boolean showError = false;
        boolean showToast = false;
        String errorMessage = null;
        String extendedError = null;

        // release connection
        ConnectionService.releaseConnection(settings);

        if (activity != null) {
            activity.scheduleFinish(result);
        }

        finished = true;
        connected = false;
        pixels = null;

        if (!suppressNotifications) {
            Context context = RemoterApp.getAppContext();
            // A quick-connect host has no title: the messages name it by its host name.
            String name = settings.title != null ? settings.title : settings.hostName;

            switch (result) {
            case -1:
                // connection failed
                errorMessage = String.format(context.getString(R.string.connection_failed), name);
                showError = false;
                showToast = true;
                break;
            case 5:
                // another user connected to the host
                errorMessage = String.format(context.getString(R.string.connection_with_host_lost), name);
                extendedError = String.format(context.getString(R.string.another_user_connected), name);

                // display error on notification bar only if there is no current activity
                if (activity != null)
                    showError = false;
                else
                    showError = true;
                showToast = true;
                break;
            // Both flags stay false, so ConnectionStatusNotifier just cancels the ongoing
            // notification.
            case 0:
            case 8:
                break;
            default:
                errorMessage = String.format(context.getString(R.string.connection_with_host_lost), name);
                if (activity == null)
                    showError = true;
                showToast = true;
            }

            handler.post(new ConnectionStatusNotifier(this, showToast, context, errorMessage, showError, extendedError));
        }
    }

    /**
     * A messageId of 0 makes ToastTask only cancel the current toast.
     */
    private void showToast(int messageId) {
        handler.post(new ToastTask(this, messageId));
    }

    // Get host key. Should be ID converted to string but if that is missing, host name will be used.
    final String getHostKey() {
        // The key is the notification tag, so each saved host gets its own notification.
        return settings.ID != null ? settings.ID.toString() : settings.hostName;
    }

    private void showConnectedNotification() {
        if (activity != null) {
            activity.removeProgressBar();
        }

        handler.post(new ConnectedNotifier(this));
    }

    /**
     * A name with exactly one colon is split into host and port: "pc:3390" looks up "pc" and sets
     * tcpPort to 3390. A port that does not parse, or is 0, leaves the stored port unchanged.
     */
    public boolean resolveHost() {
        int port = 0;
        boolean success= false;

        String[] split = settings.hostName.split(":");
        if (split.length == 2) {
            try {
                port = Integer.parseInt(split[1]);
            } catch (NumberFormatException e) {
            }
        }

        String address = null;
        try {
            showToast(R.string.host_lookup_dns);
            address = Inet4Address.getByName(split[0]).getHostAddress();
        } catch (UnknownHostException e) {
            // NetBIOS is tried only for a bare name with no dot and no colon: "office" qualifies,
            // while "office.lan" and "office:3390" do not.
            if (settings.hostName.indexOf('.') == -1 && settings.hostName.indexOf(':') == -1) {
                Log.d("RdpCLient", "Resolve " + settings.hostName + " using NetBIOS");
                showToast(R.string.host_lookup_netbios);
                address = NetBiosResolver.resolve(split[0]);
            }
        }
        if (address == null) {
            showToast(R.string.host_lookup_failed);
        } else {
            // Clears the lookup toast before connecting.
            showToast(0);
            Log.v("RdpCLient", "Connect to " + settings.hostName + " (" + address + ")");
            settings.ipAddress = address;
            if (port != 0)
                settings.tcpPort = port;

            // Returns true only when connect() succeeds; a failed lookup returns false without
            // calling connect.
            if(connect() == true) success = true;
        }
        return success;
    }

    /**
     * Returns a screen-sized bitmap with the desktop fitted and centred, or null when disconnected
     * or pixels have been dropped. A cached bitmap younger than a second is returned as it is, so
     * new pixels and a new screen size appear up to a second late.
     */
    public Bitmap getScaledBitmap(int screenWidth, int screenHeight) {
        Bitmap result = null;
        // Read once: the session's thread may set the field to null while this draws.
        int[] pixels = this.pixels;
        if (pixels != null && connected) {
            if (scaledBitmap == null || System.currentTimeMillis() - lastScaleTime > 1000) {
                lastScaleTime = System.currentTimeMillis();
                // Fits inside the screen while keeping the aspect ratio. For example, 1280x800 on
                // 1920x1080 gives min(1.5, 1.35) = 1.35, a 1728x1080 image centred in a 1920x1080
                // bitmap. This local scale hides the field used for pointer mapping, which stays
                // unchanged.
                float scale = Math.min(screenWidth / (float) settings.width, screenHeight / (float) settings.height);
                float bitmapWidth = settings.width * scale;
                float bitmapHeight = settings.height * scale;

                scaledBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(scaledBitmap);
                // The centring offset is in desktop pixels: (1920 - 1728) / 2 / 1.35 is about
                // 71.1, which lands at 96 screen pixels.
                canvas.scale(scale, scale);
                // After the scale, the translation is in desktop pixels.
                canvas.translate((screenWidth - bitmapWidth) / 2 / scale, (screenHeight - bitmapHeight) / 2 / scale);
                // The paint is created once and reused, with filtering so the scaled image is
                // smoothed.
                if (paint == null) {
                    paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                }
                // The stride is the desktop width, so row r starts at pixels[r * width]; hasAlpha
                // false draws every pixel opaque.
                canvas.drawBitmap(pixels, 0, settings.width, 0, 0, settings.width, settings.height, false, paint);
            }
            
            result = scaledBitmap;
        }
        return result;
    }    

    public void pause() {
        Log.d("RdpCLient", "Pause " + settings.hostName);
                if(connected) onPause();
    }

    public void resume() {
        Log.d("RdpCLient", "Resume " + settings.hostName);
                if(connected) onResume();
    }

    /**
     * Clears the flags before disconnecting, so input methods and getScaledBitmap stop at once.
     */
    public void close() {
        handler.post(new CancelNotificationTask(this));
        connected = false;
        finished = true;
        Log.v("RdpCLient", "Close " + settings.hostName);
        disconnect();
    }

    @Override
    public void run() {
        // Stays -1 when the host lookup or connect() fails, which reportResult shows as a failed
        // connection.
        int result = -1;
        if (resolveHost()) {
                Log.d("RdpCLient", "Run " + settings.hostName);
                result = login();
                // Login code 0 means success; any other code goes straight to reportResult.
                if (result == 0)
                {
                        connected = true;

                        // The activity was closed while connecting, so close the session right away.
                        if (activity == null) {
                            Log.i("RdpClient", "Connected to " + settings.hostName + " after activity has been closed");
                            // This path returns without reportResult, so no end message is posted.
                            close();
                            return;
                        }

                        showConnectedNotification();
                        // The value startSession returns becomes the end code reportResult acts
                        // on.
                        result = startSession();
                }
        }

        reportResult(result);
    }
}
