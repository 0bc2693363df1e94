/*
 * Collects a user-submitted deal (image, title, link, description, price, compare price and expiry
 * date) and posts it to the server as a multipart form. Tapping the image area runs pickImage,
 * which asks for storage permission below Android 13, then opens the content picker, then the
 * cropper; the cropped file path goes into the shared AddUserDeal and is previewed with Glide. The
 * date field cannot be typed into: a date picker writes straight into the deal's Calendar. Send
 * checks the fields in a fixed order, copies the text into the deal and starts a background upload
 * that shows either the server's message or a success dialog that closes the screen. The event-bus
 * registration and the Realm opened in onCreate are released in onDestroy.
 */
package com.dalvenex.android;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.balysv.materialripple.MaterialRippleLayout;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.snackbar.Snackbar;
import com.dalvenex.android.api.Api;
import com.dalvenex.android.bus.BusProvider;
import com.dalvenex.android.database.AddUserDeal;
import com.dalvenex.android.database.User;
import com.dalvenex.android.image_cropper.ImageCropperContract;
import com.dalvenex.android.image_cropper.ImageCropperData;
import com.dalvenex.android.utils.EdgeToEdgeHelper;
import com.dalvenex.android.utils.FileUtils;
import com.dalvenex.android.utils.SnackBarHelper;
import com.dalvenex.android.utils.Utils;

