/*
 * Talks to the news server over Volley and mirrors its answers into the local greenDAO tables
 * through News and Category. Each public request method puts credentials and fields into a form
 * map, sends it with sendStringRequest on the one shared RequestQueue, and in its success callback
 * parses the JSON envelope. A false or missing "success" counts as failure; otherwise usable items
 * are stored locally, any caller list and adapter are refreshed, and the optional
 * additionalHandler is called last. Volley delivers these callbacks on the main thread, so list,
 * adapter and database work in them runs there. Both list requests fall back to the database when
 * the network call fails.
 */
package com.privotra.newsroom.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privotra.newsroom.greendao.dbmodel.Category;
import com.privotra.newsroom.greendao.dbmodel.News;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsRoomUtils {

    /**
     * Top-level keys of the server's JSON envelope: success flags the outcome, item holds one
     * record and items holds a list of records.
     */
    public static final String JSON_KEY_SUCCESS = "success";
    public static final String JSON_KEY_PAGE = "page";
    public static final String JSON_KEY_PAGE_SIZE = "page_size";
    public static final String JSON_KEY_NUM_PAGES = "num_pages";
    public static final String JSON_KEY_TOTAL = "total";
    public static final String JSON_KEY_SIZE = "size";
    public static final String JSON_KEY_ITEM = "item";
    public static final String JSON_KEY_ITEMS = "items";
    /**
     * Request code and extra used by finishToReload to close an admin screen and tell the activity
     * that started it to reload.
     */
    public static final int REQUEST_ADMIN = 123;
    public static final String EXTRA_NEED_RELOAD = "EXTRA_NEED_RELOAD";

    /**
     * Per-record keys; the category id key and the news id key are both "id".
     */
    public static final String JSON_KEY_CATEGORY_NAME = "name";
    public static final String JSON_KEY_CATEGORY_ID = "id";
    public static final String JSON_KEY_CATEGORIES = "categories";
    public static final String JSON_KEY_CREATED_AT = "created_at";
    public static final String JSON_KEY_UPDATED_AT = "updated_at";
    public static final String JSON_KEY_NEWS_ID = "id";
    public static final String JSON_KEY_NEWS_TITLE = "title";
    public static final String JSON_KEY_NEWS_CONTENT = "content";
    /**
     * Form field name when a news item is sent; in responses the category comes back instead as
     * the first element of the categories array.
     */
    public static final String JSON_KEY_NEWS_CATEGORY_ID = "category_id";
    public static final String JSON_KEY_DATE_EFFECTIVE = "date_effective";
    //end point
    public static final String END_POINT_LOGIN = "/login";

    public static final String END_POINT_CATEGORIES_LIST = "/categories/list";
    public static final String END_POINT_CATEGORIES_CREATE = "/categories/create";
    /**
     * The update and delete paths end in a slash so that a suffix can be appended, unlike the list
     * and create paths.
     */
    public static final String END_POINT_CATEGORIES_UPDATE = "/categories/update/";
    public static final String END_POINT_CATEGORIES_DELETE = "/categories/delete/";

    public static final String END_POINT_NEWS_LIST = "/news/list";
    public static final String END_POINT_NEWS_CREATE = "/news/create";
    public static final String END_POINT_NEWS_UPDATE = "/news/update/";
    public static final String END_POINT_NEWS_DELETE = "/news/delete/";

    public static String apiKey = "";
    public static String baseURL = "";
    public static String username = "";
    public static String password = "";

    /**
     * Form field names for the credentials; the two list requests send only api_key.
     */
    public static final String PARAM_API_KEY = "api_key";
    public static final String PARAM_USERNAME = "username";
    public static final String PARAM_PASSWORD = "password";

    /**
     * Created by the first send from the context passed at that time, then reused by
     * sendJSONRequest and sendStringRequest alike.
     */
    private static RequestQueue requestQueue;

    /**
     * Posts the credentials to loginUri and reports only through additionalHandler; nothing is
     * stored locally. On success the handler receives the raw response text.
     */
    public static void login(final Context context, String apiKey, String username, String password, String loginUri, final NetworkResponseHandler additionalHandler) {
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        params.put(PARAM_USERNAME, username);
        params.put(PARAM_PASSWORD, password);
        sendStringRequest(context, Request.Method.POST, loginUri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject loginResult = new JSONObject(response);
                    // optBoolean gives false for a missing or non-boolean key, so a reply without
                    // success counts as failure, and the whole reply text becomes the VolleyError
                    // message.
                    boolean success = loginResult.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);

                } catch (JSONException e) {
                    // Only the JSONObject constructor can throw here, so reaching this branch
                    // means the body was not a JSON object.
                    if (additionalHandler != null)
                        additionalHandler.onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                    return;
                }

            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);
            }
        });

    }

    /**
     * One method serves both create and update, and uri picks which. dateEffective is in epoch
     * milliseconds and is sent as a yyyy-MM-dd day string in the device's time zone; categoryId is
     * sent as decimal text.
     */
    public static void createOrUpdateNews(final Context context, String apiKey, String username, String password, String title, String content, long dateEffective, long categoryId, String uri, final NetworkResponseHandler additionalHandler) {
        String sDateEffective = new SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(dateEffective));
        Log.d("NEWSROOM", "Date Effective: " + sDateEffective);
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        params.put(PARAM_USERNAME, username);
        params.put(PARAM_PASSWORD, password);
        params.put(JSON_KEY_NEWS_TITLE, title);
        params.put(JSON_KEY_NEWS_CONTENT, content);
        params.put(JSON_KEY_DATE_EFFECTIVE, sDateEffective);
        params.put(JSON_KEY_NEWS_CATEGORY_ID, Long.toString(categoryId));
        sendStringRequest(context, Request.Method.POST, uri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject createNewsResult = new JSONObject(response);
                    boolean success = createNewsResult.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    // The stored record is built from the response's item, not from the fields
                    // that were submitted.
                    JSONObject jsonNews = createNewsResult.optJSONObject(JSON_KEY_ITEM);
                    // Only the first category is kept: for categories [3,5] the row gets 3, an
                    // empty array gives 0 through optLong, and a missing array leaves the id null.
                    JSONArray category_ids = jsonNews.optJSONArray(JSON_KEY_CATEGORIES);
                    Long category_id = null;
                    if (category_ids != null)
                        category_id = category_ids.optLong(0);
                    // All seven keys must be present for the row to be written; if any is missing
                    // nothing is stored, yet additionalHandler still gets onSuccess.
                    if (jsonNews.has(JSON_KEY_NEWS_ID) && jsonNews.has(JSON_KEY_NEWS_TITLE) &&
                            jsonNews.has(JSON_KEY_NEWS_CONTENT) &&
                            jsonNews.has(JSON_KEY_DATE_EFFECTIVE) && jsonNews.has(JSON_KEY_CATEGORIES)
                            && jsonNews.has(JSON_KEY_CREATED_AT) && jsonNews.has(JSON_KEY_UPDATED_AT)) {
                        // active is set to 0.0; no key of the response is read for it.
                        News news = ModelCreation.createNews(jsonNews.optString(JSON_KEY_NEWS_TITLE),
                                jsonNews.optString(JSON_KEY_NEWS_CONTENT),
                                jsonNews.optString(JSON_KEY_DATE_EFFECTIVE),
                                0.0, category_id,
                                jsonNews.optString(JSON_KEY_CREATED_AT),
                                jsonNews.optString(JSON_KEY_UPDATED_AT));
                        // The server's id is set after building so that insertOrReplace overwrites
                        // the local row with that id; an item with id 7 replaces local row 7
                        // instead of adding a second copy.
                        news.setId(jsonNews.optLong(JSON_KEY_NEWS_ID));

                        Log.d("NEWSROOM", "News: " + news.getTitle() + " - " + new SimpleDateFormat("yyyy-MM-dd").format(news.getDateEffective()));
                        News.insert(news);
                    }
                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);

                } catch (JSONException e) {
                    if (additionalHandler != null)
                        additionalHandler.onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);
            }
        });

    }

    /**
     * Removes a record on the server, and locally only after the server reports success, so a
     * failed call leaves the local row in place.
     */
    public static void delete(final Context context, String apiKey, String username, String password, final long id, String uri, final NetworkResponseHandler additionalHandler) {
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        params.put(PARAM_USERNAME, username);
        params.put(PARAM_PASSWORD, password);
        sendStringRequest(context, Request.Method.POST, uri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject deleteResult = new JSONObject(response);
                    boolean success = deleteResult.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    // The table is chosen from the uri: one containing END_POINT_CATEGORIES_DELETE
                    // removes Category id, and any other uri removes News id. A uri holding that
                    // category path with id 4 deletes category 4 locally.
                    if (uri.contains(END_POINT_CATEGORIES_DELETE))
                        Category.delete(id);
                    else
                        News.delete(id);
                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);

                } catch (JSONException e) {
                    if (additionalHandler != null)
                        additionalHandler.onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                    return;
                }

            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);

            }
        });
    }

    /**
     * The list is emptied before the request is sent, so an attached adapter shows nothing until a
     * callback fills it. On success the list holds only response items that had every required
     * key, emptied again first so that an earlier request's answer is not kept beside it. On
     * network failure it is refilled from the local database.
     */
    public static void requestAllNews(final Context context, final List<News> newses, final ArrayAdapter<News> newsAdapter, String apiKey, String newsUri, final NetworkResponseHandler additionalHandler) {
        newses.clear();
        if (newsAdapter != null)
            newsAdapter.notifyDataSetChanged();
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        sendStringRequest(context, Request.Method.POST, newsUri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject getAllNewsResponse = new JSONObject(response);
                    boolean success = getAllNewsResponse.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    // Without an items array the callback ends here and calls neither handler
                    // method, so the list stays as it was cleared before the request.
                    JSONArray jsonArrayNews = getAllNewsResponse.optJSONArray(JSON_KEY_ITEMS);
                    if (jsonArrayNews == null)
                        return;
                    newses.clear();
                    for (int i = 0; i < jsonArrayNews.length(); i++) {
                        JSONObject jsonNews = jsonArrayNews.optJSONObject(i);
                        // Category and key rules match createOrUpdateNews: the first element of
                        // categories becomes the category id.
                        JSONArray category_ids = jsonNews.optJSONArray(JSON_KEY_CATEGORIES);
                        Long category_id = null;
                        if (category_ids != null)
                            category_id = category_ids.optLong(0);
                        // Skipped items are not written to the database either.
                        if (jsonNews.has(JSON_KEY_NEWS_ID) && jsonNews.has(JSON_KEY_NEWS_TITLE) && jsonNews.has(JSON_KEY_NEWS_CONTENT) &&
                                jsonNews.has(JSON_KEY_DATE_EFFECTIVE) && jsonNews.has(JSON_KEY_CATEGORIES)
                                && jsonNews.has(JSON_KEY_CREATED_AT) && jsonNews.has(JSON_KEY_UPDATED_AT)) {
                            News news = ModelCreation.createNews(jsonNews.optString(JSON_KEY_NEWS_TITLE), jsonNews.optString(JSON_KEY_NEWS_CONTENT),
                                    jsonNews.optString(JSON_KEY_DATE_EFFECTIVE),
                                    0.0, category_id,
                                    jsonNews.optString(JSON_KEY_CREATED_AT), jsonNews.optString(JSON_KEY_UPDATED_AT));
                            news.setId(jsonNews.optLong(JSON_KEY_NEWS_ID));

                            Log.d("NEWSROOM", "News: " + news.getTitle() + " - " + new SimpleDateFormat("yyyy-MM-dd").format(news.getDateEffective()));
                            // Each listed item is also written locally, replacing any row with its
                            // id. Local rows missing from the response stay in the database, and
                            // the list follows response order rather than date order.
                            News.insert(news);
                            newses.add(news);
                        }

                    }
                    // A single notify after the loop redraws the adapter once the whole list is
                    // filled.
                    if (newsAdapter != null)
                        newsAdapter.notifyDataSetChanged();
                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);
                } catch (JSONException e) {
                    if (additionalHandler != null)
                        additionalHandler.onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                // The fallback shows every stored row, oldest effective date first, including rows
                // written by earlier successful requests.
                loadNewsFromDatabase(newses, newsAdapter);
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);

            }
        });
    }

    /**
     * Replaces the contents of the list with all stored news, oldest effective date first; the
     * same list instance is kept, so an adapter built on it sees the change.
     */
    public static void loadNewsFromDatabase(List<News> newses, ArrayAdapter<News> newsAdapter) {
        newses.clear();
        newses.addAll(News.getAll());
        if (newsAdapter != null)
            newsAdapter.notifyDataSetChanged();
    }


    /**
     * Creates or renames a category depending on uri; only the name is sent along with the
     * credentials.
     */
    public static void createOrUpdateCategory(final Context context, String apiKey, String username, String password, final String categoryName, String uri, final NetworkResponseHandler additionalHandler) {
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        params.put(PARAM_USERNAME, username);
        params.put(PARAM_PASSWORD, password);
        params.put(JSON_KEY_CATEGORY_NAME, categoryName);
        sendStringRequest(context, Request.Method.POST, uri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject createCategoryResult = new JSONObject(response);
                    boolean success = createCategoryResult.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    // The local row is built from the submitted name and the device's current
                    // time, used for both dates, under the id of the response's item, so that an
                    // update replaces the row it renames.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String currentString = simpleDateFormat.format(new Date());
                    Category category = ModelCreation.createCategory(categoryName, currentString, currentString);
                    JSONObject jsonCategory = createCategoryResult.optJSONObject(JSON_KEY_ITEM);
                    // If the item or its id is absent, the entity still has a null id when it is
                    // handed to Category.insert.
                    if (jsonCategory != null && jsonCategory.has(JSON_KEY_CATEGORY_ID))
                        category.setId(jsonCategory.optLong(JSON_KEY_CATEGORY_ID));
                    Category.insert(category);
                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);


                } catch (JSONException e) {
                    if (additionalHandler != null)
                        additionalHandler.onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                    return;
                }
            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);
            }
        });
    }

    /**
     * Mirrors requestAllNews for categories: the list is emptied and the adapter notified before
     * sending, then refilled from the response on success, or from the database on network
     * failure.
     */
    public static void requestAllCategories(final Context context, final List<Category> categories, final ArrayAdapter<Category> categoryAdapter, String apiKey, String categoryUri, final NetworkResponseHandler additionalHandler) {
        categories.clear();
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
        final Map<String, String> params = new HashMap<>();
        params.put(PARAM_API_KEY, apiKey);
        sendStringRequest(context, Request.Method.POST, categoryUri, params, new NetworkResponseHandler<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("NEWSROOM", "SUCCESS: " + response);
                try {
                    JSONObject getAllCategoryJSONObject = new JSONObject(response);
                    boolean success = getAllCategoryJSONObject.optBoolean(JSON_KEY_SUCCESS);
                    if (!success) {
                        if (additionalHandler != null)
                            additionalHandler.onFailure(new VolleyError(response));
                        return;
                    }
                    JSONArray jsonArrayNewsRoomCategory = getAllCategoryJSONObject.optJSONArray(JSON_KEY_ITEMS);
                    // As with news, a missing items array ends the callback without any handler
                    // call.
                    if (jsonArrayNewsRoomCategory == null)
                        return;

                    categories.clear();
                    for (int i = 0; i < jsonArrayNewsRoomCategory.length(); i++) {
                        JSONObject jsonCategory = jsonArrayNewsRoomCategory.optJSONObject(i);
                        // Requires id, name, created_at and updated_at. The server's timestamps
                        // are kept here, whereas createOrUpdateCategory stamps both dates with the
                        // device clock.
                        if (jsonCategory.has(JSON_KEY_CATEGORY_ID) && jsonCategory.has(JSON_KEY_CATEGORY_NAME) && jsonCategory.has(JSON_KEY_CREATED_AT)
                                && jsonCategory.has(JSON_KEY_UPDATED_AT)) {
                            Category category = ModelCreation.createCategory(jsonCategory.optString(JSON_KEY_CATEGORY_NAME),
                                    jsonCategory.optString(JSON_KEY_CREATED_AT), jsonCategory.optString(JSON_KEY_UPDATED_AT));
                            category.setId(jsonCategory.optLong(JSON_KEY_CATEGORY_ID));
                            // Each category is written before it is listed, and the list keeps
                            // response order.
                            Category.insert(category);
                            categories.add(category);
                        }

                    }
                    if (categoryAdapter != null)
                        categoryAdapter.notifyDataSetChanged();

                    if (additionalHandler != null)
                        additionalHandler.onSuccess(response);


                } catch (JSONException e) {
                    if (additionalHandler != null)
                        additionalHandler  .onFailure(new VolleyError("Failed to parse response from server."));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(VolleyError response) {
                response.printStackTrace();
                Log.d("NEWSROOM", "FAIL: " + response.getMessage());
                // The fallback order is whatever Category.getAll returns.
                loadCategoriesFromDatabase(categories, categoryAdapter);
                if (additionalHandler != null)
                    additionalHandler.onFailure(response);
            }
        });
    }

    /**
     * Replaces the contents with Category.getAll(), keeping the same list instance so the adapter
     * sees the change.
     */
    public static void loadCategoriesFromDatabase(List<Category> categories, ArrayAdapter<Category> categoryAdapter) {
        categories.clear();
        categories.addAll(Category.getAll());
        if (categoryAdapter != null)
            categoryAdapter.notifyDataSetChanged();
    }

    /**
     * Like sendStringRequest, but the handler receives a parsed JSONObject. In the non-POST branch
     * the query is appended even when params is empty, so the URL then ends in a bare "?"; params
     * must not be null there.
     */
    public static void sendJSONRequest(Context context, int method, String uri, final Map<String, String> params, final NetworkResponseHandler<JSONObject> handler) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        JsonObjectRequest jsonObjectRequest;
        if (method == Request.Method.POST) {
            // The request body argument is null; params are merged in only through the getParams
            // override.
            jsonObjectRequest = new JsonObjectRequest(method, uri, (JSONObject) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            handler.onSuccess(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.onFailure(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Volley's base getParams returns null, hence the fresh map; entries from
                    // params overwrite any with the same key.
                    Map<String, String> requestParams = super.getParams();
                    if (requestParams == null)
                        requestParams = new HashMap<>();
                    requestParams.putAll(params);
                    return requestParams;
                }

            };
        } else {
            String sParams = makeParams(params);
            // For example, {api_key=k} turns uri into uri?api_key=k.
            String url = String.format("%s?%s", uri, sParams);
            jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, (JSONObject) null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            handler.onSuccess(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.onFailure(error);
                }
            });
        }
        // Adding to the queue starts the request asynchronously, so the method returns before
        // either callback runs.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * POST sends params through getParams. Any other method becomes GET. Null or empty params
     * leave the URL unchanged; otherwise "?" plus the joined pairs is appended. One RequestQueue,
     * made on the first call, serves every call.
     */
    public static void sendStringRequest(Context context, int method, String uri, final Map<String, String> params, final NetworkResponseHandler<String> handler) {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest;
        if (method == Request.Method.POST) {
            // Only POST is sent as given; every other method value takes the GET branch below.
            stringRequest = new StringRequest(method, uri,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            handler.onSuccess(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.onFailure(error);
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Same merge as in sendJSONRequest; for POST, Volley encodes this map as a
                    // form body.
                    Map<String, String> requestParams = super.getParams();
                    if (requestParams == null)
                        requestParams = new HashMap<>();
                    requestParams.putAll(params);
                    return requestParams;
                }

            };
        } else {
            String url = uri;
            if (params != null && !params.isEmpty()) {
                String sParams = makeParams(params);
                url = String.format("%s?%s", uri, sParams);
            }
            stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            handler.onSuccess(response);

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.onFailure(error);
                }
            });
        }
        // Queued on the shared queue; the response arrives later through handler.
        requestQueue.add(stringRequest);
    }

    /**
     * Builds "key=value" pairs joined by "&", for example {api_key=k} gives "api_key=k". Pair
     * order follows map iteration. Keys and values are URL-encoded.
     */
    private static String makeParams(Map<String, String> params) {
        List<String> lPars = new LinkedList<>();
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Uri.encode escapes reserved characters, so a value "a b&c" becomes "a%20b%26c" and
            // cannot split into extra pairs.
            String s = String.format("%s=%s", Uri.encode(param.getKey()), Uri.encode(param.getValue()));
            lPars.add(s);
        }
        return join(lPars, "&");
    }

    /**
     * Puts the delimiter before every element except the first, so [a=1, b=2] with "&" gives
     * "a=1&b=2" and an empty list yields no characters.
     */
    private static String join(List<String> elements, String delimiter) {
        StringBuilder sb = new StringBuilder();
        String loopDelimiter = "";

        for (String o : elements) {
            sb.append(loopDelimiter);
            sb.append(o);

            loopDelimiter = delimiter;
        }

        return sb.toString();
    }

    /**
     * Callback pair used at two levels. The send methods pass it Volley's raw result, while the
     * request methods wrap a caller's handler and call it only after their own parsing and
     * storage. At that level, a false success or an unparseable body also arrives as onFailure.
     */
    public interface NetworkResponseHandler<T> {
        void onSuccess(T response);

        void onFailure(VolleyError response);
    }

    /**
     * Reports RESULT_OK with EXTRA_NEED_RELOAD set to true to whatever started this activity, asks
     * to finish any child it started with REQUEST_ADMIN, then closes itself. setResult must come
     * before finish for the result to be delivered.
     */
    public static void finishToReload(Activity activity) {
        Intent data = new Intent();
        data.putExtra(EXTRA_NEED_RELOAD, true);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finishActivity(REQUEST_ADMIN);
        activity.finish();
    }
}
