/*
 * SAX callbacks for an RSS feed. startElement marks which element inside an item is open and adds
 * each enclosure's url attribute to the pager's imageUrls list; characters keeps the text of the
 * marked element. Boolean flags and string fields hold the state of one parse, and loadBitmap
 * downloads and decodes an image from a URL.
 */
package com.obrovel.earthview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class RssImageHandler extends DefaultHandler {

    private String feedUrl;
    final ActImgPager pager;
    private boolean inImageTag;
    private boolean inTitle;
    private boolean inEnclosure;
    private boolean inDescription;
    private boolean inItem;
    private boolean inPubDate;
    private Bitmap bitmap;
    private String enclosureText;
    private String description;
    private String title;
    private String pubDate;

    public RssImageHandler(ActImgPager actImgPager) {
        feedUrl = "http://www.nasa.gov/rss/dyn/image_of_the_day.rss";
        inImageTag = false;
        bitmap = null;
        inTitle = false;
        inEnclosure = false;
        inDescription = false;
        inItem = false;
        inPubDate = false;
        enclosureText = null;
        title = null;
        pubDate = null;
        pager = actImgPager;
    }

    /**
     * Opens an HTTP connection and decodes the response body into a bitmap. An IOException returns
     * null, and a body that is not an image also gives null from decodeStream.
     */
    private Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            bitmap = null;
        }
        return bitmap;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Copies the whole buffer into a String and keeps only this call's range; SAX may split
        // one element's text across several calls.
        String chars = (new String(ch).substring(start, start + length));
        if (inImageTag && feedUrl == null) {
            bitmap = loadBitmap(chars);
        }
        // Title, enclosure text and pubDate keep only their first chunk, because the null checks
        // block later ones; description is replaced by every chunk while its flag is set.
        if (inTitle && title == null) {
            title = chars;
        }
        if (inEnclosure && enclosureText == null) {
            enclosureText = chars;
        }
        if (inDescription) {
            description = chars;
        }
        if (inPubDate && pubDate == null) {
            pubDate = chars;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Any element whose local name begins with "item" sets inItem, and nothing here resets it.
        if (localName.startsWith("item")) {
            inItem = true;
        } else if (inItem) {
            if (localName.equals("title")) {
                inTitle = true;
            } else {
                inTitle = false;
            }
            if (localName.equals("enclosure")) {
                inEnclosure = true;
                // The url attribute is added before any text arrives; an enclosure without one
                // adds null.
                pager.imageUrls.add(attributes.getValue("url"));
            } else {
                inEnclosure = false;
            }
            if (localName.equals("description")) {
                inDescription = true;
            } else {
                inDescription = false;
            }
            if (localName.equals("pubDate")) {
                inPubDate = true;
            } else {
                inPubDate = false;
            }
        }
    }
}
