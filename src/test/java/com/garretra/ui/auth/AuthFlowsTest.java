package com.garretra.ui.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.widget.EditText;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garretra.R;
import com.garretra.managers.SecureSettingsManager;
import com.garretra.testing.Backend;
import com.garretra.ui.more.AuthViewModel;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class AuthFlowsTest {
    @Rule public Backend backend = new Backend();

    private static String setting(String key) {
        return SecureSettingsManager.getInstance(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns right after the click without waiting, so each caller waits for its own outcome.
     */
    private static LoginActivity signIn(String email, String password) {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(a, R.id.login_email, email);
        type(a, R.id.login_password, password);
        a.findViewById(R.id.login_button).performClick();
        return a;
    }

    private static void assertSignedIn(Activity a) {
        // A successful sign-in is seen as the activity finishing with RESULT_OK.
        Backend.waitUntil(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void registerThenSignInStoresTokenAndName() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Switches the form to register mode, which is where the username and avatar fields are
        // used.
        a.findViewById(R.id.login_switch_mode).performClick();
        // the avatar is picked from the device's images
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is registered, so the picked image can be read and decoded.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(a.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        a.findViewById(R.id.register_avatar).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Robolectric runs no picker, so the picked image's URI is delivered as the result by
        // hand.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image));
        type(a, R.id.register_username, "Nour Salem");
        type(a, R.id.login_email, "nour@example.com");
        type(a, R.id.login_password, "nour-pass-1");
        a.findViewById(R.id.login_button).performClick();
        assertSignedIn(a);
        String registered = setting("server_token");
        // The avatar setting holds an address under the server's storage/avatar- path, so the
        // image was uploaded.
        assertTrue(setting("user_avatar").startsWith(backend.server.baseUrl() + "storage/avatar-"));

        assertSignedIn(signIn("nour@example.com", "nour-pass-1"));
        String token = setting("server_token");
        // Signing in again issues a new token instead of reusing the one from registration.
        assertNotEquals(registered, token);
        // The stored token resolves on the server to the account that signed in.
        assertEquals("nour@example.com", backend.server.store.userByToken(token).email);
        assertEquals("Nour Salem", setting("user_name"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessageAndStoresNothing() {
        // This is a wrong password for an account the server already knows.
        LoginActivity a = signIn("sara@example.com", "not-her-pass");
        Backend.waitUntil(() -> !text(a, R.id.login_message).isEmpty());
        assertEquals("Invalid email or password.", text(a, R.id.login_message));
        assertFalse(a.isFinishing());
        assertNull(setting("server_token"));
        assertNull(setting("user_name"));
    }

    @Test
    public void emptyFieldsMakeNoCall() throws Exception {
        LoginActivity a = signIn("sara@example.com", "");
        // A call not made gives nothing to wait for. The fixed pause plus one looper pass gives
        // any call time to answer before the message is checked.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        // a call would have put the server's answer in place of the screen's own message
        assertEquals(a.getString(R.string.login_fields_required), text(a, R.id.login_message));
        assertFalse(a.isFinishing());
    }

    @Test
    public void one2AuthRedirectWithIssuedCodeSignsIn() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity a = controller.get();
        a.findViewById(R.id.login_one2auth).performClick();
        Uri page = shadowOf(a).getNextStartedActivity().getData();
        assertTrue(page.toString().startsWith(backend.server.baseUrl() + "oauth/authorize?"));

        // the user signs in on the authorize page, which sends the browser back to the app
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        // Redirects are not followed, so the Location header pointing back to the app can be read.
        c.setInstanceFollowRedirects(false);
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // A form body, where %40 is the URL-encoded "@".
        c.getOutputStream().write("email=lina%40example.com&password=lina-pass-1".getBytes(StandardCharsets.UTF_8));
        assertEquals(302, c.getResponseCode());
        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getHeaderField("Location")))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes this browsable VIEW intent to LoginActivity.
        assertEquals(LoginActivity.class.getName(),
                a.getPackageManager().resolveActivity(redirect, 0).activityInfo.name);

        // newIntent delivers the redirect to the activity already running, as a return from the
        // browser would.
        controller.newIntent(redirect);
        assertSignedIn(a);
        assertEquals("Lina Haddad", setting("user_name"));
        assertEquals("lina@example.com", backend.server.store.userByToken(setting("server_token")).email);
    }

    @Test
    public void googleAccountSignsIn() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        a.findViewById(R.id.login_google).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(a).getNextStartedActivityForResult();
        // Only the middle part carries claims: base64url JSON without padding or line breaks, in
        // the header.payload.signature shape of a JWT.
        String claims = Base64.encodeToString("{\"sub\":\"g-77\",\"email\":\"maya@example.com\",\"name\":\"Maya Aziz\"}"
                .getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        shadowOf(a).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("id_token", "h." + claims + ".s"));
        assertSignedIn(a);
        assertEquals("Maya Aziz", setting("user_name"));
    }

    @Test
    public void editProfileChangesTheReportedName() {
        backend.signIn("omar@example.com", "omar-pass-1");
        EditProfileActivity a = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        // The field is filled asynchronously. The wait makes the edit start from the loaded name.
        Backend.waitUntil(() -> text(a, R.id.edit_name).equals("Omar Khaled"));
        type(a, R.id.edit_name, "Omar K.");
        a.findViewById(R.id.edit_save).performClick();
        assertSignedIn(a);
        // ViewModelProvider(a) gives the instance scoped to this activity.
        AuthViewModel vm = new ViewModelProvider(a).get(AuthViewModel.class);
        assertEquals("Omar K.", vm.getAuthState().getValue().displayName);
    }

    @Test
    public void logoutClearsTheSessionAndRevokesTheToken() {
        backend.signIn("sara@example.com", "sara-pass-1");
        String token = setting("server_token");
        AuthViewModel vm = new AuthViewModel(RuntimeEnvironment.getApplication());
        vm.logout();
        // Logout is asynchronous, and the token setting is cleared only when it completes.
        Backend.waitUntil(() -> setting("server_token") == null);
        assertNull(setting("user_name"));
        assertFalse(vm.getAuthState().getValue().isAuthenticated);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // The old token no longer resolves on the server, so it was revoked, not just forgotten
        // locally.
        assertNull(backend.server.store.userByToken(token));
    }

    @Test
    public void logoutAfterOne2AuthSignInRevokesTheOne2AuthToken() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        // The code is issued directly in the server store, skipping the authorize page.
        String code = backend.server.store.issueAuthCode(backend.server.store.userByEmail("lina@example.com"));
        // This is the deep link that the authorize redirect leads to, carrying the issued code.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("garretra://auth?code=" + code)));
        assertSignedIn(controller.get());
        String one2AuthToken = setting("ONE2AUTH_TOKEN");
        assertTrue(backend.server.store.one2authTokens.containsKey(one2AuthToken));
        new AuthViewModel(RuntimeEnvironment.getApplication()).logout();
        // The issued token must disappear from the server's store once logout completes.
        Backend.waitUntil(() -> !backend.server.store.one2authTokens.containsKey(one2AuthToken));
    }
}
