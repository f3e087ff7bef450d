// Stands in for the JCE runtime's JceInputStream (com.qq.taf.jce, not served), under the name the code calls:
// c(bytes) / a(encoding), plus read(default, tag, required) for the field types the structs use. It reads what
// d writes: fields in rising tag order, a field that is absent gives the default (or fails when required).
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;

public class c {
    private final ByteBuffer buf;
    private Charset charset = Charset.forName("UTF-8");
    private int type, tag; // the head last read by peek()

    public c(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void a(String encoding) {
        charset = Charset.forName(encoding);
    }

    /** Reads the next head without moving on; returns its length in bytes, 0 at the end. */
    private int peek() {
        if (!buf.hasRemaining()) {
            return 0;
        }
        int b = buf.get(buf.position()) & 0xFF;
        type = b & 0x0F;
        tag = b >> 4;
        if (tag == 15) {
            tag = buf.get(buf.position() + 1) & 0xFF;
            return 2;
        }
        return 1;
    }

    /** Moves to the field with this tag and past its head; false if the struct has none. */
    private boolean find(int wanted, boolean required) {
        for (int n; (n = peek()) > 0 && type != d.STRUCT_END && tag <= wanted; ) {
            buf.position(buf.position() + n);
            if (tag == wanted) {
                return true;
            }
            skip(type);
        }
        if (required) {
            throw new IllegalStateException("jce: no field with tag " + wanted);
        }
        return false;
    }

    private void skip(int t) {
        switch (t) {
            case d.BYTE: buf.get(); break;
            case d.INT: buf.getInt(); break;
            case d.LONG: buf.getLong(); break;
            case d.STRING1: string(t); break;
            case d.STRING4: string(t); break;
            case d.LIST:
                for (long i = number(); i > 0; i--) {
                    buf.position(buf.position() + peek());
                    skip(type);
                }
                break;
            case d.STRUCT_BEGIN: skipToEnd(); break;
            case d.BYTES: buf.get(new byte[(int) number()]); break;
            case d.ZERO: break;
            default: throw new IllegalStateException("jce: bad type " + t);
        }
    }

    private void skipToEnd() {
        for (int n; (n = peek()) > 0; ) {
            buf.position(buf.position() + n);
            if (type == d.STRUCT_END) {
                return;
            }
            skip(type);
        }
    }

    /** Reads a number field's head and value (its tag is not checked). */
    private long number() {
        buf.position(buf.position() + peek());
        return value(type);
    }

    private long value(int t) {
        switch (t) {
            case d.ZERO: return 0;
            case d.BYTE: return buf.get();
            case d.INT: return buf.getInt();
            case d.LONG: return buf.getLong();
            default: throw new IllegalStateException("jce: not a number, type " + t);
        }
    }

    public long read(long def, int tag, boolean required) {
        return find(tag, required) ? value(type) : def;
    }

    public int read(int def, int tag, boolean required) {
        return (int) read((long) def, tag, required);
    }

    public byte read(byte def, int tag, boolean required) {
        return (byte) read((long) def, tag, required);
    }

    public boolean read(boolean def, int tag, boolean required) {
        return read(def ? 1L : 0L, tag, required) != 0;
    }

    public String readString(int tag, boolean required) {
        return find(tag, required) ? string(type) : null;
    }

    private String string(int t) {
        int len = t == d.STRING1 ? buf.get() & 0xFF : buf.getInt();
        byte[] b = new byte[len];
        buf.get(b);
        return new String(b, charset);
    }

    public byte[] read(byte[] def, int tag, boolean required) {
        if (!find(tag, required)) {
            return def;
        }
        byte[] b = new byte[(int) number()];
        buf.get(b);
        return b;
    }

    /** Reads a struct into a new instance of the default's class. */
    public JceStruct read(JceStruct def, int tag, boolean required) {
        return find(tag, required) ? struct(def) : null;
    }

    private JceStruct struct(JceStruct proto) {
        JceStruct s;
        try {
            s = proto.getClass().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        s.readFrom(this);
        skipToEnd();
        return s;
    }

    /** Reads a list whose elements are like the default's first element (a struct, a String or a Long). */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> read(ArrayList<T> def, int tag, boolean required) {
        if (!find(tag, required)) {
            return null;
        }
        Object proto = def.get(0);
        ArrayList<T> list = new ArrayList<T>();
        for (long i = number(); i > 0; i--) {
            buf.position(buf.position() + peek());
            Object o = proto instanceof JceStruct ? struct((JceStruct) proto)
                    : proto instanceof String ? string(type) : (Object) value(type);
            list.add((T) o);
        }
        return list;
    }
}
