/*
 * Runs shell commands as root through su. hasRootAccess probes with a timed exit 0 and caches
 * success in a static flag, so later calls return at once. runRootCommand writes one command plus
 * exit to a fresh su process and blocks until it ends.
 */
package com.melvivik;

import android.app.Activity;
import android.util.Log;

import java.io.DataOutputStream;

public class RootScript extends Activity {

  private static boolean rootGranted = false;

  public static boolean hasRootAccess() {
    if (rootGranted) return true;
    try {
      // Only exit code 0 within the timeout counts; a refusal or timeout is not cached, so the
      // next call probes again.
      return (runWithTimeout("exit 0") == 0 ? (rootGranted = true) : false);
    } catch (Exception e) {}
    return false;
  }

  public static boolean runRootCommand(String command) {
    Process process = null;
    DataOutputStream os = null;
    try {
      process = Runtime.getRuntime().exec("su");
      os = new DataOutputStream(process.getOutputStream());
      os.writeBytes(command + "\n");
      os.writeBytes("exit\n");
      os.flush();
      process.waitFor();
    } catch (Exception e) {
      Log.d("*** DEBUG ***","Unexpected error - Here is what I know: "+e.getMessage());
      return false;
    } finally {
      try {
        if (os != null) os.close();
        process.destroy();
      } catch (Exception e) {}
    }
    return true;
  }

  private static int runWithTimeout(String command) {
    ShellCommandThread cmdthread = new ShellCommandThread(command);
    cmdthread.start();
    try {
      // Waits 20 seconds, then stops a still-running process and allows 50 ms more.
      cmdthread.join(20000);
      if (cmdthread.isAlive()) {
        cmdthread.interrupt();
        cmdthread.destroy();
        cmdthread.join(50);
      }
    } catch (InterruptedException e) {}
    return cmdthread.exitCode;
  }
}
