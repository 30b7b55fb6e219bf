/*
 * Exercises PostNotificationPermissionHelper with BuzzPermission and a preference store on
 * "bz_permission". When the permission is already granted, the helper answers GRANTED at once and
 * starts no activity. When it is denied, the helper starts PermissionActivity and waits. The test
 * builds that activity from the started intent and reports a denial to it, and the helper then
 * emits DENIED, which the test's own doOnSuccess turns into a PermissionAlertDialog on a host
 * activity.
 */
package com.zenvitec.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.TextView;

import com.zenvitec.buzzad.benefit.base.R;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPermissionHelper;
import com.zenvitec.buzzad.benefit.permission.notification.PostNotificationPreferenceStore;
import com.zenvitec.buzzad.benefit.permission.presentation.PermissionAlertDialog;
import com.zenvitec.permission.internal.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.observers.TestObserver;

/** The notification-permission prompt as the push register asks it (SDK 35: a runtime permission). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationPermissionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new helper, but its preference store always reads the same
     * "bz_permission" preferences.
     */
    private PostNotificationPermissionHelper helper() {
        return new PostNotificationPermissionHelper(app,
                new PostNotificationPreferenceStore(app.getSharedPreferences("bz_permission", Context.MODE_PRIVATE)),
                new BuzzPermission());
    }

    @Test
    public void grantedGivesGrantedWithoutAnActivity() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);

        // assertValue checks that GRANTED was emitted at once, with no looper idling needed.
        helper().requestPostNotificationPermissionIfNeeded(true).test().assertValue(GrantStatus.GRANTED);
        // No started activity shows that the grant was decided without prompting.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deniedGivesDeniedAndTheAlertDialogShows() {
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // As the push register does: anything but GRANTED shows the alert dialog.
        TestObserver<GrantStatus> result = helper().requestPostNotificationPermissionIfNeeded(true)
                .doOnSuccess(status -> {
                    if (status != GrantStatus.GRANTED) {
                        new PermissionAlertDialog("Allow notifications", "Turn them on", "Notifications", Color.BLUE)
                                .show(host, new NoOpListener());
                    }
                })
                .test();
        // No value yet: the helper is waiting for the permission activity's answer.
        result.assertNoValues();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // The activity is built from the exact intent the helper started, so it carries the
        // helper's extras. The permissions it actually requested are read back so the answer
        // matches them.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, started).setup().get();
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The denial is delivered through the same callback the system would use after its
        // permission prompt.
        activity.onRequestPermissionsResult(0, asked, new int[] {PackageManager.PERMISSION_DENIED});

        // Only after this answer does the Single emit DENIED, and by then the permission activity
        // is finishing itself.
        result.assertValue(GrantStatus.DENIED);
        assertTrue(activity.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shown is the one built in doOnSuccess, identified by its title text.
        assertEquals("Allow notifications", ((TextView) dialog.findViewById(R.id.textTitle)).getText().toString());
    }

    /**
     * Ignores every dialog event, since the test checks only that the dialog is showing.
     */
    private static class NoOpListener implements PermissionAlertDialog.DialogEventListener {
        @Override public void onPositiveButtonClick() { }
        @Override public void onNegativeButtonClick() { }
        @Override public void onCancel() { }
    }
}
