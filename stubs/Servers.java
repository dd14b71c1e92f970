/*
 * Stand-in for the servers that VideoViewDemo talks to, all on one port of this machine:
 * - the report server, POST /smart_js/smart_err.asp (the app names reports.example; the JVM setting
 *   http.proxyHost=127.0.0.1, http.proxyPort=<port> sends it here): prints each report, decoded;
 * - the study server behind jurl, any other GET: prints its query and User-Agent;
 * - the server behind rurl, GET /rurl: answers 0 until GET /close was asked for, then 1.
 * Run: java stubs/Servers.java [port]   (8099 when none is given)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Servers {
    /** Each request as it was printed. */
    public static final List<String> heard = new CopyOnWriteArrayList<>();
    private static volatile boolean close = false;

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8099);
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Servers::answer);
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String reply = "OK";
        String line;
        if (path.equals("/smart_js/smart_err.asp")) {
            line = "report";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII).split("&")) {
                line += " " + URLDecoder.decode(field, StandardCharsets.UTF_8);
            }
        } else if (path.equals("/rurl")) {
            reply = close ? "1" : "0";
            line = "rurl " + exchange.getRequestURI().getRawQuery() + " -> " + reply;
        } else if (path.equals("/close")) {
            close = true;
            line = "close asked";
        } else {
            line = "progress " + path + "?" + exchange.getRequestURI().getRawQuery()
                    + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent");
        }
        System.out.println(line);
        heard.add(line);
        byte[] body = reply.getBytes("EUC-KR");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
