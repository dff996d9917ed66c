/*
 * Robolectric tests of the two splash screens: the consent dialog, remote config parsing and
 * ad-driven navigation of SRSplashActivity, and the phone-state permission path of
 * SRSecplashActivity. A loopback HttpServer answers every request with the static page string.
 * Each test first resets page, ConfigStore and the stub's serveNoAd, since all three are static
 * and outlive a single test. launch joins threads whose class lives in the app package before
 * draining the main looper, so fetched config and posted ad callbacks are handled before any
 * assertion.
 */
package bridaria.caipu123;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.webkit.WebView;
import android.widget.TextView;

import com.qq.e.ads.splash.SplashAD;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import lib.base.config.ConfigStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import bridaria.caipu123.services.PlayService;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * volatile because the server's handler thread reads what the test thread writes; an empty
     * page holds no config markers.
     */
    static volatile String page = "";

    /** Serves the config page on loopback; the JVM's proxy sends the app's config URL here. */
    @BeforeClass
    public static void serveConfig() throws Exception {
        // Port 0 lets the OS pick a free port, which is then published as the proxy port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context "/" matches every path, so any URL routed through the proxy gets this body.
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            // For an empty page the length is 0, which this server treats as chunked encoding;
            // closing the exchange still ends a body with no bytes.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // These properties steer HttpURLConnection for http URLs, whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Before
    public void reset() {
        page = "";
        // "0" is also ConfigStore's initial value, so each test starts as a fresh process would.
        ConfigStore.setValue("0");
        SplashAD.serveNoAd = false;
    }

    /**
     * Writes name="0" to SamSarah, the entry the first test finds after consent, so launches that
     * follow skip the dialog and activity.dialog stays null.
     */
    static void laterRun() {
        RuntimeEnvironment.getApplication().getSharedPreferences("SamSarah", Context.MODE_PRIVATE)
                .edit().putString("name", "0").commit();
    }

    /** Starts the activity as the system does, then waits for its config fetch to be handled. */
    static <T extends Activity> T launch(Class<T> cls) throws InterruptedException {
        // setup() drives create, start, resume and visible, in that order.
        T activity = Robolectric.buildActivity(cls).setup().get();
        // Each such thread is joined for up to 10 s, so background work it does ends before the
        // looper runs what it posted.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("bridaria.caipu123.")) {
                thread.join(10000);
            }
        }
        // The stub SplashAD posts its ad setup instead of running it at once, so this idle is what
        // shows the ad.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted(Activity activity) {
        // The shadow pops intents in order, so each call returns the next started activity or
        // null.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunAsksConsentThenShowsAd() throws Exception {
        SRSplashActivity activity = launch(SRSplashActivity.class);
        assertTrue(activity.dialog.isShowing());
        // While the dialog is up the window is dimmed to alpha 0.6; consent restores 1.0.
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0f);
        // No service is started before consent.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        activity.dialog.findViewById(R.id.textView_canel).performClick();
        // Refusing keeps the dialog open and only shows a toast.
        assertTrue(activity.dialog.isShowing());
        assertEquals("请同意本应用个人信息保护指引协议，否则将无法使用本应用APP", ShadowToast.getTextOfLatestToast());

        activity.dialog.findViewById(R.id.textview_ok).performClick();
        // Lets the posted ad setup run so the container check below sees the ad view.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.dialog.isShowing());
        assertEquals(1.0f, activity.getWindow().getAttributes().alpha, 0f);
        // Consent stores the same name="0" that laterRun writes to mark a returning user.
        assertEquals("0", activity.getSharedPreferences("SamSarah", Context.MODE_PRIVATE).getString("name", null));
        // PlayService starts only after consent.
        assertEquals(PlayService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // The one child is the ad view the stub adds.
        assertEquals(1, activity.splashContainer.getChildCount());
    }

    @Test
    public void configTwoOpensTabScreenAfterAd() throws Exception {
        laterRun();
        // Config sits between the start and end markers as comma-separated fields, and the third
        // field becomes the stored value; this eight-field page yields "2".
        page = "<p>菜谱1软件开始a,b,2,d,e,f,g,h菜谱1软件结束</p>";
        SRSplashActivity activity = launch(SRSplashActivity.class);
        assertNull(activity.dialog);
        assertEquals("2", ConfigStore.getValue());
        // The stub's first tick reports 5000 ms left, shown as whole seconds: 5.
        assertEquals("点击跳过5", activity.skipView.getText().toString());

        // One second of looper time runs one tick: 4000 ms left reads 4.
        idleFor(1000);
        assertEquals("点击跳过4", activity.skipView.getText().toString());
        // This reaches the tick with 0 ms left at 5 s, where the stub dismisses the ad and the
        // activity moves on.
        idleFor(5000);
        // With value "2" the dismissal leads to the tab screen.
        assertEquals(SSecondImplementionsActivitygv.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badConfigKeepsValueAndNoAdOpensFirstScreen() throws Exception {
        laterRun();
        SplashAD.serveNoAd = true;
        // A non-default value, so an overwrite by a bad page would show.
        ConfigStore.setValue("5");
        // The first page lacks the markers and the second has seven fields instead of eight; both
        // must leave the value unchanged.
        for (String bad : new String[] {"a,b,2,d,e,f,g,h", "菜谱1软件开始a,b,2,d,e,f,g菜谱1软件结束"}) {
            page = bad;
            SRSplashActivity activity = launch(SRSplashActivity.class);
            assertEquals("5", ConfigStore.getValue());
            // With serveNoAd the stub reports onNoAD and adds no view.
            assertEquals(0, activity.splashContainer.getChildCount());
            // With no ad, navigation waits the activity's minDelay, then picks the first screen
            // because the value is not "2".
            idleFor(activity.minDelay);
            assertEquals(SFirstImplementionsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void secondSplashRefusedOpensSettings() throws Exception {
        // Without READ_PHONE_STATE granted, the second splash requests it on launch.
        SRSecplashActivity activity = launch(SRSecplashActivity.class);
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // Delivers a denial for request code 1024 directly, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(1024, new String[] {Manifest.permission.READ_PHONE_STATE},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("应用缺少必要的权限！请点击\"权限\"，打开需要的权限", ShadowToast.getTextOfLatestToast());
        Intent settings = nextStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen opens for this app's own package.
        assertEquals("package:bridaria.caipu123", settings.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondSplashBelowApi23ShowsAdWithoutAsking() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // 22 is below API 23, where runtime permissions begin; the finally restores the real level
        // for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        SRSecplashActivity activity;
        try {
            activity = launch(SRSecplashActivity.class);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Below API 23 nothing is requested and the ad shows at once.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(1, activity.splashContainer.getChildCount());
        // Six seconds cover the 5 s countdown plus the final zero tick that dismisses the ad.
        idleFor(6000);
        assertEquals(SWebActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void secondSplashGrantedOpensWebAfterAd() throws Exception {
        // Granting up front skips the request, so the ad loads straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SRSecplashActivity activity = launch(SRSecplashActivity.class);
        assertEquals(1, activity.splashContainer.getChildCount());
        idleFor(6000);
        Intent web = nextStarted(activity);
        assertEquals(SWebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        // Builds the web screen from the very intent the splash started.
        SWebActivity webActivity = Robolectric.buildActivity(SWebActivity.class, web).setup().get();
        WebView webView = webActivity.findViewById(R.id.webview);
        assertEquals("http://www.app-config.example/", shadowOf(webView).getLastLoadedUrl());
    }
}
