// Stand-in for the image-search page and the chartlyrics service (unreachable here): a local HTTP server answering from an image folder and a folder of "<artist> - <song>.txt" lyric files.
package com.as.quarovex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import javax.imageio.ImageIO;

public class LocalWebServer {
    private final HttpServer server;
    private final File imageDir;
    private final File lyricsDir;

    /** Starts on a free port of 127.0.0.1. */
    public LocalWebServer(File imageDir, File lyricsDir) throws IOException {
        this.imageDir = imageDir;
        this.lyricsDir = lyricsDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/search", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "text/html; charset=utf-8", searchPage(query(exchange).get("q")).getBytes("UTF-8"));
            }
        });
        server.createContext("/images/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(LocalWebServer.this.imageDir, new File(exchange.getRequestURI().getPath()).getName());
                if (!file.isFile()) send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
                else send(exchange, 200, imageType(file), Files.readAllBytes(file.toPath()));
            }
        });
        server.createContext("/apiv1.asmx/SearchLyricDirect", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                HashMap<String, String> q = query(exchange);
                send(exchange, 200, "text/xml; charset=utf-8", lyricXml(q.get("artist"), q.get("song")).getBytes("UTF-8"));
            }
        });
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static HashMap<String, String> query(HttpExchange exchange) throws IOException {
        HashMap<String, String> params = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String imageType(File file) {
        String name = file.getName().toLowerCase(Locale.US);
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".gif")) return "image/gif";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** One result block per image whose name holds every word of the query. */
    String searchPage(String q) throws IOException {
        StringBuilder page = new StringBuilder("<html><body>");
        String[] words = q == null ? new String[0] : q.toLowerCase(Locale.US).trim().split("[\\s+]+");
        File[] files = imageDir.listFiles();
        if (files != null && q != null && q.trim().length() > 0) {
            Arrays.sort(files);
            for (File file : files) {
                if (!file.isFile() || imageType(file).startsWith("application")) continue;
                String name = file.getName().toLowerCase(Locale.US);
                boolean match = true;
                for (String word : words) match &= name.contains(word);
                if (!match) continue;
                String url = getBaseUrl() + "/images/" + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
                page.append("<!--n--><!--m-->{\"ou\":\"").append(url).append("\",\"tu\":\"").append(url)
                        .append("\",\"ity\":\"").append(name.substring(name.lastIndexOf('.') + 1)).append("\"");
                BufferedImage image = ImageIO.read(file);
                if (image != null) {
                    page.append(",\"oh\":").append(image.getHeight()).append(",\"ow\":").append(image.getWidth()).append(",");
                }
                page.append("\"os\":\"").append(file.length() / 1024).append("KB\"}");
            }
        }
        return page.append("</body></html>").toString();
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The lyric of "<artist> - <song>.txt" (case ignored), or an empty result. */
    String lyricXml(String artist, String song) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<GetLyricResult>");
        File[] files = lyricsDir.listFiles();
        if (files != null && artist != null && song != null) {
            for (File file : files) {
                if (file.getName().equalsIgnoreCase(artist + " - " + song + ".txt")) {
                    // Only the song, artist and lyric are written, and the file name must match
                    // exactly apart from case, whereas the chartlyrics service also returns ids, a
                    // checksum and links and matches its search loosely.
                    xml.append("<LyricSong>").append(xml(song)).append("</LyricSong><LyricArtist>").append(xml(artist))
                            .append("</LyricArtist><Lyric>").append(xml(new String(Files.readAllBytes(file.toPath()), "UTF-8")))
                            .append("</Lyric>");
                    break;
                }
            }
        }
        return xml.append("</GetLyricResult>").toString();
    }
}
