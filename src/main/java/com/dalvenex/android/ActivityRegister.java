/*
 * Collects name, e-mail, password and an optional avatar to register a new account; in update mode
 * it edits the logged-in user's name, e-mail and avatar instead. The mode comes from the "MODE"
 * intent extra, and a register call that carries "FB_ID" is prefilled from the extras and skips
 * the password. Tapping the avatar runs a chain of activity-result launchers: a storage permission
 * request below Android 13, a content picker, then an image cropper whose file path is kept in
 * imageUrl. The button validates the fields in order and hands them to User.registerUser or
 * User.updateUser, and the screen closes when an EventLoginState arrives on the bus.
 */
package com.dalvenex.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.facebook.login.LoginManager;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.snackbar.Snackbar;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.bus.EventLoginState;
import com.dalvenex.android.database.User;
import com.dalvenex.android.image_cropper.ImageCropperContract;
import com.dalvenex.android.image_cropper.ImageCropperData;
import com.dalvenex.android.utils.FileUtils;
import com.dalvenex.android.utils.SnackBarHelper;
import com.dalvenex.android.utils.Utils;
import com.squareup.otto.Subscribe;

import io.realm.Realm;

import java.io.File;

public class ActivityRegister extends AppCompatActivity {

    /**
     * Starts as MODE_REGISTER and is overwritten from the intent in onCreate; static fields are
     * initialised before any instance, so this reads 0.
     */
    private int mode = MODE_REGISTER;
    public static int MODE_REGISTER = 0;
    public static int MODE_UPDATE = 1;
    private CoordinatorLayout root;
    private EditText name;
    private EditText mail;
    private EditText pw;
    private Switch datenschutz;
    private TextView datenschutzText;
    private TextView agbText;
    private TextView register;
    private ShapeableImageView avatar;
    private User user;
    private Realm realm;
    /**
     * Stays empty unless the intent carries a non-empty "FB_ID"; it is passed to registerUser as
     * is, so ordinary sign-ups send an empty string.
     */
    private String fbId = "";
    /**
     * Path of the cropped avatar. It stays null until a crop yields an existing file, and it is
     * passed to registerUser or updateUser either way.
     */
    private String imageUrl;
    private FrameLayout rootLayout;

