/*
 * Shows the device's songs from MediaScanner.queryAudios and plays them through a bound
 * MusicService. The service is bound in onCreate while the list loads on a background task. A tap
 * that lands before onServiceConnected is kept in pendingPath and played once the binder arrives,
 * so only the latest early tap survives. playingPath tracks the song started here, so a second tap
 * on it turns playback off, and onDestroy stops playback and unbinds.
 */
package com.ralrobex.ui.filebrowser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.util.BackgroundTask;
import com.syridor.live.support.FileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The music in the media store, newest first; tapping a song plays it through MusicService, tapping
 * the playing one again stops it.
 */
public class FileMusicActivity extends ImmersiveActivity {

    private final ArrayList<FileInfo> songs = new ArrayList<>();
    private final Map<Integer, FileInfo> selected = new HashMap<>();
    private FileAdapter adapter;
    private View emptyView;
    /**
     * Null until onServiceConnected and again after onServiceDisconnected; every use either checks
     * it or runs inside the connection callback.
     */
    private MusicService musicService;
    /**
     * Path last started from this screen; it becomes null after a tap stops playback.
     */
    private String playingPath;
    /**
     * Only the most recent tap made before binding is kept; earlier ones are overwritten.
     */
    private String pendingPath;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            musicService = ((MusicService.LocalBinder) service).getService();
            // Plays the queued tap, then clears it so a later reconnection does not play it again.
            if (pendingPath != null) {
                play(pendingPath);
                pendingPath = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_media_list_activity);
        ((com.ralrobex.ui.widget.TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.file_type_music));
        ListView listView = findViewById(R.id.lv_list);
        emptyView = findViewById(R.id.tv_no_data);
        adapter = new FileAdapter(this, songs, selected);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onSongClicked(songs.get(position).path);
            }
        });
        // BIND_AUTO_CREATE creates the service if needed. Binding is asynchronous, so musicService
        // is still null when load runs.
        bindService(new Intent(this, MusicService.class), connection, Context.BIND_AUTO_CREATE);
        load();
    }

    private void load() {
        new BackgroundTask<Void, Void, ArrayList<FileInfo>>() {
            @Override
            protected ArrayList<FileInfo> doInBackground(Void... params) {
                return MediaScanner.getInstance(getApplicationContext())
                        .queryAudios(getApplicationContext(), FileSorter.SortMethod.date);
            }

            @Override
            protected void onPostExecute(ArrayList<FileInfo> result) {
                // The query can finish after the user has left, so views are not touched then.
                if (isFinishing()) {
                    return;
                }
                // Replaces the whole list on the main thread, then notifies the adapter so its
                // positions match songs again.
                songs.clear();
                songs.addAll(result);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(songs.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.execute();
    }

    void onSongClicked(String path) {
        if (musicService == null) {
            pendingPath = path;
            return;
        }
        // Stops only when the same path is tapped and the service still reports playing; a
        // finished song or a different path starts playback again. For example, tap A plays A, a
        // second tap on A stops it, and a tap on B switches to B.
        if (path.equals(playingPath) && musicService.isPlaying()) {
            musicService.stopPlayback();
            playingPath = null;
        } else {
            play(path);
        }
    }

    private void play(String path) {
        musicService.playPath(path);
        playingPath = path;
    }

    @Override
    protected void onDestroy() {
        // Stopping happens before unbinding, while the service reference is still held.
        if (musicService != null) {
            musicService.stopPlayback();
        }
        unbindService(connection);
        adapter.release();
        super.onDestroy();
    }
}
