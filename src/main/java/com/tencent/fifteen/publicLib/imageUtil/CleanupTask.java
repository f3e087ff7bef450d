/*
 * While holding the disk cache's monitor, rewrites its journal when a journal writer is open. If
 * the cache then reports that it needs rebuilding, it rebuilds it and resets its operation count.
 */
package com.tencent.fifteen.publicLib.imageUtil;

import java.io.IOException;
import java.util.concurrent.Callable;

class CleanupTask implements Callable{
	final DiskCache diskCache;

	CleanupTask(DiskCache diskCache) {
		this.diskCache = diskCache;
	}

	@Override
	public Object call() throws IOException {
		return performCleanup();
	}
	
	public Void performCleanup() throws IOException {
		synchronized (this.diskCache) {
			if (this.diskCache.journalWriter != null) {
				this.diskCache.writeJournal();
				if (this.diskCache.needsRebuild()) {
					this.diskCache.rebuild();
					this.diskCache.operationCount = 0;
				}
			}
		}
		return null;
	}
}
