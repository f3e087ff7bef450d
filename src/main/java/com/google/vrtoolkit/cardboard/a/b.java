/*
 * Holds a nano protobuf message with three float fields (1 to 3) whose presence is tracked in bits
 * of c, and a repeated float field 4 kept in a. Only parsing sets values here: b(input), reached
 * through mergeFrom, fills the fields, f(), h() and j() report whether fields 1, 2 and 3 were
 * seen, and writeTo and computeSerializedSize emit the same present fields in field order.
 */
package com.google.vrtoolkit.cardboard.a;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class b extends MessageNano {
	/**
	 * Presence bits: 0x1 for field 1 (d), 0x2 for field 2 (e), 0x4 for field 3 (f); k() clears
	 * them all.
	 */
	private int c;
	private float d;
	private float e;
	private float f;
	/**
	 * Field 4 is read in packed form (tag 34) or unpacked (tag 37), always appended, and always
	 * written packed.
	 */
	public float[] a;

	public b() {
		k();
	}

	public final float a() {
		return this.d;
	}

	public final b k() {
		this.c = 0;

		this.d = 0.0F;

		this.e = 0.0F;

		this.f = 0.0F;

		this.a = WireFormatNano.EMPTY_FLOAT_ARRAY;

		this.cachedSize = -1;
		return this;
	}

	public final b b(CodedInputByteBufferNano input) throws IOException {
		for (;;) {
			int tag = input.readTag();
			switch (tag) {
			default:
				if (WireFormatNano.parseUnknownField(input, tag))
					break;
			case 0:
				return this;
			// Tags 13, 21 and 29 are fields 1, 2 and 3 with wire type 5 (32-bit float).
			case 13:
				this.d = input.readFloat();
				this.c |= 1;
				break;
			case 21:
				this.e = input.readFloat();
				this.c |= 1 << 1;
				break;
			case 29:
				this.f = input.readFloat();
				this.c |= 1 << 2;
				break;
			case 34:
				int packedLength = input.readRawVarint32();
				int packedLimit = input.pushLimit(packedLength);
				int packedCount = packedLength / 4;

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
			case 37:
				// Counts consecutive tag-37 entries so the array grows once; each value but the
				// last is followed by skipping its repeated tag.
				int repeatedCount = WireFormatNano.getRepeatedFieldArrayLength(input, 37);
				float[] repeatedValues = new float[repeatedCount
						+ (this.a == null ? 0 : this.a.length)];
				if (this.a != null) {
					System.arraycopy(this.a, 0, repeatedValues, 0,
							this.a.length);
				}
				for (int index = this.a == null ? 0
						: this.a.length; index < -1 + repeatedValues.length; index++) {
					repeatedValues[index] = input.readFloat();
					input.readTag();
				}
				repeatedValues[(-1 + repeatedValues.length)] = input.readFloat();
				this.a = repeatedValues;
			}
		}
	}

	@Override
	public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
		if ((0x1 & this.c) != 0)
			output.writeFloat(1, this.d);
		if ((this.c & 1 << 1) != 0)
			output.writeFloat(2, this.e);
		if ((0x4 & this.c) != 0)
			output.writeFloat(3, this.f);
		if ((this.a != null) && (this.a.length > 0)) {
			output.writeRawVarint32(34);
			output.writeRawVarint32(4 * this.a.length);
			for (int index = 0; index < this.a.length; index++)
				output.writeFloatNoTag(this.a[index]);
		}
		super.writeTo(output);
	}

	public final float i() {
		return this.f;
	}

	public final float g() {
		return this.e;
	}

	/**
	 * True only once field 1 has been parsed.
	 */
	public final boolean f() {
		return (0x1 & this.c) != 0;
	}

	public final boolean j() {
		return (0x4 & this.c) != 0;
	}

	@Override
	protected final int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if ((0x1 & this.c) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(1, this.d);
		if ((this.c & 1 << 1) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(2, this.e);
		if ((0x4 & this.c) != 0)
			size += CodedOutputByteBufferNano.computeFloatSize(3, this.f);
		if ((this.a != null) && (this.a.length > 0)) {
			// Four bytes per float plus one tag byte and the length varint: five floats give 20 +
			// 1 + 1 = 22 bytes.
			int packedSize = 4 * this.a.length;
			size = size + packedSize + 1 + CodedOutputByteBufferNano.computeRawVarint32Size(packedSize);
		}
		return size;
	}

	public final boolean h() {
		return (this.c & 1 << 1) != 0;
	}

	@Override
	public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
		return b(input);
	}
}
