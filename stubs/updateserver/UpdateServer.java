// Stand-in for the game's update server (a host that can't be had here), on 127.0.0.1:18080 as
// SERVER_URL and JS_Path in gameConfig.json name it. Server info and the resource version list are
// the XML files beside this class, with {message} and {version} filled in; /js/<group>.zip is built
// on each request and holds one small file named after the group. Each request is printed.
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {
    private final int version;
    private final String message;
    private HttpServer server;

    /** version: of the groups the list gives as changing; message: "" for none. */
    public UpdateServer(int version, String message) {
        this.version = version;
        this.message = message;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
        server.createContext("/web/GetIOSServerInfo.do", exchange -> answer(exchange, xml("GetIOSServerInfo.xml")));
        server.createContext("/web/KillGame/GetKillMobileNativeVersionInfo.do", exchange -> answer(exchange, xml("VersionInfo.xml")));
        server.createContext("/js/", exchange -> answer(exchange, zip(exchange.getRequestURI().getPath())));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] xml(String name) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get("stubs/updateserver", name)), StandardCharsets.UTF_8);
        return text.replace("{message}", message).replace("{version}", String.valueOf(version)).getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] zip(String path) throws IOException {
        String group = path.substring("/js/".length(), path.length() - ".zip".length());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(group));
            zip.write(("resources of " + group).getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static void answer(HttpExchange exchange, byte[] body) throws IOException {
        System.out.println("server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
