/*
 * Shows a list of image files as swipeable pages, each with its file name, its position and an
 * overflow icon. The constructor works out one bitmap sample size from the first image and builds
 * four dialogs that all share this adapter. The overflow icon stores its page's path into
 * currentPath and opens the options dialog, whose share, rename, delete and help buttons act on
 * that path through listener classes that read the adapter's package-private fields. With an empty
 * list the constructor only shows a toast and builds no dialogs, and getCount then returns zero so
 * no page is built.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Static, so every adapter instance decodes with whichever options the most recent non-empty
     * constructor set.
     */
    private static BitmapFactory.Options decodeOptions;
    /**
     * These dialog and widget fields are set only when the list is non-empty, and the listener
     * classes read them directly.
     */
    Dialog optionsDialog;
    Dialog renameDialog;
    TextView renameTitle;
    EditText renameInput;
    Dialog deleteDialog;
    TextView deleteMessage;
    Dialog helpDialog;
    Activity activity;
    View currentView;
    /**
     * The path that the dialogs act on. instantiateItem overwrites it for every page it builds,
     * including off-screen neighbours, so OverflowClickListener resets it from the tapped icon's
     * tag before the options dialog opens.
     */
    String currentPath;
    ImageView imageView;
    private TextView nameView;
    /**
     * The caller's list object itself is held, not a copy. getCount and instantiateItem read it by
     * index and cast each entry to String.
     */
    private ArrayList imagePaths;
    private LayoutInflater inflater;
    private Bitmap currentBitmap;
    private int type;

    public ImagePagerAdapter(Activity act, int tp, ArrayList imgs) {
        type = tp;
        activity = act;
        imagePaths = imgs;
        if (imagePaths.size() == 0) {
            AppUtils.showCustomToast(
                    activity,
                    activity,
                    activity.getString(R.string.download_empty));
        } else {
            decodeOptions = new BitmapFactory.Options();
            // The sample size below comes from the bounds of the first image.
            decodeOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled in and no bitmap
            // is allocated.
            BitmapFactory.decodeFile((String) imagePaths.get(0), decodeOptions);

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;

            // True when the image has at least 8192 pixels. Otherwise inSampleSize keeps its
            // default of 0, which BitmapFactory treats as 1, so images decode at full size.
            if (decodeOptions.outHeight * decodeOptions.outWidth * 2 >= 16384) {
                // Both divisions are integer divisions, done before widening to double. On a
                // landscape screen the heights are compared, otherwise the widths. Example: a
                // 4000x3000 image on a 1080x1920 portrait screen gives 4000/1080 = 3.
                double sampleSize = width >= height ?
                        decodeOptions.outHeight / height :
                        decodeOptions.outWidth / width;
                // Rounds down to a power of two: log2(3) is about 1.58, its floor is 1, so
                // inSampleSize = 2. If the image is smaller than the screen the quotient is 0, log
                // gives -Infinity, and the result is 0, which BitmapFactory treats as 1.
                decodeOptions.inSampleSize = (int) Math.pow(2d, Math.floor(
                        Math.log(sampleSize) / Math.log(2d)));
            }

            // Switches back to full decoding, since these same options are reused for every page
            // in instantiateItem.
            decodeOptions.inJustDecodeBounds = false;
            decodeOptions.inTempStorage = new byte[256];
            decodeOptions.inDither = false; //Disable Dithering mode
            decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
            decodeOptions.inPurgeable = true; //Tell to gc that whether it needs free memory, the Bitmap can be cleared

            // This dialog opens from each page's overflow icon. Its four buttons act on
            // currentPath, which the icon sets to its own page's file.
            optionsDialog = new Dialog(activity);
            optionsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            optionsDialog.setContentView(R.layout.diag_download);

            Button btnShare = (Button) optionsDialog.findViewById(R.id.share);
            btnShare.setOnClickListener(new ShareClickListener(this));

            Button btnRename = (Button) optionsDialog.findViewById(R.id.rename);
            btnRename.setOnClickListener(new ShowRenameClickListener(this));

            Button btnDel = (Button) optionsDialog.findViewById(R.id.delete);
            btnDel.setOnClickListener(new DeleteClickListener(this));


            Button btnHelp = (Button) optionsDialog.findViewById(R.id.help);
            btnHelp.setOnClickListener(new HelpClickListener(this));

            // renameTitle and renameInput are kept as fields so other listeners can set and read
            // them. Save takes the typed name from renameInput.
            renameDialog = new Dialog(activity);
            renameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            renameDialog.setContentView(R.layout.diag_entertxt2);

            renameTitle = (TextView) renameDialog.findViewById(R.id.title);
            renameInput = (EditText) renameDialog.findViewById(R.id.txt);
            renameInput.setInputType(InputType.TYPE_CLASS_TEXT);
            Button btnDismiss = (Button) renameDialog.findViewById(R.id.btn1);
            btnDismiss.setText(activity.getString(R.string.cancel));
            btnDismiss.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel, 0, 0);
            btnDismiss.setOnClickListener(new CancelRenameClickListener(this));
            Button btnSave = (Button) renameDialog.findViewById(R.id.btn2);
            btnSave.setText(activity.getString(R.string.save));
            btnSave.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
            btnSave.setOnClickListener(new SaveRenameClickListener(this));

            // deleteMessage is filled by DeleteClickListener each time before this dialog is
            // shown.
            deleteDialog = new Dialog(activity);
            deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            deleteDialog.setContentView(R.layout.diag_enter2);

            deleteMessage = (TextView) deleteDialog.findViewById(R.id.txt);
            Button btnDelete = (Button) deleteDialog.findViewById(R.id.btn2);
            btnDelete.setText(activity.getString(R.string.delete));
            btnDelete.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
            btnDelete.setOnClickListener(new ConfirmDeleteClickListener(this));
            Button btnCancel = (Button) deleteDialog.findViewById(R.id.btn1);
            btnCancel.setText(activity.getString(R.string.cancel));
            btnCancel.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.cancel, 0, 0);
            btnCancel.setOnClickListener(new CancelDeleteClickListener(this));

            // The help text is built once, here, from two localized strings and the folder name.
            helpDialog = new Dialog(activity);
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setContentView(R.layout.diag_enter1);

            TextView txtView = (TextView) helpDialog.findViewById(R.id.txt);
            String helpText = activity.getString(R.string.help_download_scroll) + "\n \n" +
                    activity.getString(R.string.help_download_path) +
                    "\ncom.obrovel.earthview";
            txtView.setText(helpText);
            Button btnOk = (Button) helpDialog.findViewById(R.id.btn);
            btnOk.setText(activity.getString(R.string.ok));
            btnOk.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.save, 0, 0);
            btnOk.setOnClickListener(new OkHelpClickListener(this));

        }
    }

    @Override
    public int getCount() {
        // Zero for an empty list, so the pager never reaches the dialogs that were left unbuilt.
        return this.imagePaths.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // ViewPager also creates the neighbouring pages, so each overflow icon carries its own
            // page's path.
            currentPath = (String) this.imagePaths.get(position);
            this.inflater = (LayoutInflater) activity
                    .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // attachToRoot is false because the view is added to the ViewPager explicitly below.
            currentView = inflater.inflate(R.layout.img_adapter, (ViewGroup) container, false);

            // Uses the shared options, so every page is downscaled by the first image's sample
            // size, whatever its own dimensions.
            currentBitmap = BitmapFactory.decodeFile(currentPath, decodeOptions);

            imageView = (ImageView) currentView.findViewById(R.id.imgDisplay);
            imageView.setImageBitmap(currentBitmap);

            nameView = (TextView) currentView.findViewById(R.id.imgName);
            // Strips the folder prefix before taking the base name. The label ends with a
            // one-based counter, e.g. "(3/10)" for position 2 of 10.
            String fileName = currentPath.replace(AppConfig.appDirectory, "");
            nameView.setText(AppUtils.baseName(fileName) + "\n (" +
                    Integer.toString(position + 1) +
                    "/" + Integer.toString(imagePaths.size()) + ")");

            ImageView btnOverflow = (ImageView) currentView.findViewById(R.id.btnOverflow);
            // The tag keeps this page's path on its own icon, because currentPath will have moved
            // on to whichever page was built last.
            btnOverflow.setTag(currentPath);
            btnOverflow.setOnClickListener(new OverflowClickListener(this));

            ((ViewPager) container).addView(currentView);

        } catch (Exception ignored) {
        }

        // The inflated view serves as both the page key and the page view, which isViewFromObject
        // relies on.
        return currentView;
    }

    /**
     * No state is saved or restored (saveState returns null), so pages are always rebuilt from
     * imagePaths.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Removes the page's view from the pager, and any error is ignored.
        try {
            View v = (View) object;
            ((ViewPager) container).removeView(v);
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The cast requires the img_adapter root to be a RelativeLayout, and any other object type
        // throws ClassCastException.
        return view == ((RelativeLayout) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void finishUpdate(View container) {

    }
}
