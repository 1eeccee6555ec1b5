package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's remote server (NetTasks' https://www.service.example/ and the older
 * screens' hosts), which can't be had: one JDK HTTP server on 127.0.0.1, its state in memory.
 * It answers by path, whatever the host, with {"result": ..., "info": ..., "data": ...} in the
 * shape each caller parses. ROUTES maps each path to its endpoint; endpoints doing the same kind
 * of work share one handler (new endpoints add their handlers and their lines to the table). Catalogues
 * are read from /server/catalog.json. Uploaded files are kept and served under uploads/.
 * start(port) starts it once (port 0: a free one) and returns its base URL, e.g. for
 * -Dworkscoming.domain.
 */
public final class StandInServer {

    /** The answer to one request. */
    interface Endpoint {
        JSONObject answer(Call call) throws Exception;
    }

    static final String URL = "Admin/Binterface/";
    static final String NEW_URL = "Admin/BqueryInterface/";
    private static final Map<String, Endpoint> ROUTES = new HashMap<>();

    static {
        // Accounts: NetTasks' login, register and profile calls, OrderNetTasks.doOrderRegister.
        ROUTES.put(URL + "wap_phone", call -> Accounts.sendCode(call, false));
        ROUTES.put(URL + "registerSendCode", call -> Accounts.sendCode(call, true));
        ROUTES.put(URL + "register", Accounts::register);
        ROUTES.put(URL + "login", Accounts::login);
        ROUTES.put(URL + "findPassword", Accounts::forgetPassword);
        ROUTES.put(URL + "updatePassword", Accounts::updatePassword);
        ROUTES.put(URL + "perfectInformation", Accounts::perfectInformation);
        ROUTES.put(URL + "task_check", Accounts::checkIdentity);
        ROUTES.put(NEW_URL + "my_information_list", Accounts::information);
        // Catalogues: data is the named list of catalog.json.
        ROUTES.put(URL + "areaselect", catalog("cities"));
        Orders.routes(ROUTES);
        Members.routes(ROUTES);
        OldScreens.routes(ROUTES);
    }

    private static HttpServer server, oldServer;
    private static String baseUrl;
    private static JSONObject catalog;
    private static final Map<String, byte[]> UPLOADS = new HashMap<>();

    private StandInServer() {
    }

    /**
     * Starts on the port of the system property workscoming.domain (the app's NetTasks reads it),
     * else a free one; and, where workscoming.oldport is set, also on that port, where the older
     * screens' literal hosts reach it once a hosts file (jdk.net.hosts.file) points them here;
     * where workscoming.oldtlsport is set, on that port too over TLS, with the key of
     * workscoming.keystore (a PKCS12 file, password "stand-in"), for their https:// addresses.
     */
    public static String start() throws Exception {
        java.util.regex.Matcher port = Pattern.compile("^http://127\\.0\\.0\\.1:(\\d+)/").matcher(System.getProperty("workscoming.domain", ""));
        String base = start(port.find() ? Integer.parseInt(port.group(1)) : 0);
        String oldPort = System.getProperty("workscoming.oldport");
        synchronized (StandInServer.class) {
            if (oldPort != null && oldServer == null && server != null) {
                oldServer = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(oldPort)), 0));
                String tlsPort = System.getProperty("workscoming.oldtlsport");
                if (tlsPort != null) {
                    listen(tls(Integer.parseInt(tlsPort)));
                }
            }
        }
        return base;
    }

    public static synchronized String start(int port) throws Exception {
        if (server == null) {
            catalog = new JSONObject(new String(read(StandInServer.class.getResourceAsStream("/server/catalog.json")),
                    StandardCharsets.UTF_8));
            try {
                server = listen(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
            } catch (java.net.BindException e) {
                // Robolectric loads this class again for each sandbox: another one in this JVM
                // already answers on the port, and the app reaches it over HTTP all the same.
                return baseUrl = "http://127.0.0.1:" + port + "/";
            }
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        }
        return baseUrl;
    }

    private static HttpsServer tls(int port) throws Exception {
        char[] password = "stand-in".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new java.io.FileInputStream(System.getProperty("workscoming.keystore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // builds the JDK's TLS tables now, before a test's Conscrypt provider comes first and breaks them
        context.createSSLEngine();
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(context));
        return https;
    }

    private static <T extends HttpServer> T listen(T http) {
        http.createContext("/", StandInServer::dispatch);
        http.createContext("/uploads/", StandInServer::serveUpload);
        http.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        http.start();
        return http;
    }

    static JSONObject answer(String result, Object info) throws JSONException {
        return new JSONObject().put("result", result).put("info", info);
    }

    static Endpoint catalog(String name) {
        return call -> answer("1", "").put("data", catalog.get(name));
    }

    /** Keeps the file sent under field, if any, and returns the URL it is served at. */
    static synchronized String saveUpload(Call call, String field) {
        byte[] bytes = call.files.get(field);
        if (bytes == null) {
            return null;
        }
        return keep(call, (UPLOADS.size() + 1) + "-" + field, bytes);
    }

    /** Keeps the bytes under this name (replacing what was kept under it) and returns the URL they are served at. */
    static synchronized String keep(Call call, String name, byte[] bytes) {
        UPLOADS.put(name, bytes);
        return call.base + "uploads/" + name;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
        Endpoint endpoint = ROUTES.get(path);
        int status = 200;
        String body;
        try {
            if (endpoint == null) {
                status = 404;
                body = answer("0", "no such endpoint: " + path).toString();
            } else {
                Call call = Call.read(exchange);
                synchronized (StandInServer.class) {
                    body = endpoint.answer(call).toString();
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "{\"result\":\"0\",\"info\":" + JSONObject.quote(e.toString()) + "}";
        }
        send(exchange, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void serveUpload(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/uploads/".length());
        byte[] bytes;
        synchronized (StandInServer.class) {
            bytes = UPLOADS.get(name);
        }
        if (bytes == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "application/octet-stream", bytes);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        // one request a connection: the JDK server can lose a request sent on a kept-alive one
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /** One request: its fields (query, form or multipart), its files, and the base URL it came to. */
    static final class Call {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String base;

        /** The field's value, "" when it was not sent. */
        String p(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        static Call read(HttpExchange exchange) throws IOException {
            Call call = new Call();
            String host = exchange.getRequestHeaders().getFirst("Host");
            call.base = host == null ? baseUrl : "http://" + host + "/";
            call.parseForm(exchange.getRequestURI().getRawQuery());
            byte[] body = StandInServer.read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                call.parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                call.parseForm(new String(body, StandardCharsets.UTF_8));
            }
            return call;
        }

        private void parseForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int split = pair.indexOf('=');
                String name = split < 0 ? pair : pair.substring(0, split);
                String value = split < 0 ? "" : pair.substring(split + 1);
                params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }

        private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

        private void parseMultipart(byte[] body, String boundary) {
            // ISO-8859-1 keeps every byte as one char, so file parts come back unchanged.
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split(Pattern.quote("--" + boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) {
                    continue;
                }
                String head = part.substring(0, split);
                String content = part.substring(split + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                Matcher name = NAME.matcher(head);
                if (!name.find()) {
                    continue;
                }
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (head.contains("filename=")) {
                    files.put(name.group(1), bytes);
                } else {
                    params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
                }
            }
        }
    }
}
