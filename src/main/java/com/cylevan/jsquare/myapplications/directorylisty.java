/*
 * Queries the video table for each row's file path and collects the parent directories in a
 * LinkedHashSet. The list's adapter and its click listener both read the same folders list.
 * Because the all-videos label is added first, a list position is also that entry's index in
 * folders.
 */
package com.cylevan.jsquare.myapplications;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.cylevan.VideoPlayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Folder list: an entry for all videos, then each folder that holds MediaStore videos, once. A tap
 * opens Main2Activity with the folder's path as "selecttype", or "1" for all videos.
 */
public class directorylisty extends AppCompatActivity {
    /**
     * Kept as a field because the click listener reads it after onCreate returns. Index 0 is
     * always the label, and indexes 1 and up are folder paths.
     */
    final ArrayList<String> folders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_directorylisty);

        // A set drops repeated folders but keeps the order the provider returns rows in. For
        // example, beach.mp4 and Cake.mp4 under /sdcard/DCIM give a single /sdcard/DCIM entry.
        LinkedHashSet<String> parents = new LinkedHashSet<>();
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null);
        // A null cursor leaves the list holding only the all-videos entry.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The only column asked for is DATA, so it is read at index 0. For
                // "/sdcard/Movies/apple.mkv" the parent is "/sdcard/Movies".
                parents.add(new File(cursor.getString(0)).getParent());
            }
            cursor.close();
        }
        folders.add("All Videos");
        folders.addAll(parents);

        ListView folderlist = findViewById(R.id.folderlist);
        folderlist.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, folders));
        folderlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(directorylisty.this, Main2Activity.class);
                // Position 0 sends "1" rather than the label text, so the next screen can tell
                // "all" apart from any folder path.
                intent.putExtra("selecttype", position == 0 ? "1" : folders.get(position));
                startActivity(intent);
            }
        });
    }
}
