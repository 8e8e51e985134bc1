// Stand-in for the ad server: answers the native ad list request on the loopback address with a
// "datas" object whose "list" is the ads of its data file, and 304 when the file is unchanged
// since the request's If-Modified-Since.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Every path under the native prefix reaches answer, which rereads the data file on each request
 * and splices its text in raw, so the file must hold a JSON value.
 */
public class AdServer {
    /** The port of AdFetcher's staging URLs. */
    public static final int PORT = 8124;
    public static final String DATA_FILE = "stubs/adserver/ads.json";
    private static final String NATIVE_PATH = "/adunion/slot/native";

    /** Usage: AdServer [port] [data file]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        File data = new File(args.length > 1 ? args[1] : DATA_FILE);
        start(port, data);
        System.out.println("ad server on loopback port " + port + ", ads from " + data);
    }

    public static HttpServer start(int port, final File data) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(NATIVE_PATH, exchange -> answer(exchange, data));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        try {
            // HTTP dates have whole seconds.
            long modifiedSeconds = data.lastModified() / 1000;
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            // An unparsable date gives -1 and so the full body; a date equal to the file's second
            // counts as unchanged.
            if (since != null && parseSeconds(since) >= modifiedSeconds) {
                exchange.sendResponseHeaders(304, -1);
                return;
            }
            String list = new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8);
            byte[] body = ("{\"datas\":{\"list\":" + list + "}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.getResponseHeaders().set("Last-Modified", DateTimeFormatter.RFC_1123_DATE_TIME
                    .format(ZonedDateTime.ofInstant(Instant.ofEpochSecond(modifiedSeconds), ZoneOffset.UTC)));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static long parseSeconds(String httpDate) {
        try {
            return ZonedDateTime.parse(httpDate, DateTimeFormatter.RFC_1123_DATE_TIME).toEpochSecond();
        } catch (DateTimeParseException e) {
            return -1;
        }
    }
}
