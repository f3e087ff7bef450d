/*
 * StandardEncoder joins the bytes held back from the previous call with the new input, encodes
 * only whole 3-byte groups unless finish is set, and keeps the rest in tail for later. The
 * encoding itself is done by android.util.Base64 with wrapping off; the breaks every 76 characters
 * are added here, and lineLength carries across calls so lines run on between chunks. The caller
 * owns the output array, which must be at least maxOutputSize long before each process call.
 */
package com.tencent.fifteen.publicLib.http;

import android.util.Base64;

import java.util.Arrays;

/**
 * Incremental Base64 encoders for Base64OutputStream, with android.util.Base64's flags
 * (NO_PADDING, CRLF, URL_SAFE). Bytes that do not fill a 3-byte group wait for the next call.
 */
class Base64Support {

	/**
	 * output is the caller's buffer; outputLength is how many bytes the last process call wrote
	 * there, starting at index 0.
	 */
	abstract static class Base64Coder {
		byte[] output;
		int outputLength;

		abstract int maxOutputSize(int length);

		abstract boolean process(byte[] input, int offset, int length, boolean finish);
	}

	static class StandardEncoder extends Base64Coder {
		private static final int LINE_LENGTH = 76;
		private final int flags;
		private final boolean breakLines;
		/**
		 * Holds the 0 to 2 bytes left over from the last non-final call.
		 */
		private byte[] tail = new byte[0];
		private int lineLength;

		StandardEncoder(int flags, byte[] output) {
			this(flags, output, false);
		}

		StandardEncoder(int flags, byte[] output, boolean breakLines) {
			this.flags = flags;
			this.output = output;
			this.breakLines = breakLines;
		}

		@Override
		int maxOutputSize(int length) {
			// Counts the held-back bytes too. Example: tail 1 and length 5 give (1+5+2)/3*4 = 8
			// characters; with breaks, 8 + (8/76+1)*2 = 10, allowing two bytes per line end.
			int chars = (tail.length + length + 2) / 3 * 4;
			return breakLines ? chars + (chars / LINE_LENGTH + 1) * 2 : chars;
		}

		@Override
		boolean process(byte[] input, int offset, int length, boolean finish) {
			byte[] all = Arrays.copyOf(tail, tail.length + length);
			System.arraycopy(input, offset, all, tail.length, length);
			// Example: no tail and 5 new bytes give whole 3 and a 2-byte tail; a 2-byte tail plus
			// 4 bytes gives whole 6 and an empty tail.
			int whole = finish ? all.length : all.length / 3 * 3;
			tail = Arrays.copyOfRange(all, whole, all.length);
			byte[] encoded = whole == 0 ? new byte[0]
					: Base64.encode(all, 0, whole, (flags & (Base64.NO_PADDING | Base64.URL_SAFE)) | Base64.NO_WRAP);
			// Output restarts at index 0 on each call, so the caller must consume it before the
			// next call.
			outputLength = 0;
			for (byte b : encoded) {
				output[outputLength++] = b;
				if (breakLines && ++lineLength == LINE_LENGTH) {
					endLine();
				}
			}
			// Ends a last partial line; if the data ended exactly at a line boundary, the loop has
			// already written that break.
			if (finish && breakLines && lineLength > 0) {
				endLine();
			}
			return true;
		}

		private void endLine() {
			// CRLF puts a carriage return before each newline.
			if ((flags & Base64.CRLF) != 0) {
				output[outputLength++] = '\r';
			}
			output[outputLength++] = '\n';
			lineLength = 0;
		}
	}

	static class LineBreakEncoder extends StandardEncoder {
		LineBreakEncoder(int flags, byte[] output) {
			super(flags, output, true);
		}
	}
}
