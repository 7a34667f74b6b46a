/*
 * Feeds a list with one row per entry of ResourceNames.ICON_NAMES, each row showing that entry's
 * icons as ImageViews. getView inflates a row layout, and bindRow fills its child views from the
 * names and tints them for the current theme. Taps go to the OnIconClickListener given at
 * construction, along with the icon's row, column and name.
 */
package com.dralenia.addnotification.lars;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class IconAdapter extends BaseAdapter {

    private final String tag = getClass().getSimpleName();
    private Context context;
    private LayoutInflater inflater = null;
    private OnIconClickListener listener;
    private String[][] iconNames = ResourceNames.ICON_NAMES;


    public IconAdapter(Context context, OnIconClickListener listener) {
        this.context = context;
        this.listener = listener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return iconNames.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the whole row of names, not a single icon.
        return iconNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IconRowHolder iconRowHolder = new IconRowHolder();
        // A fresh row is inflated on every call and convertView is not reused, so each call
        // rebinds all of its icons.
        convertView = inflater.inflate(R.layout.notification_icons_list_row,parent,false);
        iconRowHolder.container = (LinearLayout) convertView
                .findViewById(R.id.llNotificationIconsListRow);
        bindRow(iconRowHolder,position);
        return convertView;
    }

    /**
     * Column c of the row layout shows iconNames[row][c], looked up as a drawable by name, so the
     * layout may have at most 7 children, the size of icons and of each name row. Theme 0 tints
     * black, theme 1 tints white, and any other value keeps the drawable's own colors. Wrapping
     * the drawable first lets the tint apply on older API levels.
     */
    private void bindRow(final IconRowHolder holder, final int row){
        for (int c = 0; c < holder.container.getChildCount(); c++) {
            holder.icons[c] = (ImageView) holder.container.getChildAt(c);
            Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier(
                    iconNames[row][c], "drawable", context.getPackageName()));
            drawable = DrawableCompat.wrap(drawable);
            if(NotificationPreferences.getTheme(context) == 0){
                DrawableCompat.setTint(drawable, Color.BLACK);
            } else if(NotificationPreferences.getTheme(context) == 1){
                DrawableCompat.setTint(drawable, Color.WHITE);
            }
            holder.icons[c].setImageDrawable(drawable);
            // Copied into a final local so the anonymous listener captures this column rather than
            // the loop variable.
            final int column = c;
            holder.icons[c].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onIconClick(view, row, column, iconNames[row][column]);
                }
            });
        }
    }




    /*
     * Holds the views of one icon row
     */
    public class IconRowHolder {
        /**
         * Holds one slot per child of the row layout; the size 7 matches the width of every
         * ICON_NAMES row.
         */
        ImageView icons[] = new ImageView[7];
        LinearLayout container;
    }
}
