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

        // login may have given up waiting (a timeout) while 'nativeConnect' was still running
        connection.connecting = false ;
        // A result of 0 with loginGaveUp set means success arrived after the call had given
        // up. That late session is disconnected, and waiters are not notified.
        if (connection.connectResult == 0 && connection.loginGaveUp) {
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
