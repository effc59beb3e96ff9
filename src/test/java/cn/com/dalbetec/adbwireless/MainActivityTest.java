/*
 * Drives MainActivity under Robolectric through its port field, default button and adb toggle, and
 * checks the shown connect command and the notification that mirrors it. launch() builds a fresh
 * activity each time, and the small helpers read the port text, the command text and the posted
 * notifications from whichever activity launch() last set. Tests that override system properties
 * or start a process do so before launch(), because the checks look at the state left after
 * resume.
 */
package cn.com.dalbetec.adbwireless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	/**
	 * setup() takes the activity through create, start and resume, so any resume-time work has
	 * already run when this returns; a second call replaces both fields with a new activity.
	 */
	private void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
	}

	private String port() {
		return activity.portInput.getText().toString();
	}

	private String command() {
		return ((TextView) activity.findViewById(R.id.txtConnCmd)).getText().toString();
	}

	private List<Notification> notifications() {
		return shadowOf((NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private void toggleOnWith(String port) {
		activity.portInput.setText(port);
		activity.adbToggle.performClick();
	}

	/**
	 * Exactly one notification must be present, so toggling on a second time has to replace the
	 * earlier one rather than add to it.
	 */
	private void assertNotificationShowsCommand() {
		List<Notification> shown = notifications();
		assertEquals(1, shown.size());
		Notification notification = shown.get(0);
		assertEquals("Adb Wireless Port", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(command(), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The last Intent saved in the content PendingIntent must target MainActivity, so tapping
		// the notification reopens this screen.
		Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(new ComponentName(activity, MainActivity.class),
				opened[opened.length - 1].getComponent());
	}

	@Test
	public void launchShowsLayoutPortWithToggleOff() {
		launch();
		assertEquals("5555", port());
		assertFalse(activity.adbToggle.isChecked());
		assertEquals("", command());
	}

	@Test
	public void defaultButtonPutsAdbPortIntoField() {
		launch();
		activity.portInput.setText("7000");
		activity.findViewById(R.id.btnDefault).performClick();
		assertEquals("5555", port());
	}

	@Test
	public void toggleOnShowsConnectCommandAndNotification() {
		launch();
		String ip = IpAddressHelper.getLocalIpAddress(true);
		toggleOnWith("6000");
		assertTrue(activity.adbToggle.isChecked());
		assertEquals("adb connect " + ip + ":6000", command());
		assertNotificationShowsCommand();

		// adb's default port is left out of the command
		activity.adbToggle.setChecked(false);
		toggleOnWith("5555");
		assertEquals("adb connect " + ip, command());
		assertNotificationShowsCommand();
	}

	@Test
	public void badPortShowsErrorAndOkUndoesToggle() {
		launch();
		// Covers a port just below the default, a five-digit value, non-numeric text and an empty
		// field; all must be refused in the same way.
		for (String bad : new String[] { "5554", "10000", "abc", "" }) {
			// Focus starts on the toggle, so the later focus check proves that the error path
			// moved focus to the port field.
			activity.adbToggle.requestFocus();
			toggleOnWith(bad);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.port_invalid_msg), shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the work that the OK click posted to the main looper before the toggle, command
			// and focus are checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(bad, activity.adbToggle.isChecked());
			assertEquals("", command());
			assertTrue(bad, activity.portInput.isFocused());
			assertTrue(notifications().isEmpty());
		}
	}

	@Test
	public void toggleOffClearsCommandAndNotification() {
		launch();
		toggleOnWith("6000");
		activity.adbToggle.performClick();
		assertFalse(activity.adbToggle.isChecked());
		assertEquals("", command());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void pauseSavesPortTextForNextLaunch() {
		launch();
		// Non-numeric text is saved exactly as typed, which shows that pause stores the field
		// without validating it.
		activity.portInput.setText("12ab");
		controller.pause();
		assertEquals("12ab", activity.getSharedPreferences("settings", Context.MODE_PRIVATE)
				.getString("strPort", null));
		launch();
		assertEquals("12ab", port());
	}

	@Test
	public void resumeWithAdbdRunningShowsLivePort() throws Exception {
		ShadowSystemProperties.override("service.adb.tcp.port", "7000");
		// Reading one line waits for the stub's first output, so the process is running when
		// launch() resumes the activity; destroy in finally stops it even if launch() fails.
		Process adbd = new ProcessBuilder("sh", "stubs/adbd").start();
		try {
			new BufferedReader(new InputStreamReader(adbd.getInputStream())).readLine();
			launch();
		} finally {
			adbd.destroy();
		}
		assertEquals("7000", port());
		assertTrue(activity.adbToggle.isChecked());
		assertEquals("adb connect " + IpAddressHelper.getLocalIpAddress(true) + ":7000", command());
		assertNotificationShowsCommand();
	}

	@Test
	public void resumeWithoutAdbdOrWithBadPropertyLeavesToggleOff() {
		// Without an adbd process the property's port still fills the field, but the toggle stays
		// off.
		ShadowSystemProperties.override("service.adb.tcp.port", "7000");
		launch();
		assertEquals("7000", port());
		assertFalse(activity.adbToggle.isChecked());
		assertEquals("", command());

		// An unparsable property falls back to the default 5555.
		ShadowSystemProperties.override("service.adb.tcp.port", "abc");
		launch();
		assertEquals("5555", port());
		assertFalse(activity.adbToggle.isChecked());
	}
}
