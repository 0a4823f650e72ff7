/*
 * Shows details for one branch, or for the school address when the has_branches flag is off. The
 * branch is picked by the int "id" extra, which AC_BRAN_MAIN fills with the id of the tapped view.
 * onCreate reads HTML text from shared prefs, falls back to a bundled default string, and renders
 * it. It then queues a network-bound APP_CONTENT_WORKER run keyed by the same content code. The
 * map intent is built in onCreate and reused by onClick, and the map button only gets its listener
 * when some activity can handle that intent.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.norrovik.school.WORKERS.APP_CONTENT_WORKER;

import school.Bools;
import school.Drawables;
import school.Ids;
import school.Layouts;
import school.Strings;

public class AC_BRAN_DETAIL extends BaseActivity  implements View.OnClickListener{

    /**
     * Holds a view id from Ids (branch1 or branch2), not a sequence number; it is 0 when the "id"
     * extra is absent.
     */
    int branchId=0;

    TextView mapLabel;
    Intent mapIntent;

    @Override
    protected int getLayoutId() {
        return Layouts.ac_bran_detail;
    }

    @Override
    public void onClick(View v) {
        try { Uri uri;
            // Only branch1 gets the first location; every other id, including 0, gets the second.
            if (this.branchId == Ids.branch1)
                uri = Uri.parse("https://maps.example/location1");
            else
                uri = Uri.parse("https://maps.example/location2");
        mapIntent.setData(uri);
        startActivity(mapIntent);
        }catch (Exception e){}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            String branchTitle = "", branchName = "", content = "";
            int branchPic = 0;

            Glide.with(getBaseContext())
                    .load(Drawables.background)
                    .into((ImageView) findViewById(Ids.img_background));

            // Restricting the intent to one maps package makes resolveActivity below return null
            // when that app is not installed, which hides the map button.
            mapIntent = new Intent(Intent.ACTION_VIEW);
            mapIntent.setPackage("com.google.android.apps.maps");

            Intent intent = getIntent();

            this.branchId = intent.getIntExtra("id", 0);

            mapLabel = findViewById(Ids.tv_map_label);

            Data.Builder builder = new Data.Builder();

            // In single-school mode no content_code is put into the builder, so the worker input
            // has no such key, and content stays empty until the default fallback below.
            if (getResources().getBoolean(Bools.has_branches)) {
                mapLabel.setText("موقع الفرع على الخريطة");

                if (this.branchId == Ids.branch1) {
                    branchName = "المركز الرئيسي";
                    branchTitle = branchName;

                    branchPic = Drawables.branch;

                    // The same key string is passed as content_code to the worker below.
                    content = prefs.getString("bran1_detail", "");

                    builder.putString("content_code", "bran1_detail");
                } else if (this.branchId == Ids.branch2) {
                    branchName = "فرع التسعين";
                    branchTitle = branchName;

                    branchPic = Drawables.branch;

                    content = prefs.getString("bran2_detail", "");

                    builder.putString("content_code", "bran2_detail");
                }
            } else {
                mapLabel.setText("موقع المدرسة على الخريطة");

                branchName = "عنواننا";
                branchTitle = getString(Strings.school_title);

                branchPic = Drawables.school_address;
            }


            getSupportActionBar().setTitle(branchName);

            ((TextView) findViewById(Ids.tv_branch_title)).setText(branchTitle);
            ((ImageView) findViewById(Ids.img_branch)).setImageResource(branchPic);


            // An empty value or the literal "default" selects the bundled text; branch1 gets its
            // own default, and every other id gets the second branch's default.
            if(content.length() == 0||content.equals("default")) {
                if (this.branchId == Ids.branch1)
                    content = getString(Strings.bran1_default_detail);
                else
                    content = getString(Strings.bran2_default_detail);
            }

            // COMPACT mode separates block-level HTML elements with single line breaks rather than
            // blank lines.
            Spanned sp= HtmlCompat.fromHtml(content,HtmlCompat.FROM_HTML_MODE_COMPACT);

            ((TextView) findViewById(Ids.tv_branch_detail)).setText(sp);

            Constraints constraints = new Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build();

            OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(APP_CONTENT_WORKER.class)
                    .setConstraints(constraints)
                    .setInputData(builder.build())
                    .build();

            // KEEP leaves a queued or running job with the same name in place and drops this
            // request. The names follow the "APP_CONTENT_WORKER_"+code pattern used by AC_CONTENT,
            // so both screens share one job per branch; any id other than branch2 uses the bran1
            // name.
            WorkManager.getInstance(getApplicationContext())
                    .beginUniqueWork(this.branchId == Ids.branch2 ? "APP_CONTENT_WORKER_bran2_detail" : "APP_CONTENT_WORKER_bran1_detail",
                            ExistingWorkPolicy.KEEP, work).enqueue();


            // The click listener is attached only in the visible branch, so onClick only runs when
            // a handler for mapIntent was found.
            if (mapIntent.resolveActivity(getPackageManager()) == null)
                findViewById(Ids.btn_map).setVisibility(View.GONE);
            else {
                findViewById(Ids.btn_map).setVisibility(View.VISIBLE);
                findViewById(Ids.btn_map).setOnClickListener(this);
            }
        }catch (Exception e){}
    }
}
