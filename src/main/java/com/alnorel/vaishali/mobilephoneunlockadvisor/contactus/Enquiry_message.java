/*
 * Two-step message form: the first panel takes a free-text message, and the second asks whether an
 * order exists and, if so, its ID. The text is saved under "IssueTextKEY" and "OrderTextKEY" in
 * "SHARED_PREFS1" and the yes/no answer under "yesNokey", then SendAllDetails is started. The
 * stored Supportkey decides the path, and values 5 and 6 skip the order panel. The field backNo
 * tracks which panel is showing and drives onBackPressed, so the system back key, the header image
 * and the panel back buttons all step back through the panels before the activity closes.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor.contactus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import com.alnorel.vaishali.mobilephoneunlockadvisor.AdMethod1;
import com.alnorel.vaishali.mobilephoneunlockadvisor.R;
import com.google.android.gms.ads.nativead.NativeAd;

public class Enquiry_message extends AppCompatActivity {
    /**
     * The issue panel and the order panel share one screen; setVisibility switches which one is
     * shown.
     */
    RelativeLayout issueLayout,orderLayout,issuesNextLayout,orderNextLayout,orderEditLayout,issuesEditTextLayout;
    RelativeLayout back,back1;
    EditText issueET,orderET;
    NestedScrollView ordernested,issueNested;
    RadioButton yesRB,noRB;
    SharedPreferences supportEnquiry;
    SharedPreferences getIssueStringPref;
    SharedPreferences yesPref;
    String getIssueString,getOrderIdString;
    /**
     * backNo is 2 while the order panel is shown and 0 or 1 otherwise; intentNo holds the
     * Supportkey value. yesNo becomes 1 for yes and 2 for no when the order step completes; its
     * initial 1 is replaced in onCreate by the stored value, which defaults to 0.
     */
    int backNo=0,intentNo,yesNo=1;
    /**
     * Saved as the order text when No is chosen, so on that path OrderTextKEY holds this sentence
     * instead of an empty string.
     */
    String noOrderId="No, I have not purchased yet.";

    FrameLayout frameLayout;
    LinearLayout linearads3;
    boolean check;
    SharedPreferences sharedPreferencesStopAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry_message);


        View statusBarBackground = findViewById(R.id.status_bar_background);


        View mainView = findViewById(R.id.main);
        ViewCompat.setOnApplyWindowInsetsListener(mainView, (v, windowInsets) -> {
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

            // Adjust the background view's height to match the status bar's height
            ViewGroup.LayoutParams params = statusBarBackground.getLayoutParams();
            params.height = insets.top;
            statusBarBackground.setLayoutParams(params);
            // Apply insets to avoid overlap with system bars
            v.setPadding(0, 0, 0, insets.bottom);
            return windowInsets;
        });

        // Back to Home
        findViewById(R.id.BackHomeImg).setOnClickListener(view -> onBackPressed());

        issueLayout=findViewById(R.id.IssueLayout);
        orderLayout=findViewById(R.id.OrderLayout);
        issuesNextLayout=findViewById(R.id.IssuesNextLayout);
        orderNextLayout=findViewById(R.id.OrderNextLayout);
        issueET=findViewById(R.id.ExtraTextEdit);
        orderET=findViewById(R.id.OrderExtraTextEdit);
        orderEditLayout=findViewById(R.id.OrderEditTextLayout);
        issuesEditTextLayout=findViewById(R.id.IssuesEditTextLayout);
        yesRB=findViewById(R.id.YesRB);
        noRB=findViewById(R.id.NoRB);
        back = findViewById(R.id.BackLayout);
        back1 = findViewById(R.id.BackLayout1);

        // Read here and again in onStart; the issue Next button compares it with 5 and 6 to pick
        // the path.
        supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);

        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);


        // Loaded into fields only; the EditTexts are not filled from these stored values.
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");

        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");

        yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);


        // Tapping anywhere in the scroll area focuses the order field and asks for the keyboard.
        // Returning false leaves the event to the scroll view, so scrolling still works.
        findViewById(R.id.orderNested).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                orderET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(orderET, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });

        findViewById(R.id.IssueNested).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                issueET.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(issueET, InputMethodManager.SHOW_IMPLICIT);
                return false;
            }
        });

        // The wrapping layouts pass clicks to their EditText the same way, so the whole box acts
        // as the input target.
        issuesEditTextLayout.setOnClickListener(view -> {
            issueET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(issueET, InputMethodManager.SHOW_IMPLICIT);
        });

        orderEditLayout.setOnClickListener(v -> {
            orderET.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(orderET, InputMethodManager.SHOW_IMPLICIT);
        });

        // Panel back buttons go through onBackPressed so they follow the same backNo rules as the
        // system back key.
        back.setOnClickListener(view -> onBackPressed());

        // Clears any typed order ID and hides the keyboard before stepping back.
        back1.setOnClickListener(view -> {
            orderET.setText("");
            orderET.requestFocus();
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(orderET.getWindowToken(), 0);
            onBackPressed();
        });

        // Hides the keyboard first, then requires a non-empty message. Only an exact empty string
        // is rejected, so a message made only of spaces passes.
        issuesNextLayout.setOnClickListener(view -> {
            issueET.requestFocus();
            InputMethodManager in = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(issueET.getWindowToken(), 0);

            if(issueET.getText().toString().equals(""))
            {
                enterMessageDialog();
            }else
                {
                    // Saved before branching so SendAllDetails can read the message on both paths.
                    getIssueString=issueET.getText().toString();
                    getIssueStringPref=getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1=getIssueStringPref.edit();
                    editor1.putString("IssueTextKEY",getIssueString);
                    editor1.apply();

                    // Any Supportkey other than 5 or 6, including the default 0, shows the order
                    // panel and sets backNo to 2. Values 5 and 6 go straight to SendAllDetails and
                    // reset backNo to 0, so a later back press here closes the screen.
                    if(intentNo!=5 && intentNo!=6)
                    {
                        backNo=2;
                        issueLayout.setVisibility(View.GONE);
                        orderLayout.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // intentNo 5,6
                        Intent i=new Intent(Enquiry_message.this, SendAllDetails.class);
                        startActivity(i);
                        backNo=0;
                    }
                }
        });

        orderNextLayout.setOnClickListener(view -> {
            if(yesRB.isChecked() && orderET.getText().toString().equals(""))
            {
                backNo=2;
                enterOrderIdDialog();

            }
            else
            {

                if(yesRB.isChecked()==true)
                {
                    yesNo=1;
                    getOrderIdString=orderET.getText().toString();
                }
                else // no RB Clicked
                {
                    yesNo=2;
                    getOrderIdString=noOrderId;
                }

                yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor3=yesPref.edit();
                editor3.putInt("yesNokey",yesNo);
                editor3.apply();

                // backNo stays 2, so pressing back after returning from SendAllDetails shows the
                // issue panel again.
                backNo=2;
                getIssueStringPref=getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor2=getIssueStringPref.edit();
                editor2.putString("OrderTextKEY",getOrderIdString);
                editor2.apply();
                // next to sendAllDetails
                Intent i=new Intent(Enquiry_message.this, SendAllDetails.class);
                startActivity(i);
            }
        });

        // Sets the starting state from the checked state the layout gives: the order ID box is
        // visible only while Yes is checked.
        if(yesRB.isChecked()==true)
        {
            orderEditLayout.setVisibility(View.VISIBLE);
            issuesNextLayout.setVisibility(View.VISIBLE);
        }
        else// no clicked
        {
            orderEditLayout.setVisibility(View.GONE);
        }

        // Clicking Yes shows the order ID box and clicking No hides it, keeping the box in step
        // with the choice after the starting state above.
        yesRB.setOnClickListener(view -> {
            yesRB.setChecked(true);
            orderEditLayout.setVisibility(View.VISIBLE);
        });

        noRB.setOnClickListener(view -> {
            noRB.setChecked(true);
            orderEditLayout.setVisibility(View.GONE);
        });


        // Same ad sequence as the other contact screens; it runs only when the payment flag is
        // true or absent.
        if (check) {
            linearads3 = findViewById(R.id.linearads3);
            linearads3.setVisibility(View.GONE);
            frameLayout = findViewById(R.id.fl_adplaceholder1);

// Check if there's a preloaded native ad to display
            if (AdMethod1.prefetchedNativeAd != null) {
                // Display the preloaded native ad immediately
                AdMethod1.displayPreloadedNativeAd(Enquiry_message.this, frameLayout, linearads3, AdMethod1.prefetchedNativeAd);
            } else {
                // If there's no preloaded ad, fetch a new one
                AdMethod1.preLoadNativeAd(Enquiry_message.this, new AdMethod1.AdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull NativeAd nativeAd) {
                        // Display the newly loaded ad
                        AdMethod1.displayPreloadedNativeAd(getApplication(), frameLayout, linearads3, nativeAd);
                    }

                    @Override
                    public void onAdFailed() {
                        // Handle ad load failure
                        linearads3.setVisibility(View.GONE);
                    }
                });
            }

        }
    }

    /**
     * Shown when Yes is selected but the order field is empty; pressing OK only closes the dialog
     * and leaves the panel as it was.
     */
    private void enterOrderIdDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Fill your Details");
        builder.setMessage("Please enter your Order ID");
        builder.setPositiveButton("OK", (dialog, which) -> issueET.getText());
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Shown when the message is empty; the issue panel stays in place.
     */
    private void enterMessageDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle("Fill your Details");
        builder.setMessage("Please enter your message");
        builder.setPositiveButton("OK", (dialog, which) -> issueET.getText());
        AlertDialog alertDialog=builder.create();
        alertDialog.show();
    }

    /**
     * Two-level back: from the order panel (backNo 2) it returns to the issue panel and sets
     * backNo to 1, so the next back press finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if(backNo==2) // Order layout shown: go back to the issue layout
        {
            backNo=1;
            issueLayout.setVisibility(View.VISIBLE);
            orderLayout.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }

    /**
     * Reloads the stored text, the yes/no choice, Supportkey and the ad flag each time the screen
     * starts, so the path choice follows the latest Supportkey written elsewhere.
     */
    @Override
    protected void onStart() {
        sharedPreferencesStopAd = getSharedPreferences("payment", Context.MODE_PRIVATE);
        check = sharedPreferencesStopAd.getBoolean("check", true);
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getIssueString = getIssueStringPref.getString("IssueTextKEY", "");
        getIssueStringPref = getSharedPreferences("SHARED_PREFS1", Context.MODE_PRIVATE);
        getOrderIdString = getIssueStringPref.getString("OrderTextKEY", "");
        yesPref = getSharedPreferences("yesNo", Context.MODE_PRIVATE);
        yesNo = yesPref.getInt("yesNokey", 0);
        supportEnquiry = getSharedPreferences("Support", Context.MODE_PRIVATE);
        intentNo = supportEnquiry.getInt("Supportkey", 0);
        super.onStart();
    }
}
