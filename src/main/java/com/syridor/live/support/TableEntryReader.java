package com.syridor.live.support;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the words of one table entry at the given index.
 */
public class TableEntryReader extends ElfFormat.ProgramHeader {

    public TableEntryReader(ElfReader fc, ElfFormat.Header tableLayout, long cmapTableStartPosition) throws IOException {
        ByteBuffer bb = ByteBuffer.allocate(4);
        bb.order(tableLayout.bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
        // Entry position is programHeaderOffset plus index times programHeaderEntrySize, e.g. 64 + 2 * 40 = 144.
        long tableOffset = tableLayout.programHeaderOffset + cmapTableStartPosition * tableLayout.programHeaderEntrySize;
        // Fields sit at byte offsets 0, 4, 8 and 20 within the entry, each read through the same
        // 4-byte buffer in the layout's byte order.
        this.type = fc.readWord(bb, tableOffset);
        this.offset = fc.readWord(bb, tableOffset + 4);
        this.address = fc.readWord(bb, tableOffset + 8);
        this.size = fc.readWord(bb, tableOffset + 20);
    }

}
