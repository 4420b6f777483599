/*
 * A Dialog with the DialogTheme style that shows a title and a ListView. The three-argument
 * constructor stores an adapter and an item listener, which initViews applies when onCreate
 * inflates dialog_listview. setTitle, setAdapter and setOnItemClickListener2 work on views
 * assigned in onCreate, so they need the dialog to be created first.
 */
package com.ralrobex.ui.dumpclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrobex.R;

public class ListDialog extends Dialog{

    private Context context;
    private TextView titleText;
    private ListView listView;
    private BaseAdapter adapter;
    private AdapterView.OnItemClickListener itemClickListener;

    /**
     * This constructor sets no adapter or listener, so the list is empty until setAdapter is
     * called after creation.
     */
    public ListDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        listView = (ListView) findViewById(R.id.lv_show);
        // Both values come from the three-argument constructor; with the one-argument constructor
        // they are null here.
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
    }

    public void setTitle(String title) {
        // An empty or null title leaves the text from the layout unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);
        initViews();
    }

    public void setAdapter(BaseAdapter baseAdapter) {
        listView.setAdapter(baseAdapter);
    }

    public void setOnItemClickListener2(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public ListDialog(Context context,BaseAdapter adapter, AdapterView.OnItemClickListener onItemClickListener){
        super(context, R.style.DialogTheme);
        this.context = context;
        this.itemClickListener = onItemClickListener;
        this.adapter = adapter;

    }

}
