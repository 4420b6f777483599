/*
 * Reads the two 4-byte words of one dynamic entry through the reader, in the byte order that the
 * file header gives.
 */
package com.syridor.live.support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One 32-bit dynamic-section entry, 8 bytes at baseOffset + index * 8: d_tag then d_val.
 */
public class ElfDynamicStructure extends ElfFormat.DynamicStructure {

    public ElfDynamicStructure(ElfReader reader, ElfFormat.Header header, long baseOffset, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Example: index 3 at baseOffset 0x1000 reads the tag at 0x1018 and the value at 0x101C;
        // the long cast keeps a large index from overflowing int.
        long entry = baseOffset + (long) index * 8;
        tag = reader.readWord(buffer, entry);
        value = reader.readWord(buffer, entry + 4);
    }
}
