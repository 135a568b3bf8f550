/*
 * Checks that Md5Util.hashFile gives exactly 32 upper-case hex digits, leading zeros included,
 * against fixed digests. It also checks that a missing path or a directory yields null. Files are
 * written into a JUnit temporary folder that is removed after each test.
 */
package com.melvivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Md5UtilTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void hashIsUpperCaseHexOfThirtyTwoDigits() throws Exception {
		File abc = folder.newFile();
		Files.write(abc.toPath(), "abc".getBytes());
		// The digest of the three bytes "abc", in upper case.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.hashFile(abc.getPath()));

		// Its digest's first byte is 0x03: BigInteger drops the leading zero, which is put back.
		File leadingZero = folder.newFile();
		Files.write(leadingZero.toPath(), "baseband42".getBytes());
		assertEquals("0371273A93EA2E91D6884FEDC2350B0E", Md5Util.hashFile(leadingZero.getPath()));

		// Its digest's first byte is 0x00: BigInteger drops both its zeros, which are put back.
		File zeroByte = folder.newFile();
		Files.write(zeroByte.toPath(), "baseband102".getBytes());
		// Without the zeros put back, this digest would have only 30 digits.
		assertEquals("00F84D17A5E1C3B2C6E15CA5BBDDC7C0", Md5Util.hashFile(zeroByte.getPath()));
	}

	@Test
	public void missingPathOrFolderGivesNull() throws Exception {
		assertNull(Md5Util.hashFile(new File(folder.getRoot(), "File_GSM").getPath()));
		// The folder root exists but is a directory, and that gives null too.
		assertNull(Md5Util.hashFile(folder.getRoot().getPath()));
	}
}
