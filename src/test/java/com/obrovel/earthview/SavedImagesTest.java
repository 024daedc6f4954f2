/*
 * Tests the saved-images screens against a temporary folder: the gallery activity ActImgPager, the
 * options each page offers (share, help, rename, delete), the zipping in AppUtils.shareFile, the
 * save-image dialog, the image fragment's rename and delete dialogs, and RssImageHandler. Before
 * each test, setUp calls prepare() and then points AppConfig.appDirectory at a fresh folder
 * holding alpha.png, beta.png and notes.txt. Every activity or fragment a test builds afterwards
 * therefore reads and writes that folder. The helpers drive the UI as a user would: gallery builds
 * the activity, page finds a page by its caption, and option opens a page's overflow dialog and
 * clicks one entry.
 */
package com.obrovel.earthview;

import static com.obrovel.earthview.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Jobs 15 to 18: the saved images. This unpaid build never opens them (its purchase gate shows the help_paid page),
 * so the tests start them directly, behind the gate.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedImagesTest {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so files that one test
     * renames or deletes are back for the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The two PNGs every test starts with, 40x20 and 30x20; tests rename or delete them through
     * the app and then check that they exist or not.
     */
    private File alpha;
    private File beta;

    @Before
    public void setUp() throws Exception {
        prepare();
        // Set after prepare(), so every screen built later uses this test's folder.
        AppConfig.appDirectory = folder.getRoot().getPath();
        alpha = png("alpha", 40);
        beta = png("beta", 30);
        // A file that is not a PNG; the gallery's count of 2 in the first test shows that it is
        // left out.
        folder.newFile("notes.txt");
    }

    /**
     * Writes a blank ARGB bitmap, width by 20 pixels, as name.png; the width lets a test make an
     * image wider than the screen.
     */
    private File png(String name, int width) throws Exception {
        File file = new File(folder.getRoot(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Each call builds a new activity with extra "type" 2, so it lists the folder as it is at that
     * moment; the first test relies on this after deleting and adding files.
     */
    private static ActImgPager gallery() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActImgPager.class).putExtra("type", 2);
        ActImgPager pager = Robolectric.buildActivity(ActImgPager.class, intent).setup().get();
        settle();
        return pager;
    }

    /**
     * Only the views the pager has already created are searched. The "\n" in the prefix keeps
     * "alpha" from matching a longer name that starts with it.
     */
    private static View page(ActImgPager pager, String name) {
        for (int i = 0; i < pager.viewPager.getChildCount(); i++) {
            View page = pager.viewPager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.imgName)).getText().toString().startsWith(name + "\n")) {
                return page;
            }
        }
        throw new AssertionError("no page " + name);
    }

    /** Opens the options of the named page through its overflow icon and clicks one of them. */
    private static void option(ActImgPager pager, String name, int option) {
        // The options dialog belongs to the adapter and is shared by all pages; the checks here
        // require each option to close it.
        page(pager, name).findViewById(R.id.btnOverflow).performClick();
        assertTrue(pager.adapter.optionsDialog.isShowing());
        pager.adapter.optionsDialog.findViewById(option).performClick();
        assertFalse(pager.adapter.optionsDialog.isShowing());
    }

    /** The stream of the send intent inside the chooser that was started last. */
    private static Object sentStream(ActImgPager pager) {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each share must
        // be read once, in order; the chooser holds the send intent under EXTRA_INTENT.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    private static void click(Dialog dialog, int button) {
        dialog.findViewById(button).performClick();
    }

    @Test
    public void galleryPagesOverThePngFilesWithTheirNumbers() throws Exception {
        ActImgPager pager = gallery();

        // Two PNGs, so notes.txt is not counted.
        assertEquals(2, pager.adapter.getCount());
        for (int i = 0; i < 2; i++) {
            // The order of imageUrls is not assumed; each name comes from the list and its page is
            // looked up by that name.
            String name = AppUtils.baseName((String) pager.imageUrls.get(i));
            View page = page(pager, name);
            // The caption is the name, a newline and " (position/count)", e.g. "beta\n (2/2)" when
            // beta is second.
            assertEquals(name + "\n (" + (i + 1) + "/2)", ((TextView) page.findViewById(R.id.imgName)).getText());
            assertNotNull(((android.widget.ImageView) page.findViewById(R.id.imgDisplay)).getDrawable());
        }

        alpha.delete();
        beta.delete();
        // With no PNG left, the new activity shows the download_empty toast.
        gallery();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_empty), toastText());

        // A large image is decoded subsampled by a power of two, towards the screen's size.
        png("large", 2000);
        // large.png is now the only file, so it is the gallery's only page.
        View large = page(gallery(), "large");
        Bitmap shown = ((BitmapDrawable) ((ImageView) large.findViewById(R.id.imgDisplay)).getDrawable()).getBitmap();
        assertEquals("2000 px over a 320 px screen: a quarter", 500, shown.getWidth());
    }

    @Test
    public void shareAndHelpActOnThePageWhoseIconWasTouched() throws Exception {
        ActImgPager pager = gallery();
        String first = AppUtils.baseName((String) pager.imageUrls.get(0));

        option(pager, first, R.id.share);
        // A small image is sent as it is, as a file: Uri of its path.
        assertEquals(Uri.parse("file://" + pager.imageUrls.get(0)), sentStream(pager));

        option(pager, first, R.id.help);
        Dialog help = pager.adapter.helpDialog;
        assertTrue(help.isShowing());
        // The help text ends with a newline and the package name.
        assertTrue(((TextView) help.findViewById(R.id.txt)).getText().toString().endsWith("\ncom.obrovel.earthview"));
        click(help, R.id.btn);
        assertFalse(help.isShowing());
    }

    @Test
    public void shareZipsAFolderOrAFileOverTheLimitFirst() throws Exception {
        ActImgPager pager = gallery();
        // 200001 bytes, large enough that shareFile zips the file before sending it.
        File big = folder.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            out.write(new byte[200001]);
        }
        AppUtils.shareFile(big, pager);
        // The zip is written beside the file, with ".zip" added to the full name, and is not
        // empty.
        assertEquals(Uri.parse("file://" + big.getPath() + ".zip"), sentStream(pager));
        assertTrue(new File(big.getPath() + ".zip").length() > 0);

        // beta.png is small, so it is sent unzipped.
        AppUtils.shareFile(beta, pager);
        assertEquals(Uri.parse("file://" + beta.getPath()), sentStream(pager));

        // A folder is zipped whatever its size; this one holds a single empty file.
        File album = folder.newFolder("album");
        new File(album, "one.txt").createNewFile();
        AppUtils.shareFile(album, pager);
        assertEquals(Uri.parse("file://" + album.getPath() + ".zip"), sentStream(pager));
        assertTrue(new File(album.getPath() + ".zip").isFile());
    }

    @Test
    public void renameKeepsATakenNameAndSavesUnderANewOne() throws Exception {
        ActImgPager pager = gallery();
        option(pager, "alpha", R.id.rename);
        Dialog rename = pager.adapter.renameDialog;
        // The title is "Rename " followed by the name without its extension.
        assertEquals("Rename alpha", ((TextView) rename.findViewById(R.id.title)).getText());

        // beta.png already exists, so the app shows the othernote toast, keeps the dialog open and
        // leaves alpha.png untouched.
        pager.adapter.renameInput.setText("beta");
        click(rename, R.id.btn2);
        assertEquals(pager.getString(R.string.othernote), toastText());
        assertTrue(rename.isShowing());
        assertTrue(alpha.exists());

        // A free name renames alpha.png to gamma.png, keeping the extension, and the activity
        // finishes.
        pager.adapter.renameInput.setText("gamma");
        click(rename, R.id.btn2);
        assertFalse(alpha.exists());
        assertTrue(new File(folder.getRoot(), "gamma.png").exists());
        assertTrue(pager.isFinishing());
    }

    @Test
    public void deleteAsksThenDeletesAndItsCancelKeepsTheFile() throws Exception {
        ActImgPager pager = gallery();
        option(pager, "beta", R.id.delete);
        Dialog delete = pager.adapter.deleteDialog;
        // btn1 cancels and btn2 confirms. The second round clicks the same dialog object, so the
        // adapter must reuse it when delete is opened again.
        assertEquals("Delete: beta ?", ((TextView) delete.findViewById(R.id.txt)).getText());
        click(delete, R.id.btn1);
        assertFalse(delete.isShowing());
        assertTrue(beta.exists());

        option(pager, "beta", R.id.delete);
        click(delete, R.id.btn2);
        assertFalse(beta.exists());
        assertTrue(alpha.exists());
        assertTrue(pager.isFinishing());
    }

    /**
     * Shows the fragment with an 8x8 bitmap under the tag diagFragSave; the name is typed only
     * after settle(), once the fragment's view exists.
     */
    private static SaveImageDialogFragment saveDialog(MainActivity activity, String name) throws Exception {
        SaveImageDialogFragment dialog = SaveImageDialogFragment.newInstance(
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "{\"type\": \"img\"}");
        dialog.show(activity.getFragmentManager(), "diagFragSave");
        settle();
        ((EditText) dialog.getView().findViewById(R.id.txt)).setText(name);
        return dialog;
    }

    @Test
    public void saveDialogWritesTheTypedNameAndCancelWritesNothing() throws Exception {
        MainActivity activity = start();

        SaveImageDialogFragment save = saveDialog(activity, "saved");
        save.getView().findViewById(R.id.btn2).performClick();
        assertTrue(new File(folder.getRoot(), "saved.png").length() > 0);
        // After a dismiss, getDialog() returns null.
        assertNull(save.getDialog());

        SaveImageDialogFragment cancel = saveDialog(activity, "dropped");
        cancel.getView().findViewById(R.id.btn1).performClick();
        assertFalse(new File(folder.getRoot(), "dropped.png").exists());
        assertNull(cancel.getDialog());

        SaveImageDialogFragment done = saveDialog(activity, "done");
        ((EditText) done.getView().findViewById(R.id.txt)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(new File(folder.getRoot(), "done.png").length() > 0);
        assertTrue(done.getDialog().isShowing());
    }

    @Test
    public void imageScreenRenamesAndDeletesTheFileOfItsLink() throws Exception {
        MainActivity activity = start();
        Bundle arguments = new Bundle();
        // The fragment's argument is a JSON note whose link is alpha.png's full path.
        arguments.putString("jsonObjectString", "{\"type\": \"img\", \"link\": \"" + alpha.getPath() + "\"}");
        ImageViewFragment image = ImageViewFragment.newInstance(arguments);
        activity.getFragmentManager().beginTransaction().add(R.id.note, image, "FRAGIMGVIEW").commit();
        settle();

        // The dialogs are shown directly rather than through the fragment's own controls.
        image.renameDialog.show();
        image.nameInput.setText("beta");
        click(image.renameDialog, R.id.btn2);
        assertEquals(activity.getString(R.string.othernote), toastText());
        assertTrue(alpha.exists());
        image.nameInput.setText("gamma");
        click(image.renameDialog, R.id.btn2);
        assertFalse(alpha.exists());
        assertTrue(new File(folder.getRoot(), "gamma.png").exists());
        assertFalse(image.renameDialog.isShowing());
        image.renameDialog.show();
        click(image.renameDialog, R.id.btn1);
        assertFalse(image.renameDialog.isShowing());

        // The delete dialog still acts on the link's path, so alpha.png is made again, empty,
        // after the rename moved it.
        alpha.createNewFile();
        image.deleteDialog.show();
        click(image.deleteDialog, R.id.btn1);
        assertFalse(image.deleteDialog.isShowing());
        assertTrue(alpha.exists());
        image.deleteDialog.show();
        click(image.deleteDialog, R.id.btn2);
        assertFalse(alpha.exists());
        assertFalse(image.deleteDialog.isShowing());
    }

    @Test
    public void rssHandlerAddsEachEnclosureUrlInFeedOrder() throws Exception {
        // With both PNGs gone the gallery starts with no URLs, so imageUrls holds only what the
        // feed adds.
        beta.delete();
        alpha.delete();
        ActImgPager pager = gallery();
        String rss = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Images</title>"
                + "<item><title>One</title><enclosure url=\"" + SERVER + "images/earth.png\" type=\"image/png\"/></item>"
                + "<item><title>Two</title><enclosure url=\"" + SERVER + "images/cam.png\" type=\"image/png\"/></item>"
                + "</channel></rss>";
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);

        // The handler writes each enclosure's url attribute into the pager's imageUrls.
        factory.newSAXParser().parse(new ByteArrayInputStream(rss.getBytes("UTF-8")), new RssImageHandler(pager));

        // Both URLs appear in feed order; the title elements add nothing.
        assertEquals(Arrays.asList(SERVER + "images/earth.png", SERVER + "images/cam.png"), pager.imageUrls);
    }
}
