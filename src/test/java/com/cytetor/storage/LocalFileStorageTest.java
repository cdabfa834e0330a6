/*
 * Exercises the local file store in a fresh temporary directory: a save, read, size and delete
 * cycle, refusal of an id that climbs out of the store directory, and cleanup when a streamed save
 * delivers fewer bytes than declared.
 */
package com.cytetor.storage;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytetor.common.exception.UnifyErrorCode;
import com.cytetor.common.exception.UnifyException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalFileStorageTest {

	@TempDir
	Path root;

	@Test
	void savesReadsSizesAndDeletes() {
		LocalFileStorage storage = new LocalFileStorage(root.toString());
		String id = storage.save("hello".getBytes(), "a.txt");
		assertArrayEquals("hello".getBytes(), storage.get(id));
		assertEquals(5, storage.getSize(id));
		storage.delete(id);
		// Once the file is deleted, the id reports NON_DATA instead of returning stale bytes.
		assertEquals(UnifyErrorCode.NON_DATA, assertThrows(UnifyException.class, () -> storage.get(id)).getErrorCode());
	}

	@Test
	void refusesIdOutsideRoot() throws Exception {
		Files.write(root.resolve("zzz"), "secret".getBytes());
		LocalFileStorage storage = new LocalFileStorage(root.resolve("store").toString());
		// The parent segments step out of root/store, and the store answers NON_DATA rather than
		// read there.
		assertEquals(UnifyErrorCode.NON_DATA, assertThrows(UnifyException.class, () -> storage.get("../../zzz")).getErrorCode());
	}

	@Test
	void deletesFileWhoseSizeDiffers() throws Exception {
		LocalFileStorage storage = new LocalFileStorage(root.toString());
		// The stream holds 3 bytes but 5 are declared, so save throws.
		assertThrows(UnifyException.class, () -> storage.save(new ByteArrayInputStream("abc".getBytes()), "a.txt", 5));
		// Walking the whole tree shows that no partial file was left behind; try-with-resources
		// closes the walk stream.
		try(Stream<Path> files = Files.walk(root)){
			assertTrue(files.noneMatch(Files::isRegularFile));
		}
	}
}
