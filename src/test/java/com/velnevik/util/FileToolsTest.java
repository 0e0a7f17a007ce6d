/*
 * Checks two file maskers, JQFileEncrypt and PDFPtionUtils.ption, on a 700-byte file whose bytes
 * follow i*7. Both must change the first 200 bytes, copy the rest unchanged, and turn the masked
 * file back into the original with the same key. assertMasked holds the first two rules.
 */
package com.velnevik.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velnevik.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FileToolsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File source() throws Exception {
		byte[] data = new byte[700];
		// The cast keeps the low 8 bits of i*7, giving a fixed, repeatable pattern.
		for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
		File f = tmp.newFile("source.pdf");
		Files.write(f.toPath(), data);
		return f;
	}

	private static byte[] read(File f) throws Exception {
		return Files.readAllBytes(f.toPath());
	}

	/** Only the first 200 bytes are masked; the rest is copied; the same key turns it back. */
	private static void assertMasked(byte[] plain, byte[] masked) {
		assertEquals(plain.length, masked.length);
		// The first 200 bytes must differ somewhere, and every byte after them must be identical.
		assertFalse(Arrays.equals(Arrays.copyOf(plain, 200), Arrays.copyOf(masked, 200)));
		assertArrayEquals(Arrays.copyOfRange(plain, 200, plain.length), Arrays.copyOfRange(masked, 200, masked.length));
	}

	@Test
	public void encryptFileRoundTrip() throws Exception {
		File src = source(), enc = new File(tmp.getRoot(), "enc"), dec = new File(tmp.getRoot(), "dec");
		// Encrypting and decrypting with the same key restores the file. A missing source yields
		// false rather than an exception.
		assertTrue(JQFileEncrypt.encryptFile(src.getPath(), enc.getPath(), "k3y"));
		assertMasked(read(src), read(enc));
		assertTrue(JQFileEncrypt.decryptFile(enc.getPath(), dec.getPath(), "k3y"));
		assertArrayEquals(read(src), read(dec));
		assertFalse(JQFileEncrypt.encryptFile(new File(tmp.getRoot(), "none").getPath(), enc.getPath(), "k3y"));
	}

	@Test
	public void ptionMasksPdfAndChecksParams() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		File src = source();
		// The relative target "pdf/enc.pdf" ends up under the app's files directory, while an
		// absolute target is written where it points.
		PDFPtionUtils.ption(ctx, src.getPath(), "pdf/enc.pdf", "pwd");
		File enc = new File(ctx.getFilesDir(), "pdf/enc.pdf");
		assertMasked(read(src), read(enc));
		File dec = new File(tmp.getRoot(), "dec.pdf");
		// The target is prefilled with 1200 bytes, so the equality check shows that ption leaves
		// exactly 700.
		Files.write(dec.toPath(), new byte[read(src).length + 500]); // a longer file was there
		PDFPtionUtils.ption(ctx, enc.getPath(), dec.getPath(), "pwd");
		assertArrayEquals(read(src), read(dec));

		// An empty password must throw a RuntimeException carrying the exc_params_null text, and a
		// missing source one carrying exc_error_filepath. The AssertionError thrown when nothing
		// is thrown is not a RuntimeException, so the catch does not swallow it.
		try {
			PDFPtionUtils.ption(ctx, src.getPath(), dec.getPath(), "");
			throw new AssertionError();
		} catch (RuntimeException e) {
			assertEquals(ctx.getString(R.string.exc_params_null), e.getMessage());
		}
		try {
			PDFPtionUtils.ption(ctx, new File(tmp.getRoot(), "none").getPath(), dec.getPath(), "pwd");
			throw new AssertionError();
		} catch (RuntimeException e) {
			assertEquals(ctx.getString(R.string.exc_error_filepath), e.getMessage());
		}
	}
}
