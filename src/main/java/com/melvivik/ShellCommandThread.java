/*
 * Runs one command in an su process on its own thread and records the exit status in exitCode,
 * which stays -1 until waitFor returns. RootScript.runWithTimeout joins it with a timeout and
 * calls destroy to stop a hung process.
 */
package com.melvivik;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

final class ShellCommandThread extends Thread {
	
	private final String command;
	public int exitCode = -1;
	private Process process;
	private final StringBuilder output;

	public ShellCommandThread(String cmd) {
	  this.command = cmd;
	  this.output = null;
	}

	/**
	 * Synchronized so the timeout caller and the finally block of run do not race on process.
	 */
	public final synchronized void destroy() {
	  if (this.process != null) this.process.destroy();
	  this.process = null;
	}

	@Override
	public final void run() {
	  try {
	    this.process = Runtime.getRuntime().exec("su");
	
	    OutputStreamWriter outstr =
	      new OutputStreamWriter(this.process.getOutputStream());
	
	    outstr.write(this.command);
	
	    // Adds a newline when it is missing, so exit is read as a separate command.
	    if (!this.command.endsWith("\n"))
	      outstr.write("\n");
	
	    outstr.flush();
	
	    outstr.write("exit\n");
	    outstr.flush();
	
	    char[] buf = new char[1024];
	
	    InputStreamReader outres =
	      new InputStreamReader(this.process.getInputStream());
	
	    int read = 0;
	
	    // Drains stdout and then stderr until end of stream, which comes once the shell closes
	    // them.
	    while ((read = outres.read(buf)) != -1) {
	      if (this.output != null) this.output.append(buf, 0, read);
	    }
	
	    InputStreamReader errres =
	      new InputStreamReader(this.process.getErrorStream());
	
	    read = 0;
	
	    while ((read = errres.read(buf)) != -1) {
	      if (this.output != null) this.output.append(buf, 0, read);
	    }
	
	    if (this.process != null)
	      this.exitCode = this.process.waitFor();
	  } catch (InterruptedException ex) {
	    if (this.output != null) this.output.append("\nOperation timed-out");
	  } catch (Exception ex) {
	    if (this.output != null) this.output.append("\n" + ex);
	  } finally {
	    this.destroy();
	  }
	}
}
