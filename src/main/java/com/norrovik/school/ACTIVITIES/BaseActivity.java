/*
 * Shared base for the app's screens. onCreate loads remote config, default preferences and the
 * theme helper, inflates the subclass layout from getLayoutId, sets up the toolbar with a white
 * tint, and then applies toolbar and status bar colors from remote config. Subclasses assign title
 * and darkStatusBar before calling super.onCreate, because the toolbar setup reads them there. The
 * message and error dialogs share one lazily built dialog builder, and the progress dialog and
 * toast are each kept in a field and reused.
 */
package com.norrovik.school.ACTIVITIES;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.DrawableRes;
import common.IdRes;

import utils.DisplayUtils;
import utils.ThemeManager;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Read by setupToolbar inside onCreate, so it has to be assigned before super.onCreate runs.
     */
    String title = "";
    Boolean darkStatusBar = true;
    ProgressDialog progressDialog;
    Menu actionMenu;
    Menu overflowMenu;
    /**
     * prefs, appHelper and remoteConfig stay null until onCreate assigns them.
     */
    SharedPreferences prefs;
    ThemeManager appHelper;
    FirebaseRemoteConfig remoteConfig;

    /**
     * Built on first use with whichever context is passed first. Both dialog helpers then reuse
     * it, so title, icon and message carry over between calls unless they are reset.
     */
    private AlertDialog.Builder dialogBuilder;
    private Toast toast;
    /**
     * Layout resource that onCreate inflates before it looks up the toolbar.
     */
    protected abstract int getLayoutId();

    /**
     * A value is applied only when it is longer than three characters, so short or unset keys keep
     * the default colors. A bad color string makes Color.parseColor throw, and the catch then
     * leaves the current colors unchanged.
     */
    private void applyRemoteColors(){
        try {
            Toolbar mainToolbar = findViewById(IdRes.toolbar);
            if (remoteConfig.getString("RC_ColorPrimary").length() > 3) {
                mainToolbar.setBackgroundColor(Color.parseColor(remoteConfig.getString("RC_ColorPrimary")));
            }
            if (remoteConfig.getString("RC_ColorPrimaryDark").length() > 3) {
                DisplayUtils.setStatusBarColor(this, Color.parseColor(remoteConfig.getString("RC_ColorPrimaryDark")));
            }
        }catch (Exception ignored){}

    }


    void showMessageDialog(Context context, String msg) {
        if(dialogBuilder == null){
            dialogBuilder= new AlertDialog.Builder(context);
            dialogBuilder.setPositiveButton("موافق",null);
        }
        // The title and icon are cleared because the shared builder may still hold the error title
        // and icon from showErrorDialog.
        dialogBuilder.setTitle("");
        dialogBuilder.setIcon(null);
        dialogBuilder.setMessage(msg);
        dialogBuilder.create().show();
    }

    /**
     * Uses the same builder as showMessageDialog but sets an error title and icon, which stay on
     * the builder until showMessageDialog clears them.
     */
    void showErrorDialog(Context context, String msg) {
        final Drawable errorIcon = ContextCompat.getDrawable(context, DrawableRes.errorIcon);
        if(dialogBuilder == null){
            dialogBuilder= new AlertDialog.Builder(context);
            dialogBuilder.setPositiveButton("موافق",null);
        }
        dialogBuilder.setTitle("خطأ");
        dialogBuilder.setMessage(msg);
        try {
            dialogBuilder.setIcon(errorIcon);
        }catch (Exception ignored){

        }
        dialogBuilder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These three are assigned before setContentView and applyRemoteColors, which reads
        // remoteConfig.
        remoteConfig = FirebaseRemoteConfig.getInstance();
        prefs =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        appHelper = ThemeManager.getInstance(getApplicationContext());
        super.onCreate(savedInstanceState);
        // The layout has to be inflated first so the toolbar exists for setupToolbar and
        // applyRemoteColors.
        setContentView(getLayoutId());
        DisplayUtils.setupToolbar(this,title,darkStatusBar);
        DisplayUtils.setToolbarTint(this, Color.parseColor("#ffffff"));
        // Runs last so the remote colors replace the toolbar background and status bar color set
        // by setupToolbar.
        applyRemoteColors();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home/up button closes the screen, and the item is still passed to super.
        if(item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, so items added by subclasses are tinted white as
        // well.
        DisplayUtils.tintMenu(menu,Color.parseColor("#ffffff"));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The dialog is created once, shows a spinner and cannot be cancelled, so the user cannot
     * dismiss it. Later calls only change the message, and nothing in this class hides it.
     */
    void showProgress(String message){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    void showToast(String message){
        // The previous toast is cancelled so quick repeated calls replace the visible message
        // instead of queueing behind it.
        if(toast != null){
            toast.cancel();
        }
        toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
    }
}
