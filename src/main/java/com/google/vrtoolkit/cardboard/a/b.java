package com.google.vrtoolkit.cardboard.a;

import com.google.protobuf.nano.CodedOutputByteBufferNano$OutOfSpaceException;
import com.google.protobuf.nano.g;
import com.google.protobuf.nano.i;

/**
 * Same layout as a: bits of c mark fields 1 to 3, and array a has no bit and is written when
 * non-empty.
 */
public final class b extends g {
	private int c;
	private float d;
	private float e;
	private float f;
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

		this.a = i.c;

		this.b_3 = -1;
		return this;
	}

	/**
	 * Tag 34 reads a packed run and tag 37 a single-value run. Both append to a, so a field
	 * repeated across merged input accumulates.
	 */
	public final b b(com.google.protobuf.nano.a input) {
		for (;;) {
			int tag = input.a();
			switch (tag) {
			default:
				if (i.a(input, tag))
					break;
			case 0:
				return this;
			case 13:
				this.d = input.c();
				this.c |= 1;
				break;
			case 21:
				this.e = input.c();
				this.c |= 1 << 1;
				break;
			case 29:
				this.f = input.c();
				this.c |= 1 << 2;
				break;
			case 34:
				int packedLength = input.g();
				int packedLimit = input.c(packedLength);
				int packedCount = packedLength / 4;

				float[] packedValues = new float[packedCount
						+ (this.a == null ? 0 : this.a.length)];
				if (this.a != null) {
					System.arraycopy(this.a, 0, packedValues, 0,
							this.a.length);
				}
				for (int index = this.a == null ? 0
						: this.a.length; index < packedValues.length; index++) {
					packedValues[index] = input.c();
				}
				this.a = packedValues;
				input.d(packedLimit);
				break;
			case 37:
				// The last value is read without consuming a following tag, leaving that tag for
				// the outer loop.
				int repeatedCount = i.b(input, 37);
				float[] repeatedValues = new float[repeatedCount
						+ (this.a == null ? 0 : this.a.length)];
				if (this.a != null) {
					System.arraycopy(this.a, 0, repeatedValues, 0,
							this.a.length);
				}
				for (int index = this.a == null ? 0
						: this.a.length; index < -1 + repeatedValues.length; index++) {
					repeatedValues[index] = input.c();
					input.a();
				}
				repeatedValues[(-1 + repeatedValues.length)] = input.c();
				this.a = repeatedValues;
			}
		}
	}

	@Override
	public final void a(com.google.protobuf.nano.b output) throws CodedOutputByteBufferNano$OutOfSpaceException {
		if ((0x1 & this.c) != 0)
			output.a(1, this.d);
		if ((this.c & 1 << 1) != 0)
			output.a(2, this.e);
		if ((0x4 & this.c) != 0)
			output.a(3, this.f);
		if ((this.a != null) && (this.a.length > 0)) {
			output.c(34);
			output.c(4 * this.a.length);
			for (int index = 0; index < this.a.length; index++)
				output.a(this.a[index]);
		}
		super.a(output);
	}

	public final float i() {
		return this.f;
	}

	public final float g() {
		return this.e;
	}

	/**
	 * f(), h() and j() report whether fields 1, 2 and 3 were set, since a stored 0.0 cannot tell
	 * absent from zero.
	 */
	public final boolean f() {
		return (0x1 & this.c) != 0;
	}

	public final boolean j() {
		return (0x4 & this.c) != 0;
	}

	@Override
	protected final int d() {
		int size = super.d();
		if ((0x1 & this.c) != 0)
			size += com.google.protobuf.nano.b.b(1, this.d);
		if ((this.c & 1 << 1) != 0)
			size += com.google.protobuf.nano.b.b(2, this.e);
		if ((0x4 & this.c) != 0)
			size += com.google.protobuf.nano.b.b(3, this.f);
		if ((this.a != null) && (this.a.length > 0)) {
			int packedSize = 4 * this.a.length;
			size = size + packedSize + 1 + com.google.protobuf.nano.b.d(packedSize);
		}
		return size;
	}

	public final boolean h() {
		return (this.c & 1 << 1) != 0;
	}

	@Override
	public final g a(com.google.protobuf.nano.a input) {
		return b(input);
	}
}
