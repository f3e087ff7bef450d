// Stands in for the JCE runtime's JceStruct (com.qq.taf.jce, not served): a struct that writes its fields to a
// JceOutputStream (d) and reads them from a JceInputStream (c), each field under its tag.
package com.qq.taf.jce;

public abstract class JceStruct {
    public abstract void writeTo(d out);

    public abstract void readFrom(c in);
}
