/*
 * Binds a list of News entities to rows of one layout, filling each row's title and relative date
 * text views. A recycled row passed in by the list is reused, and a new one is inflated only when
 * there is none.
 */
package com.privotra.newsroom;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.privotra.newsroom.greendao.dbmodel.News;

import java.util.List;

/**
 * A row shows the news title and how long ago it took effect.
 */
public class NewsAdapter extends ArrayAdapter<News> {

    public NewsAdapter(Context context, List<News> newses) {
        super(context, R.layout.newsroom_item_news, newses);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with a null root means the layout root's own layout params are not applied;
        // the list gives the row its params when it adds it.
        View view = convertView != null ? convertView : View.inflate(getContext(), R.layout.newsroom_item_news, null);
        News news = getItem(position);
        ((TextView) view.findViewById(R.id.tv_title)).setText(news.getTitle());
        ((TextView) view.findViewById(R.id.tv_date)).setText(news.getRelativeTimeSpanString());
        return view;
    }
}
