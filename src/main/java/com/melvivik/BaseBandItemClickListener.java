package com.melvivik;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

/**
 * MainActivity passes keyname as versions and sumname as keyname, so mappingId comes from
 * BaseBandKey.
 */
final class BaseBandItemClickListener implements AdapterView.OnItemClickListener {
    private MainActivity activity;
    private final int size;
    private final String[] bpnames;
    private final String[] versions;
    private final String[] keyname;
    
	BaseBandItemClickListener(MainActivity a, int size, String[] bpnames, String[] versions, String[] keyname) {
		this.activity = a;
		this.size = size;
		this.bpnames = bpnames;
		this.versions = versions;
		this.keyname = keyname;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
		String compareName = ((TextView) view.findViewById(R.id.BaseBandName)).getText().toString();
		int i;
		String mappingId = "";
		// No break: if a name repeats, the last matching entry wins. No match leaves mappingId
		// empty.
		for (i=0; i<size; i+=1) {
			if (compareName.equals(bpnames[i])) {
				mappingId = versions[i];
			}
		}
		activity.showSwitchDialog(mappingId, activity.findCurrentBaseband(size, keyname, bpnames), compareName);
	}
}
