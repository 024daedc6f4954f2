/*
 * Robolectric tests of the earthquake list, the quake map activity, the world map of regions, and
 * the chain of Back presses. Quake rows are built straight from the list adapter and checked for
 * their texts, background drawable and magnitude colour. The map activity is built from the intent
 * that a quake row starts, and its markers, camera, map type and traffic fields are read directly.
 * World-map touches are sent to the fragment's view, and the folder that opens is read from
 * AppConfig.currentFolderList.
 */
package com.obrovel.earthview;

import static com.obrovel.earthview.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.Marker;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Jobs 12 to 14 and 4: the quake list, the quake map, the world map's regions, and Back. */
@RunWith(RobolectricTestRunner.class)
public class QuakesMapsAndBackTest {

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    private static QuakeListFragment quakeList(MainActivity activity) {
        // The quake list takes the note pane's place, so it is found by container id rather than
        // by tag.
        return (QuakeListFragment) activity.getFragmentManager().findFragmentById(R.id.note);
    }

    /**
     * Builds a fresh row view from the adapter, where position 0 is the first quake.
     */
    private static View quakeRow(QuakeListFragment list, int position) {
        ListView listView = list.getListView();
        return listView.getAdapter().getView(position, null, listView);
    }

    /**
     * The resource id behind the row layout's background, which the list picks by magnitude.
     */
    private static int backgroundId(View row) {
        return shadowOf(row.findViewById(R.id.rowlayout).getBackground()).getCreatedFromResId();
    }

