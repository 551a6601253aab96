/*
 * Admin menu reached after login that opens the add-news or add-category screen and remembers
 * whether either one asked for a reload. Each child result with EXTRA_NEED_RELOAD true sets
 * needReloading. The flag stays set for the rest of this screen and survives recreation through
 * the saved instance state. On back it decides between NewsRoomUtils.finishToReload and a plain
 * finish.
 */
package com.privotra.newsroom;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.privotra.newsroom.utils.NewsRoomUtils;

public class SettingSelectActivity extends AppCompatActivity {
    private boolean needReloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newsroom_activity_setting_select);
        // Restores the flag after recreation; a fresh start begins with false.
        needReloading = savedInstanceState != null && savedInstanceState.getBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD);

        findViewById(R.id.bt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.bt_show_news).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingSelectActivity.this, AddNewsActivity.class), NewsRoomUtils.REQUEST_ADMIN);
            }
        });
        findViewById(R.id.bt_show_cate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(SettingSelectActivity.this, AddCategoryActivity.class), NewsRoomUtils.REQUEST_ADMIN);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(NewsRoomUtils.EXTRA_NEED_RELOAD, needReloading);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only raises the flag and never clears it, so one child that asked for a reload is enough
        // even if a later one returns false.
        if (requestCode == NewsRoomUtils.REQUEST_ADMIN && data != null) {
            boolean needReloading = data.getBooleanExtra(NewsRoomUtils.EXTRA_NEED_RELOAD, false);
            if (needReloading)
                this.needReloading = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Both the back button and system back come here; a plain finish returns no data, which
        // NewsRoomActivity treats as nothing to reload.
        if (needReloading) {
            NewsRoomUtils.finishToReload(this);
        } else {
            finish();
        }
    }
}