import io.realm.Realm;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class ActivityAddUserDeal extends AppCompatActivity {

    /**
     * Form state shared by every callback: the crop callback sets the image path, the date picker
     * changes the validUntil Calendar, and Send copies the text fields in just before uploading.
     */
    private AddUserDeal userDeal;
    private TextView send;
    private EditText valid;
    private EditText price,comparePrice,description,url,title;
    /**
     * Held for the activity's lifetime and closed in onDestroy; the upload thread opens its own
     * instance because Realm instances are bound to the thread that opened them.
     */
    private  Realm realm;
    private ImageView image;
    private Api api;
    private ConstraintLayout root;

    /**
     * Launchers are registered as field initializers so that registration happens before the
     * activity starts, as AndroidX requires. This callback ignores isGranted and checks the
     * permission again itself.
     */
    ActivityResultLauncher<String> permissionLauncherBelowAndroid13 = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
        if (pickImagePermissionsGranted()) {
            pickImage();
        } else {
            permissionRejected("Bitte erteilen Sie die Berechtigung \"Dateien und Medien\"");
        }
    });

    ActivityResultLauncher<ImageCropperData.Input> cropImageLauncher = registerForActivityResult(new ImageCropperContract(), output -> {
        File file = output.getFile();

        // Fall back to resolving the file path from the content URI
        if (file == null) {
            FileUtils fileUtils = new FileUtils(ActivityAddUserDeal.this);
            file = new File(fileUtils.getPath(output.getUri()));
        }

        // If the file does not exist, nothing changes: the previously stored path and the preview
        // are kept.
        if (file.exists()) {
            userDeal.setImageFile(file.getAbsolutePath());

            Glide.with(ActivityAddUserDeal.this)
                    .load(file)
                    .error(R.drawable.loading)
                    .fallback(R.drawable.loading)
                    .placeholder(R.drawable.loading)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(image);
        }
    });

    /**
     * uri is null when the user leaves the picker without choosing, so nothing is cropped.
     */
    ActivityResultLauncher<String> pickImageLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
        if (uri != null) {
            cropImageLauncher.launch(new ImageCropperData.Input(uri));
        }
    });

    /**
     * Runs when the user comes back from the app settings screen. If the permission is still
     * missing, the snackbar is shown again. If it was granted, nothing happens until the image
     * area is tapped again. The message names the permission group of the running API level.
     */
    ActivityResultLauncher<Intent> settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (!pickImagePermissionsGranted()) {
            permissionRejected(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? "Bitte erteilen Sie die Berechtigung \"Fotos und Videos\"" : "Bitte erteilen Sie die Berechtigung \"Dateien und Medien\"");
        }
    });

    private void permissionRejected(String permission) {
        // The snackbar's "Ok" action opens this app's system settings page through
        // settingsLauncher, whose result is handled above.
        SnackBarHelper.Companion.showWithAction(root, permission, "Ok", view -> settingsLauncher.launch(Utils.getAppSettingsIntent(this)), Snackbar.LENGTH_LONG);
    }

    private void pickImage() {
        if (!pickImagePermissionsGranted()) {
            requestPickImagePermissions();
        } else {
            pickImageLauncher.launch("image/*");
        }
    }

    /**
     * On API 33 and above no runtime permission is requested; the picker opens directly, matching
     * pickImagePermissionsGranted returning true there.
     */
    private void requestPickImagePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickImageLauncher.launch("image/*");
        } else {
            permissionLauncherBelowAndroid13.launch(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    private boolean pickImagePermissionsGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        } else {
            return ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
    }

    private TextView toolbarTitle;
    private Toolbar toolbar;
    private FrameLayout imageClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_deal);

        EdgeToEdgeHelper.enableEdgeToEdge(this, findViewById(R.id.activityAddUserDealRoot), findViewById(R.id.activityAddUserDealCoordinatorLayout), true);

        View contentView = findViewById(R.id.content);
        View rootView = findViewById(R.id.activityAddUserDealRoot);
        // Pad the content above the soft keyboard while it is shown
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            // Example: with the keyboard open and a bottom IME inset of 800 px, the content gets
            // 800 px of bottom padding; when the keyboard closes, the padding goes back to 0. The
            // insets are returned unchanged.
            boolean isVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
            int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            final int bottom = isVisible ? height : 0;
            contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), contentView.getPaddingRight(), bottom);
            return insets;
        });

        // Paired with unregister in onDestroy.
        BusProvider.getInstance().register(this);
        this.api=new Api(ActivityAddUserDeal.this);
        this.realm=Realm.getDefaultInstance();
        // A new, empty deal for each screen instance; its validUntil Calendar also gives the date
        // picker its starting date.
        this.userDeal=new AddUserDeal();

        this.toolbar = findViewById(R.id.toolbar_back);
        if(toolbar != null){
            toolbarTitle = toolbar.findViewById(R.id.toolbar_back_title);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityAddUserDeal.this.onBackPressed();
                }
            });

        }
        toolbarTitle.setText("User-Deal hinzufügen");
        this.root = findViewById(R.id.activityAddUserDealCoordinatorLayout);

        this.imageClick= findViewById(R.id.add_image_click);
        this.image=findViewById(R.id.add_image);
        this.title=findViewById(R.id.add_title);
        this.url=findViewById(R.id.add_url);
        this.description=findViewById(R.id.add_description);
        this.price=findViewById(R.id.add_price);
        this.comparePrice=findViewById(R.id.add_price_compare);
        this.valid=findViewById(R.id.add_valid);
        this.send=findViewById(R.id.add_send);
        // Removing the key listener stops keyboard input, so the date can only come from the
        // picker, while the field still receives clicks.
        this.valid.setKeyListener(null);
        // Wraps the image area, the date field and the Send button in ripple feedback in the main
        // color.
        MaterialRippleLayout.on(imageClick)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();
        MaterialRippleLayout.on(valid)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();
        MaterialRippleLayout.on(send)
                .rippleOverlay(true)
                .rippleHover(true)
                .rippleColor(getResources().getColor(R.color.main_color))
                .rippleAlpha(0.2f)
                .rippleDuration(150)
                .create();

        // Each check shows an error dialog and returns, so only the first problem is reported, in
        // this order: image, title, URL present, URL valid, description, price, compare price,
        // date.
        this.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(ActivityAddUserDeal.this, title);

                // A missing or empty path means no image was chosen. A path whose file has since
                // disappeared gets its own error.
                if(userDeal.getImageFile()!=null&&userDeal.getImageFile().length()>0){
                    File file=new File(userDeal.getImageFile());
                    if(!file.exists()){
                        Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Das von dir ausgewählte Bild wurde bereits gelöscht.","");
                        return;
                    }
                }
                else{
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte ein Bild auswählen","");
                    return;
                }
                if(title.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte den Titel angeben","");
                    return;
                }
                if(url.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte eine URL angeben","");
                    return;
                }
                if(!URLUtil.isValidUrl(url.getText().toString())) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Die angegebene URL ist nicht gültig","");
                    return;
                }
                if(description.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte eine Beschreibung angeben","");
                    return;
                }
                // Prices are only checked for being non-empty; they are sent as the raw text
                // without parsing.
                if(price.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte einen Preis angeben","");
                    return;
                }
                if(comparePrice.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte einen Vergleichspreis angeben","");
                    return;
                }
                if(valid.getText().toString().length()<=0) {
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler","Bitte Gültig bis angeben","");
                    return;
                }
                // The expiry date is not copied here, because the date picker has already written
                // it into the deal's Calendar.
                userDeal.setComparePreis(comparePrice.getText().toString());
                userDeal.setDescription(description.getText().toString());
                userDeal.setPrice(price.getText().toString());
                userDeal.setTitle(title.getText().toString());
                userDeal.setUrl(url.getText().toString());

                uploadUserDeal();
            }
        });
        this.valid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on the deal's current date. Its month is zero-based like
                // Calendar.MONTH and is stored unchanged: March arrives as 2 and is formatted as
                // "03".
                DatePickerDialog datePickerDialog=new DatePickerDialog(ActivityAddUserDeal.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        userDeal.getValidUntil().set(Calendar.YEAR,year);
                        userDeal.getValidUntil().set(Calendar.MONTH,monthOfYear);
                        userDeal.getValidUntil().set(Calendar.DAY_OF_MONTH,dayOfMonth);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
                        valid.setText(sdf.format(userDeal.getValidUntil().getTime()));
                    }
                },userDeal.getValidUntil().get(Calendar.YEAR),userDeal.getValidUntil().get(Calendar.MONTH),userDeal.getValidUntil().get(Calendar.DAY_OF_MONTH));
                // Setting the minimum to the current time blocks days before today; today itself
                // can still be picked.
                datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis());
                datePickerDialog.show();

            }
        });
        this.imageClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickImage();
            }
        });

    }

    /**
     * Runs the upload off the main thread. The result is null on success, or otherwise an error
     * text, which onPostExecute shows.
     */
    private void uploadUserDeal(){
        AsyncTask<Void, Void, String> uploadTask=new AsyncTask<Void, Void, String>() {
            SweetAlertDialog dialog;
           @Override
        protected void onPreExecute(){
               // A progress dialog that cannot be cancelled, which stops further taps on the form
               // while the request is in progress.
               dialog=new SweetAlertDialog(ActivityAddUserDeal.this, SweetAlertDialog.PROGRESS_TYPE);
               dialog.getProgressHelper().setBarColor(getResources().getColor(R.color.main_color));
               dialog.setTitleText("Lade User-Deal hoch");
               dialog.setCancelable(false);
               dialog.show();

           }
            @Override
            protected String doInBackground(Void... params) {
                // Closed on each of the three return paths below.
                Realm myRealm= Realm.getDefaultInstance();
                try {
                    MultipartBody.Builder builder
                            = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM);
                    // The uploaded file is the path that Utils.resizePhoto returns for the stored
                    // image with 1024, not the cropped file itself.
                    File file=new File(Utils.resizePhoto(userDeal.getImageFile(), 1024));
                    builder.addFormDataPart( "file", file.getName(),
                            RequestBody.create(MediaType.parse("image/*"), file));
                     // The server reads these form keys; the expiry date comes from the deal's own
                     // string form of its Calendar.
                     builder.addFormDataPart("data[title]",userDeal.getTitle())
                            .addFormDataPart("data[dealLink]",userDeal.getUrl())
                            .addFormDataPart("data[description]",userDeal.getDescription())
                            .addFormDataPart("data[price]",userDeal.getPrice())
                            .addFormDataPart("data[comparitivePrice]",userDeal.getComparePreis())
                            .addFormDataPart("data[expireDate]",userDeal.getValidUntilString());

                     // The session cookie is added only when a user is logged in; anonymous
                     // submissions are sent without it.
                     if(User.isLoggedIn(ActivityAddUserDeal.this,false)){
                         builder.addFormDataPart("data[cookie]",User.getUser(ActivityAddUserDeal.this,myRealm).getCookie());
                     }


                    RequestBody postBodyImage = builder.build();
                    Request request = new Request.Builder()
                            .url(Api.getUserDealsSend())
                            .post(postBodyImage)
                            .build();
                    // A blocking call, which is acceptable here because doInBackground runs on a
                    // worker thread.
                    okhttp3.Response response = Api.getClient().newCall(request).execute();
                    JSONObject json =new JSONObject(response.body().string());
                    // A "status" of "ok" in any letter case counts as success. Otherwise the
                    // server's "msg" is returned, or "" when it is absent, and even "" is
                    // non-null, so it still counts as an error.
                    if(json.optString("status").equalsIgnoreCase("ok")){
                        myRealm.close();
                        return null;
                    }
                    else{
                        myRealm.close();
                        return json.optString("msg","");
                    }




                }
                catch (Exception ex){
                    myRealm.close();
                    // Network, file and JSON parsing failures all end up here, and the exception
                    // text is shown to the user as the error message.
                    return ex.toString();
                }

            }

            @Override
            protected void onPostExecute(String error){
                // A screen destroyed meanwhile, by leaving or rotating, has no window for dialogs.
                if (isDestroyed()) return;
                dialog.cancel();
                // A non-null result is the error message of a failed upload
                if(error!=null){
                    Api.showDialog(ActivityAddUserDeal.this,SweetAlertDialog.ERROR_TYPE,"Fehler",error,"");
                    return;
                }
                SweetAlertDialog sweetAlertDialog=new SweetAlertDialog(ActivityAddUserDeal.this, SweetAlertDialog.SUCCESS_TYPE);
                sweetAlertDialog.setTitleText("Erfolgreich hochgeladen");
                sweetAlertDialog.setContentText("Wir haben Deinen Deal erhalten, vielen Dank !");
                sweetAlertDialog.setConfirmText("Ok");
                // The screen closes only after the success dialog is dismissed, so the user sees
                // the confirmation first.
                sweetAlertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ActivityAddUserDeal.this.finish();
                    }
                });
               sweetAlertDialog.show();




            }
        };
          // Runs on the shared thread pool instead of AsyncTask's default serial executor.
          uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed(){

        super.onBackPressed();

    }



    @Override
    public void onDestroy(){
        super.onDestroy();
        // Undoes the bus registration and closes the Realm opened in onCreate; the upload thread's
        // Realm is closed separately.
        BusProvider.getInstance().unregister(this);
        this.realm.close();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        // Adds no menu items.
        return true;
    }

}
