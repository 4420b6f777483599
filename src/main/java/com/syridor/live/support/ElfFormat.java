/*
 * An interface that serves only as a namespace for four abstract holders with public fields.
 * Concrete readers fill those fields in their constructors, and Header's three factory methods
 * hand out the other three kinds by index or offset.
 */
package com.syridor.live.support;

import java.io.IOException;

/**
 * The parts of an ELF file that the native-library loader reads: the file header, and from it the
 * section headers, program headers and dynamic-section entries.
 */
public interface ElfFormat {

    abstract class Header {
        /**
         * Chooses the ByteBuffer order used for every later multi-byte read of the file.
         */
        public boolean bigEndian;
        public int type;
        public long programHeaderOffset;
        public long sectionHeaderOffset;
        public int programHeaderEntrySize;
        public int programHeaderCount;
        public int sectionHeaderEntrySize;
        public int sectionHeaderCount;
        public int sectionNameIndex;

        public abstract SectionHeader getSectionHeader(int index) throws IOException;

        public abstract ProgramHeader getProgramHeader(long index) throws IOException;

        public abstract DynamicStructure getDynamicStructure(long baseOffset, int index) throws IOException;
    }

    abstract class SectionHeader {
        /**
         * The section header's info word, as ElfSectionHeader reads it.
         */
        public long info;
    }

    abstract class ProgramHeader {
        public long type;
        public long offset;
        public long address;
        public long size;
    }

    abstract class DynamicStructure {
        public long tag;
        public long value;
    }
}