    /**
     * The launchers are created in field initialisers because registerForActivityResult must be
     * called before the activity reaches STARTED. This callback ignores isGranted and checks the
     * permission again, so the picker opens only when the grant actually holds.
     */
    ActivityResultLauncher<String> permissionLauncherBelowAndroid13 =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                        if (pickImagePermissionsGranted()) {
                            pickImage();
                        } else {
                            permissionRejected("Bitte erteilen Sie die Berechtigung \"Dateien und Medien\"");
                        }
                    }
            );

    ActivityResultLauncher<ImageCropperData.Input> cropImageLauncher =
            registerForActivityResult(new ImageCropperContract(), output -> {
                        // The cropper may return only a URI; in that case FileUtils resolves it to
                        // a filesystem path.
                        File file = output.getFile();
                        if (file == null) {
                            FileUtils fileUtils = new FileUtils(this);
                            file = new File(fileUtils.getPath(output.getUri()));
                        }
                        // If the resolved file does not exist, the avatar and imageUrl keep their
                        // previous values.
                        if (file.exists()) {
                            Glide.with(this)
                                    .load(file.getPath())
                                    .error(R.drawable.loading)
                                    .fallback(R.drawable.loading)
                                    .placeholder(R.drawable.loading)
                                    .transition(DrawableTransitionOptions.withCrossFade())
                                    .centerCrop()
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(avatar);
                            imageUrl = file.getPath();
                        }

                    }
            );

    ActivityResultLauncher<String> pickImageLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                // A null URI means the user left the picker without choosing, so nothing is
                // cropped.
                if (uri != null) {
                    cropImageLauncher.launch(new ImageCropperData.Input(uri));
                }
            });

    ActivityResultLauncher<Intent> settingsLauncher =
            registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                // Runs when the user comes back from the app settings. If the permission is still
                // missing, the same snackbar appears again and offers the settings once more.
                // Granting the permission there does not open the picker; the avatar has to be
                // tapped again.
                if (!pickImagePermissionsGranted()) {
                    permissionRejected(
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                                    ? "Bitte erteilen Sie die Berechtigung \"Fotos und Videos\""
                                    : "Bitte erteilen Sie die Berechtigung \"Dateien und Medien\""
                    );
                }
            });

    private void permissionRejected(String message) {
        // The "Ok" action opens this app's settings screen through settingsLauncher, whose
        // callback checks the outcome.
        SnackBarHelper.Companion.showWithAction(root, message, "Ok",
                view -> settingsLauncher.launch(Utils.getAppSettingsIntent(this)),
                Snackbar.LENGTH_LONG
        );
    }

    /**
     * Entry point for the avatar tap: it opens the picker at once when allowed, otherwise it asks
     * for the permission, and the permission callback comes back here.
     */
    private void pickImage() {
        if (pickImagePermissionsGranted()) {
            pickImageLauncher.launch("image/*");
        } else {
            requestPickImagePermissions();
        }
    }

    private void requestPickImagePermissions() {
        // From Android 13 on, no storage permission is requested here and the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            pickImageLauncher.launch("image/*");
        else {
            permissionLauncherBelowAndroid13.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private boolean pickImagePermissionsGranted() {
        // On Android 13 and above the picker needs no permission, so this check always passes;
        // below that, READ_EXTERNAL_STORAGE must be granted.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                ? true
                : (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the window is laid out behind the system bars from the
        // start.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        BusProvider.getInstance().register(this);
        realm = Realm.getDefaultInstance();

        // getExtras() is dereferenced without a null check, so the starting intent must carry at
        // least one extra; without "MODE" the screen registers.
        mode = getIntent().getExtras().getInt("MODE", MODE_REGISTER);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        root = findViewById(R.id.activityRegisterRoot);
        name = findViewById(R.id.reg_name);
        mail = findViewById(R.id.reg_mail);
        pw = findViewById(R.id.reg_password);
        datenschutz = findViewById(R.id.switch_datenschutz);
        datenschutzText = findViewById(R.id.link_datenschutz);
        agbText = findViewById(R.id.link_agb);
        register = findViewById(R.id.login_register);
        avatar = findViewById(R.id.reg_avatar);

        // rippleDelayClick(false) fires the click at once instead of waiting for the ripple to
        // finish.
        MaterialRippleLayout
                .on(register)
                .rippleDelayClick(false)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.font))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        datenschutzText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRegister.this, ActivityDatenschutz.class);
                startActivity(intent);
            }
        });

        agbText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityRegister.this, ActivityAgb.class);
                startActivity(intent);
            }
        });

        if (mode == MODE_REGISTER) {

            // Only a non-empty "FB_ID" triggers the prefill; NAME, MAIL and AVATAR default to
            // empty strings when they are missing.
            if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getString("FB_ID", "").length() > 0) {
                fbId = getIntent().getExtras().getString("FB_ID", "");
                name.setText(getIntent().getExtras().getString("NAME", ""));
                mail.setText(getIntent().getExtras().getString("MAIL", ""));
                Glide
                        .with(this)
                        .load(getIntent().getExtras().getString("AVATAR", ""))
                        .error(R.drawable.ic_user)
                        .fallback(R.drawable.ic_user)
                        .placeholder(R.drawable.ic_user)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(avatar);
                // With an FB_ID the password field is hidden, which also drops the password check
                // at submit time.
                if (fbId != null && fbId.length() > 0) {
                    pw.setVisibility(View.GONE);
                }

            }

        } else {

            // Update mode reads the stored user from Realm; the password cannot be changed here,
            // so its field is hidden.
            user = User.getUser(this, realm);

            Glide
                    .with(this)
                    .load(user.getImage())
                    .error(R.drawable.ic_user)
                    .fallback(R.drawable.ic_user)
                    .placeholder(R.drawable.ic_user)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(avatar);

            name.setText(user.getName());
            mail.setText(user.getEmail());
            pw.setVisibility(View.GONE);
            register.setText("Update");

        }

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("MeinDealApp", "pick image");
                pickImage();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before validation, so it is gone on every path that
                // follows, whether an error dialog or a submit.
                Utils.hideKeyboard(ActivityRegister.this, pw);

                // Checks run in a fixed order and stop at the first failure, each showing an error
                // dialog: privacy switch, name, e-mail present, e-mail format, then password.
                if (!datenschutz.isChecked()) {
                    Api.showDialog(ActivityRegister.this, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte erkläre dich mit unserer Datenschutzerklärung " +
                            "einverstanden!", "");
                    return;
                }

                if (name.getText().toString().length() <= 0) {
                    Api.showDialog(ActivityRegister.this, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte Name eingeben", "");
                    return;
                }

                if (mail.getText().toString().length() <= 0) {
                    Api.showDialog(ActivityRegister.this, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte E-Mail Adresse eingeben", "");
                    return;
                }

                if (!Utils.isValidEmail(mail.getText().toString())) {
                    Api.showDialog(ActivityRegister.this, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte gültige E-Mail Adresse eingeben", "");
                    return;
                }

                // The password is required only while its field is visible, that is for plain
                // registration; prefilled FB_ID sign-ups and updates skip this check.
                if (pw.getVisibility() == View.VISIBLE) {
                    if (pw.getText().toString().length() <= 0) {
                        Api.showDialog(ActivityRegister.this, SweetAlertDialog.ERROR_TYPE, "Fehler", "Bitte Passwort eingeben", "");
                        return;
                    }
                }

                // Register sends fbId and the password, which is normally empty when the field is
                // hidden; update sends neither and uses the stored user id. Nothing here closes
                // the screen; that waits for onLoginStateChange.
                if (mode == MODE_REGISTER)
                    User.registerUser(ActivityRegister.this, mail.getText().toString(), name.getText().toString(), fbId, pw.getText().toString(), imageUrl);
                else if (mode == MODE_UPDATE)
                    User.updateUser(ActivityRegister.this, User.getUserId(ActivityRegister.this), mail.getText().toString(), name.getText().toString(), imageUrl);
            }
        });

    }

    /**
     * Link span that keeps the default link drawing but turns the underline off after the
     * superclass has applied its state.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so the menu is shown empty.
        return true;
    }

    @Subscribe
    public void onLoginStateChange(EventLoginState event) {
        // The isFinishing check keeps a later event from calling finish again on a screen that is
        // already closing.
        if (isFinishing())
            return;
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up in the action bar finishes this screen rather than navigating to a parent activity.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BusProvider.getInstance().unregister(this);
        Utils.hideKeyboard(this, name);

        // When no app user is logged in on leaving, the Facebook LoginManager is also logged out,
        // so a started Facebook sign-in does not linger.
        if (!User.isLoggedIn(this, false)) {
            LoginManager.getInstance().logOut();
        }

        // Closes the Realm instance opened in onCreate; every getDefaultInstance call holds an
        // instance until it is closed.
        if (realm != null)
            realm.close();

    }

}
