/*
 * Sends a person's registration over HTTP. The two-argument K530Stsgst turns name and contact into
 * a UTF-8 form body, and the one-argument K530Stsgst POSTs that body and returns the trimmed
 * answer text. The address comes from the "registration.url" system property, read afresh on each
 * send, so it can be changed between calls.
 */
package android.support.v7.app;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Registration with the app's server: the request is a URL-encoded form, POSTed to the address in
 * the system property "registration.url".
 */
public class jm {

    /**
     * Used only while "registration.url" is unset.
     */
    static final String SERVER = "http://brightline.example/register";

    /**
     * Builds the registration request, the form body name=…&contact=….
     */
    public static String K530Stsgst(String name, String contact) {
        try {
            // Encoding escapes "&" and "=" and turns spaces into "+", so a field cannot break the
            // body apart; for example "a b&c" becomes "a+b%26c".
            return "name=" + URLEncoder.encode(name, "UTF-8")
                    + "&contact=" + URLEncoder.encode(contact, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            // Every JVM must support UTF-8, so this branch exists only to satisfy the checked
            // exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * POSTs the request to the registration server and returns the text of its answer.
     */
    public static String K530Stsgst(String request) throws IOException {
        HttpURLConnection connection = (HttpURLConnection)
                new URL(System.getProperty("registration.url", SERVER)).openConnection();
        try {
            connection.setRequestMethod("POST");
            // Without setDoOutput the connection would not accept a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getBytes("UTF-8"));
            }
            // an error status still carries the server's text
            InputStream in = connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                answer.write(buffer, 0, n);
            }
            in.close();
            // Trimming drops surrounding whitespace such as a trailing newline, so callers get the
            // bare answer.
            return answer.toString("UTF-8").trim();
        } finally {
            // Runs whether writing or reading succeeded or threw.
            connection.disconnect();
        }
    }
}
