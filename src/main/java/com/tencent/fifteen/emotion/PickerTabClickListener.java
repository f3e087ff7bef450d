/*
 * Switches the picker's pager to the page whose index was fixed when this listener was created for
 * a tab.
 */
package com.tencent.fifteen.emotion;

import android.view.View;

class PickerTabClickListener implements View.OnClickListener {
	final EmoticonPicker picker;
	private final int index;

	PickerTabClickListener(EmoticonPicker picker, int index) {
		this.picker = picker;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		this.picker.pager.setCurrentItem(this.index);
	}
}
