/*
 * Swaps baseband files without rebooting, off the UI thread. It copies the asset group chosen by
 * suffix into app-private files and replaces the system bp_nvm_default files with them through su.
 * It then posts TitleRefreshRunnable to the UI handler to update the title and close the progress
 * dialog.
 */
package com.melvivik;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class BasebandSwitchThread extends Thread {
	
	private final String suffix;
	private final Handler handler;
	private final String title;
	final SwitchLaterListener owner; //default access level
	private final ProgressDialog dialog;

	BasebandSwitchThread(SwitchLaterListener owner, String suffix, Handler handler, String title, ProgressDialog dialog) {
		super();
		this.owner = owner;
		this.suffix = suffix;
		this.handler = handler;
		this.title = title;
		this.dialog = dialog;
	}

	@Override
	public final void run() {
		
		MainActivity activity = owner.activity;		
		String[] baseNames = { "File_Audio", "File_Audio1_AMR_WB", "File_Audio2", "File_Audio2_AMR_WB", 
				"File_Audio3", "File_Audio3_AMR_WB", "File_Audio4", "File_Audio4_AMR_WB", 
				"File_Audio5", "File_Audio5_AMR_WB", "File_Audio6", "File_Audio7", "File_Audio8", 
				"File_GPRS", "File_GSM", "File_Logger", "File_Seem_Flex_Tables", "File_UMA", "generic_pds_init" };
		String fExt="";
		int i;
		
		// Clears earlier copies first so the later cp only takes this group's files.
		RootScript.runRootCommand("rm -r /data/data/com.melvivik/files/*\n");
		for (i=0; i<baseNames.length; i+=1) {
			// For example, File_GSM with suffix S opens asset File_GSMS, which is saved as
			// File_GSM.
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
	
		// Remounts /system writable, replaces the directory's contents, sets mode 644 and remounts
		// read-only, all in one su session.
		String rootCmd = 
			"mount -t yaffs2 -o rw,remount /dev/block/mtdblock6 /system\n" +
			"rm -r /system/etc/motorola/bp_nvm_default/*\n" +
			"cp /data/data/com.melvivik/files/* /system/etc/motorola/bp_nvm_default\n" +
			"chmod 644 /system/etc/motorola/bp_nvm_default/*" +
			"\nmount -t yaffs2 -o ro,remount /dev/block/mtdblock6 /system\n";
    	
		RootScript.runRootCommand(rootCmd);
    		
    	handler.post(new TitleRefreshRunnable(this, title, dialog));
		super.run();
	}
}
