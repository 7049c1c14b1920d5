package io.selvedex.sdk.data;

import io.selvedex.sdk.component.AbxLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

/** Sends the broadband attribution ping: one UDP datagram with the payload to the set address. */
public final class S3PingTask implements Runnable {
    public final String ip;
    public final String payload;
    public final int port;

    public S3PingTask(String ip, String payload, int port) {
        this.ip = ip;
        this.payload = payload;
        this.port = port;
    }

    @Override
    public void run() {
        if (ip == null || port < 0) {
            AbxLog.d("S3 ping address is not set", true);
            return;
        }
        byte[] data = payload.getBytes(StandardCharsets.UTF_8);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip), port));
        } catch (Exception e) {
            AbxLog.e(e, true);
        }
    }
}
