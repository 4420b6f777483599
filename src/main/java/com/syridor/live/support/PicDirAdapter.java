/*
 * Adapts MediaScanner's folder names and its folder-to-files map into list rows. Both collections
 * are read once, in the constructor, with null replaced by an empty collection. getView fills each
 * row from the name at its position: the name, the count from getImageCount, and the folder's
 * first file as the cover. removeDir drops a folder from both collections and redraws the list.
 */
package com.syridor.live.support;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.filebrowser.MediaScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The picture folders MediaScanner found (camera, screenshots, QQ and WeChat first), each with its
 * first picture and its picture count.
 */
public class PicDirAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<String> names;
    private final HashMap<String, ArrayList<FileInfo>> folders;

    public PicDirAdapter(Context context) {
        this.context = context;
        MediaScanner scanner = MediaScanner.getInstance(context.getApplicationContext());
        ArrayList<String> n = scanner.getFolderNames();
        HashMap<String, ArrayList<FileInfo>> f = scanner.getFolderMap();
        // Replacing a null from the scanner with an empty collection makes getCount return 0
        // instead of throwing.
        this.names = n == null ? new ArrayList<String>() : n;
        this.folders = f == null ? new HashMap<String, ArrayList<FileInfo>>() : f;
    }

    public int getImageCount(String dirName) {
        // A null name, or a name missing from the map, counts 0 pictures.
        ArrayList<FileInfo> list = dirName == null ? null : folders.get(dirName);
        return list == null ? 0 : list.size();
    }

    public void removeDir(String dirName) {
        // Removes the folder by name from both collections; an unknown name changes nothing but
        // still triggers a redraw.
        names.remove(dirName);
        folders.remove(dirName);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public String getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift once a folder is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as it is; a new row is inflated only when there is none to
            // reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.file_pic_dir_item, parent, false);
        }
        String name = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_dir_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_dir_count)).setText(String.valueOf(getImageCount(name)));
        ImageView cover = convertView.findViewById(R.id.iv_dir_cover);
        ArrayList<FileInfo> list = folders.get(name);
        // The cover loads only when the folder has a first file with a path; that path becomes a
        // file Uri, and R.drawable.screenshot is passed as the placeholder.
        if (list != null && !list.isEmpty() && list.get(0).path != null) {
            ImageLoader2.loadUriWithPlaceholder(cover, Uri.fromFile(new File(list.get(0).path)), R.drawable.screenshot);
        }
        return convertView;
    }
}
