/*
 * Checks Pehla, the splash screen followed by the sign-up form. Each test starts a
 * RegistrationServer and points "registration.url" at it, so jm's POST reaches that server. The
 * tests check the splash delay, field validation, and what lands in the "details" preferences:
 * name, contact, "set" and "server_set". They also cover a server that is down and a return visit.
 */
package co.zallevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;

import registration.RegistrationServer;

@RunWith(RobolectricTestRunner.class)
public class PehlaTest {

    private RegistrationServer server;
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // The test reaches it through server.port(), so no fixed port is assumed.
        server = new RegistrationServer(0);
        // brightline.example is this machine through the hosts file in surefire's argLine
        System.setProperty("registration.url", "http://brightline.example:" + server.port() + "/register");
        // AsyncTasks run inline, so the registration request finishes within the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The preferences file whose keys the asserts check.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("details", Context.MODE_PRIVATE);
    }

    @After
    public void tearDown() {
        server.stop();
        // Clearing the property sends jm back to its SERVER fallback for whatever runs next.
        System.clearProperty("registration.url");
    }

    private Pehla startAndWaitForSplash() {
        Pehla pehla = Robolectric.buildActivity(Pehla.class).setup().get();
        // 3000 ms covers the splash delay, as the splash test shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        return pehla;
    }

    private void signUp(Pehla pehla, String name, String contact) {
        ((EditText) pehla.findViewById(R.id.name)).setText(name);
        ((EditText) pehla.findViewById(R.id.contact)).setText(contact);
        pehla.findViewById(R.id.button).performClick();
        // Runs what was posted back to the main looper after the request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpened(Pehla pehla, Class<?> next) {
        assertEquals(next.getName(), shadowOf(pehla).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pehla.isFinishing());
    }

    @Test
    public void splashShowsTheFormAfterThreeSeconds() {
        Pehla pehla = Robolectric.buildActivity(Pehla.class).setup().get();
        // Before 3 s have passed the form is still hidden.
        assertFalse(pehla.findViewById(R.id.show).isShown());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertTrue(pehla.findViewById(R.id.show).isShown());
        BitmapDrawable cover = (BitmapDrawable) ((ImageView) pehla.findViewById(R.id.cvr)).getDrawable();
        // The cover is looked up by an "@drawable" name, so a real bitmap here shows that
        // AtSignNames resolved it.
        assertEquals(0xFF1E88E5, cover.getBitmap().getPixel(10, 10));
    }

    @Test
    public void signUpRegistersWithTheServerAndOpensMainActivity() {
        Pehla pehla = startAndWaitForSplash();

        // The spaces around the name are trimmed before the name is sent and stored.
        signUp(pehla, "  Asha Rao ", "9876543210");

        assertEquals("Asha Rao", server.registrations().get("9876543210"));
        assertEquals("Asha Rao", prefs.getString("name", null));
        assertEquals("9876543210", prefs.getString("contact", null));
        // "set" records that the details were stored locally, and "server_set" that the server
        // accepted them.
        assertEquals("true", prefs.getString("set", null));
        assertEquals("true", prefs.getString("server_set", null));
        assertOpened(pehla, MainActivity.class);
    }

    @Test
    public void badFieldsShowTheirErrorsAndStoreNothing() {
        Pehla pehla = startAndWaitForSplash();
        EditText name = pehla.findViewById(R.id.name);
        EditText contact = pehla.findViewById(R.id.contact);

        // " Al " trims to 2 characters, short of 3, which shows the trimming happens before the
        // length check. "98765" has 5 digits, not 10.
        signUp(pehla, " Al ", "98765");
        assertEquals("Name Length must be of 3-30 Character", name.getError().toString());
        assertEquals("10 digit number", contact.getError().toString());

        // The bare words "Name" and "Contact" are rejected with messages of their own.
        signUp(pehla, "Name", "Contact");
        assertEquals("Enter your Name", name.getError().toString());
        assertEquals("Enter your contact number", contact.getError().toString());

        // No failed attempt stores, sends or starts anything.
        assertNull(prefs.getString("set", null));
        assertTrue(server.registrations().isEmpty());
        assertNull(shadowOf(pehla).getNextStartedActivity());
    }

    @Test
    public void serverDownLeavesTheUserOnTheFormToTryAgain() throws Exception {
        server.stop();
        // The socket closes as the try ends, leaving a port that nothing listens on.
        try (ServerSocket free = new ServerSocket(0)) {
            System.setProperty("registration.url", "http://brightline.example:" + free.getLocalPort() + "/register");
        }
        Pehla pehla = startAndWaitForSplash();

        signUp(pehla, "Asha Rao", "9876543210");

        // The details are stored locally even though the server failed, but "server_set" stays
        // unset.
        assertEquals("true", prefs.getString("set", null));
        assertNull(prefs.getString("server_set", null));
        assertEquals("No Internet", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pehla).getNextStartedActivity());
        assertFalse(pehla.isFinishing());

        // the server is back: a second tap registers
        server = new RegistrationServer(0);
        // jm reads the property on every send, so the next tap reaches the new port.
        System.setProperty("registration.url", "http://brightline.example:" + server.port() + "/register");
        signUp(pehla, "Asha Rao", "9876543210");
        assertEquals("Asha Rao", server.registrations().get("9876543210"));
        assertOpened(pehla, MainActivity.class);
    }

    @Test
    public void returnVisitRefillsTheFormAndRegistersThenSkipsTheSplash() {
        // commit writes at once, before Pehla reads the preferences.
        prefs.edit().putString("name", "Asha Rao").putString("contact", "9876543210").putString("set", "true").commit();

        Pehla pehla = startAndWaitForSplash();

        assertEquals("Asha Rao", ((EditText) pehla.findViewById(R.id.name)).getText().toString());
        assertEquals("9876543210", ((EditText) pehla.findViewById(R.id.contact)).getText().toString());
        // With "set" present but no "server_set", the start registers without any tap.
        assertEquals("Asha Rao", server.registrations().get("9876543210"));
        assertOpened(pehla, MainActivity.class);

        // registered: the next start goes straight on
        assertOpened(startAndWaitForSplash(), MainActivity.class);
    }
}
