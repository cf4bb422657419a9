/*
 * Tests the file screen end to end: listing card folders and recordings, moving with Back and the
 * Event button, the second-card button, playing a clip, and downloading checked or long-pressed
 * recordings, including cancelling and refusing a download when space is short. The @Before puts
 * two normal recordings in one date folder and one event recording in another. Tests wait on the
 * list rows because listings arrive from worker threads.
 */
package kr.LorvoBex.blackBoxView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kr.BelviTec.R;
import kr.LorvoBex.config.MainConfig;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

public class FileViewTest extends AppTestBase {
    /**
     * The names end in _I and _E; the icon test expects the second one to get the event icon.
     */
    private static final String CLIP1 = "20240105_083000_F_I.avi";
    private static final String CLIP2 = "20240105_084000_F_E.avi";

    @Before
    public void card() throws Exception {
        cardFile("mnt/sdmmc1/NORMAL/20240105/" + CLIP1, "first recording");
        cardFile("mnt/sdmmc1/NORMAL/20240105/" + CLIP2, "second recording, a little longer");
        cardFile("mnt/sdmmc1/EVENT/20240106/20240106_120000_F_M.avi", "motion");
    }

    private List<String> rows() {
        // Reads the row model rather than the views, so it sees every row even after the ListView
        // has recycled some.
        return MainConfig.vfVodView.mALVfMemList.stream().map(m -> m.VOD_VIEW_ITEM_VALUE).collect(Collectors.toList());
    }

    private void waitForRows(String... names) throws InterruptedException {
        // Order matters: List.equals compares element by element.
        waitFor(() -> rows().equals(List.of(names)));
    }

    private ListView list() {
        return listOf(MainConfig.vfVodView);
    }

    private Button button(int id) {
        return (Button) mainActivity.mVodView2.findViewById(id);
    }

    /** Answers Download in the download dialog, whose title must be the given one. */
    private static void confirmDownload(String title) {
        // Takes the newest AlertDialog, where item 0 is the Download choice.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        shadowOf(dialog).clickOnItem(0);
    }

    private static File downloads() {
        // The same folder DownloadOne writes to.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
    }

    /** Opens the file screen from the main one and then the date folder. */
    private void openDateFolder() throws InterruptedException {
        launch();
        // File switches to screen index 1, which loads the card listing.
        mainActivity.mMainView.findViewById(R.id.File).performClick();
        waitForRows("20240105");
        // The only date folder is row 0, so clicking it opens that folder.
        list().performItemClick(null, 0, 0);
        waitForRows(CLIP1, CLIP2);
    }

    @Test
    public void fileScreenListsFoldersAndRecordingsAndBackGoesUp() throws Exception {
        openDateFolder();
        // The card has no sdmmc2, so CheckSDMMC gets an empty listing and the button stays
        // disabled.
        assertFalse("no second card", button(R.id.Sdmmc).isEnabled());
        assertEquals("/mnt/sdmmc1/NORMAL/20240105", MainConfig.BBOX_VOD_PATH);
        // getCreatedFromResId tells which drawable each row's icon was made from.
        int[] icons = new int[2];
        for (int i = 0; i < 2; i++) {
            icons[i] = shadowOf(list().getAdapter().getView(i, null, list()).findViewById(R.id.vod_list_screen_image)
                    .getBackground()).getCreatedFromResId();
        }
        assertArrayEquals(new int[] {R.drawable.list_icon_avi, R.drawable.list_icon_event}, icons);

        // The first Back goes up one folder within the file screen; the second leaves for the main
        // screen, because BackKeyPressed then returns false.
        activity.onBackPressed();
        waitForRows("20240105");
        activity.onBackPressed();
        assertTrue(mainActivity.mMainView.isShown());

        mainActivity.mMainView.findViewById(R.id.File).performClick();
        waitForRows("20240105");
        // Event switches the listing to the EVENT folder.
        button(R.id.Event).performClick();
        waitForRows("20240106");
        list().performItemClick(null, 0, 0);
        waitForRows("20240106_120000_F_M.avi");
        activity.onBackPressed();
        waitForRows("20240106");
        activity.onBackPressed();
        assertTrue(mainActivity.mMainView.isShown());
    }

    @Test
    public void untaggedListBuildsAndFileScreenRunsScripts() {
        launch();
        BBOX_ListView untagged = new BBOX_ListView(activity);
        // Two pieces joined by the separator, with an empty caller tag, give one adapter row.
        untagged.viewList("h" + MainConfig.STR_SEPARATOR + "row", "");
        assertEquals(1, listOf(untagged).getAdapter().getCount());
        mainActivity.mVodView2.callJS("getValueSync('/getDvrStateInfo')");
        // callJS reaches the WebView as a javascript: URL.
        assertEquals("javascript:getValueSync('/getDvrStateInfo')", shadowOf(webView()).getLastLoadedUrl());
    }

