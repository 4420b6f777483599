/*
 * Directory browser started with a "dir" extra and an optional "title_name". It finishes at once
 * when the path is empty or does not exist. Otherwise it lists the directory's children and
 * records the directory's total size and last-modified time for a details popup. Tapping a
 * directory swaps the shared files list for that directory's children and appends a clickable path
 * segment to pathContainer. Tapping a file asks for a type and opens it with ACTION_VIEW through a
 * content URI. Clicking a segment removes it and every segment after it, then browses that path
 * again, which appends a fresh segment.
 */
package com.ralrobex.ui.dumpclean;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrobex.R;
import com.ralrobex.ui.base.activity.ImmersiveActivity;
import com.ralrobex.ui.dumpclean.main.StorageUtils;
import com.ralrobex.util.DialogUtils;
import com.syridor.live.support.DensityUtils;
import com.syridor.live.support.FileUriProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Browses the files under a directory, showing the visited path as clickable segments.
 */

public class FileDetailsActivity extends ImmersiveActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private ImageButton moreButton;

    private LinearLayout pathContainer;
    private ListView fileListView;
    private TextView rootPathView;

    private BaseAdapter fileAdapter;
    /**
     * Shared backing list given to FileListAdapter. initView and browse change it in place and
     * then call notifyDataSetChanged, so the list view follows without a new adapter.
     */
    private List<File> files = new ArrayList<>();
    private String dirPath;
    private String titleName;

    private View popupView;
    private PopupWindow detailsPopup;

    /**
     * Set once by loadFileInfo for the starting directory and not changed by browsing deeper. They
     * are read only when the details popup is first built.
     */
    private long totalSize;
    private long lastModified;
    private ListDialog typeChooserDialog;

    /**
     * A new dialog is built on each call. It is kept in a field so the item listener can dismiss
     * it after opening the file with the chosen type's position. The title and cancel-on-outside
     * are set after show.
     */
    private void showTypeChooser(final File file){
        String [] typeArray=getResources().getStringArray(R.array.file_mime_type);
        ArrayAdapter<String> adapter=new ArrayAdapter<>(this,R.layout.textview,R.id.textview,typeArray);
        typeChooserDialog=DialogUtils.createListDialog(this, adapter, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openWithType(position,file);
                typeChooserDialog.dismiss();
            }
        });
        typeChooserDialog.show();
        typeChooserDialog.setTitle(getString(R.string.please_choose_file_tyle));
        typeChooserDialog.setCanceledOnTouchOutside(true);

    }
    /**
     * A directory refreshes the list and adds a path segment. Anything else, including a path that
     * no longer exists, goes to the type chooser.
     */
    private void browse(File file) {
        if (file == null) {
            return;
        }

        if (file.isDirectory()) {
            files.clear();
            File[] children = file.listFiles();
            // listFiles returns null for an unreadable directory; the list is then left empty
            // rather than failing.
            if (children != null) {
                files.addAll(Arrays.asList(children));
            }
            fileAdapter.notifyDataSetChanged();
            addPathSegment(file);

        } else {
            showTypeChooser(file);
        }
    }

    private void loadFileInfo() {
        File dir = new File(dirPath);
        totalSize = StorageUtils.getFolderSize(dir);
        lastModified = dir.lastModified();
    }

    private void openWithType(int type,File file) {
        String minType;
        switch (type){
            case 0:
                minType="text/plain";
                break;
            case 1:
                minType="audio/*";
                break;
            case 2:
                minType="video/*";
                break;
            case 3:
                minType="image/*";
                break;
            default:minType="*/*";
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // grant the receiving app read access to the file's content URI
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);


        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriProvider.getUriForFile(this,file), minType);
        startActivity(intent);
    }

    /**
     * The title falls back to the raw dirPath when no title extra was given. The adapter is
     * attached before the starting directory's children are added, and the final
     * notifyDataSetChanged shows them.
     */
    private void initView() {
        backButton = findViewById(R.id.ibtn_left_back);
        titleView = findViewById(R.id.page_title);

        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }else{
            titleView.setText(dirPath);
        }

        moreButton = findViewById(R.id.ibtn_right);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        pathContainer = findViewById(R.id.ll_idle);

        rootPathView = findViewById(R.id.tv_file_root);
        fileListView = findViewById(R.id.lv_file);

        rootPathView.setText(new File(dirPath).getName());
        // The root label carries the full starting path in its tag and shares the segment click
        // listener, so clicking it browses back to the start.
        rootPathView.setTag(dirPath);
        rootPathView.setOnClickListener(createPathClickListener());

        fileAdapter = new FileListAdapter(this, files);
        fileListView.setAdapter(fileAdapter);

        fileListView.setOnItemClickListener(this);
        File[] children = new File(dirPath).listFiles();
        if (children != null) {
            files.addAll(Arrays.asList(children));
        }
        fileAdapter.notifyDataSetChanged();
    }

    /**
     * Each segment's tag holds its absolute path. Example: with three children in pathContainer,
     * clicking the one at index 1 calls removeViews(1, 2), which drops it and the one after it;
     * browse then adds a new segment for that same path.
     */
    private View.OnClickListener createPathClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String path = (String) v.getTag();
                int index = pathContainer.indexOfChild(v);
                pathContainer.removeViews(index, pathContainer.getChildCount() - index);
                browse(new File(path));
            }
        };
    }

    /**
     * Builds one breadcrumb segment for the file. It has 5dp padding converted to pixels, 18sp
     * text showing the file name, an arrow at the right, and the absolute path in its tag for the
     * click listener.
     */
    private void addPathSegment(final File file) {
        if (file == null) {
            return;
        }

        TextView segment = new TextView(this);
        int padding = DensityUtils.dpToPx(this, 5.0F);
        segment.setPadding(padding, padding, padding, padding);
        segment.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        segment.setText(file.getName());
        segment.setTag(file.getAbsolutePath());
        Drawable drawable = getResources().getDrawable(R.drawable.icon_path_arrow_small);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
        // minimum size first; otherwise the arrow would have empty bounds.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        segment.setCompoundDrawables(null, null, drawable, null);
        segment.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        segment.setOnClickListener(createPathClickListener());

        pathContainer.addView(segment, layoutParams);
    }


    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ibtn_right) {
            // The popup is built on the first click only, so its location, size and date show the
            // starting directory's values each time.
            if (detailsPopup==null) {
                popupView = getLayoutInflater()
                        .inflate(R.layout.ppw_item,null,false);
                TextView location = popupView.findViewById(R.id.tv_location);
                location.setText(dirPath);
                TextView size = popupView.findViewById(R.id.tv_total_size);
                size.setText(Formatter.formatFileSize(this,totalSize));

                TextView date = popupView.findViewById(R.id.tv_date);
                date.setText(DateUtils2.formatDate(lastModified));

                detailsPopup = new PopupWindow(popupView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
                detailsPopup.setAnimationStyle(R.style.ppwAnimation);
                // The background drawable together with outside-touchable lets a touch outside the
                // popup dismiss it.
                detailsPopup.setBackgroundDrawable(new BitmapDrawable());
                detailsPopup.setOutsideTouchable(true);

            }

            // Each click on the more button toggles the popup between shown and dismissed.
            if (detailsPopup.isShowing()) {
                detailsPopup.dismiss();
            }else {
                detailsPopup.showAsDropDown(moreButton,0,0);
            }
        }else if (i == R.id.ibtn_left_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        immersiveEnabled = false;
        navigationImmersive = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_details);

        Intent intent = getIntent();
        titleName = intent.getStringExtra("title_name");
        dirPath = intent.getStringExtra("dir");
        // Both checks return right after finish, so initView and loadFileInfo never run without a
        // valid, existing directory.
        if (TextUtils.isEmpty(dirPath)) {
            finish();
            return;
        }
        if (!new File(dirPath).exists()) {
            finish();
            return;
        }

        initView();
        loadFileInfo();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions match the files list that the adapter shows, so the tapped row's file is
        // browsed.
        browse(files.get(position));
    }
}
