/*
 * Shows the news-room categories in a list and lets the user add one through a name dialog, delete
 * one by long-pressing it, and refresh by swiping. One ArrayList is shared by the adapter and the
 * network helper. loadCategory empties it before each request, and the response handlers only
 * notify the adapter. needReloading records that categories changed; it survives recreation and
 * decides on back whether the screen finishes through the reload helper. The list object itself is
 * carried over configuration changes, so a rotation does not refetch.
 */
package com.privotra.newsroom;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.utils.NewsRoomUtils;
import com.privotra.newsroom.utils.UIUtils;

import java.util.ArrayList;

public class AddCategoryActivity extends AppCompatActivity {
    private ListView listCategories;
    private ArrayList<Category> listDataCategories;
    private ArrayAdapter adapterCategories;

    /**
     * Set while a category request is in flight; onResume shows the progress dialog and locks
     * orientation while it is true.
     */
    private boolean isLoading;
    private ProgressDialog progressDialog;
    /**
     * Becomes true after a successful add, after the warning that follows a delete is confirmed,
     * or when the admin screen asks for a reload.
     */
    boolean needReloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newsroom_activity_add_category);
        // Restored from the saved state so a recreated screen still reports changes on back; a
        // fresh launch starts at false.
        needReloading = savedInstanceState != null && savedInstanceState.getBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD);

        findViewById(R.id.bt_back).setOnClickListener((v) -> onBackPressed());

        findViewById(R.id.bt_add).setOnClickListener((v) -> {
            final EditText etName = new EditText(this);
            etName.setHint(R.string.newsroom_category_name);
            new AlertDialog.Builder(this)
                    .setView(etName)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> addCategory(etName.getText().toString()))
                    .show();
        });

        listCategories = (ListView) findViewById(R.id.list_categories);
        listCategories.setOnItemLongClickListener((parent, view, position, id) -> {
            // The position indexes the shared list directly. Returning true consumes the long
            // press, so a normal click does not follow it.
            deleteCategory(listDataCategories.get(position).getId());
            return true;
        });

        // Reuses the list retained across a configuration change; only a first creation starts
        // with an empty list and fetches.
        listDataCategories = (ArrayList<Category>) getLastCustomNonConfigurationInstance();
        if (listDataCategories == null)
        {
            listDataCategories = new ArrayList<>();
            // Runs before the adapter is created below, so requestAllCategories receives a null
            // adapter; the response handlers read the adapter field when they run rather than this
            // argument.
            loadCategory();
        }

        // The adapter wraps the same list instance, so entries placed in it appear after
        // notifyDataSetChanged; each row shows the Category's toString in R.id.text_view.
        adapterCategories = new ArrayAdapter<Category>(this, R.layout.newsroom_item_categories_black, R.id.text_view, listDataCategories);
        listCategories.setAdapter(adapterCategories);

        // Shown only from onResume while a load is running. It cannot be cancelled, so it stays
        // until a response handler dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getResources().getString(R.string.news_loading));
        progressDialog.setCancelable(false);

        // Refresh listener
        final SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) findViewById(
                R.id.layout_swipe);

        swipeRefreshLayout.setOnRefreshListener(() -> {
            // Reload categories
            loadCategory();

            // The spinner is hidden after a fixed one second rather than when the request ends.
            new Handler().postDelayed(() -> swipeRefreshLayout.setRefreshing(false), 1000);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isLoading)
        {
            progressDialog.show();
            // Orientation stays locked until a response handler unlocks it on success or failure.
            UIUtils.lockOrientation(this);
        }
    }

    /**
     * The list survives recreation here and needReloading through the saved state; isLoading starts
     * over as false.
     */
    @Override
    public  Object onRetainCustomNonConfigurationInstance ()
    {
        return listDataCategories;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD, needReloading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Check which request we're responding to
        if (requestCode == NewsRoomUtils.REQUEST_ADMIN
                && data != null) {
            // The local variable shadows the field; the field is set explicitly below.
            boolean needReloading =  data.getBooleanExtra(NewsRoomUtils.EXTRA_NEED_RELOAD, false);
            if (needReloading)
            {
                this.needReloading = true;
                loadCategory();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // finishToReload is used only when something changed; otherwise the screen simply
        // finishes.
        if (needReloading) {
            NewsRoomUtils.finishToReload(this);
        }
        else {
            finish();
        }
    }

    private void loadCategory() {
        // Emptied first; requestAllCategories receives this same list reference and is what fills
        // it.
        listDataCategories.clear();

        isLoading = true;

        NewsRoomUtils.requestAllCategories(this,
                listDataCategories,
                adapterCategories,
                NewsRoomUtils.apiKey,
                NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_CATEGORIES_LIST,
                new NewsRoomUtils.NetworkResponseHandler() {
                    @Override
                    public void onSuccess(Object response) {
                        // Force reload categories
                        if (adapterCategories != null) adapterCategories.notifyDataSetChanged();

                        isLoading = false;

                        // Close loading dialog
                        if (progressDialog != null) {
                            // Dismissing a dialog that was never shown has no visible effect; the
                            // unlock pairs with the lock taken in onResume.
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(AddCategoryActivity.this);
                        }

                        Log.d("TOMAS", "Category List Size: " + listDataCategories.size());
                        Log.d("TOMAS", "Category Adapter Size: " + adapterCategories.getCount());
                    }

                    @Override
                    public void onFailure(VolleyError response) {
                        // Force reload categories
                        if (adapterCategories != null) adapterCategories.notifyDataSetChanged();

                        isLoading = false;

                        // Close loading dialog
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                            UIUtils.unlockOrientation(AddCategoryActivity.this);
                        }

                        UIUtils.showAlertDialog(AddCategoryActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                    }
                });
    }

    /**
     * An empty name sends nothing. On success the list is reloaded and the news room is told to
     * reload when this screen closes.
     */
    private void addCategory(String name) {
        if (name.isEmpty())
            return;
        NewsRoomUtils.createOrUpdateCategory(this,
                NewsRoomUtils.apiKey,
                NewsRoomUtils.username,
                NewsRoomUtils.password,
                name,
                NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_CATEGORIES_CREATE,
                new NewsRoomUtils.NetworkResponseHandler() {
                    @Override
                    public void onSuccess(Object response) {
                        needReloading = true;
                        loadCategory();
                    }

                    @Override
                    public void onFailure(VolleyError response) {
                        UIUtils.showAlertDialog(AddCategoryActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                    }
                });
    }

    /**
     * The id comes from the long-pressed item; it is both passed to delete and appended to the
     * delete endpoint path.
     */
    private void deleteCategory(final long categoryId) {

        UIUtils.showConfirmDialog(this,
                "",
                getResources().getString(R.string.confirm_delete_news),
                (v) ->
                        NewsRoomUtils.delete(this,
                                NewsRoomUtils.apiKey,
                                NewsRoomUtils.username,
                                NewsRoomUtils.password,
                                categoryId,
                                NewsRoomUtils.baseURL + NewsRoomUtils.END_POINT_CATEGORIES_DELETE + categoryId,
                                new NewsRoomUtils.NetworkResponseHandler() {
                                    @Override
                                    public void onSuccess(Object response) {
                                        // No reload follows a delete. The warning's callback only
                                        // marks the screen as changed, so the deleted row stays in
                                        // the list until a swipe refresh.
                                        UIUtils.showWarningDialog(AddCategoryActivity.this,
                                                "",
                                                getResources().getString(R.string.message_delete_category_successful),
                                                (v2) -> {
                                                    needReloading = true;
                                                });
                                    }

                                    @Override
                                    public void onFailure(VolleyError response) {
                                        UIUtils.showAlertDialog(AddCategoryActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                                    }
                                }
                        )
        );
    }
}
