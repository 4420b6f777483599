package com.ralrobex.ui.filebrowser;

import android.content.Context;
import android.provider.MediaStore;

/**
 * Builds the MediaStore selection and sort order for each file category.
 */
public class FileQueryBuilder {

    public enum FileCategory {
        Picture, Music, Video, Doc, Apk, Zip, Other
    }

    public FileQueryBuilder(Context context) {
    }

    /**
     * The WHERE clause for a category's rows in the files table; null (every row) for the media
     * tables, which hold one category each.
     */
    public String getSelection(FileCategory category) {
        if (category == null) {
            return null;
        }
        switch (category) {
            case Apk:
                return MediaStore.Files.FileColumns.DATA + " LIKE '%.apk'";
            case Zip:
                return "(" + MediaStore.Files.FileColumns.DATA + " LIKE '%.zip' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.rar' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.7z' OR "
                        + MediaStore.Files.FileColumns.DATA + " LIKE '%.iso')";
            case Doc:
                // the extensions FileBrowserUtils.isDocument accepts
                StringBuilder doc = new StringBuilder();
                for (String ext : FileBrowserUtils.DOCUMENTS) {
                    doc.append(doc.length() == 0 ? "(" : " OR ")
                            .append(MediaStore.Files.FileColumns.DATA).append(" LIKE '%.").append(ext).append("'");
                }
                return doc.append(")").toString();
            default:
                return null;
        }
    }

    public String getSortOrder(FileSorter.SortMethod method) {
        if (method == null) {
            return null;
        }
        switch (method) {
            case name:
                return MediaStore.MediaColumns.TITLE + " asc";
            case size:
                return MediaStore.MediaColumns.SIZE + " desc";
            case date:
            default:
                return MediaStore.MediaColumns.DATE_MODIFIED + " desc";
        }
    }
}
