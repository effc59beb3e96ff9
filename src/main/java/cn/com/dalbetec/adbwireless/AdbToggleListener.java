/*
 * Handles toggle taps. When checked with a port from 5555 to 9999, it restarts adbd as root on
 * that TCP port and shows the connect command; other values show an error dialog. When unchecked,
 * it restarts adbd with port -1 and clears the display.
 */
package cn.com.dalbetec.adbwireless;

import android.app.AlertDialog;
import android.view.View;

class AdbToggleListener implements View.OnClickListener {
	final MainActivity activity;

	AdbToggleListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (this.activity.adbToggle.isChecked()) {
			// enable adbd on tcp
			int port;
			try {
				port = Integer.parseInt(this.activity.portInput.getText()
						.toString());
			} catch (NumberFormatException e) {
				// not a number, reported as an invalid port below
				port = -1;
			}
			if (port >= 5555 && port <= 9999) {
				ShellRunner.runShell("stop adbd\nsetprop service.adb.tcp.port "
						+ this.activity.portInput.getText() + "\nstart adbd\n",
						null, true);
				this.activity.applyState(true, port);
				// Returning here keeps the cancelNotifications call below from removing the
				// notification that applyState just posted.
				return;
			} else {
				new AlertDialog.Builder(this.activity)
						.setTitle("Error")
						.setMessage(
								this.activity
										.getString(R.string.port_invalid_msg))
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setPositiveButton("Ok", new PortErrorDialogListener(this)).show();
			}
		} else {
			// disable adbd on tcp
			ShellRunner.runShell(
					"stop adbd\nsetprop service.adb.tcp.port -1\nstart adbd\n",
					null, true);
			this.activity.applyState(false, 0);
		}
		this.activity.cancelNotifications();
	}
}
