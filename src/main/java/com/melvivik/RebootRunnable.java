package com.melvivik;

/**
 * Flushes file-system buffers and reboots the device through su once DelayedRebootThread posts it.
 */
final class RebootRunnable implements Runnable {
	
	private DelayedRebootThread thread;

	RebootRunnable(DelayedRebootThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		RootScript.runRootCommand("sync && reboot");
	}
}
