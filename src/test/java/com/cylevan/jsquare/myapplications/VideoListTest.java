/*
 * Each screen is reached the way a user would reach it. The next helper takes the intent the
 * previous activity recorded and builds the activity it names with that intent, so extras such as
 * "selecttype" and "url" arrive as they would on a device. Before each test the provider is
 * registered again and filled with the same three videos. The stored helper reads the provider
 * directly, so deletions are checked apart from the list on screen. Reflection reaches the private
 * long-press method and action-mode field of AbsListView, so selection and deletion can be driven
 * without touch events.
 */
package com.cylevan.jsquare.myapplications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.VideoView;

import com.android.providers.media.MediaProvider;
import com.cylevan.VideoPlayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folder list, the video list and the player, from the launcher: Splash > Start > a folder >
 * the video list.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    /**
     * These are folder list positions. Position 0 is the all-videos entry, and position 1 is
     * /sdcard/DCIM, because the first video inserted lives there. /sdcard/Movies is position 2.
     */
    static final int ALL = 0, DCIM = 1;

    @Before
    public void addVideos() {
        // Registering again gives each test a fresh in-memory table, so every test starts from
        // exactly these three rows.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The values are chosen so each sort gives a different order. By size: beach 1000, apple
        // 2000, Cake 3000. By length: Cake 1000, beach 5000, apple 9000. By name, a case-sensitive
        // order puts "Cake" before "apple".
        add("/sdcard/DCIM/beach.mp4", 1000, 5000);
        add("/sdcard/DCIM/Cake.mp4", 3000, 1000);
        add("/sdcard/Movies/apple.mkv", 2000, 9000);
    }

    private static void add(String path, long size, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, path);
        // The display name is the text after the last '/', for example "apple.mkv".
        values.put(MediaStore.Video.Media.DISPLAY_NAME, path.substring(path.lastIndexOf('/') + 1));
        values.put(MediaStore.Video.Media.SIZE, size);
        values.put(MediaStore.Video.Media.DURATION, duration);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Returns names in the provider's row order, which for these tests is the order of insertion.
     */
    private static List<String> stored() {
        List<String> names = new ArrayList<>();
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media.DISPLAY_NAME}, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }

    /** Starts the activity that from started last, as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static directorylisty folders() {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        splash.findViewById(R.id.start).performClick();
        return next(splash, directorylisty.class);
    }

    private static Main2Activity videos(int folder) {
        directorylisty folders = folders();
        ((ListView) folders.findViewById(R.id.folderlist)).performItemClick(null, folder, folder);
        return next(folders, Main2Activity.class);
    }

    /** The names that the rows shown say. */
    private static List<String> rows(Main2Activity videos) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < videos.mListView.getCount(); i++) {
            // Asks the adapter for a fresh row at each position instead of reading the list's
            // laid-out children.
            View row = videos.mListView.getAdapter().getView(i, null, videos.mListView);
            names.add(((TextView) row.findViewById(R.id.videoname)).getText().toString());
        }
        return names;
    }

    private static void pick(String title) {
        // Calls the popup's click listener directly with the first item whose title matches. If no
        // title matches, the test fails with that title.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu menu = popup.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().equals(title)) {
                shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(i));
                return;
            }
        }
        throw new AssertionError(title);
    }

    /** Opens the search bar and types into it. */
    private static void search(Main2Activity videos, String text) {
        // The text is set directly, with no key events, so the filter runs when the text changes.
        videos.findViewById(R.id.imgseach).performClick();
        videos.edtserach.setText(text);
    }

    private static ActionMode longPress(Main2Activity videos, int position) {
        // performLongPress is not public, so it is called by reflection with no child view. The
        // long press checks that row and starts the selection action mode.
        ReflectionHelpers.callInstanceMethod(AbsListView.class, videos.mListView, "performLongPress",
                from(View.class, null), from(int.class, position), from(long.class, 0L));
        // The mode is read from AbsListView's private field so that its menu can be driven.
        return ReflectionHelpers.getField(videos.mListView, "mChoiceActionMode");
    }

    private static void answerDelete(ActionMode mode, int button) {
        // Picks the delete item, then answers the confirm dialog. Idling the looper runs the work
        // the answer posts.
        mode.getMenu().performIdentifierAction(R.id.Deletes, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message must match exactly, including its double space.
        assertEquals("Do you  want to delete selected record(s)?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void folderListOpensEachFolderAndAllVideos() {
        directorylisty folders = folders();
        ListView list = folders.findViewById(R.id.folderlist);
        // Three entries: all videos, /sdcard/DCIM and /sdcard/Movies.
        assertEquals(3, list.getCount());
        assertEquals("/sdcard/Movies", list.getItemAtPosition(2));

        list.performItemClick(null, DCIM, DCIM);
        assertEquals("/sdcard/DCIM", shadowOf(folders).getNextStartedActivity().getStringExtra("selecttype"));
        list.performItemClick(null, ALL, ALL);
        assertEquals("1", shadowOf(folders).getNextStartedActivity().getStringExtra("selecttype"));
    }

    @Test
    public void listShowsFolderVideosWithSizeAndDuration() {
        Main2Activity videos = videos(DCIM);

        // Only the two DCIM videos appear, in insertion order.
        assertEquals(Arrays.asList("beach.mp4", "Cake.mp4"), rows(videos));
        View row = videos.mListView.getAdapter().getView(1, null, videos.mListView);
        // Cake.mp4 has 3000 bytes, shown as "3.00 kB", and 1000 ms, which is 1 s and shown as
        // "00:01".
        assertEquals("3.00 kB", ((TextView) row.findViewById(R.id.videosize)).getText().toString());
        assertEquals("00:01", ((TextView) row.findViewById(R.id.videoduration)).getText().toString());
        assertEquals(View.GONE, videos.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void emptyProviderShowsNoData() {
        // The provider answers every uri from its one table, so this empties all videos.
        RuntimeEnvironment.getApplication().getContentResolver()
                .delete(MediaStore.Files.getContentUri("external"), null, null);

        Main2Activity videos = videos(ALL);

        assertEquals(View.VISIBLE, videos.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void sortReopensListInEachOrder() {
        // The first entry in each array is the menu title, kept as the app spells it; the other
        // three are the rows expected under that sort.
        String[][] orders = {{"Name", "Cake.mp4", "apple.mkv", "beach.mp4"},
                {"Size", "beach.mp4", "apple.mkv", "Cake.mp4"},
                {"Lenth", "Cake.mp4", "beach.mp4", "apple.mkv"}};
        for (String[] order : orders) {
            Main2Activity videos = videos(ALL);
            videos.findViewById(R.id.imgmenu).performClick();
            pick("Sort");
            pick(order[0]);
            // Choosing an order finishes this screen and starts a fresh one, which next() then
            // builds.
            assertTrue(videos.isFinishing());
            Main2Activity sorted = next(videos, Main2Activity.class);
            assertEquals(Arrays.asList(order).subList(1, 4), rows(sorted));
        }
    }

    @Test
    public void searchFiltersAnyCaseClearsAndHides() {
        Main2Activity videos = videos(ALL);
        // "cA" matches "Cake.mp4" only when case is ignored; neither other name contains "ca".
        search(videos, "cA");

        assertEquals(View.VISIBLE, videos.rrsearch.getVisibility());
        assertEquals(View.GONE, videos.rrheader.getVisibility());
        assertEquals(Arrays.asList("Cake.mp4"), rows(videos));

        // Clearing the text must bring back every row in its first order.
        videos.imgcancle.performClick();
        assertEquals("", videos.edtserach.getText().toString());
        assertEquals(Arrays.asList("beach.mp4", "Cake.mp4", "apple.mkv"), rows(videos));

        videos.imgback.performClick();
        assertEquals(View.GONE, videos.rrsearch.getVisibility());
        assertEquals(View.VISIBLE, videos.rrheader.getVisibility());
    }

    @Test
    public void voiceSearchOnlyWithRecognizerFillsSearchAndClears() {
        // With no activity registered for speech recognition, the mic starts out disabled.
        assertFalse(videos(ALL).imgmic.isEnabled());

        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech";
        recognizer.activityInfo.name = "speech.Recognizer";
        // Registering a handler for the speech intent makes the package manager report a
        // recognizer, so a newly built screen enables the mic.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
        Main2Activity videos = videos(ALL);
        assertTrue(videos.imgmic.isEnabled());
        videos.imgmic.performClick();

        Intent listen = shadowOf(videos).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Arrays.asList("APPLE", "beach")));
        // Returns two guesses. Only the first, "APPLE", is expected in the search box.
        shadowOf(videos).receiveResult(listen, Activity.RESULT_OK, heard);

        assertEquals("APPLE", videos.edtserach.getText().toString());
        // "APPLE" still matches "apple.mkv", because case is ignored.
        assertEquals(Arrays.asList("apple.mkv"), rows(videos));

        // Nothing has focus, as the box was never touched.
        videos.imgcancle.performClick();
        assertEquals(Arrays.asList("beach.mp4", "Cake.mp4", "apple.mkv"), rows(videos));
    }

    @Test
    public void tapAfterSearchPlaysTappedRow() {
        Main2Activity videos = videos(ALL);
        search(videos, "apple");

        // After filtering, position 0 is apple.mkv, not beach.mp4, so the tap must resolve against
        // the rows that are shown.
        videos.mListView.performItemClick(null, 0, 0);
        videoplayer player = next(videos, videoplayer.class);

        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoview));
        assertEquals("/sdcard/Movies/apple.mkv", video.getVideoPath());
        // START is the state ShadowVideoView records when start() is called.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("apple.mkv", ((TextView) player.findViewById(R.id.videotitle)).getText().toString());
    }

    @Test
    public void deleteAfterSearchAsksAndRemovesCheckedRowsShown() {
        Main2Activity videos = videos(ALL);
        longPress(videos, 2).finish(); // a selection backed out of deletes nothing later
        // "k" leaves Cake.mp4 and apple.mkv, since beach.mp4 has no k. Position 0 is then Cake and
        // position 1 is apple, so both end up checked.
        search(videos, "k");
        ActionMode mode = longPress(videos, 0);
        videos.mListView.performItemClick(null, 1, 1);

        // Answering no must leave all three rows stored.
        answerDelete(mode, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("beach.mp4", "Cake.mp4", "apple.mkv"), stored());

        // Clears earlier intents, so the only one left after the deletion is the restart it
        // causes.
        shadowOf(videos).clearNextStartedActivities();
        answerDelete(mode, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("beach.mp4"), stored());
        assertEquals(Arrays.asList("beach.mp4"), rows(next(videos, Main2Activity.class)));
        assertNull(shadowOf(videos).getNextStartedActivity()); // one restart for both rows
    }

    @Test
    public void selectAllAfterSearchChecksAndDeletesRowsShown() {
        Main2Activity videos = videos(ALL);
        search(videos, "mp4");
        ActionMode mode = longPress(videos, 0);

        // Only the two rows shown (beach.mp4 and Cake.mp4) get checked; the hidden apple.mkv does
        // not.
        mode.getMenu().performIdentifierAction(R.id.selectAll, 0);
        assertEquals(2, videos.mListView.getCheckedItemCount());
        videos.mListView.performItemClick(null, 0, 0); // unchecks the long-pressed row

        answerDelete(mode, DialogInterface.BUTTON_POSITIVE);
        // With beach unchecked, only Cake.mp4 is deleted.
        assertEquals(Arrays.asList("beach.mp4", "apple.mkv"), stored());
    }

    @Test
    public void shareSendsStoreLink() {
        Main2Activity videos = videos(ALL);
        videos.findViewById(R.id.imgmenu).performClick();
        pick("Share");

        Intent share = shadowOf(videos).getNextStartedActivity();
        // The share is a plain-text ACTION_SEND whose text starts with the invitation and ends
        // with the store path for this package.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Check out the App at: "));
        assertTrue(text, text.endsWith("details?id=com.cylevan.VideoPlayer"));
    }

    @Test
    public void exitAndCloseFinish() {
        Main2Activity videos = videos(ALL);
        videos.findViewById(R.id.imgmenu).performClick();
        pick("Exit");
        assertTrue(videos.isFinishing());

        Main2Activity closed = videos(ALL);
        // The close button finishes the screen just as the Exit menu item does.
        closed.closeapp.performClick();
        assertTrue(closed.isFinishing());
    }
}
