package updateserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the content server, which can't be had here: an HTTPS server on 127.0.0.1 that
 * answers GET /q/update.php?...&app=ID with the update of that app id, taken from its content file
 * (a JSON object with one entry per app id). An app id the file does not hold gets 404.
 */
public class UpdateServer {

	private final HttpsServer server;

	public UpdateServer(Path contentFile, Path keyStore, String password, int port) throws Exception {
		final JsonObject content;
		try (Reader reader = Files.newBufferedReader(contentFile, StandardCharsets.UTF_8)) {
			content = JsonParser.parseReader(reader).getAsJsonObject();
		}
		KeyStore ks = KeyStore.getInstance("JKS");
		try (InputStream in = new FileInputStream(keyStore.toFile())) {
			ks.load(in, password.toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/q/update.php", exchange -> answer(exchange, content));
	}

	private static void answer(HttpExchange exchange, JsonObject content) throws IOException {
		JsonElement update = content.get(queryParameter(exchange.getRequestURI().getRawQuery(), "app"));
		int status = "GET".equals(exchange.getRequestMethod()) ? (update == null ? 404 : 200) : 405;
		byte[] body = (status == 200 ? update.toString() : "{}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String queryParameter(String query, String name) {
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).equals(name)) {
					return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return "";
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * Arguments, all optional: content file, key store, its password, port.
	 */
	public static void main(String[] args) throws Exception {
		Path content = Paths.get(args.length > 0 ? args[0] : "stubs/update-server/content.json");
		Path keyStore = Paths.get(args.length > 1 ? args[1] : "target/update-server/server.jks");
		String password = args.length > 2 ? args[2] : "changeit";
		int port = args.length > 3 ? Integer.parseInt(args[3]) : 443;
		new UpdateServer(content, keyStore, password, port).start();
		System.out.println("Update server on https://127.0.0.1:" + port + "/q/update.php, content " + content);
	}
}
