/*
 * Loads one News item from the local database by the id in its intent, then fills the title,
 * long-form date and content views. The back button finishes the activity.
 */
package com.privotra.newsroom;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.privotra.newsroom.greendao.dbmodel.News;

import java.text.DateFormat;

/**
 * Shows one cached news item, found by EXTRA_NEWS_ID.
 */
public class NewsDetailActivity extends AppCompatActivity {

    public static final String EXTRA_NEWS_ID = "EXTRA_NEWS_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsroom_activity_news_detail);
        findViewById(R.id.bt_back).setOnClickListener(v -> finish());

        // -1 is the fallback when the intent has no id; when no item is found, the method returns
        // before filling any view, leaving the layout as inflated.
        News news = News.findByID(getIntent().getLongExtra(EXTRA_NEWS_ID, -1));
        if (news == null)
            return;
        ((TextView) findViewById(R.id.tv_title)).setText(news.getTitle());
        ((TextView) findViewById(R.id.tv_date)).setText(DateFormat.getDateInstance(DateFormat.LONG).format(news.getDateEffective()));
        ((TextView) findViewById(R.id.tv_content)).setText(news.getContent());
    }
}
