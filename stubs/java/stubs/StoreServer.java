/*
 * Stand-in for the company's store-management web server that the app signs in to (the real one
 * can't be had here). It runs in-process on localhost for the start and the tests, and answers
 * only what the app asks of it: the login servlet, the top menu and the blank keep-alive page,
 * in MS932, with a session cookie and an idle timeout.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServer {

    public static final String SESSION_COOKIE = "JSESSIONID";
    public static final String TIME_OUT_MARKER = "<!-- \",5c158b78f00149499ff3e5b182e9a820,\" -->";
    static final Charset MS932 = Charset.forName("MS932");

    /** company URL name -> (user ID -> password) */
    final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** session id -> session */
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    volatile long idleTimeoutMillis = 30 * 60 * 1000;
    HttpServer server;

    static class Session {
        final String company;
        volatile long lastAccess;

        Session(String company) {
            this.company = company;
            this.lastAccess = System.currentTimeMillis();
        }
    }

    public StoreServer addAccount(String company, String userId, String password) {
        accounts.computeIfAbsent(company, c -> new HashMap<>()).put(userId, password);
        return this;
    }

    public void setIdleTimeoutMillis(long idleTimeoutMillis) {
        this.idleTimeoutMillis = idleTimeoutMillis;
    }

    public StoreServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        // /{company}/{servlet|rep}/{name}
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 4 || !accounts.containsKey(parts[1])) {
            answer(exchange, 404, "<HTML><BODY>Not Found</BODY></HTML>");
            return;
        }
        String company = parts[1];
        String servlet = parts[2] + "/" + parts[3];
        if (servlet.equals("servlet/LoginServlet") && exchange.getRequestMethod().equals("POST")) {
            login(exchange, company);
        } else if (servlet.equals("rep/NAPTopMenuServlet") || servlet.equals("rep/NAPBlankServlet")) {
            Session session = liveSession(exchange, company);
            if (session == null) {
                answer(exchange, 200, page("タイムアウト", TIME_OUT_MARKER + "セッションがタイムアウトしました。"));
            } else if (servlet.equals("rep/NAPTopMenuServlet")) {
                answer(exchange, 200, topMenu());
            } else {
                answer(exchange, 200, page("", ""));
            }
        } else {
            answer(exchange, 404, "<HTML><BODY>Not Found</BODY></HTML>");
        }
    }

    void login(HttpExchange exchange, String company) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String password = accounts.get(company).get(form.get("id"));
        if (password == null || !password.equals(form.get("pass"))) {
            answer(exchange, 200, page("ログイン",
                    "<div id=\"errorMessage\">ユーザーIDまたはパスワードが違います。</div>"));
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        sessions.put(sessionId, new Session(company));
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + sessionId + "; Path=/" + company);
        answer(exchange, 200, topMenu());
    }

    /** The session named by the request's cookie, its idle time started again; null when none is live. */
    Session liveSession(HttpExchange exchange, String company) {
        String cookieHeader = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookieHeader == null) {
            return null;
        }
        for (String cookie : cookieHeader.split(";")) {
            String[] nameValue = cookie.trim().split("=", 2);
            if (nameValue.length == 2 && nameValue[0].equals(SESSION_COOKIE)) {
                Session session = sessions.get(nameValue[1]);
                long now = System.currentTimeMillis();
                if (session != null && session.company.equals(company) && now - session.lastAccess <= idleTimeoutMillis) {
                    session.lastAccess = now;
                    return session;
                }
                sessions.remove(nameValue[1]);
            }
        }
        return null;
    }

    static String topMenu() {
        return page("Topメニュー", "<h1>Topメニュー</h1>");
    }

    static String page(String title, String body) {
        return "<HTML><HEAD><TITLE>" + title + "</TITLE></HEAD><BODY>" + body + "</BODY></HTML>";
    }

    static void answer(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(MS932);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=Windows-31J");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
