/*
 * Runs GET requests through HttpRequestHelper with a listener that records what it heard. One test
 * turns on Url.SSL_IGNORE_ALL_CERTIFICATES against a closed local port. It then checks that the
 * process-wide default hostname verifier is still the same object afterwards. The other test
 * serves a response shorter than its declared length and lowers the read time-out, so the request
 * must end in an error.
 */
package dorrovio.android.libgdx.core.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import dorrovio.android.libgdx.core.app.Url;
import dorrovio.android.libgdx.core.net.listeners.http.ListenerHttpStringResult;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestHelperTest {

    /** What the request's listener heard: "success: " and the body, or "error". */
    private static String get(String url) throws InterruptedException {
        // A blocking queue lets the test wait for the listener on whichever thread it runs. poll
        // gives null after five seconds, and null fails the equality checks.
        final BlockingQueue<String> heard = new LinkedBlockingQueue<>();
        HttpRequestHelper.GETAndGetResponseToString(url, null, new ListenerHttpStringResult() {
            @Override
            public void onSuccess(String result) {
                heard.add("success: " + result);
            }

            @Override
            public void onError(String message, int httpStatusCode) {
                heard.add("error");
            }
        });
        return heard.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void ignoringHostNamesForTheLibraryLeavesTheAppsOtherConnectionsChecked() throws Exception {
        HostnameVerifier verifier = HttpsURLConnection.getDefaultHostnameVerifier();
        Url.SSL_IGNORE_ALL_CERTIFICATES = true;
        try {
            // Port 1 on the loopback address is expected to refuse the connection, so the request
            // ends in an error and only the verifier's identity is at stake.
            assertEquals("error", get("https://127.0.0.1:1/"));
        } finally {
            // The flag is static, so it is reset in finally to keep it out of other tests.
            Url.SSL_IGNORE_ALL_CERTIFICATES = false;
        }
        assertSame(verifier, HttpsURLConnection.getDefaultHostnameVerifier());
    }

    @Test
    public void anAnswerCutShortByTheReadTimeOutIsAnError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // The header promises 20 bytes but only 7 are written and the exchange is left open.
            // The client therefore waits for the rest until the read time-out fires.
            exchange.sendResponseHeaders(200, 20);
            exchange.getResponseBody().write("[{\"id\":".getBytes());
            exchange.getResponseBody().flush();
        });
        server.start();
        // The static time-out is saved and restored so that the 300 ms value applies to this
        // request only.
        int readTimeOut = HttpRequestHelper.READ_TIME_OUT_MS;
        HttpRequestHelper.READ_TIME_OUT_MS = 300;
        try {
            assertEquals("error", get("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
        } finally {
            HttpRequestHelper.READ_TIME_OUT_MS = readTimeOut;
            server.stop(0);
        }
    }
}
