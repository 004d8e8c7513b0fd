/*
 * Robolectric tests drive login, register and MainActivity through their real views: they type
 * into fields, click, drain the main looper, then read the latest toast and the next started
 * Intent. The test and the activities share one FirebaseAuth instance, and it is signed out before
 * each test, so every test starts with no session. Helpers that create accounts sign out again
 * where a test needs a registered but signed-out user. Connectivity is cut through the shadow
 * ConnectivityManager, which the screens' internet check then reads.
 */
package com.example.analyzipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screens as the launcher starts them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The same instance the activities get from getInstance, so accounts and sessions made here
     * are visible to them.
     */
    private final FirebaseAuth auth = FirebaseAuth.getInstance();

    @Before
    public void signedOut() {
        auth.signOut();
    }

    /**
     * With no active network info, the screens' internet check reports offline for the rest of the
     * test.
     */
    static void goOffline() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Draining the main looper after the click lets posted work, such as Firebase completion
     * listeners and their toasts, run before the caller asserts.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Each call consumes one started Intent from the shadow and maps its component back to a
     * class; it returns null when nothing more was started.
     */
    static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    /**
     * Leaves the account registered but with no current user, so a later sign-in has something to
     * find.
     */
    private void signUp(String email, String password) {
        auth.createUserWithEmailAndPassword(email, password);
        auth.signOut();
    }

    @Test
    public void launchShowsFormOrSkipsItWhenSignedIn() throws Exception {
        // With no session, login stays on its form and starts nothing.
        login form = Robolectric.setupActivity(login.class);
        assertTrue(form.findViewById(R.id.email_field).isShown());
        assertTrue(form.findViewById(R.id.password_field).isShown());
        assertNull(nextStarted(form));

        // Creating an account also signs it in, so a fresh login finds a current user, forwards to
        // MainActivity and finishes itself.
        auth.createUserWithEmailAndPassword("launch@example.com", "secret1");
        login skipped = Robolectric.setupActivity(login.class);
        assertSame(MainActivity.class, nextStarted(skipped));
        assertTrue(skipped.isFinishing());
    }

    /**
     * Builds a fresh login screen, fills both fields and clicks the button with the looper
     * drained, returning the screen so callers can inspect what it started.
     */
    private static login signIn(String email, String password) {
        login screen = Robolectric.setupActivity(login.class);
        type(screen, R.id.email_field, email);
        type(screen, R.id.password_field, password);
        click(screen, R.id.login_button);
        return screen;
    }

    @Test
    public void signInOpensHome() throws Exception {
        signUp("user@example.com", "secret1");
        login screen = signIn("user@example.com", "secret1");
        assertEquals("Login successful!", ShadowToast.getTextOfLatestToast());
        assertSame(MainActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
        assertNotNull(auth.getCurrentUser());
    }

    @Test
    public void signInRefusesEmptyFieldsNoNetworkAndWrongPassword() throws Exception {
        signUp("wrong@example.com", "secret1");
        login screen = Robolectric.setupActivity(login.class);
        type(screen, R.id.email_field, "wrong@example.com");
        // Only the email is typed here, so the empty-field toast is shown before any password or
        // network check.
        click(screen, R.id.login_button);
        assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());

        // The password is now present but wrong, so the failure comes back from Firebase as its
        // own toast.
        type(screen, R.id.password_field, "other");
        click(screen, R.id.login_button);
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.password_field, "secret1");
        // The correct password is refused while offline before any sign-in starts: no user, no
        // started activity, and the screen stays open.
        goOffline();
        click(screen, R.id.login_button);
        assertEquals("Please check your INTERNET connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
        assertNull(auth.getCurrentUser());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void eyeIconShowsAndHidesPassword() {
        login screen = Robolectric.setupActivity(login.class);
        EditText password = screen.findViewById(R.id.password_field);
        for (int round = 0; round < 2; round++) {
            long now = SystemClock.uptimeMillis();
            // An ACTION_UP two pixels inside the right edge lands on the end compound drawable,
            // the eye. The first round reveals the password and shows the hide icon; the second
            // hides it again. The lock at index 0 never changes.
            password.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, password.getWidth() - 2, 10, 0));
            boolean shown = round == 0;
            assertEquals(shown, password.getTransformationMethod() != PasswordTransformationMethod.getInstance());
            assertEquals(R.drawable.lock, shadowOf(password.getCompoundDrawables()[0]).getCreatedFromResId());
            assertEquals(shown ? R.drawable.eye_password_hide_svgrepo_com : R.drawable.eye_password_show_svgrepo_com,
                    shadowOf(password.getCompoundDrawables()[2]).getCreatedFromResId());
        }
    }

    @Test
    public void resetPasswordNeedsEmail() {
        login screen = Robolectric.setupActivity(login.class);
        // With an empty email field the link only toasts. With any address it gives the same
        // message whether or not an account exists.
        click(screen, R.id.forgot_password_link);
        assertEquals("Please enter your email", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.email_field, "anyone@example.com");
        click(screen, R.id.forgot_password_link);
        assertEquals("Reset Password link has been sent if account exists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredAccountSignsIn() throws Exception {
        login first = Robolectric.setupActivity(login.class);
        click(first, R.id.sign_up_link);
        assertSame(register.class, nextStarted(first));

        // The Intent above is only checked; Robolectric does not launch it, so the register screen
        // is built here on its own.
        register screen = Robolectric.setupActivity(register.class);
        type(screen, R.id.email_field, "new@example.com");
        type(screen, R.id.password_field, "secret1");
        type(screen, R.id.repassword_field, "secret1");
        click(screen, R.id.submit_button);
        assertSame(MainActivity.class, nextStarted(screen));
        assertTrue(screen.isFinishing());

        // Signing out and back in with the new credentials shows the account was really created,
        // not just the session.
        auth.signOut();
        assertSame(MainActivity.class, nextStarted(signIn("new@example.com", "secret1")));
    }

    @Test
    public void registerRefusesEmptyMismatchNoNetworkAndTakenAddress() throws Exception {
        // The address is registered beforehand, so once the local checks pass, the failure comes
        // from Firebase.
        signUp("taken@example.com", "secret1");
        register screen = Robolectric.setupActivity(register.class);
        type(screen, R.id.email_field, "taken@example.com");
        type(screen, R.id.password_field, "secret1");
        click(screen, R.id.submit_button);
        assertEquals("All fields are required!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.repassword_field, "secret2");
        click(screen, R.id.submit_button);
        assertEquals("Passwords do not match!", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.repassword_field, "secret1");
        click(screen, R.id.submit_button);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Registration failed"));

        // Offline with an unused address, the network check stops registration before Firebase, so
        // no user exists afterwards.
        goOffline();
        type(screen, R.id.email_field, "other@example.com");
        click(screen, R.id.submit_button);
        assertEquals("Please check your INTERNET connection and try again.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(screen));
        assertNull(auth.getCurrentUser());

        click(screen, R.id.sign_in_link);
        assertSame(login.class, nextStarted(screen));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void logoutAsksFirst() throws Exception {
        auth.createUserWithEmailAndPassword("logout@example.com", "secret1");
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        click(home, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(auth.getCurrentUser());
        assertNull(nextStarted(home));

        click(home, R.id.logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(auth.getCurrentUser());
        assertSame(login.class, nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOnHomeLeavesApp() {
        MainActivity home = Robolectric.setupActivity(MainActivity.class);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
