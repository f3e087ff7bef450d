/*
 * Holds a nano protobuf message with string fields 1 and 2, float fields 3, 4 and 6, a bool field
 * 10, and repeated float fields 5 and 7 kept in a and c. Setters store a value and raise its bit
 * in d. b(input), reached through mergeFrom, decodes wire data into the same fields.
 * computeSerializedSize and writeTo emit only scalars whose bit is set and only non-empty arrays,
 * each array as one packed run. The constructor calls k(), so a new message starts with no bits
 * set.
 */
package com.google.vrtoolkit.cardboard.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * Fields are encoded in field-number order, and computeSerializedSize() must count exactly the fields writeTo(output) writes
 * so the two sizes match. Bits of d mark which scalar fields were set, from 0x1 for field 1 up to
 * 0x20 for field 10.
 */
public final class a extends MessageNano {
	/**
	 * String fields 1 and 2 (bits 0x1 and 0x2); a(String) and b(String) set them, a() and f() read
	 * them.
	 */
	private String e;
	private String f;
	/**
	 * Float fields 3 and 4 (bits 0x4 and 0x8); a(float) and b(float) set them, g() and h() read
	 * them.
	 */
	private float g;
	private float h;
	/**
	 * Repeated field 5 has no presence bit: it is written whenever it holds at least one value,
	 * and each parse appends to it.
	 */
	public float[] a;
	/**
	 * Field 6, bit 0x10, set by c(float) and read by i().
	 */
	private float i_2;
	/**
	 * Repeated field 7, handled like a but under tags 58 and 61.
	 */
	public float[] c;
	private boolean j;
	private int d;

	public a() {
		k();
	}

	/**
	 * Getters return the stored value whether or not its bit is set, so an unset field reads as
	 * the default k() assigned.
	 */
	public final boolean j() {
		return this.j;
	}

	public final float g() {
		return this.g;
	}

	public final float h() {
		return this.h;
	}

	/**
	 * Clears every presence bit, so after this call writeTo(output) writes no scalar field.
	 */
	public final a k() {
		this.d = 0;

		this.e = "";

		this.f = "";

		this.g = 0.0F;

		this.h = 0.0F;

		// Both arrays go back to the shared empty array, so writeTo skips fields 5 and 7 until
		// values are added.
		this.a = WireFormatNano.EMPTY_FLOAT_ARRAY;

		this.i_2 = 0.0F;

		this.c = WireFormatNano.EMPTY_FLOAT_ARRAY;

		this.j = false;

		this.cachedSize = -1;
		return this;
	}

	public final float i() {
		return this.i_2;
	}

	/**
	 * Reads tags until tag 0 or an unknown tag that WireFormatNano.parseUnknownField does not accept. Repeated fields append to
	 * the existing arrays instead of replacing them, so merging two messages concatenates a and c.
	 */
	public final a b(CodedInputByteBufferNano input) throws IOException {
		for (;;) {
			// A tag is the field number shifted left three bits plus the wire type: 29 is field 3
			// with wire type 5 (32-bit), 10 is field 1 with wire type 2 (length-delimited).
			int tag = input.readTag();
			switch (tag) {
			// When parseUnknownField returns false, control falls through to case 0 and parsing stops.
			default:
				if (WireFormatNano.parseUnknownField(input, tag))
					break;
			case 0:
				return this;
			case 10:
				this.e = input.readString();
				this.d |= 1;
				break;
			case 18:
				this.f = input.readString();
				this.d |= 1 << 1;
				break;
			case 29:
				this.g = input.readFloat();
				this.d |= 1 << 2;
				break;
			case 37:
				this.h = input.readFloat();
				this.d = (0x8 | this.d);
				break;
			case 42:
				// Each float takes four bytes, so a 12-byte packed run yields 3 values.
				// packedLimit is handed back to input.popLimit once they are read.
				int packedLength = input.readRawVarint32();
				int packedLimit = input.pushLimit(packedLength);
				int packedCount = packedLength / 4;
				// The new array is the old contents followed by the new values: with 2 stored
				// floats and a 12-byte run it has 5 slots, indices 0-1 copied and 2-4 read.
				float[] packedValues = new float[packedCount
						+ (this.a == null ? 0 : this.a.length)];
				if (this.a != null) {
					System.arraycopy(this.a, 0, packedValues, 0,
							this.a.length);
				}
				for (int index = this.a == null ? 0
						: this.a.length; index < packedValues.length; index++) {
					packedValues[index] = input.readFloat();
				}
				this.a = packedValues;
				input.popLimit(packedLimit);
				break;
			case 45:
				// getRepeatedFieldArrayLength counts the consecutive tag-45 entries starting here,
				// so one allocation covers the whole run.
				int repeatedCount = WireFormatNano.getRepeatedFieldArrayLength(input, 45);

				float[] repeatedValues = new float[repeatedCount
						+ (this.a == null ? 0 : this.a.length)];
				if (this.a != null) {
					System.arraycopy(this.a, 0, repeatedValues, 0,
							this.a.length);
				}
				// Every value but the last is followed by reading the next tag-45 tag; the last is
				// read without consuming a tag, so the loop's next readTag sees the following
				// field. For three entries and an empty a, indices 0 and 1 read value plus tag,
				// index 2 only the value.
				for (int index = this.a == null ? 0
						: this.a.length; index < -1 + repeatedValues.length; index++) {
					repeatedValues[index] = input.readFloat();
					input.readTag();
				}
				repeatedValues[(-1 + repeatedValues.length)] = input.readFloat();
				this.a = repeatedValues;
				break;
			case 53:
				this.i_2 = input.readFloat();
				this.d |= 1 << 4;
				break;
			case 58:
				// Field 7 packed, decoded like tag 42 but appended to c.
				int extraPackedLength = input.readRawVarint32();
				int extraPackedLimit = input.pushLimit(extraPackedLength);
				int extraPackedCount = extraPackedLength / 4;

				float[] extraPackedValues = new float[extraPackedCount
						+ (this.c == null ? 0 : this.c.length)];
				if (this.c != null) {
					System.arraycopy(this.c, 0, extraPackedValues, 0,
							this.c.length);
				}

				for (int index = this.c == null ? 0
						: this.c.length; index < extraPackedValues.length; index++) {
					extraPackedValues[index] = input.readFloat();
				}
				this.c = extraPackedValues;
				input.popLimit(extraPackedLimit);
				break;
			case 61:
				// Field 7 unpacked, decoded like tag 45 but appended to c.
				int extraRepeatedCount = WireFormatNano.getRepeatedFieldArrayLength(input, 61);
				float[] extraRepeatedValues = new float[extraRepeatedCount
						+ (this.c == null ? 0 : this.c.length)];
				if (this.c != null) {
					System.arraycopy(this.c, 0, extraRepeatedValues, 0,
							this.c.length);
				}
				for (int index = this.c == null ? 0
						: this.c.length; index < -1 + extraRepeatedValues.length; index++) {
					extraRepeatedValues[index] = input.readFloat();
					input.readTag();
				}
				extraRepeatedValues[(-1 + extraRepeatedValues.length)] = input.readFloat();
				this.c = extraRepeatedValues;
				break;
			case 80:
				this.j = input.readBool();
				this.d |= 1 << 5;
			}
		}
	}