    @Test
    public void secondCardIsListedWhenPresent() throws Exception {
        // Creating sdmmc2 makes the listing non-empty, so CheckSDMMC returns true.
        cardFile("mnt/sdmmc2/NORMAL/20240201/20240201_070000_F_I.avi", "card two");
        launch();
        // Switching by index alone also triggers LoadCardPath.
        activity.changeContain(1);
        waitForRows("20240105");
        assertTrue(button(R.id.Sdmmc).isEnabled());
        button(R.id.Sdmmc).performClick();
        waitForRows("20240201");
        assertEquals("/mnt/sdmmc2/NORMAL", MainConfig.BBOX_VOD_PATH);
    }

    @Test
    public void clickingRecordingPlaysItFromTheRecorder() throws Exception {
        openDateFolder();
        // Row 1 is CLIP2; a plain click plays it and does not download it.
        list().performItemClick(null, 1, 0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("http://192.168.2.1/" + CLIP2, play.getDataString());
        assertEquals("video/*", play.getType());
        // The recorder's web folder must now hold the same bytes as the copy on the card.
        assertArrayEquals(Files.readAllBytes(card.resolve("mnt/sdmmc1/NORMAL/20240105/" + CLIP2)),
                Files.readAllBytes(card.resolve("www/" + CLIP2)));
    }

    @Test
    public void checkedRecordingsDownloadWithTheirBytes() throws Exception {
        openDateFolder();
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        button(R.id.Down).performClick();
        // With nothing checked, Down opens no dialog, so the latest dialog is still the same
        // object.
        assertSame("nothing checked, no dialog", progress, ShadowAlertDialog.getLatestAlertDialog());

        for (int i = 0; i < 2; i++) {
            // These rows come fresh from getView and are not on screen, yet their checks still
            // count for the download.
            list().getAdapter().getView(i, null, list()).findViewById(R.id.vod_list_check).performClick();
        }
        button(R.id.Down).performClick();
        confirmDownload("Download 2 files?");
        // The button reads Cancel while downloads are running.
        assertEquals("Cancel", button(R.id.Down).getText().toString());

        // Waits for the Toast that is posted once the last queued download has finished.
        waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Down", button(R.id.Down).getText().toString());
        for (String clip : new String[] {CLIP1, CLIP2}) {
            assertArrayEquals(Files.readAllBytes(card.resolve("mnt/sdmmc1/NORMAL/20240105/" + clip)),
                    Files.readAllBytes(new File(downloads(), clip).toPath()));
        }
    }

    @Test
    public void downAgainCancelsAndLongPressDownloadsOne() throws Exception {
        openDateFolder();
        // Forces the downloading state so the next click acts as Cancel.
        mainActivity.mVodView2.ChangeDownBtn(true);
        button(R.id.Down).performClick();
        assertFalse(mainActivity.mVodView2.mbDownloading);
        assertEquals("Down", button(R.id.Down).getText().toString());

        // A long press downloads only that row, which here is CLIP1.
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        confirmDownload("Download 1 file?");
        waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(downloads(), CLIP1).exists());
        assertFalse(new File(downloads(), CLIP2).exists());
    }

    @Test
    public void checksStayWithTheirRecordingsWhenTheListScrolls() throws Exception {
        // 30 recordings, more than fit on screen, so the ListView has to recycle rows.
        for (int i = 10; i < 40; i++) cardFile("mnt/sdmmc1/NORMAL/20240107/20240107_0800" + i + "_F_I.avi", "clip " + i);
        launch();
        activity.changeContain(1);
        waitForRows("20240105", "20240107");
        list().performItemClick(null, 1, 0);
        waitFor(() -> rows().size() == 30);
        idle();
        assertTrue("rows are recycled", list().getChildCount() < 30);
        // Checks the first two visible rows.
        for (int i = 0; i < 2; i++) list().getChildAt(i).findViewById(R.id.vod_list_check).performClick();
        // Scrolling to the end and back rebinds the recycled views, so the check has to follow the
        // recording and not the view.
        list().setSelection(29);
        idle();
        list().setSelection(0);
        idle();
        assertTrue(((CheckBox) list().getChildAt(1).findViewById(R.id.vod_list_check)).isChecked());
        button(R.id.Down).performClick();
        confirmDownload("Download 2 files?");
        waitFor(() -> "Download completed".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(new String[] {"20240107_080010_F_I.avi", "20240107_080011_F_I.avi"},
                Arrays.stream(downloads().list()).sorted().toArray());
    }

    @Test
    public void downloadLargerThanTheFreeSpaceIsRefused() throws Exception {
        // Replaces CLIP1 with 300000 bytes.
        cardFile("mnt/sdmmc1/NORMAL/20240105/" + CLIP1, "x".repeat(300000));
        // Leaves 10 free blocks on the data directory, too few for that file.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 10, 10);
        openDateFolder();
        list().getOnItemLongClickListener().onItemLongClick(list(), null, 0, 0);
        confirmDownload("Download 1 file?");
        idle();
        // The refusal shows its Toast, the button stays Down and no file is written.
        assertEquals(activity.getString(R.string.down_not_enough_disk_size), ShadowToast.getTextOfLatestToast());
        assertEquals("Down", button(R.id.Down).getText().toString());
        assertFalse(new File(downloads(), CLIP1).exists());
    }
}
