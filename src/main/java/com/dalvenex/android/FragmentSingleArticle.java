/*
 * Shows one article in a fragment. A WebView renders an HTML asset template filled with the
 * article's fields, and a native list below it shows the article's comments, with a form to post
 * comments or replies. The creation arguments decide whether comments load on their own, whether
 * the view scrolls to the bottom, and which comment to scroll to. When the article has no cached
 * content, updateArticle asks Api for it, and onArticleUpdate, fed by the Otto bus, renders it.
 * Loading comments, posting a comment and the follow-up subscription check each run in an
 * AsyncTask on the thread pool and update views in onPostExecute.
 */
package com.dalvenex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.gc.materialdesign.views.ProgressBarCircularIndeterminate;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventArticleUpdate;
import com.dalvenex.android.bus.EventUserChanged;
import com.dalvenex.android.database.Article;
import com.dalvenex.android.database.Comment;
import com.dalvenex.android.database.User;
import com.dalvenex.android.style.Style;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.CustomChromeClient;
import com.dalvenex.android.utils.ReportUtils;
import com.dalvenex.android.utils.Settings;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import io.realm.Realm;
import io.sentry.android.core.SentryLogcatAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onAttach sets mActivity before onCreate runs, so the Style, Utils and Settings objects built in
 * onCreate receive the attached activity; the fragment joins the bus in onCreate and leaves it in
 * onDestroy.
 */
public class FragmentSingleArticle extends Fragment {

    /**
     * Host activity captured in onAttach; used for inflating comment rows, measuring the display,
     * reading the asset template and posting bus results to the UI thread.
     */
    private Activity mActivity;
    private Api api;
    /**
     * Replaced as a whole by onArticleUpdate when a changed version with the same id arrives on
     * the bus.
     */
    private Article article;
    /**
     * When true, the HTML content width written into the template is two thirds of the display
     * width instead of the full width.
     */
    private Boolean asFragment = false;
    private Realm realm;
    private Settings settings;
    private Utils utils;
    private Style style;
    private ProgressBarCircularIndeterminate progress;
    private ProgressBarCircularIndeterminate progressComments;
    public WebView webView;
    public NestedScrollView scrollView;
    private TextView dealButton;
    private LinearLayout footer;
    private LinearLayout commentsContainer;

    private TextView submit;
    private EditText comment;
    private EditText name;
    private TextView showComments;
    private TextView commentAs;
    private TextView rega;
    private ImageView commentIcon;
    /**
     * Set only after drawComments has filled the list; onResume reloads comments only when this is
     * true.
     */
    boolean commentsAlreadyLoaded = false;
    private LinearLayout showCommentsContainer;
    /**
     * Comment picked with a row's reply button; doSendComment derives data[parent] from it, and a
     * successful send clears it back to null.
     */
    private Comment replyComment;
    /**
     * Read from the arguments in onCreate; loadArticle's onPostExecute calls loadComments when
     * this is true.
     */
    private Boolean loadComments;
    /**
     * Read from the arguments; used in onCreateView and again after comments are drawn, when no
     * target comment was found.
     */
    private Boolean scrollDown;
    /**
     * Stays null unless a positive id was passed to newInstance; drawComments records the row with
     * this id and scrolls to it.
     */
    private Long targetCommentId = null;
    /**
     * Static, so every instance shares it; each onCreate reassigns it from Api.getClient().
     */
    private static OkHttpClient httpClient;

