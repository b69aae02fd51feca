package com.alvavex.svenbenny.mibkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;


import com.alvavex.svenbenny.mibkit.events.DecompressEvent;
import com.alvavex.svenbenny.mibkit.services.download.MIBDownloadService;

import de.greenrobot.event.EventBus;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Unpacks a MIB file (a zip) into a folder on its own thread, posting its progress on the event
 * bus from the main thread as eventClass events: one started event with the entry count, one per
 * entry, one done event with the result. cancel() shuts the executor down, after which nothing
 * more is unpacked. Downloaded issues are unpacked through unpack() too.
 */
public final class MibDecompressor {
	public final ExecutorService executor = Executors.newSingleThreadExecutor();
	public Class<? extends DecompressEvent> eventClass = DecompressEvent.class;
	/** Set by decompress(), cleared once its done event is delivered. */
	private volatile boolean running;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public MibDecompressor(Context context) {
	}

	/**
	 * @param mibPath the MIB file
	 * @param decompressPath the folder to unpack into
	 * @param deleteMib whether to delete the MIB file once unpacked
	 * @param replace whether to delete what the folder holds first
	 */
	public void decompress(final String mibPath, final String decompressPath, final boolean deleteMib,
			final boolean replace) {
		running = true;
		executor.submit(new Runnable() {
			@Override
			public void run() {
				boolean result = unpack(mibPath, decompressPath, replace);
				if (!result) {
					FileUtils.deleteQuietly(new File(decompressPath));
				} else if (deleteMib) {
					FileUtils.deleteQuietly(new File(mibPath));
				}
				DecompressEvent done = newEvent(mibPath, decompressPath);
				done.isDone = true;
				done.result = result;
				post(done);
			}
		});
	}

	public boolean isRunning() {
		return running;
	}

	public void cancel() {
		executor.shutdownNow();
	}

	public final boolean unpack(String mibPath, String decompressPath, boolean replace) {
		ZipFile zip = null;
		try {
			File target = new File(decompressPath);
			if (replace) {
				FileUtils.deleteQuietly(target);
			}
			zip = new ZipFile(mibPath);
			DecompressEvent started = newEvent(mibPath, decompressPath);
			started.isStarted = true;
			started.mNumOfEntries = zip.size();
			post(started);
			int progress = 0;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
				if (Thread.currentThread().isInterrupted()) {
					return false;
				}
				ZipEntry entry = entries.nextElement();
				File file = new File(target, entry.getName());
				if (entry.isDirectory()) {
					FileUtils.forceMkdir(file);
				} else {
					FileUtils.forceMkdir(file.getParentFile());
					InputStream in = zip.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					try {
						IOUtils.copy(in, out);
					} finally {
						IOUtils.closeQuietly(in);
						IOUtils.closeQuietly(out);
					}
				}
				DecompressEvent event = newEvent(mibPath, decompressPath);
				event.mProgress = ++progress;
				event.mNumOfEntries = zip.size();
				post(event);
			}
			// Unpacked verticals count as downloaded, as after an issue download
			MIBDownloadService.processVerticalDirectories(new File(target, "verticals").listFiles(
					new FileFilter() {
						@Override
						public boolean accept(File file) {
							return file.isDirectory();
						}
					}));
			return true;
		} catch (IOException e) {
			AppLogger.error("MibDecompressor", "Unable to decompress " + mibPath, e);
			return false;
		} finally {
			IOUtils.closeQuietly(zip);
		}
	}

	final void post(final DecompressEvent event) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				running &= !event.isDone;
				EventBus.getDefault().post(event);
			}
		});
	}

	final DecompressEvent newEvent(String mibPath, String decompressPath) {
		DecompressEvent event;
		try {
			event = eventClass.newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		event.mMIBPath = mibPath;
		event.mDecompressPath = decompressPath;
		return event;
	}
}
