/*
 * Resumes OmgIdManager setup once GUID resolution finishes: it records whether a GUID was obtained
 * in the owner's ready flag and requests the ID either way.
 */
package com.tencent.fifteen.publicLib.utils;

import android.content.Context;

import com.tencent.fifteen.murphy.guid.GuidManager;

class OmgIdInitCallback implements GuidManager.GuidListener {
	final OmgIdManager owner;
	private final Context context;
	
	OmgIdInitCallback(OmgIdManager owner, Context context) {
		this.owner = owner;
		this.context = context;
	}

	@Override
	public void onGuidResult(boolean success) {
		if (success) {
			owner.ready = true;
		} else {
			owner.ready = false;
		}

		owner.requestOmgId(context);
	}
}