    /**
     * The Boolean flags are unboxed by putBoolean, so passing null throws NullPointerException.
     * COMMENT_ID is stored only for a positive id, so zero, a negative id or null leaves the key
     * absent and targetCommentId stays null.
     */
    public static FragmentSingleArticle newInstance(Article article, Boolean asFragment, Boolean loadComments, Boolean scrollDown, Long targetCommentId) {
        FragmentSingleArticle fragment = new FragmentSingleArticle();
        Bundle args = new Bundle();
        args.putSerializable("ARTICLE", article);
        args.putBoolean("ASFRAGMENT", asFragment);
        args.putBoolean("LOAD_COMMENTS", loadComments);
        args.putBoolean("SCROLL_DOWN", scrollDown);
        if (targetCommentId != null && targetCommentId > 0) {
            args.putLong("COMMENT_ID", targetCommentId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as the five-argument factory with no comment to scroll to.
     */
    public static FragmentSingleArticle newInstance(Article article, Boolean asFragment, Boolean loadComments, Boolean scrollDown) {
        return newInstance(article, asFragment, loadComments, scrollDown, null);
    }

    public Article getArticle() {
        return this.article;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments from newInstance; getArguments() would be null for a fragment built
        // another way, and this line would throw.
        this.article = (Article) getArguments().getSerializable("ARTICLE");
        loadComments = getArguments().getBoolean("LOAD_COMMENTS", false);
        scrollDown = getArguments().getBoolean("SCROLL_DOWN", false);
        // The -1 default stands in for a missing value and maps back to null, so later code only
        // needs a null check.
        if (getArguments().containsKey("COMMENT_ID")) {
            targetCommentId = getArguments().getLong("COMMENT_ID", -1);
            if (targetCommentId == -1) {
                targetCommentId = null;
            }
        }

        // Registration is needed for onArticleUpdate and onUserChanged to receive events;
        // onDestroy unregisters.
        BusProvider.getInstance().register(this);

        // Used to read the logged-in user for the name label and the cookie, and closed in
        // onDestroy.
        this.realm = Realm.getDefaultInstance();
        this.style = new Style(this.mActivity);

        this.asFragment = getArguments().getBoolean("ASFRAGMENT");
        this.utils = new Utils(this.mActivity);
        this.settings = new Settings(this.mActivity);

        api = new Api(getActivity());
        httpClient = Api.getClient();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // Only looks up views here; listeners, WebView setup and content loading happen in
        // onViewCreated, after these fields are set.
        View view = inflater.inflate(R.layout.fragment_singlearticle, container, false);
        webView = (WebView) view.findViewById(R.id.article_webview);
        dealButton = (TextView) view.findViewById(R.id.footer_deal);
        footer = (LinearLayout) view.findViewById(R.id.article_footer);
        commentsContainer = (LinearLayout) view.findViewById(R.id.article_comments_container);
        progress = (ProgressBarCircularIndeterminate)view.findViewById(R.id.progress);
        progressComments = (ProgressBarCircularIndeterminate)view.findViewById(R.id.progress_comments);
        scrollView = (NestedScrollView) view.findViewById(R.id.article_scrollview);
        // Posting the scroll defers it until the scroll view has been laid out; a scroll called
        // now would find no height to scroll to.
        if (scrollDown) {
            scrollView.post(() -> scrollView.fullScroll(NestedScrollView.FOCUS_DOWN));
        }
        rega = (TextView) view.findViewById(R.id.article_rega);
        submit = (TextView)view.findViewById(R.id.article_comment_submit);
        name = (EditText)view.findViewById(R.id.article_comment_name);
        comment = (EditText)view.findViewById(R.id.article_comment_comment);
        showComments = (TextView)view.findViewById(R.id.article_show_comments);
        commentAs = (TextView)view.findViewById(R.id.article_comment_as);
        commentIcon = (ImageView)view.findViewById(R.id.article_comment_icon);
        showCommentsContainer = (LinearLayout) view.findViewById(R.id.article_show_comments_container);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The three ripple wrappers give the deal, submit and show-comments buttons the same 150
        // ms touch feedback and differ only in color.
        MaterialRippleLayout.on(dealButton)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.white))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        MaterialRippleLayout.on(submit)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        MaterialRippleLayout.on(showComments)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        // Opens the article's mobile app link through utils.openUrl.
        dealButton.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                utils.openUrl(article.getMobileAppLink());
            }
        });

        // Validation happens before any network call. The name only counts when its field is
        // visible, which loadCommentAs arranges for logged-out users. Both texts need at least
        // four characters: "Tom" is rejected and "Anna" passes.
        submit.setOnClickListener(new View.OnClickListener()  {
            public void onClick(View v) {
                if (name.getVisibility() == View.VISIBLE && name.getText().toString().length() <= 3) {
                    utils.showToast("Dein Name scheint zu kurz...");
                    return;
                }
                if (comment.getText().toString().length() <= 3) {
                    utils.showToast("Dein Kommentar scheint zu kurz...");
                    return;
                }

                // The cookie stays null for guests; doSendComment adds it to the request only when
                // a user is logged in.
                String cookie = null;
                if (User.isLoggedIn(getActivity(), false)) {
                    cookie = User.getUser(getActivity(), realm).getCookie();
                }
                sendComment(name.getText().toString(), comment.getText().toString(), cookie);
            }
        });


        // JavaScript is enabled for the template's scripts, and LOAD_NO_CACHE makes every load
        // skip the WebView cache.
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new CustomChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Every URL the page tries to open is passed to utils.openUrl, and returning true
            // stops the WebView from navigating, so it keeps showing only the rendered template.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (settings.getExternalBrowser()) {
                    utils.openUrl(url);
                } else {
                    utils.openUrl(url);
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
                // The footer appears one second after the page finishes. The Handler is created
                // inside the WebView callback on the main thread, so the Runnable runs there too.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        footer.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });

        // Cached content is shown at once. Otherwise updateArticle shows progress, and
        // onArticleUpdate fills the view once a matching EventArticleUpdate arrives.
        if (article.getContent() != null) {
            showContent(false);
        } else {
            updateArticle();
        }
    }

    /**
     * Sets the show-comments label from the count string. "0" gives the no-comments text, "1"
     * overrides the plural text with the singular form, and "5" gives "5 Kommentare anzeigen". A
     * null count keeps the layout's text. It then wires the button, sets the commenter label and
     * starts rendering the article.
     */
    private void showContent(boolean networkRequestIncluded) {
        String commentCount = article.getComment_count();

        if (commentCount != null) {
            if (commentCount.equalsIgnoreCase("0")) {
                showComments.setText("Keine Kommentare");
            } else {
                showComments.setText(article.getComment_count() + " Kommentare anzeigen");
            }
            if (article.getComment_count().equals("1")) {
                showComments.setText(article.getComment_count() + " Kommentar anzeigen");
            }
        }


        showComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadComments();
            }
        });

        loadCommentAs();

        // loadArticle is started with execute(), so it runs on AsyncTask's serial executor, unlike
        // the comment tasks.
        new loadArticle().execute();
    }

    /**
     * Logged-in users see a label with their name in place of the name field. Guests get the
     * editable field, which the submit handler then validates.
     */
    private void loadCommentAs() {
        if (User.isLoggedIn(getActivity(), false)) {
            name.setVisibility(View.GONE);
            commentAs.setVisibility(View.VISIBLE);
            commentAs.setText(commentAs.getText().toString().replace("!!name!!", User.getUser(getActivity(), realm).getName()));
        } else {
            name.setVisibility(View.VISIBLE);
            commentAs.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the show-comments button and shows the spinner before fetching. It is reached from
     * that button, from loadArticle when LOAD_COMMENTS was set, and from onResume after a first
     * load.
     */
    public void loadComments() {
        showCommentsContainer.setVisibility(View.GONE);
        progressComments.setVisibility(View.VISIBLE);
        loadCommentList(article);
    }

    private void loadCommentList(Article article) {
        // The guard skips the fetch when the fragment has no live activity, so onPostExecute does
        // not touch views of a detached fragment.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() ) return;
        new AsyncTask<Void, Void, ArrayList>() {

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected ArrayList doInBackground(Void... params) {
                // Any exception from the network or parsing becomes null, which onPostExecute
                // shows as an error toast.
                try {
                    return doLoadComments(article);
                } catch(Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(ArrayList list) {
                // A null list means the request failed, the HTTP status was not successful or
                // parsing failed. The spinner is hidden and a toast is shown; the list is only
                // drawn for non-null results.
                if (list == null) {
                    utils.showToast("Das hätte nicht passieren dürfen...\nProbiere es nochmal.");
                    progressComments.setVisibility(View.GONE);
                    showComments.setVisibility(View.VISIBLE);
                } else {
                    drawComments(list);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private ArrayList<Comment> doLoadComments(Article article) throws IOException {
        // Builds a GET to the comment endpoint followed by "/" and the article id, using Api's
        // authorized request builder.
        HttpUrl.Builder httpBuilder = HttpUrl.parse(api.getCommentApi()+ "/" + article.getId()).newBuilder();
        Request request = api.getRequestBuilderAuthorized(httpBuilder.build().toString()).build();
        Response response = httpClient.newCall(request).execute();
        // A successful response goes to workComments, which can still return null. Any other
        // status closes the response and returns null.
        if (response.isSuccessful()) {
            return workComments(response.body().string());
        }
        response.close();

        return null;
    }

    /**
     * Returns an empty list when status is not "ok", null when parsing fails, and otherwise a flat
     * list where each reply sits directly under the comment it answers. Throwing on a missing
     * author object or a non-numeric parent also leads to null, because the catch covers both
     * Exception and OutOfMemoryError.
     */
    public ArrayList<Comment> workComments(String response) {
        ArrayList<Comment> comments = new ArrayList<>();
        ArrayList<Comment> replies = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                JSONArray data = jsonObject.optJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject commentJson = data.getJSONObject(i);
                    JSONObject author = commentJson.optJSONObject("author");
                    Comment comment = new Comment();
                    comment.setId(commentJson.optLong("ID"));
                    comment.setPost_ID(commentJson.optString("post_ID"));
                    comment.setDate(commentJson.optString("date"));
                    comment.setContent(commentJson.optString("content"));
                    comment.setParent(commentJson.optString("parent"));
                    comment.setAuthorEmail(author.optString("email"));
                    comment.setAuthorId(author.optString("ID"));
                    comment.setAuthorName(author.optString("name"));
                    comment.setAuthorAvatar(author.optString("url"));
                    comment.setSubscribed(author.optString("comment_subscribe"));
                    // A parent of null, empty or "0" marks a top-level comment; anything else is a
                    // reply that waits in replies until the top level is sorted.
                    if (comment.getParent() != null && comment.getParent().length() > 0 && !comment.getParent().equalsIgnoreCase("0")) {
                        replies.add(comment);
                    } else {
                        comments.add(comment);
                    }
                }
                // Top-level comments are sorted newest first and replies oldest first. Dates are
                // compared as strings, so the order follows the server's text format.
                Collections.sort(comments, new Comparator<Comment>() {
                    @Override
                    public int compare(final Comment object1, final Comment object2) {
                        return -object1.getDate().compareTo(object2.getDate());
                    }
                });
                Collections.sort(replies, new Comparator<Comment>() {
                    @Override
                    public int compare(final Comment object1, final Comment object2) {
                        return object1.getDate().compareTo(object2.getDate());
                    }
                });


                // Each reply is inserted right after the first comment whose id equals its parent.
                // Because replies are handled oldest first and each goes in directly after the
                // parent, the newest ends up on top. Example: [A, B] with replies r1 and then r2
                // to B gives [A, B, r1], then [A, B, r2, r1]. A reply with no match is appended at
                // the end, and a reply is dropped when there are no top-level comments, because
                // the inner loop never runs.
                for (int i = 0; i < replies.size(); i++) {
                    Comment comment = replies.get(i);
                    for (int j = 0; j < comments.size(); j++) {
                        if (comments.get(j).getId() == Long.parseLong(comment.getParent())
                                || comments.get(j).getId().equals(Long.parseLong(comment.getParent()))) {
                            comments.add(++j, comment);
                            break;
                        }
                        if (j == comments.size() - 1) {
                            comments.add(comment);
                            break;
                        }
                    }
                }
            }
            return comments;
        } catch(Exception | OutOfMemoryError e) {
            return null;
        }
    }

    /**
     * Rebuilds the comment list from scratch, so repeated loads do not duplicate rows. Comments
     * from blocked profiles are filtered out before inflating. Replies get a left indent and their
     * answer marker shown. Any exception stops drawing silently and leaves the rows added so far.
     */
    private void drawComments(ArrayList<Comment> alComments) {
        commentsContainer.removeAllViews();
        try {
            LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
            if (layoutInflater == null) {
                layoutInflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }

            // Reply rows get the comment_parent_padding left margin as an indent. Both
            // layout-param objects are shared by every row of their kind.
            LinearLayout.LayoutParams childParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            childParams.leftMargin = (int)getActivity().getResources().getDimension(R.dimen.comment_parent_padding);
            childParams.bottomMargin = (int)getActivity().getResources().getDimension(R.dimen.activity_vertical_margin);

            LinearLayout.LayoutParams parentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            parentParams.bottomMargin = (int)getActivity().getResources().getDimension(R.dimen.activity_vertical_margin);

            ArrayList<Comment> alCommentsClean = BlockedProfileHelper.Companion.getInstance().filterComments(alComments);

            View targetView = null;
            for (int i = 0; i < alCommentsClean.size(); i++) {
                Comment curComment = alCommentsClean.get(i);
                final View v = layoutInflater.inflate(R.layout.entry_comment, null);
                RelativeLayout commentTop = (RelativeLayout)v.findViewById(R.id.comment_top);
                TextView authorName = (TextView)v.findViewById(R.id.comment_author);
                TextView time = (TextView)v.findViewById(R.id.comment_date);
                TextView comment = (TextView)v.findViewById(R.id.comment_comment);
                ShapeableImageView avatar = (ShapeableImageView)v.findViewById(R.id.comment_avatar);
                ImageView replyButton = (ImageView)v.findViewById(R.id.comment_reply);
                ImageView reportButton = (ImageView)v.findViewById(R.id.comment_report);

                authorName.setText(curComment.getAuthorName());
                time.setText(curComment.getTime());
                comment.setText(Html.fromHtml(curComment.getContent()));
                comment.setMovementMethod(LinkMovementMethod.getInstance());

                Context context = getContext();
                if (context != null) {
                    Glide.with(context)
                            .load(curComment.getAuthorAvatar())
                            .error(R.drawable.loading)
                            .fallback(R.drawable.loading)
                            .placeholder(R.drawable.loading)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(avatar);
                }

                // The reply button stores its comment in replyComment, changes the form header to
                // name that author, and scrolls to the form at the bottom.
                replyButton.setTag(curComment);
                replyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Comment cmnt = (Comment) view.getTag();
                        replyComment = cmnt;
                        rega.setText("Auf " + cmnt.getAuthorName() + "'s Kommentar antworten");
                        scrollDown();
                    }
                });

                reportButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReportUtils.INSTANCE.reportComment(curComment, mActivity);
                    }
                });

                // An author id of "0" marks a guest, whose header is not clickable. Other authors
                // open ActivityUser, with the user's id, name and avatar, or with IS_USER_PROFILE
                // when the author matches the logged-in user's id.
                if (!curComment.getAuthorId().equalsIgnoreCase("0")) {
                    authorName.setTextColor(getResources().getColor(R.color.main_color));

                    commentTop.setTag(curComment);
                    commentTop.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Comment cmnt = (Comment) view.getTag();
                            Intent intent = new Intent(getActivity(), ActivityUser.class);
                            Boolean owner = cmnt.getAuthorId().equalsIgnoreCase(User.getUserId(getActivity()));
                            if (!owner) {
                                intent.putExtra("USER_ID", cmnt.getAuthorId());
                                intent.putExtra("USER_NAME", cmnt.getAuthorName());
                                intent.putExtra("USER_AVATAR", cmnt.getAuthorAvatar());
                            } else {
                                intent.putExtra("IS_USER_PROFILE", true);
                            }
                            startActivity(intent);
                        }
                    });
                } else {
                    // Gast
                    authorName.setTextColor(getResources().getColor(R.color.font));
                    authorName.setText(authorName.getText().toString() + " (Gast)");
                }

                if (curComment.getParent() != null &&curComment.getParent().length()>0 && !curComment.getParent().equalsIgnoreCase("0")) {
                    commentsContainer.addView(v, childParams);
                    v.findViewById(R.id.comment_answer).setVisibility(View.VISIBLE);
                } else {
                    commentsContainer.addView(v, parentParams);
                    v.findViewById(R.id.comment_answer).setVisibility(View.GONE);
                }

                // The matching row is only remembered here; scrolling waits until every row has
                // been added, so positions below it are final.
                if (targetCommentId != null && curComment.getId().equals(targetCommentId)) {
                    targetView = v;
                }
            }
            progressComments.setVisibility(View.GONE);
            commentsContainer.setVisibility(View.VISIBLE);

            commentsAlreadyLoaded = true;

            final View finalTargetView = targetView;
            if (finalTargetView != null) {
                // The 300 ms delay gives the new rows time to lay out before their positions are
                // measured. A target comment takes priority over SCROLL_DOWN.
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollToComment(finalTargetView);
                    }
                }, 300);
            } else if (scrollDown) {
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollDown();
                    }
                }, 300);
            }
        } catch(Exception e) {
        }
    }

    /**
     * Converts the row's window position into a scroll offset. The scroll view's window top is
     * subtracted, the current scrollY is added, and 100 pixels are left above the row. Example:
     * row at window y 1500, scroll view at 200, scrollY 300 gives 1500 - 200 + 300 - 100 = 1500.
     * Results below zero clamp to 0.
     */
    private void scrollToComment(View view) {
        if (scrollView != null && view != null) {
            scrollView.post(() -> {
                int[] viewLocation = new int[2];
                view.getLocationInWindow(viewLocation);
                int[] scrollLocation = new int[2];
                scrollView.getLocationInWindow(scrollLocation);
                int scrollTo = (viewLocation[1] - scrollLocation[1]) + scrollView.getScrollY() - 100;
                scrollView.smoothScrollTo(0, Math.max(0, scrollTo));
            });
        }
    }

    private void sendComment(String name, String comment, String cookie) {
        // The same detached-fragment guard as loadCommentList; without a live activity nothing is
        // sent.
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() ) return;
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected JSONObject doInBackground(Void... params) {
                try {
                    return doSendComment(name, comment, cookie);
                } catch(Exception e) {
                    return null;
                }
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                // A null result covers failed requests, non-ok status and exceptions alike, so
                // this one toast is shown for every failure.
                if (result == null) {
                    utils.showToast("Das hätte nicht passieren dürfen...\n" +
                            "Probiere es nochmal.\n" +
                            "Doppelter Kommentar wurde entdeckt. Es sieht stark danach aus, dass du das schon einmal geschrieben hast!");
                    progress.setVisibility(View.GONE);

                }else {
                    // On success it shows the server's message, clears both inputs, resets the
                    // header and replyComment, and starts the subscription check. A missing
                    // commentId becomes "0" through optInt's default.
                    progress.setVisibility(View.GONE);
                    utils.showToast(result.optString("message"));
                    FragmentSingleArticle.this.name.setText("");
                    FragmentSingleArticle.this.comment.setText("");
                    rega.setText("Kommentar schreiben");
                    replyComment = null;
                    canSubscribe("" + result.optInt("commentId"));
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Turns newlines into "<br />\n" so line breaks survive as HTML, and sends all fields as query
     * parameters. It returns the response's data object only when HTTP succeeds and status is
     * "ok", and null otherwise.
     */
    private JSONObject doSendComment(String name, String comment, String cookie) throws IOException, JSONException {
        String cleanComment = comment.replace("\n", "<br />\n");
        HttpUrl.Builder httpBuilder = HttpUrl.parse(Api.getArticleApi()+ "/" + article.getId() + "/comment").newBuilder();
        httpBuilder.addQueryParameter("data[author]", name);
        httpBuilder.addQueryParameter("data[comment_content]", cleanComment);
        httpBuilder.addQueryParameter("data[deviceID]", Utils.getDeviceID(getActivity()));
        // Replying to a reply uses that reply's own parent, so threads stay one level deep.
        // Replying to comment 42 whose parent is 7 sends data[parent]=7, while replying to
        // top-level comment 7 sends 7.
        if (replyComment != null) {
            if (replyComment.getParent() != null && replyComment.getParent().length()>0 && !replyComment.getParent().equalsIgnoreCase("0")) {
                httpBuilder.addQueryParameter("data[parent]", replyComment.getParent());
            } else {
                httpBuilder.addQueryParameter("data[parent]", replyComment.getId()+"");
            }
        }

        if (User.isLoggedIn(getActivity(), false)) {
            httpBuilder.addQueryParameter("data[cookie]", cookie);
        }

        Request request = api.getRequestBuilderAuthorized(httpBuilder.build().toString()).build();
        Response response = httpClient.newCall(request).execute();
        if (response.isSuccessful()) {
            JSONObject jsonObject = new JSONObject(response.body().string());
            if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                return jsonObject.optJSONObject("data");
            } else {
                return null;
            }
        } else {
            response.close();
            return null;
        }
    }

    /**
     * Asks the server, per article and device, whether a subscription already exists. Only a
     * response with status "ok" and data.subscribed equal to 0 allows
     * Comment.subscribeAfterComment to run. A missing subscribed field defaults to 1, and any
     * exception counts as no.
     */
    private void canSubscribe(String commentId) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded() ) return;
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    FormBody formBody = new FormBody.Builder()
                            .add("deviceID", User.getDeviceID(getActivity()))
                            .build();
                    Request request = new Request.Builder()
                            .url(Api.getCanSubscribeComment("" + article.getId()))
                            .post(formBody)
                            .build();

                    // This request uses Api.getClient() directly, with a plain Request.Builder
                    // instead of the authorized builder used by the other calls.
                    Response response = Api.getClient().newCall(request).execute();
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.optString("status").equalsIgnoreCase("ok")) {
                        JSONObject object = jsonObject.optJSONObject("data");
                        return object.optInt("subscribed", 1) == 0;
                    } else {
                        return false;
                    }
                } catch(Exception e) {
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean canSubscribe) {
                // The guard is repeated after the background work, because the fragment may have
                // been detached while the request ran.
                if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;
                if (canSubscribe) {
                    Comment.subscribeAfterComment(getActivity(), article, commentId);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows the spinner and asks Api to refresh the article. The result comes back through the bus
     * as EventArticleUpdate, which onArticleUpdate handles.
     */
    private void updateArticle() {
        progress.setVisibility(View.VISIBLE);
        if (getActivity() != null && isAdded()) {
            api.updateArticle(article.getId());
        }
    }

    /**
     * Renders the article into the WebView from the asset template. onPreExecute runs on the UI
     * thread and measures the display; doInBackground fills the placeholders; onPostExecute loads
     * the HTML and may start loading comments.
     */
    private class loadArticle extends AsyncTask<Void, Void, String> {
        private String toLoad = "";
        private int width = 0;
        private boolean showError = true;

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            Display display = FragmentSingleArticle.this.mActivity.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            if (FragmentSingleArticle.this.asFragment) {
                // In fragment mode the width is scaled to two thirds with integer math: a
                // 1080-pixel display gives 720.
                width = (size.x * 2) / 3;
            }
            // If the asset cannot be read this is null, and the first replaceAll in doInBackground
            // throws, which ends in the failure toast.
            this.toLoad = loadAssetTextAsString(FragmentSingleArticle.this.mActivity, "standard.txt");
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                // Masking with 0xFFFFFF drops the alpha byte, so only the RGB part reaches the
                // template: 0xFF333333 becomes "#333333".
                String fontHex = "#" + Integer.toHexString(FragmentSingleArticle.this.getResources().getColor(R.color.font) & 0xFFFFFF);
                String bgHex = "#" + Integer.toHexString(FragmentSingleArticle.this.getResources().getColor(R.color.background) & 0xFFFFFF);
                // The first four placeholders go through replaceAll and the rest through literal
                // replace; the template must contain the exact placeholder strings to be filled.
                toLoad = toLoad.replaceAll("!font-color!", fontHex);
                toLoad = toLoad.replaceAll("!background-color!", bgHex);
                toLoad = toLoad.replaceAll("!contentWidth!", width + "");
                toLoad = toLoad.replaceAll("!articleImage!", article.getThumbnail());
                toLoad = toLoad.replace("!title!", article.getTitle());
                toLoad = toLoad.replace("!author!", article.getAuthorName());
                toLoad = toLoad.replace("!date!", article.getTime());
                toLoad = toLoad.replace("!commentCounter!", article.getComment_count());
                // For the two userdeal types the content is prefixed with a centered image built
                // from the thumbnail URL with "-150x150." replaced by "."; %% in the format string
                // yields a literal percent sign.
                if (article.getType().equals("userdeal") || article.getType().equals("2p-userdeal")) {
                    toLoad = toLoad.replace("!content!", String.format("%s %s", String.format("<div style=\"width: 50%%; margin-right: auto; margin-left: auto; display: block;\"><img src=\"%s\" style=\"width: auto; margin: 0; padding: 0; max-height:350px;\"></div>", article.getThumbnail().replace("-150x150.", ".")), article.getContent()));
                } else {
                    toLoad = toLoad.replace("!content!", article.getContent());
                }
                return toLoad;
            } catch(Exception e) {
                SentryLogcatAdapter.w("DBG", e);
                // A detached fragment or IllegalStateException, which getResources raises when the
                // fragment has no context, suppresses the toast, so a closed screen shows no
                // error.
                if (FragmentSingleArticle.this.isDetached() || e instanceof IllegalStateException) {
                    showError = false;
                }
                return null;
            }
        }

        @Override
        protected void onPostExecute(String html) {
            progress.setVisibility(View.GONE);
            if (html != null) {
                // The base URL, history URL and document are all given as strings, and
                // scrollTo(0,0) starts each new render at the top.
                webView.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
                webView.scrollTo(0,0);
                webView.requestFocus();
            } else if (showError) {
                utils.showToast("Konnte Artikel " + article.getTitle() + " leider nicht laden.") ;
            }

            // Comments load after rendering whether or not the HTML was built.
            if (loadComments) {
                loadComments();
            }
        }
    }

    /**
     * Reads a UTF-8 asset line by line and joins the lines with '\n' between them, so a final
     * newline is dropped and "\r\n" line ends become "\n". It returns null on any IOException, and
     * the reader is closed in finally.
     */
    private String loadAssetTextAsString(Context context, String fileName) {
        BufferedReader in = null;
        try {
            StringBuilder buf = new StringBuilder();
            InputStream is = context.getAssets().open(fileName);
            in = new BufferedReader(new InputStreamReader(is, "utf-8"));
            boolean isFirst = true;
            while (true) {
                String line = in.readLine();
                if (line != null) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        buf.append('\n');
                    }
                    buf.append(line);
                } else {
                    return buf.toString();
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Posted so it runs after pending layout; scrolling to the first child's height reaches the
     * bottom, where the comment form sits.
     */
    public void scrollDown() {
        this.scrollView.post(new Runnable() {
            public void run() {
                FragmentSingleArticle.this.scrollView.smoothScrollTo(0, FragmentSingleArticle.this.scrollView.getChildAt(0).getHeight());
            }
        });
    }

    @Subscribe
    public void onArticleUpdate(EventArticleUpdate e) {
        // Events for other articles or without ids are ignored. An update equal to the current
        // article, as judged by isArticleTheSame, causes no re-render.
        if (article != null && article.getId() != null && e.article != null && e.article.getId() != null && article.getId().equals(e.article.getId())) {
            if (article.isArticleTheSame(e.article)) return;

            this.article = e.article;
            // Otto calls subscribers on the thread that posted the event, so view changes are
            // moved to the UI thread.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    FragmentSingleArticle.this.progress.setVisibility(View.GONE);
                    FragmentSingleArticle.this.showContent(false);
                }
            });
        }
    }

    /**
     * Refreshes the name field and the commenter label when login state changes, on the UI thread
     * and only while the fragment is attached.
     */
    @Subscribe
    public void onUserChanged(EventUserChanged e) {
        if (getActivity() == null || getActivity().isFinishing() || !isAdded()) return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadCommentAs();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once comments have been shown, each resume fetches and redraws them again.
        if (commentsAlreadyLoaded) {
            loadComments();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering balances the registration in onCreate. Closing the Realm ends use of the
        // instance opened there, so no Realm reads should follow this point.
        BusProvider.getInstance().unregister(this);
        realm.close();
    }

    /**
     * Uses the Activity overload of onAttach to capture the host before onCreate needs it for
     * Style, Utils and Settings.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }
}
