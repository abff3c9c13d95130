// Stand-in for the report engine's binary value, which can't be had.
package com.crystaldecisions.reports.common.value;

public class BinaryValue implements CrystalValue {
    private final byte[] bytes;

    private BinaryValue(byte[] bytes) {
        this.bytes = bytes;
    }

    public static BinaryValue fromByteArray(byte[] bytes) {
        return new BinaryValue(bytes);
    }

    public byte[] getBytes() {
        return bytes;
    }

    public ValueType getValueType() {
        return ValueType.blob;
    }

    public String toString() {
        return bytes.length + " bytes";
    }
}
