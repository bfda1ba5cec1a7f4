/*
 * Builds an e-mail subject from the category and business kind that earlier screens stored in
 * shared preferences, and shows it as the title. On Send it passes the typed text to
 * SendAllDetails.sendMail, or shows an alert when the box is empty.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnorel.vaishali.mobilephoneunlockadvisor.R;

/**
 * The user's message for the chosen category ("Choosekey" 3 feedback, 1 business with the kind
 * in "Businesskey"), sent to support by e-mail.
 */
public class FeedBack extends AppCompatActivity {
    EditText feedbackET;
    String subject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        int chooseNo = getSharedPreferences("Choose", Context.MODE_PRIVATE).getInt("Choosekey", 0);
        int businessIntentNo = getSharedPreferences("Business", Context.MODE_PRIVATE).getInt("Businesskey", 0);
        // Any Choosekey other than 3 takes the business branch, where kind n reads
        // business_kinds[n - 1]; Businesskey 2 gives the second kind, so Businesskey must be at
        // least 1 here or the index is -1.
        subject = chooseNo == 3 ? getString(R.string.feedback)
                : getString(R.string.business) + ": " + getResources().getStringArray(R.array.business_kinds)[businessIntentNo - 1];
        ((TextView) findViewById(R.id.FeedbackTitle)).setText(subject);

        feedbackET = findViewById(R.id.FeedbackEdit);
        findViewById(R.id.SendFeedback).setOnClickListener(view -> {
            // Only an exactly empty message is refused; spaces alone pass.
            if (feedbackET.getText().toString().equals("")) {
                new AlertDialog.Builder(this).setTitle("Fill your Details").setMessage("Please enter your message")
                        .setPositiveButton("OK", null).show();
            } else {
                SendAllDetails.sendMail(FeedBack.this, subject, feedbackET.getText().toString());
            }
        });
    }
}
