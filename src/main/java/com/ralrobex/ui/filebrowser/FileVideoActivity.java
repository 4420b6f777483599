/*
 * Lists the videos from MediaScanner.queryVideos in a VideoListAdapter. The query runs on a
 * BackgroundTask started in onCreate, and its result replaces the list on the main thread. Until
 * the query returns, the list stays empty and the no-data view keeps its layout state.
 */
package com.ralrobex.ui.filebrowser;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.util.BackgroundTask;
import com.syridor.live.support.FileInfo;
import com.syridor.live.support.VideoListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The videos in the media store, newest first, with their length and size; the play button opens
 * a video in a player app.
 */
public class FileVideoActivity extends ImmersiveActivity {

    /**
     * Owned by this screen and shared with the adapter; it is only replaced in onPostExecute.
     */
    private final ArrayList<FileInfo> videos = new ArrayList<>();
    private final Map<Integer, FileInfo> selected = new HashMap<>();
    private VideoListAdapter adapter;
    private View emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_media_list_activity);
        ((com.ralrobex.ui.widget.TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.file_type_video));
        ListView listView = findViewById(R.id.lv_list);
        emptyView = findViewById(R.id.tv_no_data);
        // The adapter reads the same list and map, so refilling videos and notifying is enough to
        // refresh it.
        adapter = new VideoListAdapter(this, videos, selected);
        listView.setAdapter(adapter);
        new BackgroundTask<Void, Void, ArrayList<FileInfo>>() {
            @Override
            protected ArrayList<FileInfo> doInBackground(Void... params) {
                return MediaScanner.getInstance(getApplicationContext())
                        .queryVideos(getApplicationContext(), FileSorter.SortMethod.date);
            }

            @Override
            protected void onPostExecute(ArrayList<FileInfo> result) {
                // Skip the update once the screen is closing. The anonymous task holds the
                // activity until it finishes.
                if (isFinishing()) {
                    return;
                }
                // Clear then add, so a repeated load cannot duplicate rows.
                videos.clear();
                videos.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }
}
