/*
 * Stand-in for the three websites that the app reads and that can't be reached here: the torrent
 * site, apivideo and movieshd. A small HTTP server on a free localhost port computes their pages
 * from the catalogue in stubs/catalog.txt. It also answers proxy requests (an absolute URI), and
 * start() sends the JVM's requests for apivideo.ru, whose host the app fixes, to it through the
 * default ProxySelector; every other URI goes to the previous selector, so http.proxyHost/Port still
 * work.
 */
package com.priterix.tiar.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class Sites {

    /** How many requests the stand-in has answered. */
    public static final AtomicInteger requests = new AtomicInteger();
    private static String address;
    private static final List<String[]> catalog = new ArrayList<>();

    /** Starts the stand-in once and returns its address, "http://localhost:port". */
    public static synchronized String start() throws IOException {
        if (address != null)
            return address;
        for (String line : Files.readAllLines(Paths.get("stubs", "catalog.txt")))
            if (!line.isEmpty() && !line.startsWith("#"))
                catalog.add(line.split("\\|"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", Sites::handle);
        server.start();
        address = "http://localhost:" + server.getAddress().getPort();

        final ProxySelector previous = ProxySelector.getDefault();
        final List<Proxy> stand_in = List.of(new Proxy(Proxy.Type.HTTP, server.getAddress()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return "apivideo.ru".equals(uri.getHost()) ? stand_in : previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                previous.connectFailed(uri, sa, e);
            }
        });
        return address;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&"))
            if (pair.contains("="))
                query.put(pair.split("=", 2)[0], URLDecoder.decode(pair.split("=", 2)[1], StandardCharsets.UTF_8));

        String page = null;
        if (path.equals("/search"))
            page = torrents(query.getOrDefault("q", ""));
        else if (path.startsWith("/embed/"))
            page = embed(path.split("/")[2]);
        else if (path.equals("/videos.json"))
            page = videos(query.get("kp"));
        else if (path.startsWith("/film/"))
            page = film(path.substring("/film/".length()));
        else if (path.equals("/"))
            page = posts(query.getOrDefault("s", ""), "http://" + exchange.getRequestHeaders().getFirst("Host"));

        byte[] body = (page == null ? "<html><body>404</body></html>" : page).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (path.endsWith(".json") ? "application/json" : "text/html") + "; charset=utf-8");
        exchange.sendResponseHeaders(page == null ? 404 : 200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static List<String[]> records(String kind, String kp) {
        return catalog.stream().filter(r -> r[0].equals(kind) && (kp == null || r[1].equals(kp))).collect(Collectors.toList());
    }

    private static String[] entry(String kp) {
        List<String[]> films = records("film", kp);
        return films.isEmpty() ? null : films.get(0);
    }

    private static boolean serial(String[] film) {
        return !film[6].equals("0");
    }

    /** The torrent site's search: the rows of every film that holds all the query's words. */
    private static String torrents(String q) throws IOException {
        List<String> words = new ArrayList<>();
        for (String word : q.split(" category:")[0].toLowerCase().split("[^\\p{L}\\p{N}]+"))
            if (!word.isEmpty())
                words.add(word);
        StringBuilder rows = new StringBuilder();
        for (String[] film : records("film", null)) {
            String text = (film[2] + " " + film[3] + " " + film[4]).toLowerCase();
            if (words.isEmpty() || !words.stream().allMatch(text::contains))
                continue;
            for (String[] t : records("torrent", film[1])) {
                // The hash is the SHA-1 of the torrent's title text. A real BitTorrent info-hash,
                // as used in magnet links, is the SHA-1 of the torrent's bencoded info dictionary.
                String hash = sha1(t[2]);
                rows.append("<tr><td class=\"text-trunc\"><a href=\"/").append(hash).append(".html\">").append(t[2]).append("</a></td>")
                        .append("<td><a href=\"/download/").append(hash).append(".torrent\">torrent</a> ")
                        .append("<a href=\"magnet:?xt=urn:btih:").append(hash).append("\">magnet</a></td>")
                        .append("<td><div class=\"progress prog prog-narrow trans90\">").append(t[3]).append("</div></td>")
                        .append("<td><div class=\"progress-bar prog-green prog-l\">").append(t[4]).append("</div>")
                        .append("<div class=\"progress-bar prog-yellow prog-r\">").append(t[5]).append("</div></td></tr>");
            }
        }
        if (rows.length() == 0)
            return "<html><body><p>No torrents found</p></body></html>";
        return "<html><body><table class=\"table table-torrents\"><tr><th>Title</th><th>Links</th><th>Size</th><th>Peers</th></tr>"
                + rows + "</table></body></html>";
    }

    private static String sha1(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** apivideo's player page for a Kinopoisk id: the query for videos.json in parserData. */
    private static String embed(String kp) {
        String[] film = entry(kp);
        if (film == null)
            return null;
        return "<html><body><div id=\"player\"></div><script>api.options.parserData = \"kp=" + kp
                + "&type=" + (serial(film) ? "serial" : "video") + "\";</script></body></html>";
    }

    /** apivideo's catalogue entry: a series' seasons and first season's episodes, and the translators. */
    private static String videos(String kp) {
        String[] film = kp == null ? null : entry(kp);
        if (film == null)
            return null;
        StringBuilder json = new StringBuilder("{\"id\":").append(kp).append(',');
        if (serial(film))
            json.append("\"seasons\":").append(names(Integer.parseInt(film[6])))
                    .append(",\"episodes\":").append(names(Integer.parseInt(film[7]))).append(',');
        List<String> translators = new ArrayList<>();
        for (String[] voice : records("voice", kp))
            translators.add("{\"name\":\"" + voice[2] + "\",\"url\":\"\\/embed\\/" + kp + "\\/" + (translators.size() + 1) + "\\/\"}");
        return json.append("\"translator\":[").append(String.join(",", translators)).append("]}").toString();
    }

    private static String names(int count) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            names.add("{\"name\":\"" + i + "\"}");
        return "[" + String.join(",", names) + "]";
    }

    /** movieshd's search: a post for each film whose title or original title holds the query. */
    private static String posts(String s, String base) {
        StringBuilder posts = new StringBuilder();
        for (String[] film : records("film", null)) {
            if (s.trim().isEmpty() || !(film[2] + "\n" + film[3]).toLowerCase().contains(s.trim().toLowerCase()))
                continue;
            List<String> qualities = records("stream", film[1]).stream().map(r -> r[3] + "p").distinct().collect(Collectors.toList());
            posts.append("<div class=\"post clearfix\"><h2 class=\"title\"><a href=\"").append(base).append("/film/").append(film[1])
                    .append("\">").append(film[2]).append("</a></h2><div class=\"entry clearfix\">")
                    .append("<p>Категория: ").append(serial(film) ? "Сериалы" : "Фильмы").append("</p>")
                    .append("<p>Оригинальное название: ").append(film[3]).append("</p>")
                    .append("<p>Год: ").append(film[4]).append("</p><p>Страна: ").append(film[5]).append("</p>")
                    .append("<p>Перевод: ").append(records("voice", film[1]).stream().map(r -> r[2]).collect(Collectors.joining(", "))).append("</p>")
                    .append(qualities.isEmpty() ? "" : "<p>Качество: " + String.join(", ", qualities) + "</p>")
                    .append("</div></div>");
        }
        return "<html><body>" + (posts.length() == 0 ? "<p>Ничего не найдено</p>" : posts) + "</body></html>";
    }

    /** movieshd's film page: its playlist, a track a language, or a single list for one language. */
    private static String film(String kp) {
        if (entry(kp) == null)
            return null;
        List<String[]> streams = records("stream", kp);
        if (streams.isEmpty())
            return "<html><body><p>Видео скоро появится</p></body></html>";
        List<String> languages = streams.stream().map(r -> r[2]).distinct().collect(Collectors.toList());
        List<String> tracks = new ArrayList<>();
        for (String language : languages) {
            String videos = streams.stream().filter(r -> r[2].equals(language))
                    .map(r -> "{\"svq_height\":\"" + r[3] + "\"" + (r.length > 4 ? ",\"svq_url\":\"" + json(r[4]) + "\"" : "") + "}")
                    .collect(Collectors.joining(","));
            tracks.add("{" + (languages.size() > 1 ? "\"svq_title\":\"" + json(language) + "\"," : "") + "\"svq_video\":[" + videos + "]}");
        }
        return "<html><body><div id=\"player\"></div><script>var svq_playlist_data = [];\nsvq_playlist_data.push(["
                + String.join(",", tracks) + "]);</script></body></html>";
    }

    /** A JSON string's text as PHP writes it: slashes and non-ASCII letters escaped. */
    private static String json(String text) {
        StringBuilder out = new StringBuilder();
        // Only non-ASCII characters and slashes are escaped here. PHP's json_encode also escapes
        // quotation marks, backslashes and control characters.
        for (char c : text.toCharArray())
            out.append(c > 127 ? String.format("\\u%04x", (int) c) : c == '/' ? "\\/" : String.valueOf(c));
        return out.toString();
    }
}
