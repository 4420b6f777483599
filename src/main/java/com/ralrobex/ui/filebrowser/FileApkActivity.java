/*
 * Lists the APK files found by MediaScanner, newest first, in the shared media-list layout. A
 * tapped file goes to FileBrowserUtils.openFile with the package-archive MIME type, so the system
 * installer can take it. The list is filled once in onCreate, and an empty result shows the
 * no-data view instead.
 */
package com.ralrobex.ui.filebrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.syridor.live.support.FileInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The installation packages the last storage scan found, newest first; tapping one opens the
 * installer.
 */
public class FileApkActivity extends ImmersiveActivity {

    /**
     * Backing list for the adapter. List positions index straight into it, so it is filled before
     * the adapter is set and never changed afterwards.
     */
    private final ArrayList<FileInfo> apks = new ArrayList<>();
    /**
     * Selection map handed to FileAdapter; this activity itself never writes to it.
     */
    private final Map<Integer, FileInfo> selected = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_media_list_activity);
        ((com.ralrobex.ui.widget.TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.file_type_apk));
        ListView listView = findViewById(R.id.lv_list);
        ArrayList<FileInfo> found = MediaScanner.getInstance(getApplicationContext()).getApkFiles(FileSorter.SortMethod.date);
        // A null scan result leaves the list empty, and the visibility check below then shows the
        // no-data view.
        if (found != null) {
            apks.addAll(found);
            Collections.sort(apks, new FileSorter().getComparator(FileSorter.SortMethod.date));
        }
        listView.setAdapter(new FileAdapter(this, apks, selected));
        findViewById(R.id.tv_no_data).setVisibility(apks.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FileBrowserUtils.openFile(FileApkActivity.this, apks.get(position).path,
                        "application/vnd.android.package-archive");
            }
        });
    }
}
