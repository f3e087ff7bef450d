// Stands in for the JCE runtime's JceOutputStream (com.qq.taf.jce, not served), under the name the code calls:
// d() / a(encoding) / a() = toByteArray, plus write(value, tag) for the field types the structs use.
// Each field is a head (tag in the high nibble, type in the low one; tags from 15 on in a second byte) and its value.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collection;

public class d {
    static final int BYTE = 0, INT = 2, LONG = 3, STRING1 = 6, STRING4 = 7, LIST = 9, STRUCT_BEGIN = 10,
            STRUCT_END = 11, ZERO = 12, BYTES = 13;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private Charset charset = Charset.forName("UTF-8");

    public void a(String encoding) {
        charset = Charset.forName(encoding);
    }

    public byte[] a() {
        return bytes.toByteArray();
    }

    void head(int type, int tag) {
        try {
            if (tag < 15) {
                out.writeByte((tag << 4) | type);
            } else {
                out.writeByte(0xF0 | type);
                out.writeByte(tag);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(long v, int tag) {
        try {
            if (v == 0) {
                head(ZERO, tag);
            } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
                head(BYTE, tag);
                out.writeByte((int) v);
            } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
                head(INT, tag);
                out.writeInt((int) v);
            } else {
                head(LONG, tag);
                out.writeLong(v);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(boolean v, int tag) {
        write(v ? 1 : 0, tag);
    }

    public void write(String v, int tag) {
        byte[] b = (v == null ? "" : v).getBytes(charset);
        try {
            if (b.length < 256) {
                head(STRING1, tag);
                out.writeByte(b.length);
            } else {
                head(STRING4, tag);
                out.writeInt(b.length);
            }
            out.write(b);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(byte[] v, int tag) {
        try {
            head(BYTES, tag);
            write(v == null ? 0 : v.length, 0);
            out.write(v == null ? new byte[0] : v);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(JceStruct v, int tag) {
        head(STRUCT_BEGIN, tag);
        v.writeTo(this);
        head(STRUCT_END, 0);
    }

    /** A list of structs, strings or numbers, each element under tag 0. */
    public void write(Collection<?> v, int tag) {
        head(LIST, tag);
        write(v == null ? 0 : v.size(), 0);
        for (Object o : v == null ? java.util.Collections.emptyList() : v) {
            if (o instanceof JceStruct) {
                write((JceStruct) o, 0);
            } else if (o instanceof String) {
                write((String) o, 0);
            } else {
                write(((Number) o).longValue(), 0);
            }
        }
    }
}
