/*
 * Wraps the app's HTTP calls to one server. Each public request method starts an AsyncTask: its
 * background step builds a URL from the endpoint getters at the end of the class, runs it
 * synchronously on the shared OkHttp client and parses the JSON reply, and its UI-thread step
 * posts a result event on the bus or shows a toast. Categories and single articles are written to
 * the local database, and article loads without a category id build a comma-separated filter from
 * the active categories stored there. Price-watch calls identify the device by its ANDROID_ID. The
 * static client is built lazily by getClient and assigned in the constructor, so an Api must be
 * constructed before its request methods run.
 */
package com.dalvenex.android.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.provider.Settings;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dalvenex.android.R;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleLoad;
import com.dalvenex.android.bus.EventArticleSearch;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventPreiswaechterAdd;
import com.dalvenex.android.bus.EventPreiswaechterDelete;
import com.dalvenex.android.bus.EventPreiswaechterList;
import com.dalvenex.android.bus.EventPreiswaechterSearch;
import com.dalvenex.android.bus.EventPreiswaechterUpdate;
import com.dalvenex.android.bus.EventUserDealLoad;
import com.dalvenex.android.bus.EventUserDealSearch;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Category;
import com.dalvenex.android.database.CategoryDao;
import com.dalvenex.android.database.Database;
import com.dalvenex.android.database.DatabaseHelper;
import com.dalvenex.android.database.Preiswaechter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Credentials;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Api{

    /**
     * Used for resources, toasts, the content resolver and the connectivity service, and held for
     * the lifetime of this Api object.
     */
    private Context ctx;

    /**
     * Initialise the shared http client.
     */
    public Api(Context ctx) {
        this.ctx = ctx;

        // getClient returns the existing static client when one is set, so constructing further
        // Api objects reuses a single client; the assignment guarantees the field is non-null
        // before any newCall below.
        httpClient = getClient();
    }

    /**
     * Load a single article from the server and store it in the database
     */
    public void updateArticle(final long articleID){
        // The background step returns an empty string on success, a resource error message on a
        // non-2xx reply, or the exception's toString when anything throws; onPostExecute tells
        // them apart only by whether the string is empty. Example: a 404 shows the
        // error_load_article text as a toast, while a 200 reads the freshly stored row back from
        // the DAO and posts it. Runs on the thread pool, so it can overlap other requests.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... params) {
                try{
                    return doLoadArticle(articleID);
                }catch (Exception e){
                    return e.toString();
                }
            }

            @Override
            protected void onPostExecute(String error) {
                // The empty string is the success sentinel from doLoadArticle, so any non-empty
                // text, including an exception message, is treated as an error to display.
                if(error != null && error.length() > 0){
                    Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                }else {
                    // load the updated article from database
                    Article update = Database.getArticleDao().load(articleID);

                    BusProvider.getInstance().post(new EventArticleUpdate(update));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the article endpoint with the id as an extra path segment, e.g. id 42 gives
     * ".../articles/42", and hands the raw body together with the id to
     * DatabaseHelper.insertArticle; the caller reads the stored article back afterwards rather
     * than getting it from here.
     */
    private String doLoadArticle(long articleId) throws IOException{
        String url = HttpUrl.parse(Api.getArticleApi() + "/" + articleId).newBuilder().build().toString();
        Request.Builder builder = getRequestBuilderAuthorized(url);
        // build request
        Request request = builder.build();

        // call request
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            // insert article POJO from string json to database
            DatabaseHelper.insertArticle(response.body().string(), ctx, articleId);
            return "";
        } else {
            // The body is not read on this branch, so the response is closed explicitly to release
            // the connection.
            response.close();
            return ctx.getResources().getString(R.string.error_load_article);
        }
    }

    // load all category from server
    public void loadAllCategories(){
        // The useful work is the database write inside doLoadCategories; this task posts no bus
        // event, so callers that need the categories read them from the DAO afterwards.
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                try{
                    return doLoadCategories();
                }catch (Exception e){
                    // Any exception, including a network failure, is swallowed here and reported
                    // as a null list.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList categories) {

            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // load all categories from server
    private ArrayList<Category> doLoadCategories() throws IOException{
        // Expects a reply shaped like {"status":"ok","data":[...]} and maps each data entry to a
        // Category. All entries are written in one transaction with insertOrReplaceInTx, so rows
        // with the same ID are replaced. Returns the list on success and null on a non-2xx reply,
        // a status other than ok, or any parse error.
        String url = HttpUrl.parse(getCategoryApi()).newBuilder().build().toString();

        Request.Builder builder = getRequestBuilderAuthorized(url);
        // build request
        Request request = builder.build();

        // call request
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()){
            ArrayList<Category> categories = new ArrayList<>();
            try{
                JSONObject json = new JSONObject(response.body().string());
                // The comparison ignores case, so "OK" passes; any other status skips the write
                // entirely and falls through to return null.
                if (json.optString("status").equalsIgnoreCase("ok")){
                    // If "data" is missing, optJSONArray gives null and the loop below throws,
                    // which ends in the catch and a null result.
                    JSONArray data = json.optJSONArray("data");
                    for(int i = 0; i < data.length();i++){
                        JSONObject cat = data.getJSONObject(i);

                        // create category for every category
                        Category category = new Category();
                        category.setName(cat.optString("name"));
                        category.setSlug(cat.optString("slug"));
                        // The "count" value is kept as the raw string from the reply.
                        category.setCound(cat.optString("count"));
                        category.setParent(cat.optString("parent"));
                        // The server key is upper-case "ID"; optLong yields 0 when it is absent.
                        category.setId(cat.optLong("ID"));
                        // New categories start active; the stored-row check below overrides this
                        // for categories already known.
                        category.setActive(true);

                        // check if we have the category already
                        Category storedCategory = Database.getCategoryDao().load(category.getId());
                        // Keeps the user's active choice across refreshes: a category switched off
                        // stays off even though the server copy replaces the rest of the row.
                        if(storedCategory != null){
                            category.setActive(storedCategory.getActive());
                        }
                        // add to ArrayList
                        categories.add(category);
                    }

                    // insert all category from the ArrayList to database
                    Database.getCategoryDao().insertOrReplaceInTx(categories);

                    // The list returned is the same one written to the database, with active flags
                    // already merged.
                    return categories;
                }
            }catch (Exception e){
            }
            // Reached when the status is not ok or when parsing threw.
            return null;
        }
        // Closed only on the failure path; on success the body was consumed by string().
        response.close();
        return null;
    }

    // load all articles from server
    public void loadAllArticles(final String catID, final Boolean userDeal, final String offset, final String postPerPage){
        // Unlike the other tasks here, this one uses SERIAL_EXECUTOR, so successive page loads run
        // one at a time in submission order. Success is signalled by a non-null list, and the
        // userDeal flag picks which of the two load events is posted.
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                try{
                    return loadArticles(catID, userDeal, offset, postPerPage);
                }catch (Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList articles) {
                // User-deal and normal article pages are delivered on separate event types so
                // their screens do not receive each other's results.
                if(userDeal) {
                    BusProvider.getInstance().post(new EventUserDealLoad(articles != null, articles));
                }else{
                    BusProvider.getInstance().post(new EventArticleLoad(articles != null, articles));
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    // load articles from server
    private ArrayList<Article> loadArticles(String catID, Boolean userDeal,String offset, String postPerPage) throws IOException{
        // Builds the article list query. A null catID is replaced by the ids of all active
        // categories joined with commas; a null postPerPage becomes "25"; offset is passed through
        // as given. For user deals the post_types parameter is sent instead of the category
        // filter. The parsed list comes from DatabaseHelper.loadArticles, or null on a non-2xx
        // reply.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getArticleApi()).newBuilder();

        // A null catID means every active category; a caller passing a specific id skips the
        // database entirely.
        if(catID == null){
            // load all Categories from database
            List<Category> allCategory = Database.getCategoryDao().queryBuilder().where(CategoryDao.Properties.Active.eq(true)).build().list();

            // With no active categories stored, typically on first start, the categories are
            // fetched from the server first so the filter is not empty.
            if(allCategory.size() > 0) {
                // load all categories in one string
                String categoryIds = "";
                // Joins the ids with commas without a trailing separator, e.g. active ids 3, 7 and
                // 12 give "3,7,12".
                for (int i = 0; i < allCategory.size(); i++) {
                    if (i == 0) {
                        categoryIds += allCategory.get(i).getId();
                    } else {
                        categoryIds += "," + allCategory.get(i).getId();
                    }
                }

                // Reassigning the parameter lets the shared query code below use catID whether it
                // came from the caller or from the database.
                catID = categoryIds;
            } else {
                // load all categories from server reload again
                doLoadCategories();
                // load again the categories with active categories
                allCategory = Database.getCategoryDao().queryBuilder().where(CategoryDao.Properties.Active.eq(true)).build().list();

                // load all categories in one string
                String categoryIds = "";
                // Same joining as above; if the server fetch failed or returned no active
                // categories, the loop does not run and catID ends up as an empty string.
                for (int i = 0; i < allCategory.size(); i++) {
                    if (i == 0) {
                        categoryIds += allCategory.get(i).getId();
                    } else {
                        categoryIds += "," + allCategory.get(i).getId();
                    }
                }

                catID = categoryIds;
            }
        }

        // Example: loadAllArticles(null, false, "0", null) asks for the first 25 posts of all
        // active categories.
        String postPage = postPerPage != null ? postPerPage : "25";
        // add the url parameter to HttpUrl.Builder
        urlBuilder.addQueryParameter("offset", offset); // last loaded offset
        // default post per page are 25
        urlBuilder.addQueryParameter("postsPerPage", postPage); // posts post page
        // The user-deal branch sends no category filter, so catID does not narrow user-deal
        // results even when it was computed above.
        if(userDeal) {
            urlBuilder.addQueryParameter("post_types", "2p-userdeal, userdeal"); // user deals only
        } else {
            // The comma-separated id list is sent as one parameter value; OkHttp encodes the
            // brackets in the name and the commas in the value.
            urlBuilder.addQueryParameter("filter[cat]", catID); // category access
        }


        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();

        // call request to load from server
        Response response = httpClient.newCall(request).execute();

        // On success the raw body is handed to DatabaseHelper.loadArticles together with the
        // context.
        if (response.isSuccessful()){
            // parse articles from the json response
            return DatabaseHelper.loadArticles(response.body().string(), ctx);
        }
        // Closed here because the body was not consumed on the failure path.
        response.close();
        return null;
    }

    /**
     * Runs on the thread pool, so a new search can overlap an earlier one; results arrive as
     * search events, chosen by userDeal, with a success flag equal to the list being non-null.
     */
    public void searchArticlesFromServer(final String catID, final Boolean userDeal, final String search){
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                try{
                    return searchArticles(catID, userDeal, search);
                }catch (Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList articles) {
                if(userDeal){
                    BusProvider.getInstance().post(new EventUserDealSearch(articles != null, articles));
                }else {
                    BusProvider.getInstance().post(new EventArticleSearch(articles != null, articles));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Like loadArticles but for a search term: offset is fixed at "0" and 50 posts are requested.
     * When catID is null the active category ids come only from the database, with no server
     * refetch, so an empty category table gives an empty filter value.
     */
    private ArrayList<Article> searchArticles(String catID, Boolean userDeal,String search) throws IOException {
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getArticleApi()).newBuilder();

        // A caller-supplied catID is sent unchanged; only null triggers the database lookup.
        if(catID == null){
            // load all Categories from database
            List<Category> allCategory = Database.getCategoryDao().queryBuilder().where(CategoryDao.Properties.Active.eq(true)).build().list();

            // load all categories in one string
            String categoryIds = "";
            // Joins ids with commas, e.g. ids 3 and 7 give "3,7".
            for (int i = 0; i < allCategory.size(); i++) {
                if(i == 0){
                    categoryIds +=  allCategory.get(i).getId();
                }else{
                    categoryIds += "," + allCategory.get(i).getId();
                }
            }
            catID = categoryIds;
        }

        // add the url parameter to HttpUrl.Builder
        urlBuilder.addQueryParameter("offset", "0"); // always from the first result
        // The term is added as a query parameter, so OkHttp percent-encodes spaces and special
        // characters.
        urlBuilder.addQueryParameter("filter[search]", search); // search term
        // search loads 50 posts per page
        urlBuilder.addQueryParameter("postsPerPage", "50"); // posts post page
        // As in loadArticles, user-deal searches send post_types instead of the category filter.
        if(userDeal) {
            urlBuilder.addQueryParameter("post_types", "2p-userdeal, userdeal"); // user deals only
        } else {
            urlBuilder.addQueryParameter("filter[cat]", catID); // category access
        }


        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();

        // call request to load from server
        Response response = httpClient.newCall(request).execute();

        // Parsing goes through DatabaseHelper.searchArticles rather than loadArticles.
        if (response.isSuccessful()){
            // parse articles from the json response
            return DatabaseHelper.searchArticles(response.body().string(), ctx);
        }
        // Failure path: release the unread body and report null.
        response.close();
        return null;
    }

    /**
     * Failure still posts an event, with success false and an empty list, so subscribers always
     * receive a non-null list and must check the flag rather than the size.
     */
    public void getListPreiswaechter(){
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                try{
                    return doGetList();
                }catch (Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList preiswaechter) {
                if(preiswaechter != null) {
                    BusProvider.getInstance().post(new EventPreiswaechterList(true,preiswaechter));
                }else{
                    BusProvider.getInstance().post(new EventPreiswaechterList(false,new ArrayList<Preiswaechter>()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Lists the price-watch entries registered for this device. The reply must be a top-level JSON
     * array; a body of another shape throws JSONException, which the task turns into null. Each
     * entry becomes a Preiswaechter whose id is the "asin" field; optString gives an empty string
     * and optInt gives 0 for any missing key.
     */
    private ArrayList<Preiswaechter> doGetList() throws IOException, JSONException {

        String devID = "";
        // If the secure setting lookup throws, the device parameter is sent as an empty string
        // rather than failing the request.
        try{
            devID = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }

        // add the url parameter to HttpUrl.Builder
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getPreiswaechterListApi()).newBuilder();

        // The server keys the list by device, so the same ANDROID_ID must be sent here and in
        // subscribe and cancel for the entries to match.
        urlBuilder.addQueryParameter("device", devID);

        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();
        // call request to load from server
        Response response = httpClient.newCall(request).execute();

        if (response.isSuccessful()){
            // parse the price watch entries from the json response
            JSONArray entries =  new JSONArray(response.body().string());
            ArrayList<Preiswaechter> preiswaechterList = new ArrayList<>();

            // Entries are kept in the server's order; an empty array yields an empty, non-null
            // list, which counts as success.
            for(int i = 0; i < entries.length(); i++){
                JSONObject entry = entries.getJSONObject(i);
                Preiswaechter preiswaechter = new Preiswaechter();
                // The "asin" value doubles as the entry id and is later sent back as the asin
                // parameter by addPrice and removePreiswaechter.
                preiswaechter.setId(entry.optString("asin"));

                preiswaechter.setTitle(entry.optString("title"));
                preiswaechter.setAlertPrice(entry.optString("alertprice"));
                preiswaechter.setCompany(entry.optString("manufacturer"));
                preiswaechter.setImage(entry.optString("image"));
                preiswaechter.setPrice(entry.optString("price"));
                // Prime is read as an int, so a missing or non-numeric value becomes 0.
                preiswaechter.setPrime(entry.optInt("prime"));
                preiswaechter.setUrl(entry.optString("url"));
                preiswaechterList.add(preiswaechter);
            }
            // Returned without touching the database; the list lives only in the posted event.
            return preiswaechterList;
        }
        // Failure path closes the unread response and returns null.
        response.close();
        return null;
    }

    /**
     * A null result, from an exception or a non-2xx reply, shows a fixed toast and then posts a
     * failed search event with an empty list. A successful reply with zero entries is non-null, so
     * it is posted as a success with no toast.
     */
    public void searchForPreiswaechter(final String search){
        new AsyncTask<Void, Void, ArrayList>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                try{
                    return doSearchFor(search);
                }catch (Exception e){
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList preiswaechter) {
                if(preiswaechter != null) {
                    BusProvider.getInstance().post(new EventPreiswaechterSearch(true,preiswaechter));
                }else{
                    Toast.makeText(ctx,"Es konnten leider keine Ergebnisse gefunden werden.",Toast.LENGTH_SHORT).show();
                    BusProvider.getInstance().post(new EventPreiswaechterSearch(false,new ArrayList<Preiswaechter>()));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Searches for items that can be watched, for this device. The parsing loop is identical to
     * doGetList, so a change to the entry mapping has to be made in both places to keep list and
     * search results consistent.
     */
    private ArrayList<Preiswaechter> doSearchFor(String search) throws IOException, JSONException{

        String devID = "";
        try{
            devID = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }

        // add the url parameter to HttpUrl.Builder
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getPreiswaechterSearchApi()).newBuilder();

        urlBuilder.addQueryParameter("device", devID); // device id
        // The category parameter is fixed, so every search covers all categories.
        urlBuilder.addQueryParameter("category", "All"); // search in all categories
        // The term is percent-encoded by the builder, e.g. a space becomes %20.
        urlBuilder.addQueryParameter("search", search); // search term


        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();
        // call request to load from server
        Response response = httpClient.newCall(request).execute();

        // Only a 2xx reply is parsed; a non-array body throws JSONException to the task.
        if (response.isSuccessful()){
            // parse the price watch entries from the json response
            JSONArray entries =  new JSONArray(response.body().string());
            ArrayList<Preiswaechter> preiswaechterList = new ArrayList<>();

            for(int i = 0; i < entries.length(); i++){
                JSONObject entry = entries.getJSONObject(i);
                Preiswaechter preiswaechter = new Preiswaechter();
                // The search results carry the same "asin" id later used to subscribe.
                preiswaechter.setId(entry.optString("asin"));

                preiswaechter.setTitle(entry.optString("title"));
                preiswaechter.setAlertPrice(entry.optString("alertprice"));
                preiswaechter.setCompany(entry.optString("manufacturer"));
                preiswaechter.setImage(entry.optString("image"));
                preiswaechter.setPrice(entry.optString("price"));
                preiswaechter.setPrime(entry.optInt("prime"));
                preiswaechter.setUrl(entry.optString("url"));
                preiswaechterList.add(preiswaechter);
            }
            // Search results are not stored; they reach the UI only through the posted event.
            return preiswaechterList;
        }
        // Closes the unread body on a non-2xx reply.
        response.close();
        return null;
    }

    /**
     * The edit flag picks between the update and add events, and success is signalled by a
     * non-null result. Example: adding (edit false) with a 200 reply makes addPrice return Boolean
     * false, which is non-null, so EventPreiswaechterAdd is posted with success true; that is why
     * null, not false, marks failure here.
     */
    public void addPriceToPreisweachter(final Preiswaechter preiswaechter, final Boolean edit){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try{
                    return addPrice(preiswaechter, edit);
                }catch (Exception e){
                    // Null is the failure signal, distinct from the false that addPrice returns
                    // for a successful add.
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Boolean add) {
                // The same Preiswaechter object passed in is handed back in either event, so
                // subscribers see the values that were sent.
                if(edit) {
                    BusProvider.getInstance().post(new EventPreiswaechterUpdate(add != null, preiswaechter));
                }else{
                    BusProvider.getInstance().post(new EventPreiswaechterAdd(add != null, preiswaechter));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Subscribes or updates a watch through one endpoint, sending device, the entry id as asin and
     * the alert price as threshold. Returns the edit flag on a 2xx reply and null otherwise, so
     * only the null check tells success from failure.
     */
    private Boolean addPrice(Preiswaechter preiswaechter, Boolean edit) throws IOException, JSONException{

        String devID = "";
        try{
            devID = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }

        // add the url parameter to HttpUrl.Builder
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getPreiswaechterSubscribeApi()).newBuilder();

        urlBuilder.addQueryParameter("device", devID);
        urlBuilder.addQueryParameter("asin", preiswaechter.getId());
        // The alert price is sent as the string stored in the entry, with no formatting here.
        urlBuilder.addQueryParameter("threshold", preiswaechter.getAlertPrice());


        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();

        // call request to load from server
        Response response = httpClient.newCall(request).execute();
        // The body is never read, so the response is closed right after execute; the status code
        // stays readable afterwards for the check below.
        response.close();

        if (response.isSuccessful()){
           // Returning edit, rather than true, lets the result still be non-null for a successful
           // add.
           return edit; // We have same API for add/update
        }
        // Null signals a non-2xx reply to the task.
        return null;
    }

    /**
     * Unlike the add task, failure here is false rather than null, because onPostExecute unboxes
     * the result in its if and a null would throw; both branches post the delete event with the
     * entry so subscribers can match it.
     */
    public void removeFromPreiswaechter(final Preiswaechter preiswaechter){
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try{
                    return removePreiswaechter(preiswaechter);
                }catch (Exception e){
                    // Returning false keeps the unboxing below from meeting null.
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean deleted) {
                // Only the success flag differs between the two posts.
                if(deleted) {
                    BusProvider.getInstance().post(new EventPreiswaechterDelete(true,preiswaechter));
                }else{
                    BusProvider.getInstance().post(new EventPreiswaechterDelete(false,preiswaechter));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Cancels the watch identified by device and asin on the server; true only for a 2xx reply,
     * false for any other status, while exceptions propagate to the task.
     */
    private Boolean removePreiswaechter(Preiswaechter preiswaechter) throws IOException, JSONException{

        String devID = "";
        try{
            devID = Settings.Secure.getString(ctx.getContentResolver(),Settings.Secure.ANDROID_ID);
        }catch (Exception e){
        }

        // add the url parameter to HttpUrl.Builder
        HttpUrl.Builder urlBuilder = HttpUrl.parse(getPreiswaechterCancelApi()).newBuilder();

        // Device and asin must match the values used when subscribing for the server to find the
        // entry.
        urlBuilder.addQueryParameter("device", devID);
        urlBuilder.addQueryParameter("asin", preiswaechter.getId());


        // build the url
        String url = urlBuilder.build().toString();
        // create the Builder for Http
        Request.Builder builder = getRequestBuilderAuthorized(url);

        // build request
        Request request = builder.build();
        // call request to load from server
        Response response = httpClient.newCall(request).execute();
        // Nothing is read from the body, so closing here releases the connection before the status
        // check.
        response.close();

        // isSuccessful covers status codes 200 to 299.
        if (response.isSuccessful()){
            return true;
        }
        return false;
    }

    /**
     * Returns false when there is no active network at all, for example in airplane mode, and
     * otherwise reports whether that network is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Shared by every Api instance and by static callers; it stays null until getClient or the
     * constructor runs.
     */
    public static OkHttpClient httpClient;

    /**
     * Builds the client on the first call where the field is null and returns the same instance
     * afterwards. The single connection spec limits connections to TLS 1.2 or 1.3 with the listed
     * cipher suites; since no cleartext spec is in the list, OkHttp refuses plain http URLs on
     * this client.
     */
    public static OkHttpClient getClient() {
        if (httpClient == null) {

            // Starts from MODERN_TLS and narrows both the protocol versions and the cipher suites;
            // a server offering none of these suites fails the handshake.
            final ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2,TlsVersion.TLS_1_3)
                    .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256, CipherSuite.TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384, CipherSuite.TLS_ECDH_ECDSA_WITH_AES_256_CBC_SHA384).build();
            // singletonList replaces OkHttp's default spec list, so this spec is the only one
            // tried.
            OkHttpClient.Builder okBuilder = new OkHttpClient.Builder().connectionSpecs(Collections.singletonList(spec));

            final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            // log request lines only, bodies may carry credentials
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

            // Added as an application interceptor, so it logs each call once, before redirects and
            // retries are resolved.
            okBuilder.addInterceptor(logging);

            // Stored in the static field, so every later getClient call returns this client.
            httpClient = okBuilder.build();
        }
        return httpClient;
    }

    /**
     * Follows the shape of an OkHttp interceptor body: it copies the chain's request with an
     * Authorization header built by Credentials.basic and proceeds with that copy.
     */
    private static Response addBasicAuthorization(Interceptor.Chain chain) throws IOException{
        String credentials = Credentials.basic("", "");
        Request request = chain.request();
        // header() replaces any Authorization value already on the request rather than adding a
        // second one.
        Request newRequest = request.newBuilder().header("Authorization",credentials).build();
        return chain.proceed(newRequest);
    }

    /**
     * Shows a SweetAlertDialog of the given type, replacing every occurrence of the literal token
     * "!!error!!" in the message with the error text; message must not be null, and String.replace
     * throws on a null error.
     */
    public static void showDialog(Context ctx, int type, String title, String message, String error){
        new SweetAlertDialog(ctx, type)
                .setTitleText(title)
                .setContentText(message.replace("!!error!!",error))
                .show();
    }

    /**
     * Every request in this class is built through this method, so a header set here reaches all
     * of them; it currently sets only the URL, and url() throws IllegalArgumentException for a
     * malformed string.
     */
    public Request.Builder getRequestBuilderAuthorized(String url) throws IOException{
        return new Request.Builder().url(url);
    }

    /**
     * Produces the same builder as getRequestBuilderAuthorized, with only the URL set.
     */
    public Request.Builder getRequestBuilder(String url) throws IOException{
        Request.Builder builder =  new Request.Builder();
        builder.url(url);
        return builder;
    }



    // Push Api `s
    public String getPushFilterApi(){
        // Both the base URL and the app data path end with a slash, so plain concatenation yields
        // a well-formed path to the script.
        return getBaseUrl() + getAppDataUrl() + "pushfilter.php";
    }
    public String getNightTimeApi(){
        return getBaseUrl() + getAppDataUrl() + "nighttimes.php";
    }


    /**
     * Endpoint used by doLoadCategories.
     */
    public String getCategoryApi(){
        return getBaseUrl() + "twopeaches/categories";
    }
    /**
     * Static because doLoadArticle calls it through the class name; loadArticles and
     * searchArticles also start their query builders from it.
     */
    public static String getArticleApi(){
        return getBaseUrl() + "twopeaches/articles";
    }
    public String getCommentApi(){
        return getBaseUrl() + "twopeaches/comments";
    }

    // Preiswächter API`s
    public String getPreiswaechterSearchApi(){
        // Search endpoint used by doSearchFor; the four price-watch endpoints share the same
        // prefix.
        return getBaseUrl() + "twopeaches/api/amazon/search";
    }
    public String getPreiswaechterListApi(){
        // Used by doGetList.
        return getBaseUrl() + "twopeaches/api/amazon/list";
    }
    public String getPreiswaechterSubscribeApi(){
        // Used by addPrice for both adding and updating a watch.
        return getBaseUrl() + "twopeaches/api/amazon/subscribe";
    }
    public String getPreiswaechterCancelApi(){
        // Used by removePreiswaechter.
        return getBaseUrl() + "twopeaches/api/amazon/cancel";
    }

    // Push Api`s
    public String getPushRegisterApi(){
        // Push registration script under the same app data path as the push filter and night time
        // endpoints.
        return getBaseUrl() + getAppDataUrl() + "app.php";
    }

    public String getAppDataUrl(){
        // Relative path with a trailing slash and no leading slash, meant to follow getBaseUrl
        // directly.
        return "wp-content/plugins/twopeaches/app/";
    }

    public static String getBaseUrl(){
        // Root of every endpoint in this class; its trailing slash is required because each getter
        // appends a path without a leading slash.
        return "https://www.shop-portal.example/";
    }

    public static String getProfile(){
        // Same path as getUserInfos except that this one has no trailing slash.
        return getBaseUrl() + "twopeaches/user/infos";
    }

    public static String getDeleteMe(){
        // Ends with a slash, unlike most user endpoints here.
        return getBaseUrl() + "twopeaches/user/deleteme/";
    }

    public static String postSession(){
        return getBaseUrl() + "twopeaches/api/session/";
    }

    public static String getCheckFB(){
        return getBaseUrl() + "twopeaches/user/registered";
    }

    public static String getUserComments(){
        return getBaseUrl() + "twopeaches/user/comments";
    }
    public static String getSubscribedComments(){
        return getBaseUrl() + "twopeaches/articles/filter/subscribed";
    }
    public static String getLogin(){
        return getBaseUrl() + "twopeaches/user/login";
    }
    public static String getResetPassword(){
        return getBaseUrl() + "twopeaches/user/resetPassword";
    }
    public static String getRegister(){
        return getBaseUrl() + "twopeaches/user/create";
    }

    public static String getUserDealsSend(){
        return getBaseUrl() + "twopeaches/userdeals/send";
    }

    public static String getSubscribeArticle(String articleId){
        // articleId is inserted into the path as given, with no encoding, e.g. "42" gives
        // ".../articles/42/subscribe".
        return getBaseUrl() + "twopeaches/articles/" + articleId + "/subscribe";
    }

    public static String getUnSubscribeArticle(String articleId){
        // Same path pattern as getSubscribeArticle, with the final segment changed.
        return getBaseUrl() + "twopeaches/articles/" + articleId + "/unsubscribe";
    }

    public static String getCanSubscribeComment(String articleId){
        // Same pattern again; the id is not validated or encoded here.
        return getBaseUrl() + "twopeaches/articles/" + articleId + "/is-subscribed";
    }

    public static String getUserInfos(){
        // Differs from getProfile only by the trailing slash.
        return getBaseUrl() + "twopeaches/user/infos/";
    }

    public static String getUpdateUser(){
        // Nested under the user info path, with a trailing slash.
        return getBaseUrl() + "twopeaches/user/infos/update/";
    }

    public static String getUploadImage(){
        // Ends with a slash like the other user update endpoints.
        return getBaseUrl() + "twopeaches/user/update/avatar/";
    }
}
