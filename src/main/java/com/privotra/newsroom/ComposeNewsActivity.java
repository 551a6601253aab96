/*
 * Composes a new news item or edits an existing one, depending on whether the ID passed in the
 * intent resolves to a stored News. Title, content, a date and time kept in one shared Calendar,
 * and a category picked from a list fetched over the network are collected and then sent through
 * NewsRoomUtils to either a create or an update endpoint. Edit mode also offers a confirmed
 * delete. The date and time pickers and the list clicks write the calendar and selectedCategory
 * fields, and the add button reads them. Each network success shows a dialog whose click handler
 * calls finishToReload.
 */
package com.privotra.newsroom;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.volley.VolleyError;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;
import com.privotra.newsroom.utils.NewsRoomUtils;
import com.privotra.newsroom.utils.UIUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class ComposeNewsActivity extends AppCompatActivity {

    public static final String EXTRA_NEWS_ID = "EXTRA_NEWS_ID";
    /**
     * Null when composing a new item. When non-null, the add button sends an update, the delete
     * button is shown, and the stored category is preselected once categories load.
     */
    News edittingNews;
    private TextView tvDate, tvTime;
    /**
     * Starts at the current moment. The pickers overwrite its fields, and its milliseconds become
     * the submitted timestamp.
     */
    private Calendar calendar = Calendar.getInstance();
    private EditText etTitle, etContent;
    /**
     * Null blocks submission. The adapter compares it by reference against each row to decide
     * which row to highlight.
     */
    private Category selectedCategory;
    ArrayList<Category> listDataCategories;
    ArrayAdapter<Category> adapterCategories;
    ListView categoryLv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsroom_activity_compose_news);
        // -1 is the fallback when the intent has no ID extra. What findByID returns for it depends
        // on News.
        long newsID = getIntent().getLongExtra(EXTRA_NEWS_ID, -1);
        edittingNews = News.findByID(newsID);

        tvDate = (TextView) findViewById(R.id.tv_date);
        tvTime = (TextView) findViewById(R.id.tv_time);
        // Fills both labels from the calendar right away, so they show the current date and time
        // before any picker is used.
        setTimeAndDate();
        etTitle = (EditText) findViewById(R.id.et_title);
        etContent = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.bt_back).setOnClickListener(v -> finish());
        Button addBtn = (Button) findViewById(R.id.bt_add);
        View deleteBtn = findViewById(R.id.bt_delete);
        addBtn.setOnClickListener(v -> {
            String title = etTitle.getText().toString();
            String content = etContent.getText().toString();
            // If the title, content or category is missing, the click does nothing and no message
            // is shown.
            if(title.isEmpty() || content.isEmpty() || selectedCategory==null)
                return;
            long timestamp = calendar.getTimeInMillis();
            long categoryID = selectedCategory.getId();
            String url = null;
            // Choosing between create and update: the update URL has the news ID appended, so ID
            // 42 gives the update endpoint followed by "42".
            if (edittingNews==null)
                url = NewsRoomUtils.baseURL+NewsRoomUtils.END_POINT_NEWS_CREATE;
            else
                url =  NewsRoomUtils.baseURL+NewsRoomUtils.END_POINT_NEWS_UPDATE + edittingNews.getId();
            NewsRoomUtils.createOrUpdateNews(this, NewsRoomUtils.apiKey, NewsRoomUtils.username, NewsRoomUtils.password, title, content, timestamp, categoryID, url,
                    new NewsRoomUtils.NetworkResponseHandler() {
                        @Override
                        public void onSuccess(Object response) {
                            UIUtils.showWarningDialog(ComposeNewsActivity.this, "",
                                    ComposeNewsActivity.this.getResources().getString( edittingNews == null? R.string.message_add_news_successful : R.string.message_update_news_successful), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            NewsRoomUtils.finishToReload(ComposeNewsActivity.this);
                                        }
                                    });
                        }

                        @Override
                        public void onFailure(VolleyError response) {
                            UIUtils.showAlertDialog(ComposeNewsActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                        }
                    }
                    );
        });
        //Clicking anywhere outside the edit texts hides the keyboard
        findViewById(R.id.layout_root).setOnClickListener(v -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            View focused = getCurrentFocus();
            // getCurrentFocus can return null when no view holds focus, and then there is no
            // window token to hide the keyboard with.
            if (focused == null)
                return;
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        });
        tvDate.setOnClickListener(v -> {

            // The dialog opens on the calendar's current date. Calendar and DatePicker both count
            // months from zero, so the values pass straight through.
            new DatePickerDialog(ComposeNewsActivity.this, new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, monthOfYear);
                    calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    setTimeAndDate();
                }
            }, calendar
                    .get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH)).show();
        });
        tvTime.setOnClickListener(v -> {
            // A theme argument of 0 and a final false argument, which makes this a 12-hour picker.
            // Only the hour and minute change, so the chosen date is kept.
            new TimePickerDialog(ComposeNewsActivity.this, 0, new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    calendar.set(Calendar.MINUTE, minute);
                    setTimeAndDate();
                }
            }, calendar
                    .get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    false).show();
        });


        categoryLv = (ListView) findViewById(R.id.list_categories);
        // Storing the clicked category and notifying the adapter redraws every row, which moves
        // the highlight to the new choice.
        categoryLv.setOnItemClickListener((parent, view, position, id) -> {
            selectedCategory = listDataCategories.get(position);
            Log.d("ALEX", "Click at ID: "+selectedCategory.getId());
            adapterCategories.notifyDataSetChanged();
        });

        // The list is created before the adapter so the adapter wraps this exact instance.
        // loadCategory clears it instead of replacing it, which keeps that link.
        listDataCategories = new ArrayList<>();
        adapterCategories = new ArrayAdapter<Category>(this, R.layout.newsroom_item_categories_black, listDataCategories) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Category category = listDataCategories.get(position);
                TextView textView = (TextView) super.getView(position, convertView, parent);
                // This is a reference comparison, so a row is highlighted only if it holds the
                // same object that the click handler stored.
                if(selectedCategory == category)
                    textView.setBackgroundResource(R.color.newsroom_image_button_clicked);
                else
                    textView.setBackgroundColor(0);
                return textView;
            }
        };
        // The adapter already exists here, so the request callbacks can notify it. Setting it on
        // the list afterwards still shows the same backing list.
        loadCategory();
        categoryLv.setAdapter(adapterCategories);
        if(edittingNews != null) {
            etTitle.setText(edittingNews.getTitle());
            etContent.setText(edittingNews.getContent());
            // The calendar takes the stored effective date, and the labels are refreshed to show
            // it.
            calendar.setTime(edittingNews.getDateEffective());
            setTimeAndDate();
            addBtn.setText(getResources().getString(R.string.done));
            deleteBtn.setVisibility(View.VISIBLE);
            deleteBtn.setOnClickListener(v -> {
                // Deletion runs only after confirmation. The news ID is passed both as an argument
                // and appended to the delete URL.
                UIUtils.showConfirmDialog(this, "", getResources().getString(R.string.confirm_delete_news), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsRoomUtils.delete(ComposeNewsActivity.this, NewsRoomUtils.apiKey, NewsRoomUtils.username, NewsRoomUtils.password, edittingNews.getId(), NewsRoomUtils.baseURL+NewsRoomUtils.END_POINT_NEWS_DELETE+edittingNews.getId(), new NewsRoomUtils.NetworkResponseHandler() {

                            @Override
                            public void onSuccess(Object response) {
                                UIUtils.showWarningDialog(ComposeNewsActivity.this, "",
                                        ComposeNewsActivity.this.getResources().getString(R.string.message_delete_news_successful), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                NewsRoomUtils.finishToReload(ComposeNewsActivity.this);
                                            }
                                        });
                            }

                            @Override
                            public void onFailure(VolleyError response) {
                                UIUtils.showAlertDialog(ComposeNewsActivity.this, getResources().getString(R.string.alert_problem_loading_data));
                            }
                        });
                    }
                });
            });
        } else {
            addBtn.setText(getResources().getString(R.string.add));
            // INVISIBLE rather than GONE keeps the button's space in the layout.
            deleteBtn.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Empties the shared list and asks NewsRoomUtils to fill it and refresh the adapter. Both
     * callbacks notify the adapter again. On success in edit mode, it also selects the category
     * the news already has.
     */
    private void loadCategory() {
        if (listDataCategories == null) {
            listDataCategories = new ArrayList<>();
        } else {
            listDataCategories.clear();
        }
        NewsRoomUtils.requestAllCategories(this, listDataCategories, adapterCategories, NewsRoomUtils.apiKey, NewsRoomUtils.baseURL+NewsRoomUtils.END_POINT_CATEGORIES_LIST,  new NewsRoomUtils.NetworkResponseHandler() {
            @Override
            public void onSuccess(Object response) {
                if(adapterCategories!=null)
                    adapterCategories.notifyDataSetChanged();
                // A new item has no stored category, so there is nothing to preselect.
                if(edittingNews == null)
                    return;
                Log.d("ALEX", "CURRENT CATEGORY ID: "+edittingNews.getCategoryID());
                for(int i = 0; i < listDataCategories.size(); i++) {
                    Log.d("ALEX", "Category ID: "+listDataCategories.get(i).getId());
                    if(listDataCategories.get(i).getId() == edittingNews.getCategoryID()) {
                        // setSelection only scrolls the list to the row. Selection state in this
                        // activity comes from the item click listener, so a click is simulated
                        // afterwards.
                        categoryLv.setSelection(i);
                        final int idx = i;
                        // The click is posted with a 500 ms delay on the list. When it runs, it
                        // goes through the normal item click listener, which sets selectedCategory
                        // and redraws the highlight.
                        categoryLv.postDelayed(() -> {
                            Log.d("ALEX", "Perform Click.");
                            categoryLv.requestFocus();
                            categoryLv.performItemClick(null, idx, idx);
                        }, 500);
                        // Only the first matching category is used.
                        break;
                    }
                }
            }

            @Override
            public void onFailure(VolleyError response) {
                // A failed request leaves the list cleared, and notifying the adapter redraws it
                // empty.
                if(adapterCategories!=null)
                    adapterCategories.notifyDataSetChanged();
            }
        });
    }

    /**
     * Rewrites both labels from the calendar using the default locale. The time pattern uses KK, a
     * 0–11 hour, so 14:05 is shown as " 02 05 PM " and 12:30 as " 00 30 PM ".
     */
    private void setTimeAndDate() {

        tvDate.setText(new SimpleDateFormat(" EEE MMM dd ")
                .format(calendar.getTime()));
        tvTime.setText(new SimpleDateFormat(" KK mm a ")
                .format(calendar.getTime()));
        Log.d("ALEX", "Calendar in Milliseconds: " + calendar.getTimeInMillis());
    }
}
