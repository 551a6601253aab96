/*
 * Lists news items from the news-list endpoint so they can be picked for editing, or a new one
 * composed, both through ComposeNewsActivity. The fetched list is kept across configuration
 * changes as the retained non-configuration instance, and the reload flag is kept in the saved
 * state. A result asking for reload refetches the list and marks the screen so that leaving it
 * calls the reload exit path. While a request is in flight, resuming shows the progress dialog and
 * locks orientation, and both request callbacks undo that.
 */
package com.privotra.newsroom;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.privotra.newsroom.greendao.dbmodel.News;
import com.privotra.newsroom.utils.NewsRoomUtils;
import com.privotra.newsroom.utils.UIUtils;

import java.util.ArrayList;

public class AddNewsActivity extends AppCompatActivity {

    private ArrayList<News> listDataNews;
    private ListView listNews;
    private NewsAdapter adapterNews;
    private boolean isLoading, needReloading;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsroom_activity_add_news);
        // False on a first launch, so only a restored or returned reload request makes back use
        // the reload exit.
        needReloading = savedInstanceState != null && savedInstanceState.getBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD);
        findViewById(R.id.bt_back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.bt_compose).setOnClickListener(v -> startActivityForResult(new Intent(this, ComposeNewsActivity.class), NewsRoomUtils.REQUEST_ADMIN));
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.news_loading));
        progressDialog.setCancelable(false);
        listNews = (ListView) findViewById(R.id.list_news);
        // Holds the list returned by onRetainCustomNonConfigurationInstance after a rotation, or
        // null on a fresh start, which triggers the first fetch.
        listDataNews = (ArrayList<News>) getLastCustomNonConfigurationInstance();
        if (listDataNews == null) {
            listDataNews = new ArrayList<>();
            // The adapter field is still null when this first call passes it, so the callbacks
            // read the field again and skip the refresh if it is null.
            loadNews();
        }
        adapterNews = new NewsAdapter(this, listDataNews);
        listNews.setAdapter(adapterNews);
        listNews.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            Intent intent = new Intent(this, ComposeNewsActivity.class);
            intent.putExtra(ComposeNewsActivity.EXTRA_NEWS_ID, listDataNews.get(position).getId());
            startActivityForResult(intent, NewsRoomUtils.REQUEST_ADMIN);
        });
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe);
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadNews();
            // Hides the spinner after a fixed second, whether or not the request has finished.
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because onCreate starts the first load before onResume runs, the first fetch shows the
        // dialog here.
        if (isLoading) {
            progressDialog.show();
            UIUtils.lockOrientation(this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Returns the same list instance the adapter is bound to.
        return listDataNews;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD, needReloading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so only the reload extra in the returned data matters.
        if (requestCode == NewsRoomUtils.REQUEST_ADMIN && data != null) {
            boolean needReloading = data.getBooleanExtra(NewsRoomUtils.EXTRA_NEED_RELOAD, false);
            if (needReloading) {
                // Once set it stays true for this screen's lifetime, so back always takes the
                // reload exit afterwards.
                this.needReloading = true;
                loadNews();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (needReloading)
            NewsRoomUtils.finishToReload(this);
        else finish();
    }

    private void loadNews() {
        // Clears in place rather than replacing the list, so the adapter keeps pointing at the
        // list that the request fills.
        if (listDataNews == null)
            listDataNews = new ArrayList<>();
        else listDataNews.clear();
        isLoading = true;
        NewsRoomUtils.requestAllNews(this, listDataNews, adapterNews, NewsRoomUtils.apiKey, NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_NEWS_LIST, new NewsRoomUtils.NetworkResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                if (adapterNews != null)
                    adapterNews.notifyDataSetChanged();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    UIUtils.unlockOrientation(AddNewsActivity.this);
                }
                isLoading = false;
            }

            @Override
            public void onFailure(VolleyError error) {
                if (adapterNews != null)
                    adapterNews.notifyDataSetChanged();
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    UIUtils.unlockOrientation(AddNewsActivity.this);
                }
                isLoading = false;
                // Shown after the dialog is dismissed and the flag cleared, so the alert does not
                // sit behind the progress dialog.
                UIUtils.showAlertDialog(AddNewsActivity.this, getResources().getString(R.string.alert_problem_loading_data));
            }
        });
    }
}
