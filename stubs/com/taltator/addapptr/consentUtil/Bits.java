// Stand-in for the AATKit ad SDK (com.taltator.addapptr), which no registry serves: see AATKit.java.
// The bit field of an IAB consent string, most significant bit first.
package com.taltator.addapptr.consentUtil;

public class Bits {

    private final byte[] bytes;

    public Bits(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setBit(int index) {
        bytes[index / 8] |= (byte) (0x80 >>> (index % 8));
    }

    public void unsetBit(int index) {
        bytes[index / 8] &= (byte) ~(0x80 >>> (index % 8));
    }

    public void setInt(int offset, int length, int value) {
        for (int i = 0; i < length; i++) {
            if ((value & (1 << (length - 1 - i))) != 0) {
                setBit(offset + i);
            } else {
                unsetBit(offset + i);
            }
        }
    }
}
