/*
 * Exercises the activity's translation, log upload, support link, community link and push
 * notification paths. Each starts from init() or login() in the base case and calls settle()
 * before reading results. Results are read from messages recorded by sentToUnity() and lastArg(),
 * from the records in standIns(), and from Robolectric shadows of started activities and posted
 * notifications.
 */
package com.syvitia.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ServicesTest extends PluginTestCase {

    @Test
    public void translatorTranslatesPhrasesIntoItsLanguage() throws Exception {
        // A request made before init is never answered; only k1 and k2 produce OnTranslateText
        // messages.
        activity.UnityTranslateText("k0", "hello");
        init();
        activity.UnityInitTranslator("jp");
        activity.UnityTranslateText("k1", "Attack");
        activity.UnityTranslateText("k2", "good night");
        settle();
        assertEquals(2, sentToUnity().stream().filter(m -> m.startsWith("OnTranslateText ")).count());
        // The game code jp shows up as dest_language ja, and the source language as en.
        JSONObject done = new JSONObject(sentToUnity().get(1).substring("OnTranslateText ".length()));
        assertEquals("{\"ret\":true,\"key\":\"k1\",\"source\":\"Attack\",\"dest\":\"攻撃\",\"source_language\":\"en\",\"dest_language\":\"ja\"}",
                done.toString());
        // A failed translation carries only ret, key and source, with no language fields.
        assertEquals("{\"ret\":false,\"key\":\"k2\",\"source\":\"good night\"}", lastArg("OnTranslateText"));
    }

    @Test
    public void uploadLogAnswersByTheFile() throws Exception {
        File log = new File(activity.getCacheDir(), "player.log");
        try (FileWriter writer = new FileWriter(log)) {
            writer.write("crash");
        }
        login();
        // The last record quotes the description "froze" followed by the id of the player signed
        // in above.
        activity.UnityUploadLog(log.getPath(), "froze", "2019.4");
        settle();
        assertEquals("{\"ret\":true}", lastArg("OnUploadLog"));
        assertTrue(standIns().get(standIns().size() - 1).contains("\"froze\" from " + activity.UnityGetIGGID()));
        // A path to a file that was never written gives ret false.
        activity.UnityUploadLog(new File(log.getParent(), "none.log").getPath(), "froze", "2019.4");
        settle();
        assertEquals("{\"ret\":false}", lastArg("OnUploadLog"));
    }

    @Test
    public void supportUrlsCarryGameDataCentreAndSession() {
        init();
        // Before login, the forum link carries only the game id.
        assertEquals("https://snd.support.example.com/forum?game=YOUR_GAME_ID_EN", activity.UnityGetForumURL());
        activity.UnityLogin();
        settle();
        String session = "game=YOUR_GAME_ID_EN&iggid=" + activity.UnityGetIGGID();
        assertEquals("https://snd.support.example.com/service?" + session, activity.UnityGetServiceURL());
        // The access key is added only to the two chat links; the service link stops at iggid.
        session += "&key=" + activity.UnityGetAccessKey();
        assertEquals("https://snd.support.example.com/chat?" + session, activity.UnityGetLiveChatURL());
        assertEquals("https://snd.support.example.com/chat/payment?" + session, activity.UnityGetPaymentLiveChatURL());
    }

    @Test
    public void communityOpensForTheSignedInAccountOnly() {
        init();
        activity.UnityEnterWegames();
        // Before login, no activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.UnityLogin();
        settle();
        activity.UnityEnterWegames();
        Intent community = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, community.getAction());
        // Only the part before the first & is compared, so any later query parameters may vary.
        assertEquals("wegamers://community?account=" + activity.UnityGetIGGID(), community.getDataString().split("&")[0]);
    }

    @Test
    public void pushPostsANotificationWhoseTapMarksTheMessage() {
        init();
        Intent message = new Intent().putExtra("title", "Raid").putExtra("message", "Castle attacked").putExtra("messageId", "m1");
        // startCommand hands the intent with these extras to the service, which posts one
        // notification.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        List<Notification> posted = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, posted.size());
        Notification shown = posted.get(0);
        // The title shown is "Syvitia Game", not the Raid extra, while the text is taken from the
        // message extra.
        assertEquals("Syvitia Game", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Castle attacked", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.app_icon, shown.getSmallIcon().getResId());
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        controller.newIntent(tap);
        // Once the intent is handled, the same Intent object passed to newIntent has its messageId
        // replaced by an empty string.
        assertEquals("", tap.getStringExtra("messageId"));
        ActivityController<CustomMainActivity> launched = Robolectric.buildActivity(CustomMainActivity.class,
                new Intent(tap).putExtra("messageId", "m2").putExtra("messageState", "1")).setup();
        // A fresh launch carrying m2 is handled by the time the activity resumes, and its launch
        // intent is cleared in the same way.
        launched.pause().resume();
        assertEquals("", launched.get().getIntent().getStringExtra("messageId"));
        // Each message is marked once with state 1: m1 through the tap and m2 through the launch
        // intent.
        assertEquals("[Push: message m1 marked 1, Push: message m2 marked 1]",
                standIns().stream().filter(r -> r.contains(" marked ")).collect(java.util.stream.Collectors.toList()).toString());
    }
}
