/*
 * Keeps one process-wide map from host settings to sessions, keyed by HostSettings equality (by
 * ID, or by host name when there is no ID). getConnection looks a session up and, when create is
 * true, makes, registers and announces one with a toast; releaseConnection removes it. Both are
 * synchronized on the class, and this service is started while the map holds any session and
 * stopped when it empties. The service offers no binding.
 */
package ca.belrono.remoterlib;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import java.util.HashMap;

public class ConnectionService extends Service
{
	private static HashMap<HostSettings, RdpSession> connections = new HashMap<HostSettings, RdpSession>();
	
	public static synchronized RdpSession getConnection(HostSettings settings, boolean create)
	{
		RdpSession connection = connections.get(settings);
		Context context = RemoterApp.getAppContext();
		
		if (connection == null && create)
		{
			connection = RdpSession.create(settings);
			connections.put(settings, connection);
			String msg = String.format(context.getString(R.string.connecting), settings.hostName);
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();			
		}		
		// Runs on every lookup, even a miss with create false, so startService is requested again
		// whenever any session is held.
		if (connections.size() > 0)
			context.startService(new Intent(context, ConnectionService.class));
		return connection;
	}
	
	public static synchronized void releaseConnection(HostSettings settings)
	{
		connections.remove(settings);
		Context context = RemoterApp.getAppContext();
		if (connections.size() == 0)
			context.stopService(new Intent(context, ConnectionService.class));
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
