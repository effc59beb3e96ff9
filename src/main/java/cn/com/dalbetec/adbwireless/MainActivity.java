package cn.com.dalbetec.adbwireless;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

/**
 * Screen for switching adbd between USB and TCP; the port field text is kept in the "settings"
 * preferences across pauses.
 */
public class MainActivity extends Activity {
	private SharedPreferences prefs;
	ToggleButton adbToggle;
	EditText portInput;
	private TextView connCmdView;
	private Button defaultButton;

	private NotificationManager notificationManager;
	private int notificationId = 1;

	/**
	 * Creates the notification
	 */
	private void showNotification(int port) {
		String strIp = IpAddressHelper.getLocalIpAddress(true);
		String connCmd;
		// 5555 is adb's default port, so it is left out, e.g. port 6000 gives "adb connect
		// <ip>:6000" but 5555 gives "adb connect <ip>".
		if (port == 5555)
			connCmd = "adb connect " + strIp;
		else
			connCmd = "adb connect " + strIp + ":" + port;

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Adb Wireless Port").setContentText(connCmd);

		// Tapping the notification brings this activity back to the front.
		Intent intent = new Intent(this, MainActivity.class);
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(intent);
		PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pendingIntent);
		// Reusing one fixed id replaces the previous notification instead of stacking another.
		notificationManager.notify(notificationId, builder.build());
	}

	final void cancelNotifications() {
		notificationManager.cancelAll();
	}

	/**
	 * Shows the connect command and its notification when enabled, otherwise clears both. The text
	 * view uses the port field text, while the notification uses port.
	 */
	final void applyState(boolean enabled, int port) {
		if (enabled) {
			String strIp = IpAddressHelper.getLocalIpAddress(true);
			if (portInput.getText().toString().equalsIgnoreCase("5555")) {
				connCmdView.setText("adb connect " + strIp);
			} else {
				connCmdView.setText("adb connect " + strIp + ":"
						+ portInput.getText().toString());
			}
			showNotification(port);
		} else {
			connCmdView.setText("");
			cancelNotifications();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);

		adbToggle = findViewById(R.id.btnAdbdOnOff);
		portInput = findViewById(R.id.txtPort);
		connCmdView = findViewById(R.id.txtConnCmd);
		defaultButton = findViewById(R.id.btnDefault);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// An empty value means nothing was saved, so the layout's own port text stays. onResume
		// runs afterwards and may replace it with the live port.
		String strPort = prefs.getString("strPort", "");
		if (!"".equals(strPort)) {
			portInput.setText(strPort);
		}

		defaultButton.setOnClickListener(new DefaultPortListener(this));

		adbToggle.setOnClickListener(new AdbToggleListener(this));
	}

	/**
	 * Checks the adbd process.
	 *
	 * @return True if stock adbd is running, false if not.
	 *         On error true is returned as well for safety.
	 */
	private boolean isAdbdRunning() {
		StringBuilder sb = new StringBuilder();
		// "ps" returns something like this
		/*
		* ...
		* root 4125 1 1516 532 ffffffff 00000000 S /sbin/adbd
		* ...
		*
		* We're just checking if a process called adbd is running, it might run
		* as another user but we won't handle this case here
		*/

		boolean result = ShellRunner.runShell("ps", sb, false);
		if (!result)
			return true; // on error suppose adbd is running
		// A match must come after the first character of the output.
		return sb.indexOf("/sbin/adbd") > 0;
	}

	/**
	 * Reads the currently used port by adbd
	 * 
	 * @return The currently used port or -1 on error
	 */
	private int readAdbPort() {
		String strPort = SystemPropertyReader.getSystemProperty(
				getApplicationContext(), "service.adb.tcp.port");
		// Stays -1 when the property is missing, empty or not a number, since parse failures are
		// swallowed.
		int result = -1;
		if (strPort != null) {
			try {
				result = Integer.parseInt(strPort);
			} catch (Exception e) {
			}
		}
		return result;
	}

	@Override
	protected void onPause() {
		super.onPause();
		Editor edit = prefs.edit();
		// Saved as typed, even if invalid; commit writes synchronously before the activity leaves
		// the foreground.
		edit.putString("strPort", portInput.getText().toString());
		edit.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set initial toggle state
		int currentPort = this.readAdbPort();
		// The live adbd port wins over the saved text; a port of 0 or less leaves the field as it
		// is.
		if (currentPort > 0)
			portInput.setText("" + currentPort);
		// Checked only when a TCP port is set and adbd shows in ps; a failing ps also counts as
		// running.
		if (currentPort > 0 && this.isAdbdRunning()) {
			adbToggle.setChecked(true);
			this.applyState(true, currentPort);
		} else {
			adbToggle.setChecked(false);
			applyState(false, 0);
		}
	}
}
