/*
 * Robolectric tests drive Splash through its lifecycle and then check its views, the storage
 * permission request, the offline retry dialog, the Start and privacy buttons, and Back.
 * Splash.tcUrl is static, so it is shared across tests and reset after each one. Dialog retries
 * are followed by idling the main looper, so work posted by a click runs before the assertions.
 */
package com.cylevan.jsquare.myapplications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cylevan.VideoPlayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @After
    public void clearUrl() {
        // A static value set in one test would otherwise still be there when the next test starts.
        Splash.tcUrl = null;
    }

    @Test
    public void startShowsFontAdAndAsksForStorage() {
        // setup() runs create, start and resume, so the views, the ad and the permission request
        // all exist before the checks.
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        // Robolectric's typeface shadow records the asset name the font was made from, here
        // "cv.ttf".
        assertEquals("cv.ttf", shadowOf(((Button) splash.findViewById(R.id.start)).getTypeface())
                .getFontDescription().getFamilyName());
        // The AdView class used here sets its text to "Ad" only inside loadAd, so this proves
        // loadAd was called.
        assertEquals("Ad", ((TextView) splash.findViewById(R.id.ads1)).getText().toString());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // The request code must match exactly, and both permissions must be requested in this
        // order.
        assertEquals(223, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
    }

    @Test
    public void offlineAlertTriesAgainUntilOnline() {
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class);
        // get() before setup() gives an activity whose onCreate has not yet run, so connectivity
        // can be changed before Splash first checks it.
        ConnectivityManager cm = (ConnectivityManager) controller.get()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The original mobile entry is kept so that it can be restored later to bring the device
        // back online.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // The mobile and wifi entries are both cleared before setup, so the check in onCreate
        // finds the device offline.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        controller.setup();

        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Please Check Your Internet Connection",
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        // A dialog that cannot be cancelled cannot be dismissed with Back; only its buttons close
        // it.
        assertFalse(shadowOf(alert).isCancelable());

        // While still offline, a retry has to show a new dialog rather than reuse the old one.
        tryAgain(alert);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(alert, again);
        assertTrue(again.isShowing());

        // Once mobile is restored, a retry closes the current dialog and shows no new one, so the
        // latest dialog stays the same.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        tryAgain(again);
        assertSame(again, ShadowDialog.getLatestDialog());
        assertFalse(again.isShowing());
    }

    private static void tryAgain(AlertDialog alert) {
        // Idling the main looper runs whatever the click posted, such as showing or dismissing a
        // dialog.
        alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void startOpensFolderList() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();

        splash.findViewById(R.id.start).performClick();

        assertEquals(directorylisty.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void privacyOpensUrlOnlyWhenSetAndBackCloses() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // Clears anything started during setup, so only activities started by the clicks below are
        // seen.
        shadowOf(splash).clearNextStartedActivities();

        splash.findViewById(R.id.pp).performClick();
        // With tcUrl still null after clearUrl, a click starts nothing; an empty string, checked
        // next, must also start nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        Splash.tcUrl = "";
        splash.findViewById(R.id.pp).performClick();
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Once the URL is set, the click starts an ACTION_VIEW intent whose data is exactly that
        // URL.
        Splash.tcUrl = "https://example.com/privacy";
        splash.findViewById(R.id.pp).performClick();
        Intent browser = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Splash.tcUrl, browser.getDataString());

        splash.onBackPressed();
        // Back finishes Splash instead of returning to an earlier screen.
        assertTrue(splash.isFinishing());
    }
}
