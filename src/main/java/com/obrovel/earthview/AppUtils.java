/*
 * Static helpers shared by the background tasks and screens. Server discovery probes candidate
 * roots with fetchFirstLine, and the tasks add a resource path to the returned root before
 * downloading it with fetchText. The progress dialog lives in a static field so that whichever
 * task finishes can dismiss it from onPostExecute. The network helpers block and swallow their
 * failures, returning null instead. They therefore belong in doInBackground, and callers must
 * expect null.
 */
package com.obrovel.earthview;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * Helper functions used by the background tasks.
 */
class AppUtils {    
    /**
     * Set by showProgress and dismissed by the load tasks when they finish. Each new call replaces
     * the reference, so only the most recent dialog can be dismissed through it.
     */
    public static ProgressDialog progressDialog;
    
    public static int pendingCount=0;
    
    /** find current date code */ 
    public static int todayDateCode() {
        // Uses the device's default time zone, so the code changes at local midnight.
        TimeZone tz = TimeZone.getDefault();
        Calendar calendar = new GregorianCalendar(tz);
        // Month and day take two digits each, so 11 January and 1 November differ.
        int todaycode = Integer.parseInt(
         String.valueOf(calendar.get(Calendar.YEAR)-2000) 
        +String.format("%02d", calendar.get(Calendar.MONTH)+1) 
        +String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH))); 
        // Example: 5 March 2024 yields "24", "03" and "05", parsed as 240305. Later dates
        // therefore give larger codes for years 2000 to 2099.
        return todaycode;
    }
    
    /** find server url */
    public static String findServerUrl(SettingsStore settings) {
        // Stays null when no candidate answers.
        String urlPath=null;
        // Candidates are tried in a fixed order: three built-in roots, then the three paths stored
        // in settings. The first whose first line can be read wins, and later ones are not
        // contacted. Each probe is a blocking request, so the worst case waits on every candidate
        // in turn.
        try {
            if (fetchFirstLine("http://links.example/links/astro/")!=null) {
                urlPath="http://links.example/links/astro/";
            } else if ( 
                fetchFirstLine(
                 "https://mirror1.example/home/astro/")!=null
            ) {
                urlPath=
                 "https://mirror1.example/home/astro/";
            } else if ( 
                fetchFirstLine(
                 "https://mirror2.example/home/astro/")
                 !=null
            ) {
                urlPath=
                 "https://mirror2.example/home/astro/";
            } else if ( 
                fetchFirstLine(settings.getPath1())!=null) {
                urlPath=settings.getPath1();
            } else if ( 
                fetchFirstLine(settings.getPath2())!=null) {
                urlPath=settings.getPath2();
            } else if ( 
                fetchFirstLine(settings.getPath3())!=null) {
                urlPath=settings.getPath3();
            }
        } catch (Exception e) {}
        return urlPath;
        
    }
    
    /** download text page */
    public static String fetchText(String urlString) {
        HttpEntity resEntity=null;
        BufferedReader reader=null;
        InputStream is=null;
        StringBuilder sb=null;
        String result=null;
        // Sends a POST with no body and takes the response stream. A failure here leaves is null,
        // which the next block turns into a null result.
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(urlString);
            HttpResponse response = httpclient.execute(httppost);
            resEntity = response.getEntity();  
            is=resEntity.getContent();
        } catch (UnsupportedEncodingException e) {
        } catch (ClientProtocolException e) {
        } catch (IOException e) {}
        // read result text as string
        try {
          // ISO-8859-1 maps every byte to one character, so multibyte UTF-8 text appears as
          // several characters.
          reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
          sb = new StringBuilder();
          String line = null;
          while ((line = reader.readLine()) != null) {
            // Every line, including the last, gets a trailing newline: a body of "a\nb" comes back
            // as "a\nb\n".
            sb.append(line + "\n");
          }
          is.close();
          result = sb.toString();
        } catch (Exception e) {}
        return result;
    }
    
    /** show progress dialog */
    public static void showProgress(Activity activity, String txtMsg) {
        try {
            // Replaces any earlier dialog reference without dismissing it. Call it once per task
            // so that the task's dismissal closes this dialog.
            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage(
          activity.getString(R.string.loading)+" "+txtMsg);
            progressDialog.show();
        } catch (Exception e ) {}
    }
    /** show custom toast */
    public static void showCustomToast(
    Context context,Activity activity, String txtMsg) {
        // Retrieve configured main activity layout and context. 
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, 
         (ViewGroup) activity.findViewById(R.id.toast_layout_root));
        ImageView image = (ImageView) layout.findViewById(R.id.image);
        image.setImageResource(R.drawable.surprise);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // Blank lines before and after the message pad the toast vertically.
        text.setText("\n"+txtMsg+"\n");
        // Built on the application context and centred on screen with no offset.
        Toast toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(layout);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
        }
    public static void showToast(Context context,String txt) {
        Toast.makeText(context,txt, Toast.LENGTH_SHORT).show();
    }

    /** save list of folder in the local database */
    public static void saveFolders(SettingsStore settings, ListDatabase db) {
        // Folder entries become rows in the folder "folders" with type "folder", which is what
        // ListDatabase.queryFolders selects and what queryItems and deleteFolder skip. The
        // database must already be open. A malformed entry stops the loop, and the rows inserted
        // before it are kept.
        try {
            JSONArray foldersArray = settings.getFolders();
            for (int i=0; i<foldersArray.length(); i++) {
                  JSONObject jsonObject = foldersArray.getJSONObject(i);
                  db.insertItem(
                    "folders",
                    "folder",
                    jsonObject.getString("short_name").trim(),
                    jsonObject.getString("long_name").trim(),
                    jsonObject.toString(),
                    "empty");
            }
        } catch (Exception e ) {
        }
    }    
    
    /** share a file */
    public static void shareFile(File sourcefile, Activity activity) {
        // zip file if more than limit
        String sendpath=sourcefile.getPath();
        try {
            // Directories, and files over 200000 bytes, are zipped before sharing; smaller files
            // are sent as they are.
            if (sourcefile.isDirectory() || sourcefile.length()>200000) {
                if (sourcefile.isDirectory()) {
                    // zip folder
                    final File folder = new File(sourcefile.getPath());
                    List<File> fileList = new ArrayList<File>();
                    ZipUtils.collectFiles(folder,fileList);
                    // The parent directory is everything before the last slash, and zipFolder
                    // names its output after the folder. So "/sdcard/notes" is zipped to
                    // "/sdcard/notes.zip", matching sendpath below.
                    int pos=sourcefile.getPath().lastIndexOf("/");
                    ZipUtils.zipFolder(
                     sourcefile.getPath().substring(0,pos),folder,fileList);
                } else {
                    // zip file next to the original
                    ZipUtils.zipFile(
                     sourcefile.getPath(),sourcefile.getPath()+".zip");
                }
                // Both branches write their archive at the source path plus ".zip", so one path
                // serves either case.
                sendpath=sourcefile.getPath()+".zip";
            }
            Intent intent = new Intent(Intent.ACTION_SEND); 
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse( "file://" + sendpath));
            activity.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e ) {
        }
    }
    
    /** returns true if device is connected to internet */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = 
         (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and therefore false. A network that is still connecting
        // counts as available.
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }
    
    /** return first line of a text from url path */
    public static String fetchFirstLine(String urlPath) {
     String response=null;
        try {
              // Reads one line with the platform default charset and closes the reader. An empty
              // body, a bad URL or any I/O error gives null, which findServerUrl treats as an
              // unreachable server.
              URL url = new URL(urlPath);
              URLConnection urlConnection = url.openConnection();
              InputStream in = urlConnection.getInputStream();
              BufferedInputStream bufferedInputStream = 
               new BufferedInputStream(in);
                BufferedReader r = new BufferedReader(
                 new InputStreamReader(bufferedInputStream));
              response=r.readLine();
              r.close();
          } catch (Exception e) {}
         return response;
    }
    
    /**
     * Strips known extensions and any directory part. "notes/day.txt" is cut at the last dot to
     * "notes/day", then after the slash to "day". "a.txt.enc.zip" matches the ".txt.enc" case and
     * becomes "a". "x.chk.txt.enc.zip" first becomes "x.chk" through the ".txt.enc" case, then the
     * ".chk" case cuts it to "x".
     */
    public static String baseName(String fileName) {
        // remove extension
        String base=fileName;
        if (fileName.contains(".")) {
            int endpos=fileName.lastIndexOf(".");
            base=fileName.substring(0,endpos);
            // For "r.chk.txt.zip", base is "r.chk.txt". The dot before "txt" is at index 5 and the
            // last dot before that is at 1, so base becomes "r".
            if (base.endsWith(".chk.txt")) {
                endpos=fileName.substring(0,base.lastIndexOf(".")).lastIndexOf(".");
                base=fileName.substring(0,endpos);
            }   
            if (base.endsWith(".txt.enc")) {
                base=fileName.replace(".txt.enc.zip","");
            }
            if (base.endsWith(".png.enc")) {
                base=fileName.replace(".png.enc.zip","");
            }
            if (base.endsWith(".txt9.enc")) {
                base=fileName.replace(".txt9.enc.zip","");
            }
            if (base.endsWith(".chk.txt.enc")) {
                base=fileName.replace(".chk.txt.enc.zip","");
            }
            if (base.endsWith(".web.txt.enc")) {
                base=fileName.replace(".web.txt.enc.zip","");
            }
            if (base.endsWith(".chk") || base.endsWith(".web")) {
                base=fileName.substring(0,base.lastIndexOf("."));
            }
            if (base.endsWith(".txt")) {
                base=fileName.substring(0,base.lastIndexOf("."));
            }
            if (base.endsWith(".png")) {
                base=fileName.substring(0,base.lastIndexOf("."));
            }
            if (base.endsWith(".3gp")) {
                base=fileName.substring(0,base.lastIndexOf("."));
            }
        }
        if (fileName.contains("/")) {
            // The slash index comes from fileName, not base, so base must still begin with the
            // whole directory prefix. "dir/file", with no dot, becomes "file".
            base=base.substring(fileName.lastIndexOf("/")+1);
        }
        return base;
    }
    
    
}
