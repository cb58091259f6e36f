package ca.belrono.remoterlib;

import android.util.Log;

/**
 * Runs the blocking native connect on a worker thread, then wakes threads waiting on this task.
 */
class ConnectTask implements Runnable {
    final RdpConnection connection ;

    ConnectTask (RdpConnection connection) {
        this.connection = connection ;
    }

    @Override
    public void run () {
        connection.connectResult = connection.nativeConnect (connection.nativeHandle) ;

        // the 'connectSucceeded' can be set asynchronously after 'nativeConnect' has already returned a timeout
        connection.connecting = false ;
        // A result of 0 with connectSucceeded set means success arrived after the call had given
        // up. That late session is disconnected, and waiters are not notified.
        if (connection.connectResult == 0 && connection.connectSucceeded) {
            Log.e ("RdpClient", "connect completed late") ;
            connection.disconnect () ;
        }
        else {
            synchronized (this) {
                notify ();
            }
        }
    }
}
