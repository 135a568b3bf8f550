/*
 * Highlights the selected tab by colouring its title black and the other two white. It matches
 * tabId against the localized label strings, which MainActivity also uses as tab tags. It takes
 * the tabs to sit at widget indexes 0, 1 and 2 in America, EMEA, APAC order.
 */
package com.melvivik;

import android.widget.TabHost;
import android.widget.TextView;

final class TabChangeListener implements TabHost.OnTabChangeListener {
    
    private MainActivity activity;
    TabChangeListener(MainActivity a) {
    	this.activity = a;
    }
    
	@Override
    public final void onTabChanged(String tabId) {
        // A tabId matching none of the three labels leaves all colours as they were.
        if(tabId.equals(activity.getString(R.string.state_america))) {
        	// For example, selecting the America tab sets index 0 black and indexes 1 and 2 white.
        	TextView name = (TextView)activity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.BLACK);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
        } else if(tabId.equals(activity.getString(R.string.state_emea))) {
        	TextView name = (TextView)activity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.BLACK);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
        } else if(tabId.equals(activity.getString(R.string.state_apac))) {
        	TextView name = (TextView)activity.tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.WHITE);
			name = (TextView)activity.tabHost.getTabWidget().getChildAt(2).findViewById(android.R.id.title);
			name.setTextColor(android.graphics.Color.BLACK);
        }                        
    }
}
