package registration;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's registration server, which can't be had: a small HTTP server on
 * 127.0.0.1 that reads name and contact from the POSTed form (jm's request), keeps the
 * registration and answers "Done"; a request that lacks either is answered with an error text.
 * Run by hand: java -cp target/classes registration.RegistrationServer PORT
 */
public class RegistrationServer {

    private final HttpServer server;
    /**
     * contact → name of every registration received.
     */
    private final Map<String, String> registrations = new ConcurrentHashMap<>();

    public RegistrationServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/register", this::register);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public Map<String, String> registrations() {
        return registrations;
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        try (InputStream in = exchange.getRequestBody()) {
            for (String pair : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] field = pair.split("=", 2);
                if (field.length == 2) {
                    form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8),
                            URLDecoder.decode(field[1], StandardCharsets.UTF_8));
                }
            }
        }
        String name = form.get("name");
        String contact = form.get("contact");
        boolean complete = name != null && !name.isEmpty() && contact != null && !contact.isEmpty();
        if (complete) {
            registrations.put(contact, name);
        }
        byte[] answer = (complete ? "Done" : "Error: name and contact are required")
                .getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(complete ? 200 : 400, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        RegistrationServer server = new RegistrationServer(Integer.parseInt(args[0]));
        System.out.println("Registration server on http://127.0.0.1:" + server.port() + "/register");
    }
}
