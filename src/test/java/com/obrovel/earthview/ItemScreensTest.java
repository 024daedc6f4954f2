/*
 * Robolectric tests of the screens an item opens: images, texts, web pages, videos and the radio,
 * plus the info dialog and the folder list's menu. Most tests open an item through AppTestSupport,
 * find the shown fragment by its tag, and read the result from Robolectric shadows: the last HTML
 * or URL a WebView took, a drawable's resource id, or a video's URI and state. Work on plain
 * threads is awaited with until(), and queued tasks with settle(). Some screens are built directly
 * from a Bundle whose jsonObjectString gives the item's type, link and colour, reaching cases the
 * server's catalogue lacks.
 */
package com.obrovel.earthview;

import static com.obrovel.earthview.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

/** Jobs 5 to 11: the item screens, the info dialog and the folder list's menu. */
@RunWith(RobolectricTestRunner.class)
public class ItemScreensTest {
    /**
     * Base URL of the asset links the server puts into built pages, as embedded in the expected
     * HTML.
     */
    private static final String ASSETS = SERVER + "assets/";

    @Before
    public void setUp() throws Exception {
        prepare();
    }

    private static Fragment fragment(Activity activity, String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    /**
     * The HTML last passed to loadDataWithBaseURL. Info texts and built pages arrive this way,
     * rather than as a loaded URL.
     */
    private static String html(WebView webView) {
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    /**
     * The URL that the info dialog's WebView loaded last. Item menus use the tag "diagFragInfo",
     * and the folder menu uses "DIAGFRAGINFO".
     */
    private static String pageUrl(Activity activity, String tag) {
        InfoDialogFragment dialog = (InfoDialogFragment) fragment(activity, tag);
        return shadowOf((WebView) dialog.getView().findViewById(R.id.webview)).getLastLoadedUrl();
    }

    /**
     * The resource id the shown drawable was created from, which tells the play icon from the
     * pause icon.
     */
    private static int drawableId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Builds a MotionEvent with one pointer for each x,y pair, with pointer ids counting up from
     * 0. For example, touch(MOVE, 75, 100, 225, 100) gives pointer 0 at (75,100) and pointer 1 at
     * (225,100).
     */
    private static MotionEvent touch(int action, float... xy) {
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void imageItemShowsTheImageScaledToThePaneOnItsColourAndPansAndZooms() throws Exception {
        MainActivity activity = openItem("Images of the Earth", "The Earth seen from space");
        ImageViewFragment image = (ImageViewFragment) fragment(activity, "FRAGIMGVIEW");
        // The image loads on a plain thread, so until polls the spinner while idling the main
        // looper.
        until(() -> !image.progressDialog.isShowing());

        Bitmap shown = ((BitmapDrawable) image.imageView.getDrawable()).getBitmap();
        // The bitmap is scaled to exactly the note pane's width and height.
        assertEquals(activity.findViewById(R.id.note).getWidth(), shown.getWidth());
        assertEquals(activity.findViewById(R.id.note).getHeight(), shown.getHeight());
        // The item asks for a black background, and the view's ColorDrawable carries it.
        assertEquals(Color.BLACK, ((ColorDrawable) image.imageView.getBackground()).getColor());

        View pane = image.getView();
        // A one-finger drag from (10,10) to (30,50) should translate the image matrix by the
        // difference, 20 in x and 40 in y.
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 50));
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 30, 50));
        float[] values = new float[9];
        image.imageView.getImageMatrix().getValues(values);
        assertEquals(20f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

        // Two fingers 100 px apart spread to 150 px apart (75 to 225), so the zoom is 150 / 100 =
        // 1.5 on both axes.
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        // Pointer index 1, shifted into the action's pointer-index bits, marks the second finger
        // going down.
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                100, 100, 200, 100));
        pane.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 75, 100, 225, 100));
        image.imageView.getImageMatrix().getValues(values);
        assertEquals(1.5f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(1.5f, values[Matrix.MSCALE_Y], 0.01f);

        // An image that does not load still closes the spinner.
        Bundle missing = new Bundle();
        // The server has no file at this link, so the load fails.
        missing.putString("jsonObjectString", "{\"type\": \"img\", \"link\": \"" + SERVER + "images/none.png\"}");
        ImageViewFragment broken = ImageViewFragment.newInstance(missing);
        activity.getFragmentManager().beginTransaction().add(R.id.note, broken).commit();
        settle();
        until(() -> !broken.progressDialog.isShowing());
        // A failed load leaves the image view without a drawable.
        assertNull(broken.imageView.getDrawable());
    }

    @Test
    public void imageMenusOpenInfoCarteViewAndThePaidHelpPage() throws Exception {
        MainActivity activity = openItem("Images of the Earth", "A picture of the day");
        ImageViewFragment picture = (ImageViewFragment) fragment(activity, "FRAGIMGVIEW");
        until(() -> !picture.progressDialog.isShowing());
        Bitmap shown = ((BitmapDrawable) picture.imageView.getDrawable()).getBitmap();
        // This item's JSON has no "scale" key, so the bitmap keeps its downloaded width of 64
        // instead of the pane's width.
        assertEquals("no \"scale\": as downloaded", 64, shown.getWidth());

        // The info entry shows the item's description as HTML in the dialog tagged diagFragInfo.
        shadowOf(activity).clickMenuItem(R.id.info);
        settle();
        assertEquals("<html><body>\n<h1>The Earth</h1>\n</body></html>\n",
                html(((InfoDialogFragment) fragment(activity, "diagFragInfo")).webView));

        // The save entry of this unpaid build shows the paid help page.
        picture.onOptionsItemSelected(new RoboMenuItem(R.id.save));
        settle();
        // In this build, the item's save entry loads mobile/help/paid.html from the stored mobile
        // site into the same dialog.
        assertEquals(SERVER + "mobile/help/paid.html", pageUrl(activity, "diagFragInfo"));

        activity.onBackPressed();
        settle();
        // For a cam item, the info entry starts CarteView instead of a dialog, passing the item's
        // JSON as the jsonObjStr extra.
        clickRow(folderList(activity), "Harbour webcam");
        shadowOf(activity).clickMenuItem(R.id.info);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(CarteView.class.getName(), map.getComponent().getClassName());
        assertEquals("cam", new org.json.JSONObject(map.getStringExtra("jsonObjStr")).getString("type"));
    }

    @Test
    public void textItemShowsItsTextWithoutColonsAndHashes() throws Exception {
        MainActivity activity = openItem("Images of the Earth", "About the Earth");
        // The text screen is a ScrollView whose first child is the TextView.
        ScrollView view = (ScrollView) fragment(activity, "FRAGTEXTVIEW").getView();

        TextView text = (TextView) view.getChildAt(0);
        // The leading space and the line breaks stay, while the colons and hashes of the server's
        // text are gone.
        assertEquals(" The Earth\nRadius 6371 km\nDistance to the Sun 150 million km\nMore at www.example.org\n",
                text.getText().toString());
        assertEquals("the address is a link", "http://www.example.org", text.getUrls()[0].getURL());
        shadowOf(activity).clickMenuItem(R.id.info);
        settle();
        // The info HTML wraps the item's description in a blue paragraph indented by 7 px.
        assertTrue(html(((InfoDialogFragment) fragment(activity, "diagFragInfo")).webView)
                .contains("<p style=color:blue;margin-left:7px;>Facts about the Earth.</p>"));
    }

    @Test
    public void webItemLoadsItsLinkOnItsColourUntilTheProgressEnds() throws Exception {
        MainActivity activity = openItem("Pages, videos and radio", "The mobile site");
        View view = fragment(activity, "FRAGWEB").getView();
        WebView webView = (WebView) view.findViewById(R.id.webview);

        // The WebView loads the item's link, and the pane takes the item's #FFEECC colour.
        assertEquals(SERVER + "mobile/help/index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(Color.parseColor("#FFEECC"), ((ColorDrawable) view.getBackground()).getColor());
        // progressDialog is static on WebInfoFragment, so one spinner is shared by every web page
        // and is read through the class.
        assertTrue(WebInfoFragment.progressDialog.isShowing());
        // Progress of 60 leaves the spinner up, and 100 closes it.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 60);
        assertTrue(WebInfoFragment.progressDialog.isShowing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(WebInfoFragment.progressDialog.isShowing());

        activity.onBackPressed();
        settle();
        clickRow(folderList(activity), "A page with a broken link");
        // For the item with the broken link, no URL is loaded at all, and the spinner still ends
        // closed.
        WebView broken = (WebView) fragment(activity, "FRAGWEB").getView().findViewById(R.id.webview);
        assertNull(shadowOf(broken).getLastLoadedUrl());
        assertFalse(WebInfoFragment.progressDialog.isShowing());
    }

    @Test
    public void infoWebFileBuildsOnePageFromTheServersParts() throws Exception {
        MainActivity activity = openItem("Pages, videos and radio", "A page built from parts");
        WebView webView = (WebView) fragment(activity, "FRAGWEB").getView().findViewById(R.id.webview);

        // The parts are joined in order inside one html and body: the heading, the text, a centred
        // image whose src is the assets URL, and the blue description paragraph.
        assertEquals("<html><body>\n<h1>The Earth</h1>\n<p>The third planet from the Sun.</p>"
                + "<p style=\"text-align:center;\"><img src=\"" + ASSETS + "earth.png\"></p>"
                + "<p style=color:blue;margin-left:7px;>Seen from space.</p></body></html>\n", html(webView));
    }

    @Test
    public void webScreenOfflineShowsTheToastOnWhiteForAnUnknownColour() throws Exception {
        MainActivity activity = start();
        // Going offline after start lets the catalogue load, but the web screen then finds no
        // network.
        setOnline(false);
        Bundle arguments = new Bundle();
        // "sky" is not a colour, so the pane ends up white, as the last assertion checks.
        arguments.putString("jsonObjectString", "{\"type\": \"web\", \"bckgrnd\": \"sky\", \"link\": \"" + SERVER + "\"}");
        activity.getFragmentManager().beginTransaction()
                .add(R.id.note, WebInfoFragment.newInstance(arguments), "FRAGWEB").commit();
        settle();

        assertEquals(activity.getString(R.string.no_internet), toastText());
        assertFalse(WebInfoFragment.progressDialog.isShowing());
        assertEquals(Color.WHITE, ((ColorDrawable) fragment(activity, "FRAGWEB").getView().getBackground()).getColor());
    }

    @Test
    public void videoItemPlaysItsLinkOncePrepared() throws Exception {
        MainActivity activity = openItem("Pages, videos and radio", "A video of the Earth");
        VideoFragment video = (VideoFragment) fragment(activity, "FRAGVIDEO");
        ShadowVideoView player = shadowOf((VideoView) video.getView().findViewById(R.id.videoview));

        // The VideoView gets the item's link as its URI, and the spinner stays up until the video
        // is prepared.
        assertEquals(SERVER + "video/earth.mp4", player.getVideoURIString());
        assertTrue(video.progressDialog.isShowing());
        // Calling the prepared listener directly closes the spinner and starts the video.
        player.getOnPreparedListener().onPrepared(null);
        assertFalse(video.progressDialog.isShowing());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        // Help on a video that is not a cam starts no activity.
        video.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        assertNull("help opens the map only for a cam", shadowOf(activity).getNextStartedActivity());
        Bundle cam = new Bundle();
        // A cam item built from a Bundle, whose help entry must start CarteView.
        cam.putString("jsonObjectString", "{\"type\": \"cam\", \"link\": \"" + SERVER + "video/earth.mp4\"}");
        VideoFragment camVideo = VideoFragment.newInstance(cam);
        activity.getFragmentManager().beginTransaction().add(R.id.note, camVideo).commit();
        settle();
        camVideo.onOptionsItemSelected(new RoboMenuItem(R.id.help));
        assertEquals(CarteView.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Each video, once prepared, starts its own view, not the newest page's.
        player.getOnPreparedListener().onPrepared(null);
        // The first video's listener fires again, and the cam page's own view must stay unstarted.
        assertNotEquals(ShadowVideoView.START,
                shadowOf((VideoView) camVideo.getView().findViewById(R.id.videoview)).getCurrentVideoState());
    }

    @Test
    public void radioItemTunesThenPlaysThePlaylistStream() throws Exception {
        MainActivity activity = start();
        clickRow(folderList(activity), "Pages, videos and radio");
        // touchRow, not clickRow, lets the steps run one at a time: idling the looper opens the
        // fragment, then draining runs the task that loads the playlist.
        touchRow(folderList(activity), "Earth radio");
        shadowOf(Looper.getMainLooper()).idle();
        drainTasks();
        // While the stream loads, the tuning player plays on a loop.
        assertTrue("tuning loops while loading", AudioListenFragment.tuningPlayer.isLooping());
        assertTrue(AudioListenFragment.tuningPlayer.isPlaying());

        // The next idle delivers the loaded stream: tuningPlayer is cleared, and player plays the
        // stream URL named in the playlist.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(AudioListenFragment.tuningPlayer);
        assertTrue(AudioListenFragment.player.isPlaying());
        assertEquals(DataSource.toDataSource(SERVER + "radio/stream.ogg"),
                shadowOf(AudioListenFragment.player).getDataSource());

        AudioListenFragment radio = (AudioListenFragment) fragment(activity, "FRAGAUDIOLISTEN");
        // Each click on the play button toggles playback: pausing shows the play icon, and
        // resuming shows the pause icon.
        radio.playButton.performClick();
        assertFalse(AudioListenFragment.player.isPlaying());
        assertEquals(R.drawable.play, drawableId(radio.playButton));
        radio.playButton.performClick();
        assertTrue(AudioListenFragment.player.isPlaying());
        assertEquals(R.drawable.pause, drawableId(radio.playButton));

        // Cancel clears the static player and removes the radio fragment.
        radio.getView().findViewById(R.id.cancel).performClick();
        settle();
        assertNull(AudioListenFragment.player);
        assertNull(fragment(activity, "FRAGAUDIOLISTEN"));

        // A ringing call stops the stream and closes the app.
        clickRow(folderList(activity), "Earth radio");
        assertTrue(AudioListenFragment.player.isPlaying());
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's call state turns to ringing, which the app's listener sees after settle.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        settle();
        assertNull(AudioListenFragment.player);
        assertTrue(activity.isFinishing());
    }

    /**
     * Shows a new InfoDialogFragment tagged "info" with the given arguments, then settles so its
     * view is built.
     */
    private static InfoDialogFragment showInfo(Activity activity, Bundle arguments) throws Exception {
        InfoDialogFragment dialog = new InfoDialogFragment();
        dialog.setArguments(arguments);
        dialog.show(activity.getFragmentManager(), "info");
        settle();
        return dialog;
    }

    @Test
    public void infoDialogShowsTextImageOrPageByItsArguments() throws Exception {
        MainActivity activity = start();
        Bundle text = new Bundle();
        text.putString("title", "Help");
        text.putString("helpText", "Touch a folder.");
        // The text arguments give the view two texts, the title and then the help text.
        assertEquals("Help|Touch a folder.|", texts(showInfo(activity, text).getView()));

        Bundle image = new Bundle();
        image.putInt("drawable", R.drawable.continents);
        ImageView imageView = (ImageView) showInfo(activity, image).getView().findViewById(R.id.imgview);
        // The "drawable" key shows that resource in the image view, which is 120 px wide here.
        assertEquals(120, ((BitmapDrawable) imageView.getDrawable()).getBitmap().getWidth());

        Bundle page = new Bundle();
        page.putString("pageUrl", SERVER + "mobile/help/");
        WebView webView = (WebView) showInfo(activity, page).getView().findViewById(R.id.webview);
        assertEquals(SERVER + "mobile/help/", shadowOf(webView).getLastLoadedUrl());

        setOnline(false);
        // Offline, a page argument leaves the dialog with no view and shows the no_internet toast.
        assertNull(showInfo(activity, page).getView());
        assertEquals(activity.getString(R.string.no_internet), toastText());
    }

    @Test
    public void folderMenuOpensTheHelpPageAndInThisUnpaidBuildThePaidPage() throws Exception {
        MainActivity activity = start();

        // The folder list's help entry loads mobile/help/ into the dialog tagged DIAGFRAGINFO.
        shadowOf(activity).clickMenuItem(R.id.help);
        settle();
        assertEquals(SERVER + "mobile/help/", pageUrl(activity, "DIAGFRAGINFO"));

        ((InfoDialogFragment) fragment(activity, "DIAGFRAGINFO")).dismiss();
        // The download entry shows the paid page in the same dialog instead of starting another
        // activity.
        shadowOf(activity).clickMenuItem(R.id.download);
        settle();
        assertEquals(SERVER + "mobile//help/paid.html", pageUrl(activity, "DIAGFRAGINFO"));
        assertNull("the gallery stays behind the purchase gate", shadowOf(activity).getNextStartedActivity());
    }
}
