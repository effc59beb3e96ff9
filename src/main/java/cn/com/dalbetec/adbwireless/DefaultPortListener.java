/*
 * Fills the activity's port field with 5555 when tapped, without restarting adbd.
 */
package cn.com.dalbetec.adbwireless;

import android.view.View;

class DefaultPortListener implements View.OnClickListener {
	final MainActivity activity;

	DefaultPortListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.portInput.setText("5555");
	}
}
