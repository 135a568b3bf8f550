/*
 * Tests RootScript against the su stub, using the refusal file to choose what su answers. The
 * first test checks that a refusal is not cached and that a grant is. The @After removes the
 * refusal file so that later tests in the same JVM get root again.
 */
package com.melvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RootScriptTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void grantRootAgain() throws Exception {
		Files.deleteIfExists(Phone.SU_REFUSE);
	}

	@Test
	public void aRefusedCheckIsAskedAgainAndAGrantedOneIsKept() throws Exception {
		Phone.refuseRoot();
		assertFalse(RootScript.hasRootAccess());
		Files.delete(Phone.SU_REFUSE);
		// Asked again after the refusal, and now granted.
		assertTrue(RootScript.hasRootAccess());
		Files.write(Phone.SU_REFUSE, new byte[0]);
		// Still true although su would now refuse: the grant is kept and su is not asked again.
		assertTrue(RootScript.hasRootAccess());
	}

	@Test
	public void runRootCommandIsTrueOnceSuRanTheScript() throws Exception {
		File out = new File(folder.getRoot(), "ran");
		assertTrue(RootScript.runRootCommand("echo ran > " + out));
		// The command really runs through the stub, so echo writes "ran" and a newline.
		assertEquals("ran\n", new String(Files.readAllBytes(out.toPath())));
	}
}
