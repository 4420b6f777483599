/*
 * Accepts directories and any file whose text after the last dot, lowercased, is one of the
 * extensions given to the constructor, so it can filter a directory listing for file types. The
 * extensions are compared exactly as stored.
 */
package com.ralrobex.ui.filebrowser;

import android.text.TextUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

public class ExtensionFilter implements FilenameFilter {

    private HashSet<String> extensions = new HashSet<String>();

    /**
     * A null array leaves the set empty, so only directories will pass.
     */
    public ExtensionFilter(String[] extensions) {
        if (extensions != null) {
            this.extensions.addAll(Arrays.asList(extensions));
        }
    }

    @Override
    public boolean accept(File dir, String filename) {
        // Directories pass before the name is examined, so subfolders stay visible whatever their
        // names.
        File f = new File(dir + File.separator + filename);
        if (f.isDirectory()) {
            return true;
        }
        if (TextUtils.isEmpty(filename)) {
            return false;
        }
        // The last dot picks the extension: "a.b.MP3" gives "mp3". A name with no dot is rejected,
        // and a trailing dot gives an empty extension, which matchesExtension rejects.
        int i = filename.lastIndexOf('.');
        if (i != -1) {
            String ext = (String) filename.subSequence(i + 1, filename.length());
            return matchesExtension(ext.toLowerCase(Locale.getDefault()));
        }

        return false;
    }

    public boolean matchesExtension(String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        return extensions.contains(extension.toLowerCase(Locale.getDefault()));
    }
}
