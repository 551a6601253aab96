/*
 * Shows a news list with a side drawer of categories, filters that list locally when a category is
 * tapped, and offers a hidden login popover that leads to an admin screen. loadCategory and
 * loadNews fill listDataCategories and listDataNews through NewsRoomUtils request helpers. The
 * news callbacks then copy the fetched items into listAllNews, the unfiltered master list that
 * every filter rebuilds listDataNews from. Both lists survive rotation through the retained
 * non-configuration instance. Returning from the admin screen with a reload flag fetches both
 * lists again.
 */
package com.privotra.newsroom;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;
import com.privotra.newsroom.utils.NewsRoomUtils;
import com.privotra.newsroom.utils.UIUtils;
import com.privotra.newsroom.view.CusButton;
import com.privotra.newsroom.view.PopoverView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRoomActivity extends AppCompatActivity implements View.OnClickListener, PopoverView.PopoverViewDelegate, AdapterView.OnItemClickListener {
    private CusButton btNews;
    private TextView btAllNews;
    private DrawerLayout drawerLayout;
    private ListView listCategories;
    private ArrayAdapter adapterCategories;
    private ArrayList<Category> listDataCategories;
    private NewsAdapter adapterNews;
    private ArrayList<News> listDataNews;
    private ArrayList<News> listFilterNews;
    private EditText etUsername;
    private EditText etPass;

    private ArrayList<News> listAllNews;

    private ProgressDialog progressDialog;

    private boolean isLoading;

    public static final String EXTRA_HOST_BASE = "EXTRA_HOST_BASE";
    public static final String EXTRA_API_KEY = "API_KEY";
    public static final String EXTRA_CATEGORY_LIST_URI = "CATEGORY_LIST_URI";

    private ListView listNews;
    private PopoverView popOverLogin;

    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsroom_activity_news_room);

        // Must run before loadCategory and loadNews below, since every request URL is built from
        // baseURL and every request sends apiKey.
        NewsRoomUtils.apiKey = getIntent().getStringExtra(EXTRA_API_KEY);
        NewsRoomUtils.baseURL = getIntent().getStringExtra(EXTRA_HOST_BASE);

        btNews = (CusButton) findViewById(R.id.bt_news);
        btAllNews = (TextView) findViewById(R.id.bt_all_news);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_swipe);
        // A pull fetches both lists again; the spinner is hidden after a fixed 1000 ms whether or
        // not the requests have finished.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            loadCategory();
            loadNews();
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
        });

        // Non-null only when the activity is recreated after a configuration change, and then it
        // holds what onRetainCustomNonConfigurationInstance packed: index 0 the categories, index
        // 1 the full news list.
        ArrayList<ArrayList> categoriesAndNews = (ArrayList<ArrayList>) getLastCustomNonConfigurationInstance();
        if (categoriesAndNews == null) {
            loadCategory();
            loadNews();
        } else {
            listDataCategories = categoriesAndNews.get(0);
            listAllNews = categoriesAndNews.get(1);
            // The displayed list is rebuilt from the full list, so any category filter that was
            // active before rotation is dropped and the title is reset to all news.
            listDataNews = new ArrayList<>();
            listDataNews.addAll(listAllNews);
            btNews.setText(R.string.all_news);
        }

        listCategories = (ListView) findViewById(R.id.list_categories);
        // The adapter wraps the same list object that loadCategory filled, so later clears and
        // additions to that list show after notifyDataSetChanged. On first creation loadCategory
        // ran before this line with a null adapter, which is why its callbacks check the adapter
        // for null.
        adapterCategories = new ArrayAdapter(this, R.layout.newsroom_item_categories, listDataCategories);
        listCategories.setAdapter(adapterCategories);

        listNews = (ListView) findViewById(R.id.list_news);
        // Same arrangement for news: listDataNews is the displayed list, which may be filtered.
        adapterNews = new NewsAdapter(this, listDataNews);
        listNews.setAdapter(adapterNews);

        listCategories.setOnItemClickListener(this);
        listNews.setOnItemClickListener(this);

        findViewById(R.id.bt_menu).setOnClickListener(this);
        findViewById(R.id.bt_done).setOnClickListener(this);
        findViewById(R.id.bt_admin).setOnClickListener(this);
        findViewById(R.id.bt_all_news).setOnClickListener(this);

        // A long press on the title reveals the admin button; returning false leaves the event
        // unconsumed.
        findViewById(R.id.bt_news).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                findViewById(R.id.bt_admin).setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Non-cancelable, so the user cannot dismiss it while a load or login is pending; only the
        // network callbacks dismiss it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.news_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadNews sets isLoading, and onCreate calls loadNews before onResume runs, so on first
        // start the dialog appears here. The news callbacks clear the flag, dismiss the dialog and
        // undo the orientation lock.
        if (isLoading) {
            progressDialog.show();
            UIUtils.lockOrientation(this);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // The order matters because onCreate reads index 0 as categories and index 1 as all news.
        // listAllNews is kept rather than listDataNews, so a restored screen has the unfiltered
        // set.
        ArrayList<ArrayList> categoriesAndNews = new ArrayList<>();
        categoriesAndNews.add(listDataCategories);
        categoriesAndNews.add(listAllNews);

        return categoriesAndNews;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_ADMIN is the request code SettingSelectActivity is started with after login.
        if (requestCode == NewsRoomUtils.REQUEST_ADMIN && data != null) {
            boolean needReloading = data.getBooleanExtra(NewsRoomUtils.EXTRA_NEED_RELOAD, false);
            if (needReloading) {
                loadCategory();
                loadNews();
            }
        }
    }

    /**
     * Reuses the existing list object when there is one, because the adapter holds a reference to
     * it; a new list would leave the adapter showing the old one.
     */
    private void loadCategory() {
        if (listDataCategories == null) {
            listDataCategories = new ArrayList<Category>();
        } else {
            listDataCategories.clear();
        }

        NewsRoomUtils.requestAllCategories(this, listDataCategories, adapterCategories, NewsRoomUtils.apiKey, NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_CATEGORIES_LIST,
                new NewsRoomUtils.NetworkResponseHandler() {
                    @Override
                    public void onSuccess(Object response) {
                        if (adapterCategories != null)
                            adapterCategories.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(VolleyError response) {
                        if (adapterCategories != null)
                            adapterCategories.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Both lists are cleared in place for the same reason as in loadCategory. isLoading then marks
     * the fetch as pending for onResume.
     */
    private void loadNews() {
        if (listDataNews == null) {
            listDataNews = new ArrayList<News>();
        } else {
            listDataNews.clear();
        }

        if (listAllNews == null) {
            listAllNews = new ArrayList<News>();
        } else {
            listAllNews.clear();
        }

        isLoading = true;

        NewsRoomUtils.requestAllNews(this, listDataNews, adapterNews, NewsRoomUtils.apiKey, NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_NEWS_LIST,
                new NewsRoomUtils.NetworkResponseHandler() {
                    @Override
                    public void onSuccess(Object response) {
                        if (adapterNews != null)
                            adapterNews.notifyDataSetChanged();

                        // Copies the fetched items into the master list; without this step the
                        // all-news button and every category filter would show nothing.
                        listAllNews.addAll(listDataNews);

                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(NewsRoomActivity.this);
                        }
                        btNews.setText(R.string.all_news);
                    }

                    @Override
                    public void onFailure(VolleyError response) {
                        if (adapterNews != null)
                            adapterNews.notifyDataSetChanged();

                        // listDataNews is copied as it stands, possibly empty, so the filters stay
                        // consistent with what is displayed before the alert appears.
                        listAllNews.addAll(listDataNews);

                        isLoading = false;
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(NewsRoomActivity.this);
                        }
                        btNews.setText(R.string.all_news);
                        UIUtils.showAlertDialog(NewsRoomActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                    }
                });
    }

    /**
     * Needs popoverViewDidShow to have bound etUsername and etPass, so it is only reached from the
     * popover's login button. The credentials are stored in NewsRoomUtils only after the request
     * succeeds.
     */
    private void handleLogin() {
        progressDialog.show();
        UIUtils.lockOrientation(this);

        final String username = etUsername.getText().toString();
        final String pass = etPass.getText().toString();
        NewsRoomUtils.login(this, NewsRoomUtils.apiKey, username, pass, NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_LOGIN,
                new NewsRoomUtils.NetworkResponseHandler() {
                    @Override
                    public void onSuccess(Object response) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(NewsRoomActivity.this);
                        }
                        NewsRoomUtils.username = username;
                        NewsRoomUtils.password = pass;
                        popOverLogin.dissmissPopover(true);
                        // The admin screen's result comes back to onActivityResult under
                        // REQUEST_ADMIN.
                        startActivityForResult(new Intent(NewsRoomActivity.this, SettingSelectActivity.class), NewsRoomUtils.REQUEST_ADMIN);
                    }

                    @Override
                    public void onFailure(VolleyError response) {
                        // Reads the error text from a JSON body in the Volley message: first an
                        // "error" string, and failing that the first entry of an "errors" array.
                        // For example {"errors":["Bad credentials"]} shows "Bad credentials". A
                        // message that is not JSON throws, the exception is ignored, and the stock
                        // incorrect-password text is shown.
                        String error = null;
                        try {
                            JSONObject json = new JSONObject(response.getMessage());

                            error = json.optString("error", null);
                            if (error == null) {
                                JSONArray errors = json.optJSONArray("errors");
                                if (errors != null)
                                    error = errors.optString(0);
                            }
                        } catch (JSONException e) {
                        }

                        Toast.makeText(NewsRoomActivity.this, error == null ? getResources().getString(R.string.alert_incorrect_pass) : error, Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(NewsRoomActivity.this);
                        }
                    }
                });
    }

    /**
     * A new popover is built on every tap, so its text fields are bound again in
     * popoverViewDidShow each time. It is anchored to the admin button inside the root
     * RelativeLayout.
     */
    private void showPopOverLogin() {
        popOverLogin = new PopoverView(this, R.layout.newsroom_form_login);
        popOverLogin.setDelegate(this);
        popOverLogin.setContentSizeForViewInPopover(new Point(getResources().getDimensionPixelSize(R.dimen.newsroom_popover_width),
                getResources().getDimensionPixelSize(R.dimen.newsroom_popover_height)));
        popOverLogin.showPopoverFromRectInViewGroup(((RelativeLayout) findViewById(R.id.root_layout)),
                PopoverView.getFrameForView(findViewById(R.id.bt_admin)), 1, true);
    }


    @Override
    public void popoverViewWillShow(PopoverView view) {

    }

    @Override
    public void popoverViewDidShow(PopoverView view) {
        // Binds the fields of this popover instance for handleLogin and routes its cancel and
        // login buttons to onClick.
        etPass = ((EditText) view.findViewById(R.id.et_pass));
        etUsername = ((EditText) view.findViewById(R.id.et_username));
        etPass.setText("PASSWORD_PLACEHOLDER");
        view.findViewById(R.id.bt_cancel).setOnClickListener(this);
        view.findViewById(R.id.bt_login).setOnClickListener(this);
    }

    @Override
    public void popoverViewWillDismiss(PopoverView view) {

    }

    @Override
    public void popoverViewDidDismiss(PopoverView view) {
        // Hides the soft keyboard the login fields may have opened; skipped when no view has
        // focus.
        InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focused = getCurrentFocus();
        if (focused != null)
            inputMethodManager.hideSoftInputFromWindow(
                    focused.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        // getChildCount covers only the rows currently laid out, so highlights are cleared on the
        // visible category rows. The full list is then restored from listAllNews.
        if (v.getId() == R.id.bt_all_news) {
            for (int i = 0; i < listCategories.getChildCount(); i++)
                listCategories.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            btAllNews.setBackgroundColor(getResources().getColor(R.color.newsroom_item_selected));
            btNews.setText(R.string.all_news);
            drawerLayout.closeDrawer(findViewById(R.id.layout_menu));
            listDataNews.clear();
            listDataNews.addAll(listAllNews);
            adapterNews.notifyDataSetChanged();
        } else if (v.getId() == R.id.bt_admin) {
            showPopOverLogin();
        } else if (v.getId() == R.id.bt_done) {
            finish();
        } else if (v.getId() == R.id.bt_menu) {
            drawerLayout.openDrawer(findViewById(R.id.layout_menu));
        } else if (v.getId() == R.id.bt_cancel) {
            popOverLogin.dissmissPopover(true);
        } else if (v.getId() == R.id.bt_login) {
            handleLogin();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Filters locally with no network call: listDataNews keeps only the items of listAllNews
        // whose category ID matches the tapped category. For example, news with category IDs 3, 5
        // and 3 and a tapped category with id 3 leave two rows.
        if (parent.getId() == R.id.list_categories) {
            btAllNews.setBackgroundColor(Color.TRANSPARENT);
            for (int i = 0; i < parent.getChildCount(); i++)
                parent.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
            Category category = listDataCategories.get(position);
            view.setBackgroundColor(getResources().getColor(R.color.newsroom_item_selected));
            btNews.setText(category.getName());
            drawerLayout.closeDrawer(findViewById(R.id.layout_menu));
            listDataNews.clear();
            for (News news : listAllNews) {
                if (news.getCategoryID() == category.getId())
                    listDataNews.add(news);
            }
            adapterNews.notifyDataSetChanged();
        } else if (parent.getId() == R.id.list_news) {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            // position indexes listDataNews, the list the adapter shows, so it matches the
            // filtered rows.
            intent.putExtra(NewsDetailActivity.EXTRA_NEWS_ID, listDataNews.get(position).getId());
            startActivity(intent);
        }
    }
}
