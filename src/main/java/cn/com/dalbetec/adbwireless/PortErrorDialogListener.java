/*
 * Handles the invalid-port dialog's button: it focuses the port field, unchecks the toggle (adbd
 * was not restarted), clears the connect command and notifications, then dismisses the dialog.
 */
package cn.com.dalbetec.adbwireless;

import android.content.DialogInterface;

class PortErrorDialogListener implements DialogInterface.OnClickListener {

	final AdbToggleListener parentListener;
	
	PortErrorDialogListener(AdbToggleListener parent) {
		super();
		this.parentListener = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.parentListener.activity.portInput.requestFocus();
		this.parentListener.activity.adbToggle.setChecked(false);
		this.parentListener.activity.applyState(false, 0);
		dialog.dismiss();
	}


}
