/*
 * Click listener with an empty onClick, so a view it is attached to reacts to taps with no action.
 */
package com.lanretra.wssd.WSSD.activity;

import android.view.View;

final class MeetingNoOpClickListener implements View.OnClickListener
{
	final Manage_Minutes_of_Meeting owner;

	MeetingNoOpClickListener(Manage_Minutes_of_Meeting owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
	}
}
