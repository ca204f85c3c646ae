/*
 * Stand-in for the game's sign server behind NotifyUrl, which AliSDK asks to sign an order
 * before it pays. Run it with: java stubs/SignServer.java
 * It listens on 127.0.0.1 at NotifyUrl's port and path from src/main/assets/uniu_sdk.properties.
 * An empty sid answers "error"; any other answers "<accountId>@_@<sign>", the account id made
 * from the sid and the sign the MD5 hex of callbackinfo, amount and cporderid.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SignServer
{
    public static void main(String[] args) throws Exception
    {
        Properties params = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/uniu_sdk.properties"))
        {
            params.load(in);
        }
        URI notifyUrl = URI.create(params.getProperty("NotifyUrl"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", notifyUrl.getPort()), 0);
        server.createContext(notifyUrl.getPath(), exchange ->
        {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
            {
                String[] keyValue = pair.split("=", 2);
                form.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                        keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
            String sid = form.getOrDefault("sid", "");
            String answer = sid.isEmpty() ? "error" : md5(sid).substring(0, 16) + "@_@"
                    + md5(form.get("callbackinfo") + form.get("amount") + form.get("cporderid"));
            System.out.println(form + " -> " + answer);
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody())
            {
                out.write(body);
            }
        });
        server.start();
        System.out.println("sign server on " + notifyUrl);
    }

    private static String md5(String text)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        }
        catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }
}