    @Test
    public void quakeItemListsPlaceMagnitudeAndLocalTimeStyledByMagnitude() throws Exception {
        MainActivity activity = openItem("Earthquakes", "Earthquakes of the week");
        QuakeListFragment list = quakeList(activity);

        View row = quakeRow(list, 0);
        // The expected time is formatted from the feed's epoch milliseconds in the run's default
        // zone, so it matches the app's local-time formatting in any zone.
        String time = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(1700000000000L));
        // The place is split at its comma into two texts. A magnitude of 4.6 picks button_quake_4
        // and white magnitude text.
        assertEquals("4.6|12 km N of Ridgecrest| California|" + time + "|", texts(row));
        assertEquals(R.drawable.button_quake_4, backgroundId(row));
        assertEquals(activity.getResources().getColor(R.color.blanc), ((TextView) row.findViewById(R.id.mag)).getCurrentTextColor());
        View big = quakeRow(list, 1);
        assertEquals(R.drawable.button_quake_6, backgroundId(big));
        View small = quakeRow(list, 2);
        // A place without a comma leaves the second text empty. A magnitude of 2.3 picks
        // button_quake_2 and black text.
        assertTrue(texts(small).startsWith("2.3|Mid-Atlantic Ridge||"));
        assertEquals(R.drawable.button_quake_2, backgroundId(small));
        assertEquals(activity.getResources().getColor(R.color.noir), ((TextView) small.findViewById(R.id.mag)).getCurrentTextColor());
    }

    @Test
    public void emptyQuakeFeedShowsTheNoQuakeToast() throws Exception {
        MainActivity activity = openItem("Earthquakes", "A feed with no earthquake");

        // An empty feed shows the no_quake toast, and the list gets no adapter.
        assertEquals(activity.getString(R.string.no_quake), toastText());
        assertNull(quakeList(activity).getListAdapter());
    }

    @Test
    public void quakeRowOpensItsMapWhoseMenuSetsTheMapType() throws Exception {
        MainActivity activity = openItem("Earthquakes", "Earthquakes of the week");
        // Clicking the Honshu row starts an intent, which is then used to build CarteView.
        clickRow(quakeList(activity), "Honshu");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        CarteView carte = Robolectric.buildActivity(CarteView.class, intent).setup().get();
        c map = ((com.google.android.gms.maps.MapFragment) carte.getFragmentManager().findFragmentById(R.id.map)).b();

        // A single marker shows the place as its title and the magnitude and depth as its snippet,
        // and the camera targets the same coordinates.
        assertEquals(1, map.markers.size());
        Marker marker = map.markers.get(0);
        assertEquals("Off the east coast of Honshu, Japan", marker.options.title);
        assertEquals("Magnitude: 6.1\nDepth: 29.5", marker.options.snippet);
        assertEquals(38.3, marker.options.position.latitude, 1e-9);
        assertEquals(142.37, marker.options.position.longitude, 1e-9);
        assertEquals(38.3, map.camera.target.latitude, 1e-9);
        assertEquals(142.37, map.camera.target.longitude, 1e-9);

        int[] items = {R.id.normal, R.id.satellite, R.id.terrain, R.id.hybrid};
        for (int i = 0; i < items.length; i++) {
            // The normal, satellite, terrain and hybrid entries set the map types 1 to 4, in that
            // order.
            shadowOf(carte).clickMenuItem(items[i]);
            assertEquals(i + 1, map.mapType);
        }
        assertFalse(map.trafficEnabled);
        shadowOf(carte).clickMenuItem(R.id.traffic);
        assertTrue(map.trafficEnabled);
        shadowOf(carte).clickMenuItem(android.R.id.home);
        assertTrue(carte.isFinishing());

        // Offline the map is left alone: its entries do nothing, home still finishes.
        setOnline(false);
        CarteView offline = Robolectric.buildActivity(CarteView.class, intent).setup().get();
        // The offline check runs at creation, so the toast shows as soon as the activity is set
        // up.
        assertEquals(activity.getString(R.string.no_internet), toastText());
        shadowOf(offline).clickMenuItem(R.id.satellite);
        shadowOf(offline).clickMenuItem(android.R.id.home);
        assertTrue(offline.isFinishing());
    }

    /**
     * Sends a single ACTION_DOWN at (x,y), with down and event time now, then settles so the
     * touched region's folder list loads.
     */
    private static void touchMap(MapFragment map, float x, float y) throws Exception {
        long now = SystemClock.uptimeMillis();
        map.getView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        settle();
    }

    @Test
    public void worldMapOpensTheTouchedRegionsFolder() throws Exception {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(R.id.map);
        settle();
        MapFragment map = (MapFragment) activity.getFragmentManager().findFragmentByTag("FRAGMAPAREA");
        View note = activity.findViewById(R.id.note);
        ImageView world = (ImageView) map.getView().findViewById(R.id.imgview);
        // The world bitmap is scaled to the note pane's width.
        assertEquals(note.getWidth(), ((BitmapDrawable) world.getDrawable()).getBitmap().getWidth());

        // The top-left corner (10,10) lies in one region, and the bottom centre, 5 px above the
        // edge, lies in another.
        touchMap(map, 10, 10);
        assertEquals("The Rocky Mountains|\n", rows(AppConfig.currentFolderList));

        activity.onBackPressed();
        settle();
        touchMap(map, note.getWidth() / 2f, note.getHeight() - 5);
        assertEquals("The South Pole|\n", rows(AppConfig.currentFolderList));

        // A map made before its pane is laid out takes the pane's size once it is.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MapFragment early = MapFragment.newInstance(new Bundle());
        controller.get().getFragmentManager().beginTransaction().add(R.id.note, early, "FRAGMAPAREA").commit();
        controller.start().postCreate(null).resume().visible();
        settle();
        touchMap(early, 10, 10);
        assertEquals("The Rocky Mountains|\n", rows(AppConfig.currentFolderList));
    }

    @Test
    public void backGoesFromItemToFolderToRootThenAsksToExit() throws Exception {
        MainActivity activity = openItem("Images of the Earth", "About the Earth");

        activity.onBackPressed();
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("FRAGTEXTVIEW"));
        assertTrue(rows(folderList(activity)).startsWith("The Earth seen from space|"));

        activity.onBackPressed();
        settle();
        assertEquals("Images of the Earth|\nPages, videos and radio|\nEarthquakes|\n", rows(folderList(activity)));

        activity.onBackPressed();
        // A third Back at the root shows exitDialog instead of finishing.
        assertTrue(activity.exitDialog.isShowing());
        // btn1 dismisses the dialog and keeps the activity running.
        activity.exitDialog.findViewById(R.id.btn1).performClick();
        assertFalse(activity.exitDialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // A playing player is set, so btn2 must stop it and clear the field before finishing.
        AudioListenFragment.player = MediaPlayer.create(activity, Uri.parse(SERVER + "radio/stream.ogg"));
        AudioListenFragment.player.start();
        activity.exitDialog.findViewById(R.id.btn2).performClick();
        assertNull("the stream is stopped", AudioListenFragment.player);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAfterAQuakeListRebuildsTheFolderList() throws Exception {
        MainActivity activity = openItem("Earthquakes", "Earthquakes of the week");

        activity.onBackPressed();
        settle();
        FolderListFragment rebuilt = folderList(activity);
        // After Back from a quake list, the folder list is rebuilt with quakeRequested cleared and
        // the root's three rows.
        assertFalse(rebuilt.quakeRequested);
        assertEquals("Images of the Earth|\nPages, videos and radio|\nEarthquakes|\n", rows(rebuilt));
    }
}
