/*
 * Displays a content page built from intent extras: an optional action bar title, an image with
 * fixed caption strings, a heading and an HTML body. Each section is hidden when its extra is
 * missing. The page also queues a network-bound APP_CONTENT_WORKER run with the content_code extra
 * as input, and the job is named so that repeat visits share one job. The text shown comes from
 * the intent, not from shared prefs.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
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

import java.util.Objects;

import school.Drawables;
import school.Ids;
import school.Layouts;
import school.Strings;

public class AC_CONTENT extends BaseActivity{

    @Override
    protected int getLayoutId() {
        return Layouts.ac_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    Intent intent=getIntent();

        Glide.with(getBaseContext())
                .load(Drawables.background)
                .into((ImageView) findViewById(Ids.img_background));
        
        // May be null when the extra is absent; it still goes into the worker input and into the
        // work name.
        String contentCode=intent.getStringExtra("content_code");
        
        Data.Builder builder=new Data.Builder();
        builder.putString("content_code",contentCode);

       
        // requireNonNull throws right here if no action bar is present, instead of failing inside
        // setTitle.
        if(intent.hasExtra("ac_title"))
            Objects.requireNonNull(getSupportActionBar()).setTitle(intent.getStringExtra("ac_title"));
        
        // "img" carries a drawable resource id; the caption texts are fixed resources, not values
        // from the intent.
        if(intent.hasExtra("img")) {        
        
            findViewById(Ids.layout_image).setVisibility(View.VISIBLE);
        ((ImageView)findViewById(Ids.img_content)).setImageResource(intent.getIntExtra("img",0));

            findViewById(Ids.tv_image_title).setVisibility(View.VISIBLE);
            findViewById(Ids.tv_image_subtitle).setVisibility(View.VISIBLE);

            ((TextView)findViewById(Ids.tv_image_title)).setText(Strings.image_title);
            ((TextView)findViewById(Ids.tv_image_subtitle)).setText(Strings.image_subtitle);
        }
        else {
            findViewById(Ids.layout_image).setVisibility(View.GONE);
            findViewById(Ids.tv_image_title).setVisibility(View.GONE);
            findViewById(Ids.tv_image_subtitle).setVisibility(View.GONE);
        }

        
        if(intent.hasExtra("title")) {
            findViewById(Ids.tv_title).setVisibility(View.VISIBLE);
            ((TextView)findViewById(Ids.tv_title)).setText(intent.getStringExtra("title"));
            }
        else {
            findViewById(Ids.tv_title).setVisibility(View.GONE);
        }
        
        if(intent.hasExtra("content")) {  
        
            findViewById(Ids.tv_content).setVisibility(View.VISIBLE);


           // COMPACT mode separates block-level HTML elements with single line breaks.
           Spanned sp= HtmlCompat.fromHtml(intent.getStringExtra("content"),HtmlCompat.FROM_HTML_MODE_COMPACT);

            ((TextView)findViewById(Ids.tv_content)).setText(sp);
            }
        else {
            findViewById(Ids.tv_content).setVisibility(View.GONE);
        }

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(APP_CONTENT_WORKER.class)
                .setConstraints(constraints)
                .setInputData(builder.build())
                .build();

        // Uses the same naming as AC_BRAN_DETAIL, so code "bran1_detail" gives
        // "APP_CONTENT_WORKER_bran1_detail". With KEEP, a pending or running job under that name
        // turns this request into a no-op.
        String workId="APP_CONTENT_WORKER_"+contentCode;
        WorkManager.getInstance(getApplicationContext())
        .beginUniqueWork(workId,
                ExistingWorkPolicy.KEEP, work).enqueue();
    }
}
