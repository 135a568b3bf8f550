/*
 * Gives every test and AppHost real paths on the host filesystem, which the app and the su stub
 * read and write. prepare makes the folders. start also empties the baseband folder and clears the
 * refusal switch before it builds the activity. refuseRoot changes both the stub's answer and
 * RootScript's cached result. finishWork is how callers settle the main looper and the worker
 * threads before they check anything.
 */
package com.melvivik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.telephony.SignalStrength;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * The phone's side of a test or run on this machine: the baseband folder, the app's files folder
 * that the su scripts name, and stubs/su's refusal switch and its log, emptied at each start.
 */
final class Phone {
	static final Path BP_NVM = Paths.get("/system/etc/motorola/bp_nvm_default");
	static final Path FILES_LINK = Paths.get("/data/data/com.melvivik/files");
	/**
	 * Both SU_LOG and SU_REFUSE must be set; Paths.get throws on a null string when the class is
	 * first used.
	 */
	static final Path SU_LOG = Paths.get(System.getenv("SU_LOG"));
	static final Path SU_REFUSE = Paths.get(System.getenv("SU_REFUSE"));

	/** Makes the phone's folders, with /data/data/com.melvivik/files pointing at getFilesDir(). */
	static void prepare() throws IOException {
		Files.createDirectories(BP_NVM);
		Files.createDirectories(FILES_LINK.getParent());
		Files.deleteIfExists(FILES_LINK);
		// The link is deleted first because createSymbolicLink fails when the link already exists.
		// Paths under the package's files folder then reach Robolectric's files directory.
		Files.createSymbolicLink(FILES_LINK, RuntimeEnvironment.getApplication().getFilesDir().toPath());
		// Removing the log means suLog shows only commands run after this call.
		Files.deleteIfExists(SU_LOG);
	}

	/** Starts MainActivity, root granted, on a phone whose File_GSM holds fileGsm (none if null). */
	static ActivityController<MainActivity> start(byte[] fileGsm) throws IOException {
		prepare();
		// Only files are removed, including leftovers like File_UMA from earlier tests; prepare
		// has just made sure the folder exists.
		for (File f : BP_NVM.toFile().listFiles()) f.delete();
		if (fileGsm != null) Files.write(BP_NVM.resolve("File_GSM"), fileGsm);
		// Root is granted by default; start leaves RootScript's cached result alone.
		Files.deleteIfExists(SU_REFUSE);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Makes stubs/su refuse, and forgets a root check granted earlier in this JVM. */
	static void refuseRoot() throws Exception {
		Files.write(SU_REFUSE, new byte[0]);
		// A static field, hence null as the target; getDeclaredField throws NoSuchFieldException
		// if the field is renamed.
		Field granted = RootScript.class.getDeclaredField("rootGranted");
		granted.setAccessible(true);
		granted.setBoolean(null, false);
	}

	static byte[] asset(String key) throws IOException {
		// The key is appended with no separator, and the path is relative to the working
		// directory. asset("EU_RT_0.25.0_1.10.0") reads
		// src/main/assets/File_GSMEU_RT_0.25.0_1.10.0.
		return Files.readAllBytes(Paths.get("src/main/assets/File_GSM" + key));
	}

	static List<String> suLog() throws IOException {
		// One entry per line the stub logged; empty before the stub has written anything.
		return Files.exists(SU_LOG) ? Files.readAllLines(SU_LOG) : Collections.emptyList();
	}

	/** A GSM signal of the given asu, as the TelephonyManager reports it. */
	static SignalStrength gsm(int asu) {
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
				CellSignalStrengthGsmBuilder.newBuilder().setRssi(2 * asu - 113).build())).build();
	}

	/** Runs the main thread's queue, waits for the app's worker threads, then runs what they posted. */
	static void finishWork() throws InterruptedException {
		// The first idle runs main-thread work that may start worker threads.
		shadowOf(Looper.getMainLooper()).idle();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only threads alive when getAllStackTraces is taken are joined.
			if (t instanceof BasebandSwitchThread || t instanceof DelayedRebootThread) t.join();
		}
		// The second idle runs what the workers posted back, such as dismissing dialogs or showing
		// toasts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
