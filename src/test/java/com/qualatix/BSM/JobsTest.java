/*
 * Drives the app's activities the way a user would, against a Backend HTTP server started locally
 * for each test, with BaseUrl.BASE_URL pointed at it. AsyncTasks are sent to a paused executor, so
 * no background work runs until settle() runs the queued doInBackground calls and then idles the
 * main looper to deliver onPostExecute. Each job is therefore: click, settle, then check started
 * activities, toasts and the default SharedPreferences, which hold what the app kept.
 */
package com.qualatix.BSM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import bsmapp.Backend;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the app, run as a user runs them, against the backend stand-in in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    Backend backend;
    /**
     * Holds submitted tasks until runAll, which lets a test also assert that no request was queued
     * at all.
     */
    PausedExecutorService executor = new PausedExecutorService();
    SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 makes the OS choose a free port; port() returns the one actually bound.
        backend = new Backend(0);
        // Must be set before any activity starts, because the tasks build their URLs from this
        // static field.
        BaseUrl.BASE_URL = "http://127.0.0.1:" + backend.port() + "/bsmapp/";
        // Routes every AsyncTask to the paused executor; without it, tasks would not wait for
        // settle().
        ShadowPausedAsyncTask.overrideExecutor(executor);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        executor.shutdown();
        backend.stop();
    }

    void settle() {
        // Background work must run first so that Error is set; idling the looper then runs
        // onPostExecute, which shows the toast or starts the next activity. In the other order the
        // looper would have nothing to deliver.
        executor.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * A null expectation asserts that no activity was started. getNextStartedActivity removes the
     * intent it returns, so each start can be checked only once.
     */
    static void assertStarted(Activity a, Class<?> started) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(started == null ? null : started.getName(), next == null ? null : next.getComponent().getClassName());
    }

    LoginActivity login(String email, String password) {
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        type(a, R.id.email, email);
        type(a, R.id.password, password);
        a.findViewById(R.id.loginnow).performClick();
        settle();
        return a;
    }

    @Test
    public void openTheAppLoggedInOpensTheMenu() {
        // With IS_LOGGED already true, LoginActivity opens the menu and finishes during setup,
        // without any click.
        new TinyDB(RuntimeEnvironment.getApplication()).putBoolean("IS_LOGGED", true);
        LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
    }

    @Test
    public void logInKeepsTheUserAndOpensTheMenu() {
        // The user is created directly on the Backend, so this test does not depend on
        // RegisterActivity.
        backend.register(Map.of("name", "Ann", "email", "ann@example.com", "password", "pw1", "pno", "555"));
        LoginActivity a = login("ann@example.com", "pw1");
        assertStarted(a, MainActivity.class);
        assertTrue(prefs.getBoolean("IS_LOGGED", false));
        assertEquals("Ann", prefs.getString("name", null));
        assertNull(prefs.getString("password", null));
    }

    @Test
    public void logInWithAWrongPasswordIsRefused() {
        backend.register(Map.of("name", "Ann", "email", "ann@example.com", "password", "pw1", "pno", "555"));
        LoginActivity a = login("ann@example.com", "wrong");
        // A refused login shows this toast, starts nothing and keeps nothing in preferences.
        assertEquals("Invalid Credentials!", ShadowToast.getTextOfLatestToast());
        assertStarted(a, null);
        assertFalse(prefs.getBoolean("IS_LOGGED", false));
        assertNull(prefs.getString("name", null));
    }

    RegisterActivity register(String email, String password, String rePassword) {
        // Reaches RegisterActivity through LoginActivity's registernow button and builds it from
        // that very intent, so the navigation is checked too.
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.registernow).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
        type(a, R.id.name, "Bob");
        type(a, R.id.email, email);
        type(a, R.id.password, password);
        type(a, R.id.re_password, rePassword);
        type(a, R.id.pno, "777");
        a.findViewById(R.id.registernow).performClick();
        settle();
        return a;
    }

    @Test
    public void registerKeepsTheUserAndOpensTheMenu() {
        RegisterActivity a = register("bob@example.com", "secret", "secret");
        assertStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
        assertTrue(prefs.getBoolean("IS_LOGGED", false));
        assertEquals("Bob", prefs.getString("name", null));
        assertNull(prefs.getString("password", null));
        // Logging in directly on the Backend with the same credentials proves that the account
        // really reached the server.
        assertTrue(backend.login(Map.of("email", "bob@example.com", "password", "secret")).contains("\"success\""));
    }

    @Test
    public void registerIsRefused() {
        // passwords that differ: nothing is sent
        RegisterActivity a = register("bob@example.com", "secret", "other");
        assertEquals("Passwords do not match!", ShadowToast.getTextOfLatestToast());
        assertStarted(a, null);
        // A "failed" login shows that no registration request was sent when the passwords
        // differed.
        assertTrue(backend.login(Map.of("email", "bob@example.com", "password", "secret")).contains("\"failed\""));

        // an email already registered
        backend.register(Map.of("name", "Cy", "email", "cy@example.com", "password", "pw", "pno", "1"));
        a = register("cy@example.com", "secret", "secret");
        assertEquals("Registration Failed!", ShadowToast.getTextOfLatestToast());
        assertStarted(a, null);
        // Still false, since preferences start empty in each test and both attempts were refused.
        assertFalse(prefs.getBoolean("IS_LOGGED", false));
    }

    @Test
    public void theMenuIsSyncedListedAndOpensALabel() {
        // The database is empty, so onCreate queues MenuTask; settle fetches the menu, stores it
        // and lists it.
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        settle();
        ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Safety Label", list.getAdapter().getItem(0));
        assertEquals("Storage Label", list.getAdapter().getItem(1));

        // Position 1 is the second row, so the LABEL extra must be that item's ep_desc HTML.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LabelActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("<h1>Storage Label</h1><p>Store below 25 &deg;C.</p>", next.getStringExtra("LABEL"));
    }

    @Test
    public void aStoredMenuIsListedWithNoRequest() {
        // Moves BASE_URL away from the Backend, so the list can come only from the stored row; the
        // real check is that no task was queued.
        BaseUrl.BASE_URL = "http://127.0.0.1:1/bsmapp/";
        Item item = new Item(7, "Kept", "1", "<p>kept</p>", "", "2026-08-01");
        item.setEp_cat("1");
        item.setEp_url("");
        item.setType("label");
        new DBHelper(RuntimeEnvironment.getApplication()).insertItem(item);

        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        // The store is not empty, so onCreate calls showMenu directly and never creates a
        // MenuTask.
        assertFalse(executor.hasQueuedTasks());
        ListView list = (ListView) a.findViewById(R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Kept", list.getAdapter().getItem(0));
    }

    @Test
    public void aLabelShowsItsHtml() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), LabelActivity.class);
        in.putExtra("LABEL", "<h1>Label</h1>");
        LabelActivity a = Robolectric.buildActivity(LabelActivity.class, in).setup().get();
        WebView wv = (WebView) a.findViewById(R.id.tvDesc);
        // The LABEL extra's HTML must reach the WebView's loadData unchanged.
        assertEquals("<h1>Label</h1>", shadowOf(wv).getLastLoadData().data);
    }
}
