package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alnorel.vaishali.mobilephoneunlockadvisor.R;

/**
 * Last step of a support enquiry: shows the stored topic, message and order answer, and sends
 * them to support by e-mail.
 */
public class SendAllDetails extends AppCompatActivity {
    int intentNo, yesNo;
    String getIssueString, getOrderIdString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_all_details);
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        intentNo = getSharedPreferences("Support", Context.MODE_PRIVATE).getInt("Supportkey", 0);
        SharedPreferences getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");
        yesNo = getSharedPreferences("yesNo", Context.MODE_PRIVATE).getInt("yesNokey", 0);

        String topic = getResources().getStringArray(R.array.support_topics)[intentNo - 1];
        String details = "Topic: " + topic + "\nMessage: " + getIssueString;
        // Topics 5 and 6 skip the order step, so a stored order answer belongs to an earlier enquiry.
        if (intentNo != 5 && intentNo != 6) {
            details += "\nPurchased: " + getString(yesNo == 1 ? R.string.yes : R.string.no)
                    + "\nOrder ID: " + getOrderIdString;
        }
        String body = details;
        ((TextView) findViewById(R.id.DetailsText)).setText(body);
        findViewById(R.id.SendDetails).setOnClickListener(view ->
                sendMail(SendAllDetails.this, getString(R.string.support) + ": " + topic, body));
    }

    /** Opens the user's mail app on a message to the support address. */
    static void sendMail(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + activity.getString(R.string.support_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.send)));
    }
}
