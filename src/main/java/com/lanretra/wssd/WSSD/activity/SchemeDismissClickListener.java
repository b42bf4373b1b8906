/*
 * When the ripple on the tapped view ends, dismisses the scheme status screen's dialog without
 * leaving the screen.
 */
package com.lanretra.wssd.WSSD.activity;

import com.andexert.library.RippleView;

final class SchemeDismissClickListener implements RippleView.OnRippleCompleteListener
{
	final Record_Functional_Scheme_Status owner;

	SchemeDismissClickListener(Record_Functional_Scheme_Status owner) {
		this.owner = owner;
	}

	@Override
	public void onComplete(RippleView v) {
        owner.dialog.dismiss();
		
	}
	
	

}
