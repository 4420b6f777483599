/*
 * Overrides readWord and readHalf only to call the parent, which makes them public, so this
 * package's header and entry classes can read fields at given offsets into a buffer whose size the
 * caller chooses.
 */
package com.syridor.live.support;

import com.getkeepsafe.relinker.elf.ElfParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * ReLinker's ElfParser, with its field readers opened to this package's header classes.
 */
public class ElfReader extends ElfParser {

    public ElfReader(File file) throws FileNotFoundException {
        super(file);
    }

    @Override
    public long readWord(ByteBuffer buffer, long offset) throws IOException {
        return super.readWord(buffer, offset);
    }

    @Override
    public int readHalf(ByteBuffer buffer, long offset) throws IOException {
        return super.readHalf(buffer, offset);
    }
}
