/*
 * Fetches lyrics for an artist and a song with one HTTP GET to a lyrics search endpoint, then
 * reads the XML reply with a pull parser. The result is a heading built from the song and artist
 * fields, followed by the lyric text. Any network or parse failure gives an empty string.
 */
package com.quarovex.app;

import android.util.Xml;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;

public class LyricsFetcher {

    /** Base address of the lyrics service; the start and tests may point it elsewhere. */
    public static String baseUrl = "http://api.chartlyrics.com";

    public String fetchLyrics(String artistName, String songName) {
        String uri;
        try {
            // Both values are URL-encoded as UTF-8, so spaces and symbols survive in the query
            // string.
            uri = baseUrl + "/apiv1.asmx/SearchLyricDirect?artist=" +
                    URLEncoder.encode(artistName, "utf-8") +
                    "&song=" +
                    URLEncoder.encode(songName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }

        String result = "";
        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet request = new HttpGet();
            request.setURI(new URI(uri));
            HttpResponse response = client.execute(request);
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser take it from the XML declaration.
            parser.setInput(response.getEntity().getContent(), null);
            parser.nextTag();

            // The root element's name is remembered, so reaching its end tag ends the scan.
            String startTag = parser.getName();
            String artistTemp = "";
            String songTemp = "";
            do {
                // Reaching the root's end without a Lyric element returns result, which is still
                // empty at that point, since only the Lyric branch writes it.
                if (parser.next() == XmlPullParser.END_TAG && parser.getName().equals(startTag))
                    return result;
                if (parser.getEventType() == XmlPullParser.START_TAG) {
                    String curTag = parser.getName();
                    // Field text is appended rather than replaced, so repeated elements add up.
                    if (curTag.equals("LyricSong")) {
                        if (parser.next() != XmlPullParser.TEXT)
                            continue;
                        songTemp += parser.getText();
                        continue;
                    }
                    if (curTag.equals("LyricArtist")) {
                        if (parser.next() != XmlPullParser.TEXT)
                            continue;
                        artistTemp += parser.getText();
                        continue;
                    }
                    if (curTag.equals("Lyric")) {
                        // The heading uses the artistName argument, not artistTemp; artistTemp
                        // only decides whether an artist part is written. Artist plus song gives
                        // "artistName - song\n\n", artist alone gives "artistName\n\n", and song
                        // alone gives "song\n\n". Only fields that come before Lyric count.
                        if (result.length() == 0) {
                            if (artistTemp.length() > 0) {
                                result += artistName;
                                if (songTemp.length() > 0)
                                    result += " - ";
                                else
                                    result += "\n\n";
                            }
                            if (songTemp.length() > 0)
                                result += songTemp + "\n\n";
                        }
                        // An empty Lyric element returns just the heading.
                        if (parser.next() == XmlPullParser.TEXT)
                            result += parser.getText();
                        return result;
                    }
                }
            } while (true);
        } catch (Exception e) {
            String msg = "Error in http connection " + e.toString();
            return "";
        }
    }

}
