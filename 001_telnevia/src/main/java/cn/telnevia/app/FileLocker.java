package cn.telnevia.app;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class FileLocker {

	private File lockFile;

	private FileLock fileLock;

	private RandomAccessFile randomAccessFile;

	public FileLocker(File file) {
		lockFile = file;
	}

	/**
	 * @return true if a lock successfully obtained, false otherwise
	 * @throws IOException 
	 */
	public synchronized boolean tryLock2()
			throws IOException {
		// Mode "rw" creates the lock file if it does not exist yet.
		randomAccessFile = new RandomAccessFile(lockFile, "rw"); //$NON-NLS-1$
		try {
			// tryLock returns null when another process holds the lock; a swallowed IOException
			// also leaves fileLock null and so yields false.
			fileLock = randomAccessFile.getChannel().tryLock();
		} catch (IOException ex) {
			/* silently */
		}
		if (fileLock != null) {
			return true;
		}
		// On failure the handle is closed at once. On success it stays open until release() is
		// called.
		randomAccessFile.close();
		randomAccessFile = null;
		return false;
	}
	
	/**
	 * @param targetFile
	 * @return true if the file could not be locked, false otherwise
	 */
	public static synchronized boolean isAlreadyRunning(File targetFile) {
		FileLocker fl = new FileLocker(targetFile);
		try {
			// The lock is released straight away, so this only probes; any exception, including
			// failing to open the file, counts as already running.
			if (fl.tryLock2()) {
				fl.release();
				return false;
			}
		} catch (Exception e) {
			return true;
		}
		return true;
	}

	public synchronized void release() {
		if (fileLock != null) {
			try {
				fileLock.release();
			} catch (IOException ex) {
				/* silently */
			}
			fileLock = null;
		}
		if (randomAccessFile != null) {
			try {
				randomAccessFile.close();
			} catch (IOException ex) {
				/* silently */
			}
			randomAccessFile = null;
		}
	}
}
