/*
 * Closes the owning meeting screen's dialog once the ripple on the tapped view completes, leaving
 * the screen itself open.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

final class MeetingDismissClickListener implements RippleView.OnRippleCompleteListener
{
	final Manage_Minutes_of_Meeting owner;

	MeetingDismissClickListener(Manage_Minutes_of_Meeting owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(RippleView rippleView) {
		owner.dialog.dismiss();

    }


}
