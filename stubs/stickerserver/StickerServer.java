// Stand-in for the sticker library's web server that NetworkQueryHelper asks for pages of stickers.
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves stickers from a folder on 127.0.0.1: each sub-folder is a category and each PNG in it a
 * sticker, in file-name order.
 * <ul>
 * <li>GET /stickers?category=NAME&amp;from=N&amp;count=M answers
 * {"data":[{"Name","Main_Category","Sub_Category","IsHot","Cost","Thumbnail_Path","Large_Image_Path","Sequence"}...]}
 * for the category's stickers N to N+M-1 (empty past the end or for an unknown category); Name is
 * the file name without ".png", Sequence its position from 0, and both paths point at
 * /images/NAME/FILE on this server.</li>
 * <li>GET /images/CATEGORY/FILE answers the PNG itself.</li>
 * </ul>
 * Usage: {@code java -cp target/classes stickerserver.StickerServer FOLDER PORT}.
 */
public class StickerServer {
    private final File folder;
    private HttpServer server;

    private StickerServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts serving {@code folder} on 127.0.0.1:{@code port}; port 0 picks a free port.
     */
    public static StickerServer start(File folder, int port) throws IOException {
        StickerServer s = new StickerServer(folder);
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.server.createContext("/stickers", s::handlePage);
        s.server.createContext("/images/", s::handleImage);
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /**
     * This server's base URL, e.g. "http://127.0.0.1:8080".
     */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handlePage(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length < 2 ? "" : URLDecoder.decode(kv[1], "UTF-8"));
        }
        String category = query.get("category");
        int from;
        int count;
        try {
            from = Integer.parseInt(query.get("from"));
            count = Integer.parseInt(query.get("count"));
        } catch (NumberFormatException e) {
            from = -1;
            count = -1;
        }
        if (category == null || from < 0 || count < 0) {
            send(exchange, 400, "text/plain", "category, from and count are needed".getBytes("UTF-8"));
            return;
        }
        List<File> files = stickerFiles(category);
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = from; i < files.size() && i < from + count; i++) {
            String fileName = files.get(i).getName();
            String imageUrl = getUrl() + "/images/" + encode(category) + "/" + encode(fileName);
            json.append(i > from ? "," : "")
                    .append("{\"Name\":").append(quote(fileName.substring(0, fileName.length() - 4)))
                    .append(",\"Main_Category\":").append(quote(category))
                    .append(",\"Sub_Category\":").append(quote(category))
                    .append(",\"IsHot\":\"false\",\"Cost\":0")
                    .append(",\"Thumbnail_Path\":").append(quote(imageUrl))
                    .append(",\"Large_Image_Path\":").append(quote(imageUrl))
                    .append(",\"Sequence\":").append(i).append('}');
        }
        send(exchange, 200, "application/json; charset=utf-8", json.append("]}").toString().getBytes("UTF-8"));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/images/".length()).split("/");
        if (parts.length == 2) {
            for (File file : stickerFiles(parts[0])) {
                if (file.getName().equals(parts[1])) {
                    send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
                    return;
                }
            }
        }
        send(exchange, 404, "text/plain", "no such image".getBytes("UTF-8"));
    }

    /**
     * The category's PNG files sorted by name; none for a name that isn't a direct sub-folder.
     */
    private List<File> stickerFiles(String category) throws IOException {
        List<File> files = new ArrayList<File>();
        File dir = new File(folder, category);
        File[] listed = dir.listFiles();
        if (listed == null || !folder.getCanonicalFile().equals(dir.getCanonicalFile().getParentFile())) {
            return files;
        }
        Arrays.sort(listed);
        for (File file : listed) {
            if (file.isFile() && file.getName().toLowerCase().endsWith(".png")) {
                files.add(file);
            }
        }
        return files;
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java -cp target/classes stickerserver.StickerServer FOLDER PORT");
            System.exit(2);
        }
        System.out.println("Serving stickers from " + args[0] + " at " + start(new File(args[0]), Integer.parseInt(args[1])).getUrl());
    }
}
