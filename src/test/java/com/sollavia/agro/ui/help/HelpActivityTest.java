/*
 * Checks the three support contacts on HelpActivity and the state of its drawer. Each card starts
 * an intent: a chat link, a mail compose intent and a dialer intent. The mail card starts its
 * intent only when an app resolves SENDTO with a mailto address. The test registers such an app in
 * the shadow package manager part way through, and later makes unresolvable intents fail to start.
 */
package com.sollavia.agro.ui.help;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.design.widget.NavigationView;

import com.sollavia.agro.AppTest;
import com.sollavia.agro.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

public class HelpActivityTest extends AppTest {

    // Chat link, email only when a mail app resolves, dialer; the drawer checks help.
    @Test
    public void contactsSupport() throws Exception {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // The help entry sits at index 1 of the drawer menu and is checked, so the drawer marks
        // the current screen.
        assertTrue(((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(1).isChecked());
        assertEquals(R.id.nav_help, ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().getItem(1).getItemId());

        activity.findViewById(R.id.activity_help_whatsapp_card).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        // The chat link carries the support phone number and a fixed help message as query
        // parameters.
        assertEquals("http://api.whatsapp.com/send?phone=5491100000000&text=Necesito ayuda", chat.getDataString());

        activity.findViewById(R.id.activity_help_email_card).performClick();
        // No activity yet handles mailto, so the email card starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Registers a mail activity with a SENDTO, DEFAULT and mailto filter, so that the intent
        // from the email card now resolves.
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(mail);
        packages.addIntentFilterForActivity(mail, filter);
        activity.findViewById(R.id.activity_help_email_card).performClick();
        Intent email = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto:", email.getDataString());
        // The address goes in EXTRA_EMAIL, while the data stays a bare "mailto:".
        assertArrayEquals(new String[]{"support@agro.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        activity.findViewById(R.id.activity_help_call_card).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:+5493500000000", call.getDataString());

        // Without a dialer app the call card does nothing.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.activity_help_call_card).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
