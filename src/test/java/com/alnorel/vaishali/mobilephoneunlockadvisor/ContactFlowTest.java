/*
 * Walks the contact flow the way a user reaches it: a back press on a tip screen shows the rate
 * prompt, its reason button opens the category chooser, and each tap follows the activity that the
 * previous tap started. The tests check what each step writes to shared preferences (category,
 * business kind, support topic, purchase answer, texts) and the subject and body of the mail
 * intent sent at the end. They also cover the refusal of empty fields and the two topics that skip
 * the order step.
 */
package com.alnorel.vaishali.mobilephoneunlockadvisor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.Business_Enquiry;
import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.Enquiry_message;
import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.FeedBack;
import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.SendAllDetails;
import com.alnorel.vaishali.mobilephoneunlockadvisor.contactus.Support_Enquiry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 8-13: the contact flow, reached through the rate prompt's "reason" button on a tip screen. */
@RunWith(RobolectricTestRunner.class)
public class ContactFlowTest {
    /**
     * Indexed by topic minus one: topic n is the row whose tap stores Supportkey n, and topics 5
     * and 6 are the ones that SendAllDetails prints without purchase lines.
     */
    static final int[] SUPPORT_ROWS = {R.id.DataLayout, R.id.BusinessLayout, R.id.PasswordLayout, R.id.FileLayout,
            R.id.DataLayout1, R.id.PasswordLayout1};

    private static Activity choose() throws Exception {
        // Key 2 makes the tip screen show the rate prompt on back instead of closing.
        App.prefs("MyPref").edit().putInt("key", 2).commit();
        Activity tip = App.tip(R.id.EnableLayout).get();
        tip.onBackPressed();
        // The prompt is the latest dialog; its reason button starts the chooser, which next() then
        // sets up.
        ShadowDialog.getLatestDialog().findViewById(R.id.breason).performClick();
        return App.next().get();
    }

    /**
     * Clicks a view and returns the activity that the click started; throws if the click started
     * nothing, because next() then gets a null intent.
     */
    private static Activity tap(Activity screen, int id) throws Exception {
        screen.findViewById(id).performClick();
        return App.next().get();
    }

