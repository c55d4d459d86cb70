/*
 * Stand-in for the ad server behind config.example:8000 and ads.example:8000 (the ad service
 * itself is not rebuilt): a small HTTP server on loopback port 8000 serving one folder.
 */
package mobi.zendanix.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * GET /s/?q=client/node/<id>.json names <folder>/<id>/conf.xml as a public:// uri, and
 * GET /s/sites/default/files/[styles/large/public/]<path> sends <folder>/<path>; 404 otherwise.
 * Run alone with: java stubs/server/mobi/zendanix/stub/AdServer.java stubs/sample
 */
public class AdServer {
	private static final String NODE = "q=client/node/";
	private static final String FILES = "/s/sites/default/files/";
	private static final String IMAGES = FILES + "styles/large/public/";

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8000), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange, folder);
			} finally {
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, File folder) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getQuery();
		if (path.equals("/s/") && query != null && query.startsWith(NODE) && query.endsWith(".json")) {
			String id = query.substring(NODE.length(), query.length() - ".json".length());
			if (new File(folder, id + "/conf.xml").isFile()) {
				String json = "{\"field_file\":{\"und\":[{\"uri\":\"public://" + id + "/conf.xml\"}]}}";
				send(exchange, json.getBytes(StandardCharsets.UTF_8));
				return;
			}
		} else if (path.startsWith(IMAGES) || path.startsWith(FILES)) {
			String name = path.substring(path.startsWith(IMAGES) ? IMAGES.length() : FILES.length());
			File file = new File(folder, name);
			if (file.isFile()) {
				send(exchange, Files.readAllBytes(file.toPath()));
				return;
			}
		}
		exchange.sendResponseHeaders(404, -1);
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start(new File(args[0]));
		System.out.println("ad server on 127.0.0.1:8000 serving " + args[0]);
	}
}
