/*
 * Supplies the rows of a navigation list, each showing an icon and a label taken from a
 * NavDraItem. getView inflates a row only when there is no recycled one to reuse, caches the row's
 * child views in a ViewHolder stored as the view's tag, and then binds the item at that position.
 */
package com.solvedor.phonehouseolivenza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.model.NavDraItem;

import java.util.ArrayList;

public class NavDraListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private Context context;

    public NavDraListAdapter(Context context, ArrayList items) {
        this.context = context;
        // The adapter keeps its own list, so later adds or removes on the caller's list do not
        // change what it shows.
        this.items = new ArrayList();
        this.items.addAll(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are stable only as long as the list is not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // child views are looked up once; recycled rows get that holder back from the tag and skip
        // findViewById.
        if(vi == null){
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.dranav_item_list, parent, false);
            holder.icon = (ImageView) vi.findViewById(R.id.icon);
            holder.label = (TextView) vi.findViewById(R.id.option);

            vi.setTag(holder);
        }else {
            holder = (ViewHolder) vi.getTag();
        }

        NavDraItem item = (NavDraItem) items.get(position);
        if(item!=null){
            holder.icon.setImageDrawable(item.getIcon());
            holder.label.setText(item.getTitle());
        }

        return vi;
    }

    /**
     * Holds a row's child views so that binding a recycled row needs no view lookups.
     */
    static class ViewHolder {
        ImageView icon;
        TextView label;
    }
}
