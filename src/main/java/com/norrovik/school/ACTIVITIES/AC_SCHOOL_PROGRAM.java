/*
 * Shows one school program in the shared content layout, using the title and icon extras. It hides
 * the layout's other text views, so only the image and heading remain.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import school.Ids;
import school.Layouts;

/**
 * One school program, as ProgramAdapter's row showed it: its title and icon.
 */
public class AC_SCHOOL_PROGRAM extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return Layouts.ac_content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values come from the launching intent. A missing icon extra yields resource id 0.
        Intent intent = getIntent();
        // title is set before super.onCreate and reused below for the heading.
        title = intent.getStringExtra("title");
        super.onCreate(savedInstanceState);

        ((ImageView) findViewById(Ids.img_content)).setImageResource(intent.getIntExtra("icon", 0));
        ((TextView) findViewById(Ids.tv_title)).setText(title);
        // The image captions and body text of the content layout stay hidden.
        findViewById(Ids.tv_image_title).setVisibility(View.GONE);
        findViewById(Ids.tv_image_subtitle).setVisibility(View.GONE);
        findViewById(Ids.tv_content).setVisibility(View.GONE);
    }
}
