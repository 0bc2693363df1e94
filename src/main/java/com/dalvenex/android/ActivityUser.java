/*
 * Shows a user profile screen, either the signed-in user's own (when the IS_USER_PROFILE extra is
 * true) or another user's, built from the USER_ID, USER_NAME and USER_AVATAR extras. onCreate
 * binds the views, picks the mode, loads the avatar twice (blurred as a background and plain), and
 * labels the deals and comments buttons with a possessive form of the name. For the own profile,
 * loadUserFromServer refreshes the locally stored Realm record in the background and loadUser then
 * shows its stats; for another user, loadUserStats parses the stats and posts them straight to the
 * views. Tapping the own avatar runs a launcher chain: permission check, image picker, cropper,
 * upload. The activity registers on the event bus and opens a Realm in onCreate, and releases both
 * in onDestroy.
 */
package com.dalvenex.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.snackbar.Snackbar;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventUserChanged;
import com.dalvenex.android.database.User;
import com.dalvenex.android.image_cropper.ImageCropperContract;
import com.dalvenex.android.image_cropper.ImageCropperData;
import com.dalvenex.android.utils.BlockedProfileHelper;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.FileUtils;
import com.dalvenex.android.utils.ReportUtils;
import com.dalvenex.android.utils.SnackBarHelper;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.wasabeef.glide.transformations.BlurTransformation;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivityUser extends AppCompatActivity {

	/**
	 * Either the Realm record of the signed-in user or an unmanaged User filled from intent
	 * extras; loadUser replaces it with a fresh read from Realm.
	 */
	private User user;
	private TextView change;

	private TextView title;
	private Realm realm;

    private ImageView userAvatar;
	private ProgressBar progressBar;
	private CoordinatorLayout root;

    private TextView statDealCount, statMemberSince,
		statPoints, statCommentCount;

	private Toolbar toolbar;
	/**
	 * Set only in onCreate; it decides the menu, the button labels, the avatar click and which
	 * stats loader runs.
	 */
	private Boolean isUserProfile = false;
	private TextView clickComments, clickDeals, redeemPoints;

    private ImageView userBlur;

	/**
	 * Captured once in onCreate and read later by the click handlers and by the report and block
	 * menu actions.
	 */
	private String userId;
	private String username;
	private String userImage;

	/**
	 * Snackbar text shown when the storage permission is refused on versions below 13.
	 */
	private final String SNACKBAR_MESSAGE_NO_PERMISSION_BELOW_ANDROID_13 = "Bitte erteilen Sie der App die Berechtigung \"Dateien und Medien\"";
	private final String SNACKBAR_MESSAGE_NO_PERMISSION_FROM_ANDROID_13 = "Bitte erteilen Sie der App die Berechtigung \"Fotos und Videos\"";
	private final String SNACKBAR_ACTION_LABEL_NO_PERMISSION = "Ok";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		EdgeToEdgeHelper.enableEdgeToEdge(this, findViewById(R.id.activityUserRoot), findViewById(R.id.activityUserCoordinatorLayout), true);
		// Registration lets onUserChanged receive events; onDestroy unregisters, so every onCreate
		// must be paired with it.
		BusProvider.getInstance().register(this);

		// Realm instances are confined to one thread, so this one serves only main-thread code;
		// onDestroy closes it.
		realm = Realm.getDefaultInstance();

		root = findViewById(R.id.activityUserCoordinatorLayout);
        userBlur = findViewById(R.id.user_blur);
		userAvatar = findViewById(R.id.avatar);
		change = findViewById(R.id.user_change);
		clickComments = findViewById(R.id.user_comments_click);
		clickDeals = findViewById(R.id.user_deals_click);
		progressBar = findViewById(R.id.progress);
		redeemPoints = findViewById(R.id.user_redeem_points_click);
		statPoints = findViewById(R.id.profile_stats_points);
		statMemberSince = findViewById(R.id.profile_stats_member_since);
		statDealCount = findViewById(R.id.profile_stats_deal_count);
		statCommentCount = findViewById(R.id.profile_stats_comment_count);

		// The hasExtra check comes first, so getExtras() is not null when getBoolean runs; the
		// else branch assumes extras exist.
		if (getIntent().hasExtra("IS_USER_PROFILE") && getIntent().getExtras().getBoolean("IS_USER_PROFILE")) {
			user = User.getUser(ActivityUser.this, realm);
			isUserProfile = true;
			// The refresh runs in the background, so the three fields below take the locally
			// cached values and the screen first shows those.
			loadUserFromServer(User.getUserId(this));
			username = user.getName();
			userId = user.getId();
			userImage = user.getImage();
		}
		else {
			user = new User();
			// Any missing extra falls back to the string "0".
			userId = getIntent().getExtras().getString("USER_ID", "0");
			username = getIntent().getExtras().getString("USER_NAME", "0");
			userImage = getIntent().getExtras().getString("USER_AVATAR", "0");
			user.setId(userId);
			user.setName(username);
			user.setImage(userImage);
			Log.i("Disco2App", "UserID on startup: " + user.getId());
		}

		toolbar = findViewById(R.id.toolbar_back);
		if (toolbar != null) {
			title = toolbar.findViewById(R.id.toolbar_back_title);
			setSupportActionBar(toolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onBackPressed();
				}
			});

			title.setText(user.getName());
		}


		MaterialRippleLayout.on(clickComments)
			.rippleOverlay(true)
			.rippleHover(true)
			.rippleColor(getResources().getColor(R.color.main_color))
			.rippleAlpha(0.2f)
			.rippleDuration(150)
			.create();

		MaterialRippleLayout.on(clickDeals)
			.rippleOverlay(true)
			.rippleHover(true)
			.rippleColor(getResources().getColor(R.color.main_color))
			.rippleAlpha(0.2f)
			.rippleDuration(150)
			.create();

		String buttonDealText, buttonCommentText;

		if (isUserProfile) {
			change.setVisibility(View.VISIBLE);
			change.setOnClickListener(v -> startActivity(new Intent(ActivityUser.this, ActivityRegister.class).putExtra("MODE", ActivityRegister.MODE_UPDATE)));
			// Checked once against the cached record; a later refresh updates the stats but does
			// not re-evaluate this visibility.
			if (user.getScore() >= 0) {
				redeemPoints.setVisibility(View.VISIBLE);
			} else {
				redeemPoints.setVisibility(View.GONE);
			}

			redeemPoints.setOnClickListener(v -> ActivityWebbrowser.startPointRedemption(ActivityUser.this));

			MaterialRippleLayout.on(userAvatar)
					.rippleOverlay(true)
					.rippleHover(true)
					.rippleColor(getResources().getColor(R.color.white))
					.rippleAlpha(0.2f)
					.rippleDuration(150)
					.create();

			userAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					pickImage();
				}
			});

			buttonDealText = "Zu Deinen Deals";
			buttonCommentText = "Zu Deinen Kommentaren";
		}
		else {
			// Names ending in s or S get only an apostrophe, others get apostrophe plus s: "Jonas"
			// becomes "Jonas’", "Anna" becomes "Anna’s".
			String secondPart = "\u2019s";
			String userNameStr = user.getName();
			String lastLetter;
			// An empty name gives an empty last letter, so it gets the apostrophe plus s form.
			if(!userNameStr.isEmpty()) {
				lastLetter = Character.valueOf(userNameStr.charAt(userNameStr.length() -1)).toString();
			} else {
				lastLetter = "";
			}
			if(lastLetter.equalsIgnoreCase("s")) {
				secondPart = "\u2019";
			}
			buttonDealText = "Zu " + user.getName() + secondPart + " Deals";
			buttonCommentText = "Zu " + user.getName() + secondPart + " Kommentaren";
			change.setVisibility(View.GONE);
			redeemPoints.setVisibility(View.GONE);
			// Only another user's stats load here; the own profile's stats arrive through
			// loadUserFromServer and then loadUser.
			loadUserStats(user.getId());
		}
        // The same image URL feeds both views: this one is blurred with radius 20 and sampling 20
        // for the background. ic_user is shown while loading, on error and when the URL is null.
        Glide.with(this)
            .load(user.getImage())
            .transform(new BlurTransformation(20,20))
            .error(R.drawable.ic_user)
            .fallback(R.drawable.ic_user)
            .placeholder(R.drawable.ic_user)
            .transition(DrawableTransitionOptions.withCrossFade())
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(userBlur);


		Glide.with(this)
			.load(user.getImage())
			.error(R.drawable.ic_user)
			.fallback(R.drawable.ic_user)
			.placeholder(R.drawable.ic_user)
			.transition(DrawableTransitionOptions.withCrossFade())
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.into(userAvatar);

		clickComments.setText(buttonCommentText);
		clickDeals.setText(buttonDealText);

		clickComments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUser.this, ActivityUserComments.class);
				// The label starts from the username field, which holds the same name as
				// user.getName() after onCreate.
				String userNameStr = username;
				String userId = user.getId();
				// For the own profile the id comes from User.getUserId rather than from the
				// record, and the label uses a fixed word instead of a possessive.
				if (isUserProfile) {
					userId = User.getUserId(ActivityUser.this);
					userNameStr = "Deine";
				}
				else {
					// Same possessive rule as the button label: an s or S at the end gets a lone
					// apostrophe.
					String lastLetter;
					if(!userNameStr.isEmpty()) {
						lastLetter = Character.valueOf(userNameStr.charAt(userNameStr.length() -1)).toString();
					} else {
						lastLetter = "";
					}
					if(lastLetter.equalsIgnoreCase("s")) {
						userNameStr = userNameStr + "\u2019";
					} else {
						userNameStr = userNameStr + "\u2019s";
					}
				}
				intent.putExtra("USER_NAME", userNameStr + " Kommentare");
				intent.putExtra("USER_ID", userId);
				// Only the comments screen receives a MODE extra; the deals intent below sends
				// just the name and id.
				intent.putExtra("MODE", ActivityUserComments.MODE_USER_COMMENTS);
				startActivity(intent);
			}
		});

		clickDeals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityUser.this, ActivityUserDeals.class);
				String userNameStr = username;
				String userId = user.getId();
				if (isUserProfile) {
					userId = User.getUserId(ActivityUser.this);
					userNameStr = "Deine";
				}
				else {
					String secondPart = "\u2019s";
					// The length check keeps substring from running on an empty name, which then
					// gets the apostrophe plus s form.
					if((userNameStr.length() > 0  && userNameStr.substring(userNameStr.length() - 1).equalsIgnoreCase("s"))) {
						secondPart = "\u2019";
					}
					userNameStr = userNameStr + secondPart;
				}
				intent.putExtra("USER_NAME", userNameStr + " Deals");
				intent.putExtra("USER_ID", userId);
				startActivity(intent);
			}
		});

	}

	/**
	 * Writes the four stat views and must run on the main thread; loadUser and the runOnUiThread
	 * call in loadUserStats both satisfy this. The member-since date is shown as a four-digit
	 * year, so a date in March 2019 shows "2019", and a null date leaves the previous text in
	 * place.
	 */
	private void updateUserStats(int dealCount, int commentCount, int score, Date memberSince) {
		SimpleDateFormat formatMemberSince = new SimpleDateFormat("yyyy");
		statDealCount.setText(Integer.toString(dealCount));
		statCommentCount.setText(Integer.toString(commentCount));
		statPoints.setText(Integer.toString(score));
        // Validate Date
		if (memberSince != null) {
			statMemberSince.setText(formatMemberSince.format(memberSince));
		}
	}

	/**
	 * Re-reads the signed-in user from Realm and pushes its counts, score and registration date
	 * into the views. Any exception skips the update and leaves the views as they were.
	 */
	private void loadUser() {
		try {
			user = User.getUser(ActivityUser.this, realm);
			updateUserStats(user.getPostCount(), user.getComments_count(), user.getScore(), user.getUserSince());
		} catch(Exception e) {
		}
	}

	/**
	 * Fetches the profile for userId with the stored cookie as query parameters and copies the
	 * answer into the local Realm record. On the main thread, onPostExecute then hides the
	 * progress bar and calls loadUser, so the views show what was stored.
	 */
	private void loadUserFromServer(final String userId) {

		new AsyncTask<Void, Void, User>() {
			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected User doInBackground(Void... voids) {

				// A separate Realm is opened because the activity's instance belongs to the main
				// thread; each exit path below closes it.
				Realm realm = Realm.getDefaultInstance();

				try {
					User user = User.getUser(ActivityUser.this, realm);

					HttpUrl.Builder urlBuilder = HttpUrl.parse(Api.getProfile()).newBuilder();
					urlBuilder.addQueryParameter("data[userID]", userId);
					urlBuilder.addQueryParameter("data[cookie]", user.getCookie());
					String url = urlBuilder.build().toString();

					Request request = new Request.Builder()
							.url(url)
							.build();

					Response response = Api.getClient().newCall(request)
							.execute();

					// The response body can be read as a string only once, so it is parsed right
					// away.
					JSONObject json = new JSONObject(response.body().string());

					// A status other than "ok" leaves the stored record untouched.
					if (!json.optString("status").equalsIgnoreCase("ok")) {
						realm.close();
						return null;
					}

					JSONObject data = json.optJSONObject("data");
					// All field writes share one transaction. Missing counts default to 0 and a
					// missing score to -1.
					realm.beginTransaction();
					user.setName(data.optString("username"));
					user.setEmail(data.optString("email"));
					user.setImage(data.optString("avatar"));
					user.setPostCount(data.optInt("posts_count", 0));
					user.setComments_count(data.optInt("comments_count", 0));
                    user.setScore(data.optInt("score", -1));
                    user.setUserSince(data.optString("registered"));
					realm.commitTransaction();

					realm.close();
					return null;

				} catch (Exception e) {
					realm.close();
					return null;
				}

			}

			@Override
			protected void onPostExecute(User user) {
				progressBar.setVisibility(View.GONE);
				if (ActivityUser.this.user == null) {
					Toast.makeText(ActivityUser.this, "User konnte nicht geladen werden", Toast.LENGTH_SHORT).show();
					finish();
				}
				else {
					loadUser();
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads another user's stats without storing them. The registration string is parsed as
	 * "yyyy-MM-dd HH:mm:ss" in the default locale, so "2019-03-05 14:00:00" ends up showing
	 * "2019". If that parse fails, the date stays null and only the member-since view keeps its
	 * old text.
	 */
	private void loadUserStats(final String userId) {
		new AsyncTask<Void, Void, User>() {
			@Override
			protected void onPreExecute() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			protected User doInBackground(Void... voids) {

				try {
					HttpUrl.Builder urlBuilder = HttpUrl.parse(Api.getProfile()).newBuilder();
					urlBuilder.addQueryParameter("data[userID]", userId);
					// The cookie is read from the user field, which in this mode is the unmanaged
					// User built in onCreate.
					urlBuilder.addQueryParameter("data[cookie]", user.getCookie());
					String url = urlBuilder.build().toString();

					Request request = new Request.Builder()
							.url(url)
							.build();

					Response response = Api.getClient().newCall(request)
							.execute();

					JSONObject json = new JSONObject(response.body().string());

					if (json.optString("status").equalsIgnoreCase("ok")) {

						final String format = "yyyy-MM-dd HH:mm:ss";
		        		Locale locale = Locale.getDefault();
		        		SimpleDateFormat formatter = new  SimpleDateFormat(format,locale);
		        		SimpleDateFormat formatMemberSince = new SimpleDateFormat("yyyy", locale);

						JSONObject data = json.optJSONObject("data");
                        String registered = data.optString("registered");
                        // Here missing values default to 0, unlike the -1 score default in
                        // loadUserFromServer.
                        int score = data.optInt("score");
                        int dealsCount = data.optInt("posts_count");
                        int commentCount = data.optInt("comments_count");
		        		Date dateObj = null;
                        try {
                        	dateObj = formatter.parse(registered);
                        }
                        catch (Exception e) {
                        	Log.e("MeinDeal",e.getLocalizedMessage());
                        }
						// Views may only be touched on the main thread
						final Date memberSince = dateObj;
						runOnUiThread(() -> updateUserStats(dealsCount, commentCount, score, memberSince));
					}

					return null;

				} catch (Exception e) {
					Log.e("MeinDeal",e.getLocalizedMessage());
					return null;
				}

			}

			@Override
			protected void onPostExecute(User user) {
				// Runs after the network work whether or not it succeeded, so the progress bar
				// always ends hidden.
				progressBar.setVisibility(View.GONE);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The bus may deliver on the posting thread, so loadUser is moved onto the main thread because
	 * it touches views. Events are ignored once the activity is finishing.
	 */
	@Subscribe
	public void onUserChanged(EventUserChanged event) {
		if (isFinishing())
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				loadUser();
			}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		if (id == R.id.logout) {

			// Logout uses the activity's Realm and then closes the screen.
			User.logout(ActivityUser.this, realm);
			finish();
			return true;
		} else if (id == R.id.report) {

			// Reporting a profile also blocks that user and closes the screen, like the block
			// action below.
			ReportUtils.INSTANCE.reportProfile(ActivityUser.this, username, userId);

			BlockedProfileHelper.Companion.getInstance().blockUser(userId, username, userImage);
			Toast.makeText(this, "Nutzer wurde blockiert", Toast.LENGTH_LONG).show();
			finish();
			return super.onOptionsItemSelected(item);
		} else if (id == R.id.block) {

			BlockedProfileHelper.Companion.getInstance().blockUser(userId, username, userImage);
			Toast.makeText(this, "Nutzer wurde blockiert", Toast.LENGTH_LONG).show();
			finish();
			return super.onOptionsItemSelected(item);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// The own profile and another user's profile inflate different menus, so only the matching
		// actions appear in each mode.
		if (isUserProfile) {
			getMenuInflater().inflate(R.menu.menu_user, menu);
		}
		else {
			getMenuInflater().inflate(R.menu.menu_user_foreign, menu);
		}

		return true;
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The activity unregisters from the bus before closing its Realm, so no event handler runs
        // loadUser against a closed instance.
        BusProvider.getInstance().unregister(this);
		realm.close();
    }

	/**
	 * The launchers are registered in field initializers, so they exist before the activity is
	 * started, as the Activity Result API requires. Coming back from the app settings screen
	 * re-checks the permission and retries the picker only if it is now granted.
	 */
	ActivityResultLauncher<Intent> permissionSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
		if (pickImagePermissionsGranted()) {
			pickImage();
		}
	});

	/**
	 * On a denial, a snackbar offers an action that opens the app settings through
	 * permissionSettingsLauncher, which closes the loop back to pickImage.
	 */
	ActivityResultLauncher<String> permissionLauncherBelowAndroid13 = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
		if (pickImagePermissionsGranted()) {
			pickImage();
		} else {
			SnackBarHelper.Companion.showWithAction(root, SNACKBAR_MESSAGE_NO_PERMISSION_BELOW_ANDROID_13, SNACKBAR_ACTION_LABEL_NO_PERMISSION, v -> permissionSettingsLauncher.launch(Utils.getAppSettingsIntent(this)), Snackbar.LENGTH_LONG);
		}
	});

	/**
	 * Takes the cropped file, or resolves a path from the returned URI. If the file exists, the
	 * new avatar is sent with User.updateUser along with the current email and name, and it is
	 * shown at once without waiting for a reload.
	 */
	ActivityResultLauncher<ImageCropperData.Input> cropImageLauncher = registerForActivityResult(new ImageCropperContract(), result -> {
		File file = result.getFile();
		if (file == null) {
			// Fallback when the cropper only returns a URI
			file = new File(new FileUtils(ActivityUser.this).getPath(result.getUri()));
		}
		if (file.exists()) {
			User.updateUser(ActivityUser.this, User.getUserId(ActivityUser.this), user.getEmail(), user.getName(), file.getPath());
			userAvatar.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
		}
	});

	/**
	 * GetContent yields null when the user cancels, and then no cropping starts.
	 */
	ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), imageUri -> {
		if (imageUri != null) {
			cropImageLauncher.launch(new ImageCropperData.Input(imageUri));
		}
	});

	/**
	 * Called from the avatar click and from both permission callbacks: it either opens the picker
	 * or asks for the permission first.
	 */
	private void pickImage() {
		if (pickImagePermissionsGranted()) {
			pickImageLauncher.launch("image/*");
		} else {
			requestPickImagePermissions();
		}
	}

	/**
	 * From Android 13 no runtime permission is requested here and the picker opens directly; below
	 * that READ_EXTERNAL_STORAGE is requested.
	 */
	private void requestPickImagePermissions() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			pickImageLauncher.launch("image/*");
		} else {
			permissionLauncherBelowAndroid13.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
		}
	}

	/**
	 * Always true from Android 13 on; below that it reflects whether READ_EXTERNAL_STORAGE is
	 * granted.
	 */
	private boolean pickImagePermissionsGranted() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}
}
