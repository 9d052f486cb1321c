package com.prileza.host;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import device.Device;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The provisioning server of the tests: entry 10 of WebConfigService's list (http://localhost/wm)
 * served from loopback, and a package file whose comment "WSM:10<id>" points the app at it.
 * Replies are taken in turn, the last one repeats; a null body holds the request until close.
 */
public final class ConfigServer implements AutoCloseable {
    /**
     * No port is given, so getPort() returns -1 and the server binds port 80.
     */
    static final URI ENTRY = URI.create("http://localhost/wm");

    private final HttpServer server;
    private final LinkedList<Object[]> replies = new LinkedList<>();
    private final List<String> requests = new ArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);

    public ConfigServer(String configId) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "base.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // ZipOutputStream throws on close when no entry was written, so this empty entry
            // exists only to let the archive, and its comment, be written.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            // configId "7" gives the comment "WSM:107".
            zip.setComment("WSM:10" + configId);
        }
        // Points the application's own package path at the archive so the app reads the comment
        // from it.
        RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir = apk.getPath();
        // Fails (no skip) when the port cannot be bound: the tests run as root for port 80.
        int port = ENTRY.getPort() < 0 ? 80 : ENTRY.getPort();
        // The server listens on loopback only; backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext(ENTRY.getPath(), this::serve);
        server.start();
    }

    public ConfigServer reply(int code, String body) {
        synchronized (replies) {
            replies.add(new Object[] {code, body});
        }
        return this;
    }

    /** The request URIs received so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object[] reply;
        synchronized (replies) {
            // Removes the head only while more than one reply remains, so the last one answers
            // every later request. With 404, 200 and 200 queued, the third and all later requests
            // get the last 200. A request that arrives before any reply is queued throws here.
            reply = replies.size() > 1 ? replies.removeFirst() : replies.getFirst();
        }
        synchronized (requests) {
            // Recorded after the reply is chosen, also for requests held by a null body.
            requests.add(exchange.getRequestURI().toString());
        }
        // A null body parks this handler thread until close(). After an interrupt the flag is
        // restored and an empty reply is sent.
        if (reply[1] == null) {
            try {
                release.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        byte[] body = reply[1] == null ? new byte[0] : ((String) reply[1]).getBytes(StandardCharsets.UTF_8);
        // -1 declares no body. 0 would mean a chunked body of unknown length.
        exchange.sendResponseHeaders((Integer) reply[0], body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @Override
    public void close() {
        // Releases held handlers before stopping, so their threads return instead of staying
        // blocked on the latch.
        release.countDown();
        server.stop(0);
    }

    /**
     * Idles the main looper until done holds, at most about 10 s (counted in steps: Robolectric
     * stops the clock); the download thread reports through the main looper.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 500 steps of 20 ms is about 10 s of real time. Each step runs what the download thread
        // posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked once more, so a condition met on the last step still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Ends the service as the system does once it stopped itself (Robolectric keeps it alive). */
    public static void endService(Device device) {
        // A test that failed before creating the device or starting the service passes null here.
        if (device != null && device.service(WebConfigService.class) != null) {
            device.service(WebConfigService.class).onDestroy();
        }
    }

    /** A configuration reply: a ConfigurationFile section holding a guest configuration, and a profile. */
    public static String config(String fileName, int isDefault, String url) {
        // fileName and url go into the XML unescaped, so callers must pass text with no quotes or
        // angle brackets.
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Configuration>"
                + "<ConfigurationFile filename=\"" + fileName + "\" isDefault=\"" + isDefault + "\">"
                + "<guest><WebconnectURL>" + url + "</WebconnectURL><WebconnectUsr>anna</WebconnectUsr></guest>"
                + "</ConfigurationFile>"
                + "<AddProfile><webconnect profile_name=\"p\" wc_url=\"https://profile.example.test\""
                + " wc_dom=\"dom\" wc_usr=\"ben\" wc_pwd=\"pw\"/></AddProfile></Configuration>";
    }
}
