package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the music search site, on this machine: GET or POST /search/<query>.html answers a
 * page with one <a href="...">title</a> for each .mp3 in the folder whose name holds every word of
 * the query (split at spaces or underscores), case aside; /files/<name> serves those files. Start it with
 * {@code java stubs/test/java/stubs/MusicSiteServer.java <folder>}.
 */
public class MusicSiteServer {

	/** The port in R.string.search1. */
	public static final int PORT = 8089;

	public static HttpServer start(final File folder, final int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search/", exchange -> {
			String path = exchange.getRequestURI().getRawPath();
			String query = URLDecoder.decode(path.substring("/search/".length()).replaceFirst("\\.html$", ""), "UTF-8");
			String[] words = query.toLowerCase().trim().split("[\\s_]+");
			String[] names = folder.list();
			Arrays.sort(names);
			StringBuilder page = new StringBuilder("<html><body>\n");
			for (String name : names) {
				String lower = name.toLowerCase();
				boolean match = lower.endsWith(".mp3");
				for (String word : words) {
					match &= lower.contains(word);
				}
				if (match) {
					page.append("<a href=\"http://localhost:").append(port).append("/files/").append(name).append("\">")
							.append(name.substring(0, name.length() - 4)).append("</a><br>\n");
				}
			}
			send(exchange, "text/html; charset=UTF-8", page.append("</body></html>\n").toString().getBytes("UTF-8"));
		});
		server.createContext("/files/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
			if (file.isFile()) {
				send(exchange, "audio/mpeg", Files.readAllBytes(file.toPath()));
			} else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream os = exchange.getResponseBody();
		os.write(body);
		os.close();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]), PORT);
		System.out.println("Music site stand-in on http://localhost:" + PORT + "/search/ serving " + args[0]);
	}
}
