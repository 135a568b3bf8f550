/*
 * Maps a tapped list row back to its asset key by matching the row's shown name against bpnames.
 * It then opens the switch dialog with the current and target names.
 */
package com.melvivik;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class BaseBandItemClickListener implements AdapterView.OnItemClickListener {
    private MainActivity activity;
    private final int size;
    private final String[] bpnames;
    private final String[] keys;
    private final String[] sums;
    
	BaseBandItemClickListener(MainActivity a, int size, String[] bpnames, String[] keys, String[] sums) {
		this.activity = a;
		this.size = size;
		this.bpnames = bpnames;
		this.keys = keys;
		this.sums = sums;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		String compareName = ((TextView) view.findViewById(R.id.BaseBandName)).getText().toString();
		int i;
		String mappingId = "";
		// Scans every entry without breaking, so with duplicate names the last match wins; with no
		// match mappingId stays empty.
		for (i=0; i<size; i+=1) {
			if (compareName.equals(bpnames[i])) {
				mappingId = keys[i];
			}
		}
		activity.showSwitchDialog(mappingId, activity.findCurrentBaseband(size, sums, bpnames), compareName);
	}
}
