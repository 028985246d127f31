// Stand-in for the sticker library's web server that NetworkQueryHelper asks for pages of stickers.
package stickerserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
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
 * Usage: {@code java stickerserver.StickerServer FOLDER PORT}.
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
        final StickerServer stickerServer = new StickerServer(folder);
        stickerServer.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        stickerServer.server.createContext("/stickers", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stickerServer.handlePage(exchange);
            }
        });
        stickerServer.server.createContext("/images/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stickerServer.handleImage(exchange);
            }
        });
        stickerServer.server.start();
        return stickerServer;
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
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String category = query.get("category");
        int from;
        int count;
        try {
            from = Integer.parseInt(query.get("from"));
            count = Integer.parseInt(query.get("count"));
        } catch (NumberFormatException e) {
            send(exchange, 400, "text/plain", "from and count must be numbers".getBytes("UTF-8"));
            return;
        }
        if (category == null || from < 0 || count < 0) {
            send(exchange, 400, "text/plain", "category, from and count are needed".getBytes("UTF-8"));
            return;
        }
        List<File> files = stickerFiles(category);
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = from; i < files.size() && i < from + count; i++) {
            String fileName = files.get(i).getName();
            String name = fileName.substring(0, fileName.length() - ".png".length());
            String imageUrl;
            try {
                imageUrl = new URI("http", null, "127.0.0.1", getPort(), "/images/" + category + "/" + fileName, null, null).toASCIIString();
            } catch (Exception e) {
                throw new IOException(e);
            }
            if (i > from) {
                json.append(',');
            }
            json.append("{\"Name\":").append(quote(name))
                    .append(",\"Main_Category\":").append(quote(category))
                    .append(",\"Sub_Category\":").append(quote(category))
                    .append(",\"IsHot\":\"false\"")
                    .append(",\"Cost\":0")
                    .append(",\"Thumbnail_Path\":").append(quote(imageUrl))
                    .append(",\"Large_Image_Path\":").append(quote(imageUrl))
                    .append(",\"Sequence\":").append(i)
                    .append('}');
        }
        json.append("]}");
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes("UTF-8"));
    }

    private void handleImage(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().substring("/images/".length()).split("/");
        File file = null;
        if (parts.length == 2 && parts[1].toLowerCase().endsWith(".png")) {
            for (File candidate : stickerFiles(parts[0])) {
                if (candidate.getName().equals(parts[1])) {
                    file = candidate;
                }
            }
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "no such image".getBytes("UTF-8"));
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    /**
     * The category's PNG files sorted by name; none for a name that isn't a direct sub-folder.
     */
    private List<File> stickerFiles(String category) {
        List<File> files = new ArrayList<File>();
        if (category.isEmpty() || category.contains("/") || category.contains("\\") || category.equals(".") || category.equals("..")) {
            return files;
        }
        File[] listed = new File(folder, category).listFiles();
        if (listed == null) {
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

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stickerserver.StickerServer FOLDER PORT");
            System.exit(2);
        }
        StickerServer stickerServer = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving stickers from " + args[0] + " at " + stickerServer.getUrl());
    }
}
