/*
 * Feeds a list view with the activities that accept a plain-text ACTION_SEND intent, showing each
 * one's application label and icon. The list is queried once in the constructor and kept as an
 * array, so apps installed later appear only in a new adapter. getView reuses recycled rows
 * through a ViewHolder stored as the row's tag. The optional typeface is applied only when a row
 * is first inflated.
 */
package com.share.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.share.R;
import com.share.util.CommonUtils;

public class ShareAppAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Holds the ResolveInfo entries from the query; getView casts each item back to ResolveInfo.
     */
    private Object[] shareApps;

    static class ViewHolder {
        ImageView icon;
        TextView label;
    }

    private Context context;
    private Typeface typeface;

    public ShareAppAdapter(Context context, Typeface typeface) {
        inflater = LayoutInflater.from(context);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        shareApps = context.getPackageManager().queryIntentActivities(intent, 0).toArray();

        this.context = context;
        this.typeface = typeface;
    }

    @Override
    public int getCount() {
        return shareApps.length;
    }

    @Override
    public Object getItem(int position) {
        return shareApps[position];
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id because the array never changes after construction.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.custom_list_item_share_app, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_simple_list_item_share_app);
            holder.label = (TextView) convertView.findViewById(R.id.tv_simple_list_item_share_app);
            if (typeface != null)
                holder.label.setTypeface(typeface);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // The label and icon come from the owning application, not the activity, so two activities
        // from one app show the same text and icon.
        holder.label.setText(((ResolveInfo) shareApps[position]).activityInfo.applicationInfo.loadLabel(context.getPackageManager()).toString());
        holder.icon.setImageDrawable(((ResolveInfo) shareApps[position]).activityInfo.applicationInfo.loadIcon(context.getPackageManager()));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Sets a 16dp left margin and 4dp margins elsewhere, converted to pixels for the current
        // display density.
        layoutParams.setMargins(
                CommonUtils.dpToPx(context, 16),
                CommonUtils.dpToPx(context, 4),
                CommonUtils.dpToPx(context, 4),
                CommonUtils.dpToPx(context, 4));
        holder.icon.setLayoutParams(layoutParams);


        return convertView;
    }


}
