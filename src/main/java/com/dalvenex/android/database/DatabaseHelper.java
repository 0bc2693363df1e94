/*
 * Turns JSON API replies into Article rows in the local greenDAO database, reached through the
 * static Database accessors. searchArticles and loadArticles handle the list in "data", while
 * insertArticle handles only its first entry. All three copy the same fields, pass the content
 * through setYoutubeIframeSize and resolve category IDs against stored Category rows. Each also
 * carries over the read and favorite flags of any stored row with the same ID before
 * insert-or-replace, so categories must be stored before articles or the category strings come out
 * empty.
 */
package com.dalvenex.android.database;

import android.content.Context;

import io.sentry.android.core.SentryLogcatAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHelper {



    /**
     * Parses a search response, stores the articles and returns them. It returns an empty list
     * when status is not "ok" and null on any exception.
     */
    public static ArrayList<Article> searchArticles(String jsonResult, Context context) {
        ArrayList<Article> list = new ArrayList<>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonResult);
            // Any status other than "ok" skips both parsing and the database, and the empty list
            // is returned.
            if (jsonRoot.optString("status").equalsIgnoreCase("ok")) {
                JSONArray ArticleList = jsonRoot
                        .optJSONArray("data");
                // A missing "data" array or "author" object makes a call below throw, and the
                // catch turns that into a null result.
                for (int i = 0; i < ArticleList.length(); i++) {
                    JSONObject jsonObject = ArticleList.getJSONObject(i);
                    JSONObject author = jsonObject.optJSONObject("author");
                    JSONArray categoriesArray = jsonObject.optJSONArray("categories");

                    Article article = new Article();
                    article.setId(jsonObject.optLong("ID"));
                    article.setGuid(jsonObject.optString("guid"));
                    article.setComment_count(jsonObject.optString("comment_count"));
                    article.setAuthorID(author.optString("ID"));
                    article.setAuthorName(author.optString("name"));
                    article.setAuthorEmail(author.optString("email"));
                    // The date is parsed in the device's default zone. One unparseable date aborts
                    // the whole batch, and nothing is stored.
                    article.setDate(getSimpleDateFormat().parse(jsonObject.optString("date")));
                    article.setContent(setYoutubeIframeSize(jsonObject.optString("content")));
                    article.setTitle(jsonObject.optString("title"));
                    article.setExcerpt(jsonObject.optString("excerpt"));
                    article.setPassword(jsonObject.optString("password"));
                    article.setName(jsonObject.optString("name"));
                    article.setParent(jsonObject.optInt("parent"));
                    article.setType(jsonObject.optString("type"));
                    article.setSlug(jsonObject.optString("slug"));
                    article.setMobileAppLink(jsonObject.optString("mobileAppLink"));
                    article.setMobileAppTeaser(jsonObject.optString("mobileAppTeaser"));
                    article.setAbgelaufen(jsonObject.optString("Abgelaufen"));
                    article.setDontPush(jsonObject.optString("dontPush"));
                    article.setThumbnail(jsonObject.optString("thumbnail"));
                    article.setStoerer(jsonObject.optString("stoerer"));
                    // Both flags start false and are replaced below by those of any stored row
                    // with the same ID.
                    article.setIsFavorit(false);
                    article.setRead(false);

                    String categorieNames = "";
                    String categories = "";
                    // IDs are joined with "," and names with ", ", and IDs with no stored Category
                    // are skipped. For [3, 7, 9] where only 7 is unknown, the IDs become "3,9" and
                    // the names are those of 3 and 9.
                    for(int j = 0; j < categoriesArray.length(); j++) {
                        Category foundCategory = Database.getCategoryDao().load((long)categoriesArray.getInt(j));

                        if (foundCategory != null) {
                            if (categories.length() == 0) {
                                categories += categoriesArray.getInt(j);
                                categorieNames += foundCategory.getName();
                            }
                            else {
                                categories += "," + categoriesArray.getInt(j);
                                categorieNames += ", " + foundCategory.getName();
                            }
                        }
                    }

                    article.setCategorieIds(categories);
                    article.setCategorieNames(categorieNames);

                    // Keeps the user's read and favorite state, which is not taken from the reply.
                    // Without this step, each refresh would reset both flags to false.
                    Article foundArticle = Database.getArticleDao().load(article.getId());
                    if (foundArticle != null) {
                        article.setRead(foundArticle.getRead());
                        article.setIsFavorit(foundArticle.getIsFavorit());
                    }

                    list.add(article);
                }
                // One transaction covers the whole list, and rows with the same ID are
                // overwritten.
                Database.getArticleDao().insertOrReplaceInTx(list);

            }
        } catch (Exception e) {
            SentryLogcatAdapter.w("DBG", e);
            // Null, unlike the empty list returned for a non-ok status, tells the caller that
            // parsing or storing failed.
            return null;
        }
        return list;
    }

    /**
     * Same as searchArticles.
     */
    public static ArrayList<Article> loadArticles(String jsonResult, Context context) {
        ArrayList<Article> list = new ArrayList<>();
        try {
            JSONObject jsonRoot = new JSONObject(jsonResult);
            if (jsonRoot.optString("status").equalsIgnoreCase("ok")) {
                JSONArray ArticleList = jsonRoot
                        .optJSONArray("data");

                // Each entry is mapped exactly as in searchArticles, with the same failure cases.
                for (int i = 0; i < ArticleList.length(); i++) {
                    JSONObject jsonObject = ArticleList.getJSONObject(i);
                    JSONObject author = jsonObject.optJSONObject("author");
                    JSONArray categoriesArray = jsonObject.optJSONArray("categories");

                    Article article = new Article();
                    article.setId(jsonObject.optLong("ID"));
                    article.setGuid(jsonObject.optString("guid"));
                    article.setComment_count(jsonObject.optString("comment_count"));
                    article.setAuthorID(author.optString("ID"));
                    article.setAuthorName(author.optString("name"));
                    article.setAuthorEmail(author.optString("email"));
                    article.setDate(getSimpleDateFormat().parse(jsonObject.optString("date")));
                    article.setContent(setYoutubeIframeSize(jsonObject.optString("content")));
                    article.setTitle(jsonObject.optString("title"));
                    article.setExcerpt(jsonObject.optString("excerpt"));
                    article.setPassword(jsonObject.optString("password"));
                    article.setName(jsonObject.optString("name"));
                    article.setParent(jsonObject.optInt("parent"));
                    article.setType(jsonObject.optString("type"));
                    article.setSlug(jsonObject.optString("slug"));
                    article.setMobileAppLink(jsonObject.optString("mobileAppLink"));
                    article.setMobileAppTeaser(jsonObject.optString("mobileAppTeaser"));
                    article.setAbgelaufen(jsonObject.optString("Abgelaufen"));
                    article.setDontPush(jsonObject.optString("dontPush"));
                    article.setThumbnail(jsonObject.optString("thumbnail"));
                    article.setStoerer(jsonObject.optString("stoerer"));
                    article.setIsFavorit(false);
                    article.setRead(false);

                    String categorieNames = "";
                    String categories = "";
                    for(int j = 0; j < categoriesArray.length(); j++) {
                        Category foundCategory = Database.getCategoryDao().load((long)categoriesArray.getInt(j));

                        if (foundCategory != null) {
                            if (categories.length() == 0) {
                                categories += categoriesArray.getInt(j);
                                categorieNames += foundCategory.getName();
                            } else {
                                categories += "," + categoriesArray.getInt(j);
                                categorieNames += ", " + foundCategory.getName();
                            }
                        }
                    }

                    article.setCategorieIds(categories);
                    article.setCategorieNames(categorieNames);

                    // Restores the stored read and favorite flags, as in searchArticles.
                    Article foundArticle = Database.getArticleDao().load(article.getId());
                    if (foundArticle != null) {
                        article.setRead(foundArticle.getRead());
                        article.setIsFavorit(foundArticle.getIsFavorit());
                    }

                    list.add(article);
                }
                Database.getArticleDao().insertOrReplaceInTx(list);

            }
        } catch (Exception e) {
            SentryLogcatAdapter.w("DBG", e);
            return null;
        }
        return list;
    }

    public static String setYoutubeIframeSize(String input) {

        // Only the first iframe is examined. Its end tag is searched from just after its start, so
        // an end tag placed before it is ignored.
        int indexStartIframe = input.indexOf("<iframe");
        int indexEndIframe = input.indexOf("</iframe>", indexStartIframe+1);

        if (indexStartIframe != -1 && indexEndIframe != -1) {
            // Adding 9, the length of "</iframe>", keeps the closing tag inside the cut.
            String iframeTag = input.substring(indexStartIframe, indexEndIframe+9);

            Boolean isYoutube = iframeTag.contains("youtube");

            // If the first iframe is not a YouTube one, the content comes back unchanged, even
            // when later iframes are.
            if (!isYoutube)
                return input;

            // Only quoted digit values are rewritten, so width="560" height="315" becomes
            // width="100%" height="100%".
            String intoTag = iframeTag.replaceAll("width\\=\\\"\\d+\\\"", "width=\"100%\"");
            intoTag = intoTag.replaceAll("height\\=\\\"\\d+\\\"", "height=\"100%\"");
            intoTag = intoTag.replace("<iframe", "<iframe allowfullscreen=\"true\" allow=\"fullscreen\" ");
            intoTag = "<div class=\"videoWrapper\">" + intoTag + "</div>";

            // The wrapped tag replaces every occurrence of the original tag text in the content.
            input = input.replace(iframeTag, intoTag);
        }
        return input;
    }

    /**
     * Updates or creates one article from a single-entry reply, starting from the row stored under
     * currentId if there is one. It returns false only when an exception is caught; a non-ok
     * status or empty data still returns true with nothing written.
     */
    public static Boolean insertArticle(String jsonResult, Context context, long currentId) {
        try {
            Article article = Database.getArticleDao().load(currentId);

            if (article == null) {
                article = new Article();
            }

            JSONObject jsonRoot = new JSONObject(jsonResult);
            if (jsonRoot.optString("status").equalsIgnoreCase("ok")) {
                JSONArray ArticleList = jsonRoot
                        .optJSONArray("data");
                // Unlike in the list methods, a missing or empty data array is handled here
                // without throwing.
                if (ArticleList != null && ArticleList.length() > 0) {
                    JSONObject jsonObject = ArticleList.getJSONObject(0);
                    JSONObject author = jsonObject.optJSONObject("author");
                    JSONArray categoriesArray = jsonObject.optJSONArray("categories");

                    // The ID from the reply replaces the one loaded by currentId, and the flag
                    // lookup below uses this new ID.
                    article.setId(jsonObject.optLong("ID"));
                    article.setGuid(jsonObject.optString("guid"));
                    article.setComment_count(jsonObject.optString("comment_count"));
                    article.setAuthorID(author.optString("ID"));
                    article.setAuthorName(author.optString("name"));
                    article.setAuthorEmail(author.optString("email"));
                    article.setDate(getSimpleDateFormat().parse(jsonObject.optString("date")));
                    article.setContent(setYoutubeIframeSize(jsonObject.optString("content")));
                    article.setTitle(jsonObject.optString("title"));
                    article.setExcerpt(jsonObject.optString("excerpt"));
                    article.setPassword(jsonObject.optString("password"));
                    article.setName(jsonObject.optString("name"));
                    article.setParent(jsonObject.optInt("parent"));
                    article.setType(jsonObject.optString("type"));
                    article.setSlug(jsonObject.optString("slug"));
                    article.setMobileAppLink(jsonObject.optString("mobileAppLink"));
                    article.setMobileAppTeaser(jsonObject.optString("mobileAppTeaser"));
                    article.setAbgelaufen(jsonObject.optString("Abgelaufen"));
                    article.setDontPush(jsonObject.optString("dontPush"));
                    article.setThumbnail(jsonObject.optString("thumbnail"));
                    article.setStoerer(jsonObject.optString("stoerer"));
                    article.setIsFavorit(false);
                    // The loaded row's own flags are cleared here and come back only if a row with
                    // the reply's ID exists.
                    article.setRead(false);

                    String categorieNames = "";
                    String categories = "";
                    for (int i = 0; i < categoriesArray.length(); i++) {
                        Category foundCategory = Database.getCategoryDao().load((long) categoriesArray.getInt(i));

                        if (foundCategory != null) {
                            if (categories.length() == 0) {
                                categories += categoriesArray.getInt(i);
                                categorieNames += foundCategory.getName();
                            } else {
                                categories += "," + categoriesArray.getInt(i);
                                categorieNames += ", " + foundCategory.getName();
                            }
                        }
                    }

                    article.setCategorieIds(categories);
                    article.setCategorieNames(categorieNames);

                    Article foundArticle = Database.getArticleDao().load(article.getId());
                    if (foundArticle != null) {
                        article.setRead(foundArticle.getRead());
                        article.setIsFavorit(foundArticle.getIsFavorit());
                    }
                    // Writes without a batch transaction, since there is only one row.
                    Database.getArticleDao().insertOrReplace(article);
                }
            }
        } catch (Exception e) {
            SentryLogcatAdapter.w("DBG", e);
            return false;
        }
        return true;
    }

    /**
     * Creates a new formatter per call with no zone set, so dates are read in the device's default
     * zone and no formatter is shared between calls.
     */
    private static SimpleDateFormat getSimpleDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }
}