	public final a b(float value) {
		this.h = value;
		this.d = (0x8 | this.d);
		return this;
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if ((0x1 & this.d) != 0)
			size += CodedOutputByteBufferNano.computeStringSize(1, this.e);
		if ((this.d & 1 << 1) != 0)
			size += CodedOutputByteBufferNano.computeStringSize(2, this.f);
		if ((0x4 & this.d) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(3, this.g);
		if ((0x8 & this.d) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(4, this.h);
		int packedSize;
		// A packed run costs one tag byte, the varint of its byte length, and four bytes per
		// float: three floats give 1 + 1 + 12 = 14 bytes.
		if ((this.a != null) && (this.a.length > 0)) {
			packedSize = 4 * this.a.length;
			size = size + packedSize + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(packedSize);
		}
		if ((0x10 & this.d) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(6, this.i_2);

		if ((this.c != null) && (this.c.length > 0)) {
			packedSize = 4 * this.c.length;
			size = size + packedSize + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(packedSize);
		}
		if ((0x20 & this.d) != 0)
			size += CodedOutputByteBufferNano.computeBoolSize(10, this.j);
		return size;
	}

	public final a c(float value) {
		this.i_2 = value;
		this.d |= 1 << 4;
		return this;
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if ((0x1 & this.d) != 0)
			output.writeString(1, this.e);
		if ((this.d & 1 << 1) != 0)
			output.writeString(2, this.f);
		if ((0x4 & this.d) != 0)
			output.writeFloat(3, this.g);
		if ((0x8 & this.d) != 0)
			output.writeFloat(4, this.h);
		if ((this.a != null) && (this.a.length > 0)) {
			// Raw tag 42 is field 5 with wire type 2, followed by the byte length and the untagged
			// floats, matching the size counted above.
			output.writeRawVarint32(42);
			output.writeRawVarint32(4 * this.a.length);
			for (int index = 0; index < this.a.length; index++)
				output.writeFloatNoTag(this.a[index]);
		}
		if ((0x10 & this.d) != 0)
			output.writeFloat(6, this.i_2);
		if ((this.c != null) && (this.c.length > 0)) {
			output.writeRawVarint32(58);
			output.writeRawVarint32(4 * this.c.length);
			for (int index = 0; index < this.c.length; index++)
				output.writeFloatNoTag(this.c[index]);
		}
		if ((0x20 & this.d) != 0)
			output.writeBool(10, this.j);
		super.writeTo(output);
	}

	public final String a() {
		return this.e;
	}

	public final String f() {
		return this.f;
	}

	/**
	 * Null is rejected before any state changes, so field 2 and its bit stay as they were.
	 */
	public final a b(String value) {
		if (value == null)
			throw new NullPointerException();
		this.f = value;
		this.d = (0x2 | this.d);
		return this;
	}

	public final a a(boolean value) {
		this.j = value;
		this.d |= 1 << 5;
		return this;
	}

	public final a a(float value) {
		this.g = value;
		this.d |= 1 << 2;
		return this;
	}

	public final a a(String value) {
		if (value == null)
			throw new NullPointerException();
		this.e = value;
		this.d |= 1;
		return this;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		return b(input);
	}
}
