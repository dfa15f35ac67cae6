/*
 * Uploads files through the extension's uploadVideo to a local TusServer, started on a free port
 * before each test and stopped after it. The tests follow the TUS_PROGRESS, TUS_COMPLETE and
 * TUS_ERROR events.
 */
package com.adobe.nativeExtensionsAnd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import stubs.air.AirHost;

public class UploadTest extends ExtensionTest {

	private TusServer server;

	@Before
	public void startServer() throws Exception {
		server = new TusServer(0);
	}

	@After
	public void stopServer() throws Exception {
		server.server.stop();
	}

	private File film(String name, int bytes) throws Exception {
		byte[] content = new byte[bytes];
		// Seeding Random with the size makes the content repeatable for a given length.
		new Random(bytes).nextBytes(content);
		File film = file(name);
		Files.write(film.toPath(), content);
		return film;
	}

	@Test
	public void uploadsAFileInChunks() throws Exception {
		File film = film("film.mp4", 600 * 1024);
		assertEquals("ok", string("uploadVideo", film.getPath(), server.endpoint()));
		// Progress comes in 256 KiB steps: 0, 262144, 524288 and then the whole 614400, so the
		// last chunk is only 88 KiB.
		for (int sent : new int[] {0, 256 * 1024, 512 * 1024, 600 * 1024})
			assertEquals(sent + "/" + 600 * 1024, event("TUS_PROGRESS"));
		String url = event("TUS_COMPLETE");
		assertTrue(url.startsWith(server.endpoint()));
		// TUS_COMPLETE's level is the upload URL, and the server must hold the same bytes under
		// it.
		assertArrayEquals(Files.readAllBytes(film.toPath()), server.uploaded(url));
	}

	@Test
	public void reportsABadEndpoint() throws Exception {
		assertNull(call("uploadVideo", film("bad.mp4", 10).getPath(), "nowhere"));
		assertTrue(event("TUS_ERROR").startsWith("error 1 java.net.MalformedURLException"));
	}

	@Test
	public void cancelStopsTheUploadBeforeItCompletes() throws Exception {
		// With the gate shut, the first chunk is held at the server while cancelUpload is called.
		// Once the gate opens, that chunk's progress still arrives, but no completion follows for
		// the 10 MiB file.
		server.gate = new CountDownLatch(1);
		call("uploadVideo", film("long.mp4", 40 * 256 * 1024).getPath(), server.endpoint());
		assertEquals("0/" + 40 * 256 * 1024, event("TUS_PROGRESS"));
		call("cancelUpload");
		server.gate.countDown();
		assertEquals(256 * 1024 + "/" + 40 * 256 * 1024, event("TUS_PROGRESS"));
		assertNull(AirHost.nextEvent(context, "TUS_COMPLETE", 2000));
	}
}
