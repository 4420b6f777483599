/*
 * ListView adapter that shows one row per File: a file or folder icon, the name, the last-modified
 * time and a size. Rows are recycled through a holder kept in the view tag, so the child views are
 * looked up only when a row is first inflated. The list is held by reference, and a null list
 * shows as empty.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.dumpclean.main.StorageUtils;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter
{

    private List<File> files;
    private Context context;
    
    public FileListAdapter(Context context, List<File> files)
    {
        this.files = files;
        this.context = context;
    }
    
    @Override
    public int getCount()
    {
        // Only the count is null-safe. getItem and getView still index the list directly.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position)
    {
        return files.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FileDetailsHolder holder;
        if(convertView == null) {
            // Inflating with a null parent means the layout's root layout parameters are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_file_details, null);
            holder = new FileDetailsHolder();
            holder.iconView = (ImageView)convertView.findViewById(R.id.im_file_type);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_filename);
            holder.timeView = (TextView)convertView.findViewById(R.id.tv_filetime);
            holder.sizeView = (TextView)convertView.findViewById(R.id.tv_filesize);
            convertView.setTag(holder);
        } else {
            holder = (FileDetailsHolder)convertView.getTag();
        }
        File file = files.get(position);
        // Anything that is not a regular file gets the folder icon, including a path that no
        // longer exists.
        if(file.isFile()) {
            holder.iconView.setImageResource(R.drawable.nullfile_icon);
        } else {
            holder.iconView.setImageResource(R.drawable.big_file_folder);
        }
        holder.nameView.setText(file.getName());
        holder.timeView.setText(DateUtils2.formatDateMinutes(file.lastModified()));
        // The size comes from StorageUtils.getFolderSize on every bind inside getView, and
        // Formatter turns the byte count into a short readable string.
        holder.sizeView.setText(Formatter.formatFileSize(context, StorageUtils.getFolderSize(file)));
        return convertView;
    }
    
    /**
     * Keeps a row's child views between recycles so getView can skip the lookups.
     */
    static class FileDetailsHolder
    {
        public ImageView iconView;
        TextView nameView;
        TextView timeView;
        TextView sizeView;
    }

}
