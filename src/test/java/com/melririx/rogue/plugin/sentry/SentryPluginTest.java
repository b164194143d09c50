/*
 * Sends events through the Sentry plugin to a local HTTP server and checks the envelopes that
 * arrive. setUp starts the server on a free loopback port and writes its address into the
 * io.sentry.dsn manifest metadata before the host starts, so the reports go there. Each request is
 * queued as its path and body, and the tests wait for the envelope holding a given text.
 */
package com.melririx.rogue.plugin.sentry;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.melririx.rogue.GameHost;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPInputStream;

@RunWith(RobolectricTestRunner.class)
public class SentryPluginTest {
    /**
     * Filled on the server's handler thread and drained by received(), hence a blocking queue.
     */
    private final BlockingQueue<String> envelopes = new LinkedBlockingQueue<>();
    private HttpServer server;
    private GameHost host;

    @Before
    public void setUp() throws Exception {
        // Port 0 takes any free port; the real one is read back from the server for the DSN.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            InputStream body = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                // Gzip-encoded bodies are unpacked, so the tests can search the text.
                body = new GZIPInputStream(body);
            }
            envelopes.add(exchange.getRequestURI() + "\n" + new String(body.readAllBytes(), UTF_8));
            // A length of -1 sends the 200 response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        // The manifest's DSN setting, as the app reads it, points at this listener.
        Context context = RuntimeEnvironment.getApplication();
        InetSocketAddress address = server.getAddress();
        // The host starts only after this, so startup sees this DSN. Its project id 1 is why
        // envelopes arrive under /api/1/envelope/.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("io.sentry.dsn",
                        "http://public@" + address.getHostString() + ":" + address.getPort() + "/1");
        host = new GameHost();
        host.start();
    }

    @After
    public void tearDown() {
        host.close();
        server.stop(0);
    }

    /** The first envelope that reaches the DSN holding the text, waiting at most 10 s for each. */
    private String received(String text) throws InterruptedException {
        // Each poll waits up to 10 s, and envelopes without the text are skipped. A 10 s gap with
        // no envelope ends the search with an AssertionError.
        for (String envelope; (envelope = envelopes.poll(10, SECONDS)) != null; ) {
            if (envelope.contains(text)) {
                assertTrue(envelope.startsWith("/api/1/envelope/"));
                return envelope;
            }
        }
        throw new AssertionError("No envelope with " + text);
    }

    @Test
    public void errorCarriesBreadcrumbAndExistingLogFiles() throws Exception {
        // The log file is written before the error is captured, so it exists to be attached.
        Files.writeString(new File(host.app().getFilesDir(), "logfile.txt").toPath(), "lobby joined");
        host.call("Sentry", "breadcrumb", "opened lobby");
        host.call("Sentry", "capture_error", "boom");
        String envelope = received("\"formatted\":\"boom\"");
        assertTrue(envelope.contains("\"message\":\"opened lobby\""));
        assertTrue(envelope.contains("\"filename\":\"logfile.txt\""));
        assertTrue(envelope.contains("lobby joined"));
        // settings.cfg must not be attached.
        assertFalse(envelope.contains("settings.cfg"));
    }

    @Test
    public void testExceptionReachesDsn() throws Exception {
        host.call("Sentry", "test_exception");
        // test_exception sends an exception whose value is "This is a test."
        received("\"value\":\"This is a test.\"");
    }
}
