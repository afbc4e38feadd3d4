// Stands in for the app's update server: answers GET ?version_code=N from the latest version it was given.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;

/**
 * Arguments are port, latest code, name, URL and notes, and it prints a line once serving.
 */
public class UpdateServer {

    public static void main(String[] args) throws Exception {
        var server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String asked = exchange.getRequestURI().getQuery().replaceAll(".*version_code=(\\d+).*", "$1");
            byte[] body = ("{\"update_available\":" + (Integer.parseInt(asked) < Integer.parseInt(args[1]))
                    + ",\"latest_version\":" + quote(args[2]) + ",\"download_url\":" + quote(args[3])
                    + ",\"release_notes\":" + quote(args[4]) + "}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("listening");
    }

    static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
