/*
 * Adapts a list of TextValue reply phrases for a list view. It inflates a row per position, shows
 * that phrase's value and tints odd rows light grey.
 */
package com.dranodex.informer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dranodex.informer.model.TextValue;

import java.util.ArrayList;

public class ReplyPhraseAdapter extends ArrayAdapter {
    private Context context;
    private final ArrayList phrases;

    public ReplyPhraseAdapter(Context context, int resourceEmpty, int resourceEntry, ArrayList values) {
        super(context, resourceEmpty, resourceEntry, values);
        this.context = context;
        this.phrases = values;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //Inflate the list_item layout
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        // A new row is inflated on every call and convertView is not reused, so each row starts
        // with the layout's background and only odd rows need recoloring.
        View row = inflater.inflate(R.layout.list_item_handle_right, parent, false);
        //Set text for TextViews
        TextView text = (TextView)row.findViewById(R.id.text);
        // Every element must be a TextValue; any other type throws ClassCastException here.
        TextValue phrases = (TextValue)this.phrases.get(position);
        text.setText(phrases.getValue());
        //Alternate colors in phrases list for better readability
        if ((position % 2) !=0) {
            row.setBackgroundColor(this.context.getResources().getColor(R.color.light_grey));
        }
        return row;
    }

}
