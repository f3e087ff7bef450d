/*
 * Passes written bytes in chunks to a Base64Support coder and writes the coder's output to the
 * wrapped stream. Single-byte writes collect in a lazily created 1024-byte buffer, and array
 * writes first drain that buffer before going straight to the coder, so byte order is kept. Each
 * chunk goes through encodeAndWrite, which sizes the coder's output array and writes what it
 * produced. close sends one final empty chunk with the finish flag before closing or flushing the
 * wrapped stream.
 */
package com.tencent.fifteen.publicLib.http;

import com.loopj.android.http.Base64DataException;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

// Filter stream that runs every written byte through a Base64 coder
public class Base64OutputStream extends FilterOutputStream {
	private static final byte[] EMPTY = new byte[0];
	private final Base64Support.Base64Coder encoder;
	/**
	 * Kept so close can test its flag bit.
	 */
	private final int options;
	private byte[] buffer = null;
	private int bufferLength = 0;

	public Base64OutputStream(final OutputStream out, final int flags,
			final boolean breakLines) {
		super(out);

		this.options = flags;

		// breakLines picks the coder class; the two-argument constructor passes true.
		if (breakLines) {
			this.encoder = new Base64Support.LineBreakEncoder(flags, null);
		} else {
			this.encoder = new Base64Support.StandardEncoder(flags, null);
		}
	}

	public Base64OutputStream(final OutputStream out, final int flags) {
		this(out, flags, true);
	}

	@Override
	public void write(final int oneByte) throws IOException {
		if (this.buffer == null)
			this.buffer = new byte[1024]; // 1K buffer
		// A full buffer is coded before the new byte is stored, so the buffer never grows past
		// 1024 bytes.
		if (this.bufferLength >= this.buffer.length) {
			encodeAndWrite(this.buffer, 0, this.bufferLength, false);
			this.bufferLength = 0;
		}
		this.buffer[this.bufferLength++] = (byte) oneByte;
	}

	private void flushBuffer() throws IOException {
		if (this.bufferLength > 0) {
			encodeAndWrite(this.buffer, 0, this.bufferLength, false);
			this.bufferLength = 0;
		}
	}

	@Override
	public void write(final byte[] buffer, final int offset, final int length) throws IOException {
		if (length > 0) {
			// Since we're not going to use the buffer, we will always flush it
			flushBuffer();
			encodeAndWrite(buffer, offset, length, false);
		}
	}

	@Override
	public void close() throws IOException {
		IOException ex = null;
		try {
			flushBuffer();
			encodeAndWrite(EMPTY, 0, 0, true); // making sure we're done
		} catch (final IOException e) {
			ex = e;
		}

		try {
			// 0x10: leave the wrapped stream open, only flush it
			if ((this.options & 0x10) == 0)
				this.out.close();
			else
				this.out.flush();
		} catch (final IOException e) {
			// Replaces an earlier failure; ignored when there was none
			if (ex != null)
				ex = e;
		}
		if (ex != null)
			throw ex;
	}

	private void encodeAndWrite(final byte[] inputBytes, final int offset,
			final int length, final boolean finish) throws IOException {
		// Reuses the coder's output array unless it is smaller than maxOutputSize for this length,
		// in which case a larger array replaces it.
		this.encoder.output = ensureCapacity(this.encoder.output,
				this.encoder.maxOutputSize(length));
		// A false result from process raises Base64DataException, and nothing of this chunk is
		// written.
		if (this.encoder.process(inputBytes, offset, length, finish) == false) {
			throw new Base64DataException("");
		}
		this.out.write(this.encoder.output, 0, this.encoder.outputLength);
	}

	private byte[] ensureCapacity(final byte[] existingBuffer, final int minCapacity) {
		if ((existingBuffer == null) || (existingBuffer.length < minCapacity)) {
			return new byte[minCapacity];
		} else {
			return existingBuffer;
		}
	}
}
