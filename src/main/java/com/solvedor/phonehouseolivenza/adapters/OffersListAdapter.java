/*
 * Turns a list of PostBlog entries into list rows that show a title, a formatted date, the first
 * paragraph and a circular image. The adapter uses the caller's list as it is rather than copying
 * it. getView inflates a row only when none is recycled, caches its views in a ViewHolder tag, and
 * then binds the post at that position. Picasso loads the image asynchronously, with a bundled
 * drawable shown in the meantime.
 */
package com.solvedor.phonehouseolivenza.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvedor.phonehouseolivenza.R;
import com.solvedor.phonehouseolivenza.Utils.Utils;
import com.solvedor.phonehouseolivenza.model.PostBlog;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class OffersListAdapter extends BaseAdapter {
    private final Context context;
    private LayoutInflater inflater;
    private ArrayList posts;

    // Constructor
    public OffersListAdapter(Context context, ArrayList posts) {
        this.context = context;
        // The list is stored as given, so the caller and this adapter share the same list.
        this.posts = posts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Typed accessor that getItem also uses; it casts, so the list must hold only PostBlog objects
     * or a ClassCastException is thrown.
     */
    public PostBlog getPost(int position) {
           return (PostBlog) posts.get(position);
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return getPost(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View vi = convertView;
        // A new row is inflated only when no recycled view is offered; its four child views are
        // looked up once and kept in the holder tag.
        if (vi == null) {
            holder = new ViewHolder();
            vi = inflater.inflate(R.layout.offers_listview_item_row, parent, false);
            holder.title = (TextView) vi.findViewById(R.id.offers_title);
            holder.image = (CircleImageView) vi.findViewById(R.id.offers_image);
            holder.date = (TextView) vi.findViewById(R.id.offers_date);
            holder.message = (TextView) vi.findViewById(R.id.offers_message);

            vi.setTag(holder);
        } else {
            holder = (ViewHolder) vi.getTag();
            // Clearing the recycled row's image stops the previous post's picture from showing
            // while the new load is pending.
            holder.image.setImageDrawable(null);
        }

        PostBlog post = (PostBlog) posts.get(position);
        if (post != null) {
            holder.title.setText(post.getTitle());
            holder.date.setText(Utils.formatDate(post.getDate()));

            // Only the first paragraph is used as the message. Text of five characters or fewer
            // hides the message view, so a four-letter paragraph leaves the row with just a title
            // and a date.
            String message = (String) post.getParagraphs().get(0);
            if (message.length() > 5) {
                holder.message.setVisibility(View.VISIBLE);
                holder.message.setText(message);
            } else {
                holder.message.setVisibility(View.GONE);
            }

            // Every row loads the same fixed image address, and the bundled drawable is shown
            // until Picasso delivers the image into the view.
            Picasso.with(context)
                    .load("http://i.imgur.com/fZSMzme.jpg")
                    .placeholder(context.getResources().getDrawable(R.drawable.phone_house)).into(holder.image);

        }
        return vi;
    }

    /**
     * Caches the row's image and text views so that recycled rows can be rebound without lookups.
     */
    static class ViewHolder {
        CircleImageView image;
        TextView title;
        TextView date;
        TextView message;
    }
}
