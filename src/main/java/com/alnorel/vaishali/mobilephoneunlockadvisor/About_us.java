package com.alnorel.vaishali.mobilephoneunlockadvisor;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** What the app is; the header's back image closes it. */
public class About_us extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());
    }
}
