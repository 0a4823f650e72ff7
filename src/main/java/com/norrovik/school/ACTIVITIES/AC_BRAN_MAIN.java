/*
 * Lists the branches and opens AC_BRAN_DETAIL for the tapped one, passing the clicked view's id as
 * the "id" extra that the detail screen compares with Ids.branch1 and Ids.branch2.
 */
package com.norrovik.school.ACTIVITIES;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import school.Drawables;
import school.Ids;
import school.Layouts;

public class AC_BRAN_MAIN extends BaseActivity  implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return Layouts.ac_bran_main;
    }

    @Override
    public void onClick(View v) {
        Intent intent= new Intent(this,AC_BRAN_DETAIL.class);
        // The view id itself is the key, so these layout ids and the checks in AC_BRAN_DETAIL must
        // stay the same constants.
        intent.putExtra("id",v.getId());
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            title ="فروعنا";
            super.onCreate(savedInstanceState);

            Glide.with(getBaseContext())
                    .load(Drawables.background)
                    .into((ImageView) findViewById(Ids.img_background));


            findViewById(Ids.branch1).setOnClickListener(this);
            findViewById(Ids.branch2).setOnClickListener(this);
        }catch (Exception e){
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
