/*
 * Stand-in for the licence and update server (LicenseConstants.UPDATE_URL) that
 * the tests start on 127.0.0.1: it always refuses a registration
 * ("response=Denied") and never reports an update ("update=Latest").
 * It grants nothing. Its main starts it for a run of the program and prints
 * its address. It is not packed into the plug-in's jar.
 */
package licenseserver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class RefusingLicenseServer {

    public static final String PATH = "/brainyupdate/update";

    private final HttpServer server;
    private final List<String> queries = new ArrayList<String>();

    public RefusingLicenseServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (queries) {
                    queries.add(exchange.getRequestURI().getRawQuery());
                }
                byte[] body = "response=Denied\nupdate=Latest\n".getBytes(StandardCharsets.ISO_8859_1);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    /** Starts the stand-in and prints its address; it answers until the process ends. */
    public static void main(String[] args) throws IOException {
        System.out.println(new RefusingLicenseServer().getUrl());
    }

    /** The address to give as the update URL. */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    /** The query strings received so far. */
    public List<String> getQueries() {
        synchronized (queries) {
            return new ArrayList<String>(queries);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
