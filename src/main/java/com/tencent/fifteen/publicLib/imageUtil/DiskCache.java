/*
 * The constructor makes the directory and opens the file named journal in it for appending.
 * rebuild reopens the journal empty and writes one line per other file in the directory, while
 * clear closes the journal and deletes the directory's files, journal included. After close or
 * clear the writer is null and isClosed reports true.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

/**
 * Picture files in one directory, listed in a journal file that is rewritten after many operations.
 */
class DiskCache {
	/**
	 * needsRebuild turns true once operationCount reaches this value.
	 */
	private static final int REBUILD_THRESHOLD = 2000;
	private final File directory;
	Writer journalWriter;
	/**
	 * Package-visible; needsRebuild compares it with REBUILD_THRESHOLD.
	 */
	int operationCount;

	DiskCache(File directory) throws IOException {
		this.directory = directory;
		directory.mkdirs();
		// Append mode keeps the entries already in the journal.
		journalWriter = new FileWriter(new File(directory, "journal"), true);
	}

	synchronized void writeJournal() throws IOException {
		journalWriter.flush();
	}

	boolean needsRebuild() {
		return operationCount >= REBUILD_THRESHOLD;
	}

	synchronized void rebuild() throws IOException {
		journalWriter.close();
		// false truncates, so the entries are rebuilt from the files actually present.
		journalWriter = new FileWriter(new File(directory, "journal"), false);
		File[] files = directory.listFiles();
		// listFiles returns null if the directory is missing, which leaves an empty journal.
		if (files != null) {
			for (File file : files) {
				if (!file.getName().equals("journal")) {
					journalWriter.write(file.getName() + "\n");
				}
			}
		}
		journalWriter.flush();
	}

	boolean isClosed() {
		return journalWriter == null;
	}

	synchronized void clear() throws IOException {
		// Closing first lets the journal file be deleted along with the pictures.
		close();
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				// File.delete removes only files and empty directories, so a non-empty
				// subdirectory stays.
				file.delete();
			}
		}
	}

	synchronized void flush() throws IOException {
		// Does nothing once the journal is closed.
		if (journalWriter != null) {
			journalWriter.flush();
		}
	}

	synchronized void close() throws IOException {
		if (journalWriter != null) {
			journalWriter.close();
			journalWriter = null;
		}
	}
}