    private static Activity enquiry(int topic) throws Exception {
        // Taps the support category first, then the topic row, and ends on the message screen;
        // enquiry(3) taps PasswordLayout.
        return tap(tap(choose(), R.id.SupportRadioButton), SUPPORT_ROWS[topic - 1]);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /**
     * Takes the next started intent off the queue, so each call sees a later one; the mail intent
     * sits inside the chooser's EXTRA_INTENT.
     */
    private static Intent startedMail() {
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:support@example.com", mail.getDataString());
        return mail;
    }

    @Test
    public void chooseStoresCategoryAndOpensItsScreen() throws Exception {
        Activity choose = choose();
        int[] buttons = {R.id.BusinessRadioButton, R.id.SupportRadioButton, R.id.FeedBackRadioButton};
        Class<?>[] screens = {Business_Enquiry.class, Support_Enquiry.class, FeedBack.class};
        for (int i = 0; i < 3; i++) {
            assertEquals(screens[i], tap(choose, buttons[i]).getClass());
            // Each button stores its 1-based position before starting its screen: business 1,
            // support 2, feedback 3, which are the values FeedBack reads.
            assertEquals(i + 1, App.prefs("Choose").getInt("Choosekey", 0));
        }
    }

    @Test
    public void businessKindsAreStoredAndSupportTopicReset() throws Exception {
        // A stale topic from an earlier enquiry, so that the reset below can be seen.
        App.prefs("Support").edit().putInt("Supportkey", 3).commit();
        Activity business = tap(choose(), R.id.BusinessRadioButton);
        // The default of -1 tells a stored 0 apart from a missing key.
        assertEquals(0, App.prefs("Support").getInt("Supportkey", -1));
        int[] rows = {R.id.AffiliatedLayout, R.id.ResellerLayout, R.id.OtherLayout};
        for (int i = 0; i < 3; i++) {
            assertEquals(FeedBack.class, tap(business, rows[i]).getClass());
            assertEquals(i + 1, App.prefs("Business").getInt("Businesskey", 0));
        }
    }

    @Test
    public void supportTopicsAreStoredAndBusinessKindReset() throws Exception {
        // The same check in the other direction: entering support zeroes a stale business kind.
        App.prefs("Business").edit().putInt("Businesskey", 2).commit();
        Activity support = tap(choose(), R.id.SupportRadioButton);
        assertEquals(0, App.prefs("Business").getInt("Businesskey", -1));
        for (int i = 0; i < 6; i++) {
            assertEquals(Enquiry_message.class, tap(support, SUPPORT_ROWS[i]).getClass());
            assertEquals(i + 1, App.prefs("Support").getInt("Supportkey", 0));
        }
    }

    @Test
    public void emptyMessageIsRefused() throws Exception {
        Activity enquiry = enquiry(1);
        enquiry.findViewById(R.id.IssuesNextLayout).performClick();
        assertEquals("Please enter your message", dialogMessage());
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.IssueLayout).getVisibility());
        // The alert keeps the user on the message step and starts nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void orderTopicAsksForOrderIdAndBackReturnsToMessage() throws Exception {
        Activity enquiry = enquiry(3);
        type(enquiry, R.id.ExtraTextEdit, "Locked out after update");
        enquiry.findViewById(R.id.IssuesNextLayout).performClick();
        assertEquals("Locked out after update", App.prefs("SHARED_PREFS1").getString("IssueTextKEY", ""));
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.OrderLayout).getVisibility());

        // No order ID has been typed yet, so this press only shows an alert.
        enquiry.findViewById(R.id.OrderNextLayout).performClick();
        assertEquals("Please enter your Order ID", dialogMessage());
        type(enquiry, R.id.OrderExtraTextEdit, "GPA.42");
        Activity details = tap(enquiry, R.id.OrderNextLayout);
        // Without a tap on either radio button the stored answer is 1, which the body below prints
        // as Yes.
        assertEquals(1, App.prefs("yesNo").getInt("yesNokey", 0));
        assertEquals("GPA.42", App.prefs("SHARED_PREFS1").getString("OrderTextKEY", ""));

        details.findViewById(R.id.SendDetails).performClick();
        Intent mail = startedMail();
        assertEquals("Support: Password issue", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // Body trace: topic 3 is neither 5 nor 6, so the Purchased and Order ID lines follow the
        // message.
        assertEquals("Topic: Password issue\nMessage: Locked out after update\nPurchased: Yes\nOrder ID: GPA.42",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // The first back steps from the order page to the message page; only the second back
        // finishes the screen.
        enquiry.onBackPressed();
        assertEquals(View.VISIBLE, enquiry.findViewById(R.id.IssueLayout).getVisibility());
        assertEquals(View.GONE, enquiry.findViewById(R.id.OrderLayout).getVisibility());
        assertFalse(enquiry.isFinishing());
        enquiry.onBackPressed();
        assertTrue(enquiry.isFinishing());
    }

    @Test
    public void noStoresFixedOrderText() throws Exception {
        Activity enquiry = enquiry(1);
        type(enquiry, R.id.ExtraTextEdit, "Forgot PIN");
        enquiry.findViewById(R.id.IssuesNextLayout).performClick();
        // No hides the order field, stores answer 2, and stores a fixed sentence as the order
        // text.
        enquiry.findViewById(R.id.NoRB).performClick();
        assertEquals(View.GONE, enquiry.findViewById(R.id.OrderEditTextLayout).getVisibility());
        assertEquals(SendAllDetails.class, tap(enquiry, R.id.OrderNextLayout).getClass());
        assertEquals(2, App.prefs("yesNo").getInt("yesNokey", 0));
        assertEquals("No, I have not purchased yet.", App.prefs("SHARED_PREFS1").getString("OrderTextKEY", ""));
    }

    @Test
    public void generalTopicsSkipTheOrderStep() throws Exception {
        // Order text seeded from an earlier enquiry; the body must leave it out.
        App.prefs("SHARED_PREFS1").edit().putString("OrderTextKEY", "GPA.1").commit();
        Activity enquiry = enquiry(5);
        type(enquiry, R.id.ExtraTextEdit, "Backup question");
        // Topic 5 goes from the message step straight to the details screen.
        Activity details = tap(enquiry, R.id.IssuesNextLayout);
        assertEquals(SendAllDetails.class, details.getClass());
        details.findViewById(R.id.SendDetails).performClick();
        assertEquals("Topic: Other data question\nMessage: Backup question", startedMail().getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackIsRefusedEmptyAndSentWithItsCategory() throws Exception {
        Activity feedback = tap(choose(), R.id.FeedBackRadioButton);
        feedback.findViewById(R.id.SendFeedback).performClick();
        assertEquals("Please enter your message", dialogMessage());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        type(feedback, R.id.FeedbackEdit, "Great tips");
        feedback.findViewById(R.id.SendFeedback).performClick();
        Intent mail = startedMail();
        // Choosekey 3 gives the feedback subject, and the message is the whole body.
        assertEquals("Feedback", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Great tips", mail.getStringExtra(Intent.EXTRA_TEXT));

        // A second pass through the chooser: ResellerLayout stores Businesskey 2, the second
        // business kind, which the subject appends after the business label.
        Activity business = tap(tap(choose(), R.id.BusinessRadioButton), R.id.ResellerLayout);
        type(business, R.id.FeedbackEdit, "Bulk licences");
        business.findViewById(R.id.SendFeedback).performClick();
        assertEquals("Business enquiry: Reseller", startedMail().getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
