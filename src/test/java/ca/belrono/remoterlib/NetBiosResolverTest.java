package ca.belrono.remoterlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.util.Locale;

/**
 * The queries go to stubs/netbios-responder.py on 127.0.0.1, which answers only "officepc7".
 */
@RunWith(RobolectricTestRunner.class)
public class NetBiosResolverTest {
    private Process responder;
    private String savedHost;
    private int savedPort;

    @Before
    public void startResponder() throws Exception {
        savedHost = NetBiosResolver.queryHost;
        savedPort = NetBiosResolver.queryPort;
        int port;
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        // 10.11.12.13 is only data in the answer. Nothing connects to it.
        responder = new ProcessBuilder("python3", "stubs/netbios-responder.py", "officepc7", "10.11.12.13",
                String.valueOf(port)).redirectErrorStream(true).start();
        assertEquals("listening", new BufferedReader(new InputStreamReader(responder.getInputStream())).readLine());
        NetBiosResolver.queryHost = "127.0.0.1";
        NetBiosResolver.queryPort = port;
    }

    @After
    public void stopResponder() throws Exception {
        NetBiosResolver.queryHost = savedHost;
        NetBiosResolver.queryPort = savedPort;
        if (responder != null) {
            responder.destroy();
            responder.waitFor();
        }
    }

    @Test
    public void bareNameResolvesThroughNetBios() throws Exception {
        // RdpActivity loads the native library before any session, as in the app
        Class.forName(RdpActivity.class.getName());
        HostSettings s = new HostSettings();
        s.hostName = "officepc7";
        // connect() only prepares the native client; nothing connects before login()
        assertTrue(RdpSession.create(s).resolveHost());
        assertEquals("10.11.12.13", s.ipAddress);

        // a Turkish locale upper-cases i to a dotted capital; the name is found all the same
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("10.11.12.13", NetBiosResolver.resolve("officepc7"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void unknownNameFailsAfterTries() {
        HostSettings s = new HostSettings();
        s.hostName = "officepc8";
        // No answer comes, so NetBiosResolver.resolve gives null after its 5 tries.
        assertFalse(RdpSession.create(s).resolveHost());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.host_lookup_failed),
                ShadowToast.getTextOfLatestToast());
    }
}
