/*
 * Swaps in the chosen baseband files for the switch-now choice and then schedules a device reboot,
 * instead of refreshing the title. It runs off the UI thread. RebootRunnable is posted to a
 * Handler made on the UI thread and runs two seconds after the files are in place.
 */
package com.melvivik;

import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class DelayedRebootThread extends Thread {
	
	private SwitchNowListener listener;
	private final String suffix;
	private final Handler myHandler;

	/**
	 * listener supplies the activity used for assets and private file output, and suffix picks the
	 * asset group.
	 */
	DelayedRebootThread(SwitchNowListener listener, String suffix, Handler myHandler) {
		super();
		this.listener = listener;
		this.suffix = suffix;
		this.myHandler = myHandler;
	}
	
	@Override
	public final void run() {
		MainActivity activity = listener.activity;
		
		// Same file list and copy steps as BasebandSwitchThread.
		String[] baseNames = { "File_Audio", "File_Audio1_AMR_WB", "File_Audio2", "File_Audio2_AMR_WB", 
				"File_Audio3", "File_Audio3_AMR_WB", "File_Audio4", "File_Audio4_AMR_WB", 
				"File_Audio5", "File_Audio5_AMR_WB", "File_Audio6", "File_Audio7", "File_Audio8", 
				"File_GPRS", "File_GSM", "File_Logger", "File_Seem_Flex_Tables", "File_UMA", "generic_pds_init" };
		String fExt="";
		int i;
		
		RootScript.runRootCommand("rm -r /data/data/com.melvivik/files/*\n");
		for (i=0; i<baseNames.length; i+=1) {
			fExt = baseNames[i] + this.suffix;
			try {
				InputStream IS = activity.getAssets().open(fExt);
				byte[] buffer = new byte[IS.available()];
				String RealName = baseNames[i];
				IS.read(buffer);
				FileOutputStream FOS = activity.openFileOutput(RealName, Context.MODE_PRIVATE);
				FOS.write(buffer);
				FOS.close();
				IS.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	
		String rootCmd = 
			"mount -t yaffs2 -o rw,remount /dev/block/mtdblock6 /system\n" +
			"rm -r /system/etc/motorola/bp_nvm_default/*\n" +
			"cp /data/data/com.melvivik/files/* /system/etc/motorola/bp_nvm_default\n" +
			"chmod 644 /system/etc/motorola/bp_nvm_default/*" +
			"\nmount -t yaffs2 -o ro,remount /dev/block/mtdblock6 /system\n";
    	
		// The copy loop must finish before this command, since cp reads the private files it
		// wrote.
		RootScript.runRootCommand(rootCmd);
    		
    	// 2000 ms after this post, RebootRunnable syncs and reboots through su.
    	myHandler.postDelayed(new RebootRunnable(this), 2000);
		super.run();
	}
}
