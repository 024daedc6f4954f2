/*
 * Renders each row of a folder cursor as one label, alternating two pairs of background and text
 * colour and choosing the short or long name by layout. getView reuses a recycled row when it is
 * given one. It then moves the cursor captured at construction to the row's position and reads the
 * list_shortname and list_longname columns.
 */
package com.obrovel.earthview;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class FolderCursorAdapter extends SimpleCursorAdapter {
    /**
     * The cursor given at construction, which getView positions directly.
     */
    private Cursor cursor;
    private Context context;
    
    public FolderCursorAdapter(
    Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.cursor=c;
        this.context=context;
    
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View row=convertView;
        if (row == null) {
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.fragfolder_row, null);
        }
        // The cursor is moved on every call, so other code reading it must not rely on its
        // position.
        cursor.moveToPosition(position);
        String folder_short=cursor.getString(cursor.getColumnIndex("list_shortname")); 
        String folder_long=cursor.getString(cursor.getColumnIndex("list_longname")); 
        TextView tv1 = (TextView)row.findViewById(R.id.label);
        // Rows alternate by position: even rows take colour 2, odd rows colour 1.
        if (position % 2 == 1) {
            row.setBackgroundResource(R.drawable.button_bg_color_1);
            tv1.setTextColor(context.getResources().getColor(R.color.btn1_text));
        } else {
            row.setBackgroundResource(R.drawable.button_bg_color_2);
            tv1.setTextColor(context.getResources().getColor(R.color.btn2_text));
        }
        // Two-pane layouts show the short name and single-pane layouts the long one, following the
        // resource configuration in use.
        if (context.getResources().getBoolean(R.bool.has_two_panes)) {
            tv1.setText(folder_short);
        } else {
            tv1.setText(folder_long);
        }
        return row;
    }
}
