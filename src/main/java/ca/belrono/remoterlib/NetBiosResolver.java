package ca.belrono.remoterlib;

import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetBiosResolver {
    // Where the query goes. By default this is a limited broadcast to UDP port 137, the NetBIOS
    // name service port, so any host on the local segment can answer.
    static String queryHost = "255.255.255.255";
    static int queryPort = 137;

    /**
     * Resolve NetBIOS name. Only IPv4 addresses are supported.
     *
     * @param name Name of host. Maximum length is 15 characters.
     * @return IP address or null if could not be resolved.
     */
    public static String resolve(String name) {
        // The low 16 bits of the clock serve as the transaction ID. Replies carrying any other ID
        // are skipped.
        short tid = (short) System.currentTimeMillis();
        byte[] header = {
                (byte) ((tid & 0xff00) >>> 8), (byte) (tid & 0xff), // transaction ID, 2 bytes
                (byte) 0x01, 0x10,                                  // NetBIOS flags
                0x00, 0x01,                                         // one question followed by...
                0x00, 0x00,                                         // zero answers...
                0x00, 0x00,                                         // zero authorities...
                0x00, 0x00,                                         // and zero additional entries
                0x20                                                // length of NetBIOS name
        };

        // encoded NetBIOS name, then name terminator, question type and question class
        byte[] netbiosName = NetBiosEncoder.encode(name);
        // Type 0x0020 and class 0x0001 follow the terminator. The whole query is 13 + 32 + 5 = 50
        // bytes.
        byte[] trailer = {0x00, 0x00, 0x20, 0x00, 0x01};

        // concatenate everything to the query and send it to queryHost, port queryPort
        byte[] query = new byte[header.length + netbiosName.length + trailer.length];
        System.arraycopy(header, 0, query, 0, header.length);
        System.arraycopy(netbiosName, 0, query, header.length, netbiosName.length);
        System.arraycopy(trailer, 0, query, header.length + netbiosName.length, trailer.length);
        // The socket is unbound until send(), which binds it to an ephemeral local port.
        // Replies arrive on that port. It is closed on every way out, errors included.
        try (DatagramSocket socket = new DatagramSocket(null)) {
            socket.setBroadcast(true);
            DatagramPacket request = new DatagramPacket(query, query.length,
                    InetAddress.getByName(queryHost), queryPort);
            byte[] buffer = new byte[200];
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.send(request);
            // Each receive waits at most 1 s, so with 5 tries the lookup gives up after about 5 s
            // of silence. Every skipped reply also uses up one of the 5 tries.
            socket.setSoTimeout(1000);
            for (int i = 0; i < 5; i++) {
                try {
                    socket.receive(response);
                    byte[] rep = response.getData();

                    // the received reply must reach the end of the first address, bytes 58 to 61
                    if (response.getLength() < 62) {
                        Log.w("RdpClient", "NetBios reply is too short (" + response.getLength() + " bytes)");
                        continue;
                    }

                    // transaction ID must be valid
                    if ((short) (((rep[0] << 8) & 0xff00) | (rep[1] & 0xff)) != tid)
                        continue;

                    // reply code must be 0
                    if ((rep[3] & 0x0f) != 0) {
                        Log.w("RdpClient", "NetBios reply error code is not 0");
                        continue;
                    }

                    // no questions should be in reply
                    int qcount = ((short) ((rep[4] << 8) & 0xff00) | (rep[5] & 0xff));
                    if (qcount != 0)
                        Log.w("RdpClient", "NetBios response has questions");

                    // one or more answers should be in reply
                    int acount = (short) ((rep[6] << 8) & 0xff00) | (rep[7] & 0xff);
                    if (acount < 1) {
                        Log.w("RdpClient", "NetBios response has no answers");
                        continue;
                    }

                    // check class in the first answer
                    short aclass = ((short) (((rep[48] << 8) & 0xff00) | (rep[49] & 0xff)));
                    if (aclass != 1) {
                        Log.w("RdpClient", "NetBios address is not expected class (" + aclass + ")");
                        continue;
                    }

                    short rdlength = ((short) (((rep[54] << 8) & 0xff00) | (rep[55] & 0xff)));
                    // The data must hold 2 bytes of name flags (56-57) before the 4-byte address.
                    if (rdlength < 6) {
                        Log.w("RdpClient", "NetBios response is too short (" + rdlength + ")");
                        continue;
                    }

                    // Get first address from the list
                    byte[] addressBytes = new byte[4];
                    // Only the 4 bytes at offset 58 are read, so only IPv4 and only the first
                    // listed address are used.
                    System.arraycopy(rep, 58, addressBytes, 0, addressBytes.length);

                    socket.close();
                    return InetAddress.getByAddress(addressBytes).getHostAddress();
                } catch (SocketTimeoutException e) {
                    // no reply in time, try again until attempts run out
                }
            }
            socket.close();
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached after 5 unusable tries or any socket error.
        Log.w("RdpClient", "NetBios name lookup failed");
        return null;
    }
}
