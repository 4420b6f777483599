/*
 * Reads fixed fields of an ELF-style file header through the given ElfReader and hands out section
 * headers, program headers and dynamic structures that share this header and reader. Every field
 * is read eagerly in the constructor, so the reader must be able to read the file when the header
 * is built.
 */
package com.syridor.live.support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ArchiveHeader extends ElfFormat.Header {

    private final ElfReader reader;

    public ArchiveHeader(boolean bigEndian, ElfReader reader) throws IOException {
        this.bigEndian = bigEndian;
        this.reader = reader;

        // One 4-byte buffer is reused for every read, and its byte order decides how halves and
        // words are decoded.
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.order(bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);

        // The offsets follow the 32-bit ELF header layout, where the two table offsets are 4-byte
        // words.
        type = reader.readHalf(buffer, 16L);
        programHeaderOffset = reader.readWord(buffer, 28L);
        sectionHeaderOffset = reader.readWord(buffer, 32L);
        programHeaderEntrySize = reader.readHalf(buffer, 42L);
        programHeaderCount = reader.readHalf(buffer, 44L);
        sectionHeaderEntrySize = reader.readHalf(buffer, 46L);
        sectionHeaderCount = reader.readHalf(buffer, 48L);
        sectionNameIndex = reader.readHalf(buffer, 50L);
    }

    @Override
    public ElfFormat.SectionHeader getSectionHeader(int id) throws IOException {
        return new ElfSectionHeader(reader, this, id);
    }

    @Override
    public ElfFormat.DynamicStructure getDynamicStructure(long directoryOffset, int gdCount) throws IOException {
        return new ElfDynamicStructure(reader, this, directoryOffset, gdCount);
    }

    @Override
    public ElfFormat.ProgramHeader getProgramHeader(long inodeOffset) throws IOException {
        return new TableEntryReader(reader, this, inodeOffset);
    }

}
