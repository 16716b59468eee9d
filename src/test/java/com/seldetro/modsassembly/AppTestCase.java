package com.seldetro.modsassembly;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldetro.modsassembly.ads.AdsConfig;
import com.seldetro.modsassembly.ads.AdsManager;
import com.seldetro.modsassembly.network.Preferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import stubserver.BackendServer;

/**
 * Starts the app from its manifest against the backend stand-in, which the JVM's proxy settings
 * point every request at (HTTPS through its TLS tunnel, under a certificate trusted here), and
 * resets the app's singletons after each test.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the JVM's own TLS, on both ends of the HTTPS tunnel
public abstract class AppTestCase {
    protected static BackendServer server;
    protected MyApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = BackendServer.start(0);
        useProxyPort(server.port());
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.tlsPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(server.clientSocketFactory());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    protected static void useProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    /** Waits for the settings that the app fetches as it starts, the country fields kept last. */
    @Before
    public void awaitStart() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        waitFor(() -> !Preferences.getCountryContent(app).isEmpty());
    }

    @After
    public void resetSingletons() throws Exception {
        Field trackers = AnalyticsTrackers.class.getDeclaredField("instance");
        trackers.setAccessible(true);
        trackers.set(null, null);
        AdsConfig.instance = null;
        AdsManager.instance = null;
        ImageLoader.getInstance().destroy();
        d.b.a.a.a.c_2.clearBought();
        useProxyPort(server.port());
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    protected static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings kept for the app, with some fields changed. */
    protected void changeSettings(String field, Object value) throws Exception {
        JSONObject settings = AdsConfig.getInstance(app).getAdsData();
        settings.put(field, value);
        AdsConfig.saveData(settings, app);
    }

    /** What the backend stand-in answers now, asked directly through the proxy. */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
