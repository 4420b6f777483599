package com.syridor.videocache;

import static com.syridor.effect.EffectFlow.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The template feed plays its videos through the local proxy (TemplateDetailActivity starts it):
 * a first playback gets the start of the video before the origin has sent the rest, and the
 * video is cached once it has all come.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoProxyTest {

    @Test
    public void firstPlaybackStreamsWhileTheVideoIsCached() throws Exception {
        // a process-wide singleton bound to an earlier test's application
        Field instance = VideoProxyManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        byte[] video = new byte[64 * 1024];
        new Random(1).nextBytes(video);
        CountDownLatch playerHasTheStart = new CountDownLatch(1);
        try (ServerSocket origin = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            new Thread(() -> {
                try (Socket socket = origin.accept()) {
                    BufferedReader head = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    while (!head.readLine().isEmpty()) {
                        // the request head
                    }
                    OutputStream out = socket.getOutputStream();
                    out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + video.length + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
                    out.write(video, 0, 8192);
                    out.flush();
                    // the rest only comes once the player has the start
                    playerHasTheStart.await(10, TimeUnit.SECONDS);
                    out.write(video, 8192, video.length - 8192);
                } catch (Exception ignored) {
                    // the test fails on what the player got
                }
            }).start();

            VideoProxyManager proxy = VideoProxyManager.getInstance(RuntimeEnvironment.getApplication());
            proxy.startProxyServer(null);
            String url = "http://127.0.0.1:" + origin.getLocalPort() + "/clip.mp4";
            try {
                String proxyUrl = proxy.getProxyUrl(url);
                assertNotEquals(url, proxyUrl);
                HttpURLConnection player = (HttpURLConnection) new URL(proxyUrl).openConnection();
                player.setReadTimeout(5000);
                byte[] played = new byte[video.length];
                try (InputStream in = player.getInputStream()) {
                    int start = in.readNBytes(played, 0, 8192);
                    playerHasTheStart.countDown();
                    in.readNBytes(played, start, video.length - start);
                }
                assertArrayEquals(video, played);
                assertTrue(waitFor(() -> proxy.isCachedUrl(url)));
            } finally {
                proxy.shutdown();
            }
        }
    }
}
