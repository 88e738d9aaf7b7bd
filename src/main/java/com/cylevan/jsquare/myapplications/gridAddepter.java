/*
 * Extends BaseAdapter to build one row per video from five parallel string lists. Lists are
 * swapped in by filterList, which the constructor also uses. getView fills a recycled or newly
 * inflated row_video with the name, a readable size and an elapsed time. The row count comes from
 * nameList, so the other lists must be at least as long or getView and getItem throw.
 */
package com.cylevan.jsquare.myapplications;

import android.content.Context;
import android.text.format.DateUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cylevan.VideoPlayer.R;

import java.util.ArrayList;

/**
 * Video rows over parallel lists: index i of each list is the same video. Sizes are MediaStore
 * bytes and durations milliseconds; either may be missing.
 */
public class gridAddepter extends BaseAdapter {
    Context context;
    /**
     * The lists are held as given, not copied, and are replaced whole by filterList.
     */
    ArrayList<String> pathList, nameList, sizeList, idList, durationList;

    public gridAddepter(Context context, ArrayList<String> pathList, ArrayList<String> nameList,
                        ArrayList<String> sizeList, ArrayList<String> idList, ArrayList<String> durationList) {
        // Sharing filterList means the first set of lists goes through the same path as later
        // swaps. Its notifyDataSetChanged call reaches no view yet.
        filterList(context, pathList, nameList, sizeList, idList, durationList);
    }

    /** Shows these lists in place of the current ones. */
    public void filterList(Context context, ArrayList<String> pathList, ArrayList<String> nameList,
                           ArrayList<String> sizeList, ArrayList<String> idList, ArrayList<String> durationList) {
        this.context = context;
        this.pathList = pathList;
        this.nameList = nameList;
        this.sizeList = sizeList;
        this.idList = idList;
        this.durationList = durationList;
        // Tells any attached list view to ask for the count and rows again. Without it, a filtered
        // list would keep showing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return nameList.size();
    }

    @Override
    public Object getItem(int position) {
        return pathList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are MediaStore row ids held as text. A value that is not a number throws
        // NumberFormatException.
        return Long.parseLong(idList.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row handed back for reuse is refilled instead of inflated again. The false argument
        // leaves attaching the row to the list view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_video, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.videoname)).setText(nameList.get(position));
        ((TextView) convertView.findViewById(R.id.videosize)).setText(
                Formatter.formatFileSize(context, number(sizeList.get(position))));
        ((TextView) convertView.findViewById(R.id.videoduration)).setText(
                DateUtils.formatElapsedTime(number(durationList.get(position)) / 1000));
        return convertView;
    }

    /**
     * A missing value counts as 0, so the size shows zero bytes and the time shows "00:00". For
     * example, a duration of 1999 ms becomes 1 after dividing by 1000, and shows as "00:01".
     */
    private static long number(String value) {
        return value == null ? 0 : Long.parseLong(value);
    }
}
