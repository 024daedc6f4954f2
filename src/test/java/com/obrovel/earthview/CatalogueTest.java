/*
 * Robolectric tests of the catalogue: each test starts the main activity against the local content
 * server that AppTestSupport prepares, then checks the folder list's rows, the action bar title
 * and the values kept in SettingsStore and ListDatabase. Tests that need stored state seed the
 * database or the settings before start(). Every action is followed by settle(), so queued
 * AsyncTasks and their main-thread results land before the assertions. The version numbers in the
 * server's header decide whether a folder, or the whole root table, is synced again.
 */
package com.obrovel.earthview;

import static com.obrovel.earthview.AppTestSupport.*;
import static org.junit.Assert.*;

import android.database.Cursor;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 1 to 3: the start, opening a folder, the root refresh. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts with the server up, path1 pointing at it, and
        // the static players and progress dialog cleared.
        prepare();
    }

    /**
     * Reads the title TextView in the action bar's custom view: the root shows the app name, and
     * an open folder shows its own name.
     */
    private static String title(MainActivity activity) {
        return ((TextView) activity.getActionBar().getCustomView().findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void startShowsStoredFoldersUnderTheAppName() throws Exception {
        // One stored folder row is seeded before start, so the expected rows hold only this
        // folder's long name, not the three the server offers.
        ListDatabase database = new ListDatabase(RuntimeEnvironment.getApplication()).open();
        database.insertItem("folders", "folder", "Stored", "A stored folder", "{}", "empty");
        database.close();

        MainActivity activity = start();

        assertEquals("EarthView", title(activity));
        assertEquals("A stored folder|\n", rows(folderList(activity)));
        // Starting also creates the app folder on disk.
        assertTrue("the app folder", new java.io.File(AppConfig.appDirectory).isDirectory());
    }

    @Test
    public void firstStartDownloadsTheCatalogue() throws Exception {
        // With an empty database, the first start downloads the catalogue, and the rows and stored
        // settings come from the server.
        MainActivity activity = start();

        String rows = rows(folderList(activity));
        System.out.println("EarthView shows:\n" + rows);
        assertEquals("Images of the Earth|\nPages, videos and radio|\nEarthquakes|\n", rows);
        SettingsStore settings = new SettingsStore(activity);
        // The header and list versions are kept as strings, here "3" and "5".
        assertEquals("3", settings.getHeaderUpdate());
        assertEquals("5", settings.getListUpdate());
        assertEquals(SERVER + "mobile/", settings.getMobSite());
        // The download's progress dialog must be closed once settle has run the tasks.
        assertFalse(folderList(activity).progressDialog.isShowing());
    }

    @Test
    public void openingAFolderSyncsItsItemsOnceUntilItsVersionIsRaised() throws Exception {
        MainActivity activity = start();
        FolderListFragment list = folderList(activity);

        clickRow(list, "Images of the Earth");
        assertEquals("Images", title(activity));
        assertTrue(rows(list).startsWith("The Earth seen from space|\nHarbour webcam|"));
        SettingsStore settings = new SettingsStore(activity);
        // The first sync records version 1 for the folder.
        assertEquals(1, settings.getFolderUpdate("Images"));

        activity.onBackPressed();
        settle();
        assertEquals("EarthView", title(activity));
        // Each sync creates a new progress dialog in AppUtils, so finding the same instance after
        // the second open proves nothing was downloaded.
        android.app.ProgressDialog lastSync = AppUtils.progressDialog;
        clickRow(list, "Images of the Earth");
        assertSame("stored items, no sync", lastSync, AppUtils.progressDialog);
        assertTrue(rows(list).startsWith("The Earth seen from space|"));

        // A raised version in the header's "update" array makes the folder sync again.
        activity.onBackPressed();
        settle();
        org.json.JSONObject head = settings.getHeadJson();
        // The first update entry goes from version 1 to 2, making the stored 1 stale, so the next
        // open syncs and records 2.
        head.getJSONArray("update").getJSONObject(0).put("version", "2");
        settings.saveHeadJson(head.toString());
        clickRow(list, "Images of the Earth");
        assertNotSame(lastSync, AppUtils.progressDialog);
        assertEquals(2, settings.getFolderUpdate("Images"));
        assertTrue(rows(list).startsWith("The Earth seen from space|"));
    }

    @Test
    public void aFailedFolderSyncKeepsTheStoredItemsAndTheListOpensTheTappedRow() throws Exception {
        ListDatabase database = new ListDatabase(RuntimeEnvironment.getApplication()).open();
        SettingsStore settings = new SettingsStore(RuntimeEnvironment.getApplication());
        String[] folders = {"Stored", "Broken"};
        // Each folder gets one stored text item and version 1. Images is stored as well, so the
        // last tap has a folder that syncs.
        for (String folder : folders) {
            database.insertItem("folders", "folder", folder, "Folder " + folder, "{}", "empty");
            database.insertItem(folder, "txt", "Kept", "A kept text", "{}", "empty");
            settings.saveFolderVersion(folder, 1);
        }
        database.insertItem("folders", "folder", "Images", "Images of the Earth", "{}", "empty");
        MainActivity activity = start();
        FolderListFragment list = folderList(activity);

        // Missing from the download, or holding an item without its link: the stored items stay.
        for (String folder : folders) {
            clickRow(list, "Folder " + folder);
            // Each failed sync shows the nodownload toast and closes the progress dialog, without
            // replacing the folder's table.
            assertEquals(activity.getString(R.string.nodownload), toastText());
            assertFalse(AppUtils.progressDialog.isShowing());
            // The folder's table still holds exactly the one seeded row.
            Cursor kept = database.queryItems(folder);
            assertEquals(1, kept.getCount());
            kept.moveToFirst();
            assertEquals("A kept text", kept.getString(kept.getColumnIndex("list_longname")));
        }

        // The list still shows the folders, and a tap opens the tapped one.
        clickRow(list, "Images of the Earth");
        assertTrue(rows(list).startsWith("The Earth seen from space|"));
        database.close();
    }

    @Test
    public void rootRefreshRebuildsTheTableOnlyWhenAVersionChanged() throws Exception {
        MainActivity activity = start();
        FolderListFragment list = folderList(activity);
        clickRow(list, "Images of the Earth");
        ListDatabase database = new ListDatabase(activity).open();

        // An empty name opens the root, which checks the stored list version against the server's.
        list.openFolder("");
        settle();
        // The stored list version equals the server's 5, so the Images table from the first click
        // keeps its 4 rows.
        assertEquals("versions equal: stored items kept", 4, database.queryItems("Images").getCount());
        assertEquals(3, rows(list).split("\n").length);

        // A stored "4" differs from the server's "5", so the next root open empties the folder
        // tables, shows the downloaded rows and stores "5" again.
        new SettingsStore(activity).saveListUpdate("4");
        list.openFolder("");
        settle();
        assertEquals("table rebuilt", 0, database.queryItems("Images").getCount());
        assertEquals("Images of the Earth|\nPages, videos and radio|\nEarthquakes|\n", rows(list));
        assertEquals("5", new SettingsStore(activity).getListUpdate());
        database.close();
    }

    @Test
    public void offlineFirstStartShowsTheNoNetworkToast() throws Exception {
        // Going offline before start means the first catalogue download cannot begin.
        setOnline(false);

        start();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.nonet), toastText());
    }
}
