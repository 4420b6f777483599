/*
 * Reads one field of a section-header entry; entries sit back to back from sectionHeaderOffset,
 * each sectionHeaderEntrySize bytes long. Example: offset 0x2000, entry size 40 and index 2 read
 * at 0x2000 + 80 + 28 = 0x206C.
 */
package com.syridor.live.support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * One 32-bit section header: sh_info is the word at 28 within entry {@code index}.
 */
public class ElfSectionHeader extends ElfFormat.SectionHeader {

    public ElfSectionHeader(ElfReader reader, ElfFormat.Header header, int index) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(header.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        info = reader.readWord(buffer, header.sectionHeaderOffset + (long) index * header.sectionHeaderEntrySize + 28);
    }
}
