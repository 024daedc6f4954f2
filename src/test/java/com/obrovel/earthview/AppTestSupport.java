package com.obrovel.earthview;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import contentserver.ContentServer;

import dalvik.system.CloseGuard;

import java.io.File;
import java.net.BindException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Starts the app as its host does, against the content server stand-in of stubs/. */
final class AppTestSupport {
    static final String SERVER = "http://127.0.0.1:8765/";
    private static boolean serverStarted;
    private static ExecutorService tasks;

    /** Before each test: the server runs, path1 points at it, AsyncTasks run one after another on one thread. */
    static void prepare() throws Exception {
        if (!serverStarted) {
            try {
                ContentServer.start(8765, new File("stubs/data"));
            } catch (BindException alreadyRunning) {
            }
            serverStarted = true;
            tasks = Executors.newSingleThreadExecutor();
        }
        CloseGuard.setEnabled(false); // the app leaves its cursors open
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        RuntimeEnvironment.getApplication().getSharedPreferences("info_shared_preferences", Context.MODE_PRIVATE)
                .edit().putString("path1", SERVER).commit();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        AudioListenFragment.player = null;
        AudioListenFragment.tuningPlayer = null;
        AppUtils.progressDialog = null;
    }

    static MainActivity start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** Lets the queued tasks finish and their results reach the main thread, task after task. */
    static void settle() throws Exception {
        for (int i = 0; i < 8; i++) {
            drainTasks();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void drainTasks() throws Exception {
        tasks.submit(() -> { }).get();
    }

    /** For work on plain threads: idles the main looper until the condition holds. */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            fail("timed out");
        }
    }

    static FolderListFragment folderList(MainActivity activity) {
        return (FolderListFragment) activity.getFragmentManager().findFragmentByTag("FRAGFOLDER");
    }

    /** The texts of the list's rows, each row's texts joined by '|'. */
    static String rows(ListFragment list) {
        StringBuilder rows = new StringBuilder();
        ListView listView = list.getListView();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            rows.append(texts(adapter.getView(i, null, listView))).append('\n');
        }
        return rows.toString();
    }

    /** Clicks the first row whose texts hold the given text, as a touch does, then settles. */
    static void clickRow(ListFragment list, String text) throws Exception {
        touchRow(list, text);
        settle();
    }

    static void touchRow(ListFragment list, String text) {
        ListView listView = list.getListView();
        ListAdapter adapter = listView.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (texts(adapter.getView(i, null, listView)).contains(text)) {
                // The item id moves the cursor to the row, as a touch on the list does.
                listView.performItemClick(null, i, adapter.getItemId(i));
                return;
            }
        }
        fail("no row with " + text + " in\n" + rows(list));
    }

    /** Starts the app, opens the folder and clicks the item, each by its row's text. */
    static MainActivity openItem(String folder, String item) throws Exception {
        MainActivity activity = start();
        clickRow(folderList(activity), folder);
        clickRow(folderList(activity), item);
        return activity;
    }

    static void setOnline(boolean online) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }

    static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The text of the latest toast, custom (AppUtils.showCustomToast) or plain. */
    static String toastText() {
        View view = ShadowToast.getLatestToast().getView();
        if (view == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) view.findViewById(R.id.text)).getText().toString().trim();
    }
}
