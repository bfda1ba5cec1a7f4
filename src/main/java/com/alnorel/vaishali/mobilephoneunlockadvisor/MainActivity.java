package com.alnorel.vaishali.mobilephoneunlockadvisor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Home screen: opens each of the four tip screens. */
public class MainActivity extends AppCompatActivity {
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The tip screens ask for a rating on leaving when "key" is 2; 0 is "not asked yet" or "later".
        pref = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        if (pref.getInt("key", 0) == 0) {
            SharedPreferences.Editor e = pref.edit();
            e.putInt("key", 2);
            e.apply();
        }

        open(R.id.EnableLayout, Enable_android_device_manager.class);
        open(R.id.AppleIdLayout, Forgetting_apple_id.class);
        open(R.id.TrackLayout, Track_your_lost_android_phone.class);
        open(R.id.UnlockingLayout, Unlocking_or_roaming.class);
    }

    private void open(int id, Class<?> screen) {
        findViewById(id).setOnClickListener(view -> startActivity(new Intent(MainActivity.this, screen)));
    }
}
