/*
 * Extracts a ZIP archive whose entries are each encrypted with PBEWithMD5AndDES, writing the
 * decrypted files under a target directory and reporting percent progress. The input is buffered
 * whole in memory so it can be read twice: first getTotalSize sums the uncompressed entry sizes,
 * then each entry is streamed through its own cipher into a file.
 */
package xsf.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class ZipUtils {
	private static final int BUFFER_SIZE = 1024;

	/**
	 * Closes the caller's stream after it has been copied into memory, even when the copy fails.
	 */
	public static void unzipAndDecrypt(InputStream in, byte[] key,
			File targetDirectory, OnProgressListener progressListener)
			throws IOException, GeneralSecurityException {

		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}

		byte[] buf = new byte[BUFFER_SIZE];

		ByteArrayOutputStream archive = new ByteArrayOutputStream();
		try {
			int n;
			while ((n = in.read(buf)) != -1) {
				archive.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
		byte[] archiveBytes = archive.toByteArray();

		// The total counts uncompressed, still-encrypted bytes, while currentSize below counts
		// decrypted bytes written.
		long totalSize = getTotalSize(new ByteArrayInputStream(archiveBytes));
		long currentSize = 0;
		ZipArchiveInputStream zipIn = new ZipArchiveInputStream(
				new BufferedInputStream(new ByteArrayInputStream(archiveBytes)));

		byte[] salt = new byte[8];
		SecureRandom srand = new SecureRandom();
		srand.nextBytes(salt);
		PBEKeySpec keySpec = new PBEKeySpec(new String(key).toCharArray(), salt, 1000);
		SecretKeyFactory keyFactory = SecretKeyFactory
				.getInstance("PBEWithMD5AndDES");
		SecretKey sk = keyFactory.generateSecret(keySpec);
		PBEParameterSpec ps = new PBEParameterSpec(salt, 1000);

		String targetPath = targetDirectory.getCanonicalPath();
		// The trailing separator stops a sibling such as /data/outer from passing the prefix test
		// for a target of /data/out.
		String targetPrefix = targetPath.endsWith(File.separator) ? targetPath
				: targetPath + File.separator;

		ZipArchiveEntry entry = null;
		while ((entry = zipIn.getNextZipEntry()) != null) {
			String filename = entry.getName();
			File entryFile = new File(targetDirectory, filename);
			String entryPath = entryFile.getCanonicalPath();
			// Canonical paths resolve ".." and links, so an entry named "../x" under /data/out
			// becomes /data/x and is rejected before anything is written.
			if (!entryPath.equals(targetPath)
					&& !entryPath.startsWith(targetPrefix)) {
				throw new IOException("Entry is outside of the target directory: "
						+ filename);
			}
			if (entry.isDirectory()) {
				entryFile.mkdirs();
			} else {
				entryFile.getParentFile().mkdirs();
				if (entryFile.exists() && !entryFile.canWrite()) {
					throw new IOException("Cannot write to " + entryFile);
				}
				
				// A fresh cipher per entry, because each entry is decrypted as its own stream with
				// its own final block.
				Cipher dcipher = Cipher.getInstance("PBEWithMD5AndDES");
		        dcipher.init(Cipher.DECRYPT_MODE, sk, ps);

				BufferedOutputStream bis = new BufferedOutputStream(
						new FileOutputStream(entryFile), BUFFER_SIZE);

				CipherInputStream cipherIn = new CipherInputStream(
						new FilterInputStream(zipIn) {
							@Override
							public void close() throws IOException {
							}
						}, dcipher);
				try {

			
				int len = -1;
				while ((len = cipherIn.read(buf, 0, BUFFER_SIZE)) != -1) {
					bis.write(buf, 0, len);
					currentSize += len;
					// For example, with totalSize 2048 and 512 bytes written, progress is
					// 100*512/2048 = 25; an archive with no entry data reports 100.
					int progress = totalSize > 0 ? (int) (100 * currentSize / totalSize) : 100;
					if (progressListener != null) {
						progressListener.onProgress(progress);
					}
				}		
				
				} finally {
					cipherIn.close();
					bis.close();
				}
			}
		}
	}

	/**
	 * Reads every entry to its end and adds up the bytes, so the sum is the uncompressed size of
	 * all entries; an archive with no entries gives 0.
	 */
	private static long getTotalSize(InputStream in) throws IOException {
		ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(in));
		long totalSize = 0;
		ZipEntry entry = null;
		byte[] buf = new byte[BUFFER_SIZE];
		int len;
		while ((entry = zipIn.getNextEntry()) != null) {
			while ((len = zipIn.read(buf, 0, BUFFER_SIZE)) != -1) {
				totalSize += len;
			}
		}
		zipIn.close();
		return totalSize;
	}

	/**
	 * Receives a percentage after each decrypted chunk is written, so it may be called many times
	 * per entry.
	 */
	public interface OnProgressListener {
		public void onProgress(int progress);
	}
}
