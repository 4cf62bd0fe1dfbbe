/*
 * Tests where Unity2Java's link and mail calls send the user, reading each started intent from the
 * shadow activity. Each test shapes the package manager first. An installed package opens the
 * group in that app, no package opens the app's store page, and a resolvable browser intent lets a
 * web page open.
 */
package sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;

public class LinksTest extends UnityHostTestBase {
  @Test
  public void groupOpensInTheInstalledApp() {
    PackageInfo whatsApp = new PackageInfo();
    whatsApp.packageName = "com.whatsapp";
    shadowOf(activity.getPackageManager()).installPackage(whatsApp);
    unity.addWhatsAppGroup("https://chat.whatsapp.com/poker");
    Intent opened = shadowOf(activity).getNextStartedActivity();
    // The group opens in the app itself, pinned by its package, with the group URL as the data.
    assertEquals("com.whatsapp", opened.getPackage());
    assertEquals("https://chat.whatsapp.com/poker", opened.getDataString());
  }

  @Test
  public void withoutTheAppTheStorePageOpens() {
    unity.addTelegramGroup("https://t.me/poker");
    // Nothing is installed in this test, so the expected intent is the store's details page for
    // the app's package.
    assertEquals("market://details?id=org.telegram.messenger", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void facebookGroupOpensInTheApp() {
    unity.addFacebookGroup("123");
    assertEquals("fb://group/123", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void withoutFacebookTheWebPageOpens() {
    String page = "https://www.facebook.com/Example-Game-456";
    ResolveInfo browser = new ResolveInfo();
    browser.activityInfo = new ActivityInfo();
    browser.activityInfo.packageName = "com.android.browser";
    browser.activityInfo.name = "BrowserActivity";
    shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
    // With checkActivities(true), starting an intent that nothing resolves throws
    // ActivityNotFoundException, so only intents made resolvable, like the browser one above, can
    // start.
    shadowOf(activity.getApplication()).checkActivities(true);
    unity.addFacebookFan("456");
    assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void mailOpensAChooserOfTheComposer() {
    unity.sendEmail("support@example.com");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    // The chooser carries the composer intent in EXTRA_INTENT.
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertEquals("mailto:support@example.com", mail.getDataString());
    assertArrayEquals(new String[]{"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
  }
}
