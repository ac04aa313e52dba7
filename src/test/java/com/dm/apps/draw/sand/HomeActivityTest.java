/*
 * Tests the home screen: launcher resolution, the shared title font, the two daily reminder alarms
 * and their notifications, and ad areas hidden by the REMOVE_ADS flag or by lost connectivity. It
 * also covers storage permission through Dexter, the settings and rate intents, the back prompts
 * and the ad-consent dialog. Preference flags and offline() are applied before starting a new
 * HomeActivity, because the assertions check what the screen does as it starts.
 */
package com.dm.apps.draw.sand;

import static com.dm.apps.draw.sand.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.dm.apps.draw.sand.firebase.EveningReceiver;
import com.dm.apps.draw.sand.firebase.MorningReceiver;
import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private HomeActivity launch() {
        // Queries launcher activities in this package; the first match must be HomeActivity, which
        // makes it the entry screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(HomeActivity.class.getName(), found.get(0).activityInfo.name);
        return start(HomeActivity.class, launcher);
    }

    /**
     * Next trigger time for the given hour on the hour: today if it is still ahead, otherwise
     * tomorrow. At 19:30, for example, hour 18 gives tomorrow's 18:00.
     */
    private static long nextAt(int hour) {
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, hour);
        at.set(Calendar.MINUTE, 0);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        if (Calendar.getInstance().after(at)) {
            at.add(Calendar.DATE, 1);
        }
        return at.getTimeInMillis();
    }

    private static List<ScheduledAlarm> alarms() {
        // Alarms recorded by the shadow AlarmManager.
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    @Test
    public void startsWithTitleButtonsInTheAppFontAndBothDailyAlarms() {
        HomeActivity home = launch();
        TextView title = home.findViewById(R.id.txttitle);
        assertEquals("Sand Draw", title.getText().toString());
        // The title uses a non-default typeface, and both buttons hold that very instance.
        assertNotEquals(Typeface.DEFAULT, title.getTypeface());
        assertSame(title.getTypeface(), ((Button) home.findViewById(R.id.btstart)).getTypeface());
        assertSame(title.getTypeface(), ((Button) home.findViewById(R.id.btgallery)).getTypeface());
        assertTrue(home.findViewById(R.id.btstart).isShown());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        for (ScheduledAlarm alarm : alarms) {
            String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            // An alarm for the morning receiver must fire at 10:00. Any other alarm must belong to
            // the evening receiver and fire at 18:00. Both repeat daily.
            long at = receiver.equals(MorningReceiver.class.getName()) ? nextAt(10) : nextAt(18);
            if (!receiver.equals(MorningReceiver.class.getName())) {
                assertEquals(EveningReceiver.class.getName(), receiver);
            }
            assertEquals(at, alarm.getTriggerAtMs());
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        }
    }

    @Test
    public void removedAdsSetNoAlarmsAndHideTheAdAreasAsOfflineDoes() {
        // Set before launch, so no alarms are set and both ad areas are gone.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity home = launch();
        assertTrue(alarms().isEmpty());
        assertEquals(View.GONE, home.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.rel_staticad).getVisibility());

        // The flag is cleared, so here only the lost connection hides the ads.
        FastSave.getInstance().saveBoolean("REMOVE_ADS", false);
        offline();
        HomeActivity offline = start(HomeActivity.class, new Intent());
        assertEquals(View.GONE, offline.findViewById(R.id.ad_layout).getVisibility());
        assertEquals(View.GONE, offline.findViewById(R.id.rel_staticad).getVisibility());
    }

    /** Dexter asks through its own transparent screen, here after a denial. */
    private DexterActivity dexter(HomeActivity home) {
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        // Set after the intent is captured, so it applies to the Dexter screen started from that
        // intent.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        return start(DexterActivity.class, intent);
    }

    @Test
    public void startAndGalleryOpenTheirScreensOnceStorageIsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = launch();
        tap(home, R.id.btstart);
        // Nothing starts at once; the sand-choice screen opens after 400 ms.
        assertNull(shadowOf(home).peekNextStartedActivity());
        idle(400);
        next(home, SendSelectActivity.class);

        tap(home, R.id.btgallery);
        next(home, FolderActivity.class);
    }

    @Test
    public void afterADenialTheRequestIsAskedAgainAndStillGoesOn() {
        HomeActivity home = launch();
        tap(home, R.id.btstart);
        DexterActivity dexter = dexter(home);
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(2, asked.length);
        // Both storage permissions are asked together and both are denied (-1), yet the
        // sand-choice screen still opens after 400 ms.
        dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, asked, new int[]{-1, -1});
        idle(400);
        next(home, SendSelectActivity.class);
    }

    @Test
    public void settingsIconOpensSettingsAndRateOpensTheStorePage() {
        HomeActivity home = launch();
        tap(home, R.id.img_setting);
        next(home, SettingsActivity.class);

        // Called directly with any view. It must send an ACTION_VIEW intent to the rate_url prefix
        // followed by this package name.
        home.doRate(home.findViewById(R.id.btstart));
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse(DilipMasterHelper.rate_url + "com.dm.apps.draw.sand"), rate.getData());
    }

    @Test
    public void backOpensTheExitScreenOnlineWithAdsAndTheExitDialogOtherwise() {
        HomeActivity home = launch();
        home.onBackPressed();
        // Online with ads, back asks "Exit the app?"; the negative button keeps home open and the
        // positive one finishes it.
        assertEquals("Exit the app?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        home.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());

        offline();
        HomeActivity offline = start(HomeActivity.class, new Intent());
        offline.onBackPressed();
        // Offline, and again with ads removed, back asks with a different text.
        assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(offline.isFinishing());

        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        HomeActivity adFree = start(HomeActivity.class, new Intent());
        adFree.onBackPressed();
        assertEquals("Do you want to exit?", shadowOf(dialog()).getMessage().toString());
    }

    @Test
    public void anEeaUserWithoutConsentIsAskedAndNonPersonalisedIsSaved() {
        // An EEA user with no consent yet sees the consent dialog on launch. The negative button
        // stores consent as set and chooses non-personalised ads.
        FastSave.getInstance().saveBoolean("EEA_USER", true);
        launch();
        assertTrue(dialog().isShowing());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(FastSave.getInstance().getBoolean("ADS_CONSENT_SET"));
        assertTrue(FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS"));
    }

    @Test
    public void theDailyAlarmsPostRemindersThatOpenHome() throws Exception {
        launch();
        for (ScheduledAlarm alarm : alarms()) {
            // Firing both alarm intents by hand posts one notification each; both open home and
            // their texts differ.
            alarm.operation.send();
        }
        idle(0);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(2, posted.size());
        for (Notification notification : posted) {
            Intent open = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        }
        assertNotEquals(shadowOf(posted.get(0)).getContentText(), shadowOf(posted.get(1)).getContentText());
    }
}
