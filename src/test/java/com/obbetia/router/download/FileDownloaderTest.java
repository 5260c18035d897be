package com.obbetia.router.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;

import com.obbetia.router.download.local.DownloadManager;
import com.obbetia.router.download.local.FileDownloader;
import com.obbetia.router.download.local.FileService;
import com.obbetia.router.download.utils.IOUtils;
import com.obbetia.standin.HttpStandIn;
import com.obbetia.standin.HttpStandIn.Reply;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** FileDownloader with two DownloadWorkThreads against a file served in ranges by the HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

	/**
	 * Two threads split the 300000 bytes as 0-149999 and 150000-299999; while cut is set, any
	 * range from 150000 on gets 503.
	 */
	private final byte[] file = new byte[300000];
	private final List<String> ranges = new CopyOnWriteArrayList<String>();
	/** While set, the second half of the file can't be had (the server answers 503). */
	private volatile boolean cut = true;

	@After
	public void stop() throws Exception {
		HttpStandIn.get().stop();
	}

	private Reply serve(HttpStandIn.Request r) {
		ranges.add(r.header("Range"));
		// "bytes=150000-299999" gives from 150000 and to 299999, inclusive, hence to + 1 below.
		String[] range = r.header("Range").substring("bytes=".length()).split("-");
		int from = Integer.parseInt(range[0]), to = Integer.parseInt(range[1]);
		if (cut && from >= file.length / 2) {
			return Reply.text(503, "busy");
		}
		Reply reply = new Reply(206, "video/mp4", Arrays.copyOfRange(file, from, to + 1));
		reply.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		return reply;
	}

	@Test
	public void downloadsInRangesAndResumesAfterStop() throws Exception {
		// Seeded, so the file's bytes are the same on every run.
		new Random(1).nextBytes(file);
		HttpStandIn.get().register("update.example", "/dl/movie.mp4", this::serve);
		Context app = RuntimeEnvironment.getApplication();
		String url = "http://update.example/dl/movie.mp4";
		final FileDownloader first = new FileDownloader(app, url, IOUtils.getDownloadFolder(), 2, "movie.mp4", 7, file.length);
		Thread run = new Thread(() -> {
			try {
				first.download();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		run.start();
		FileService progress = first.getFileService();
		// the first half done; the second thread failed, and was started again
		for (int i = 0; i < 200 && (!Integer.valueOf(150000).equals(progress.getData(url, 7).get(1))
				|| ranges.lastIndexOf("bytes=150000-299999") == ranges.indexOf("bytes=150000-299999")); i++) {
			// At most 200 waits of 50 ms, about 10 s. The loop waits until thread 1 has recorded
			// 150000 bytes and the second range has been asked for twice.
			Thread.sleep(50);
		}
		DownloadManager.getInstance().cancelDownload(first);
		run.join();
		// After the cancel, the second thread's saved progress is 0.
		assertEquals(Integer.valueOf(0), progress.getData(url, 7).get(2));

		// The second half can now be served.
		cut = false;
		ranges.clear();
		FileDownloader second = new FileDownloader(app, url, IOUtils.getDownloadFolder(), 2, "movie.mp4", 7, file.length);
		assertEquals(file.length, second.download());
		// Resumed from the saved progress under url and 7, only the unfinished second half is
		// requested.
		assertEquals(Arrays.asList("bytes=150000-299999"), ranges);
		assertArrayEquals(file, Files.readAllBytes(new File(IOUtils.getDownloadFolder(), "movie.mp4").toPath()));
		// The progress rows are removed once the file is complete.
		assertTrue(progress.getData(url, 7).isEmpty());
	}
}
