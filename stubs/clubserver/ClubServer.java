/*
 * Stand-in for the club's server, which cannot be reached from here. It answers what the app sends,
 * from its own data file club.json (members and links) and the files under files/:
 *   POST .../add       {"params":{"memberid":..}} -> {"result":{"auth":true|false}}
 *   POST .../register  records the posted device  -> {"result":{"registration":true}}
 *   GET /app_link/app_link.xml                    -> <links><link title=".." src=".."/>..</links>
 *   GET /files/NAME                               -> the file files/NAME
 * By hand (see README.md): mvn -q exec:java -Dexec.classpathScope=test
 *   -Dexec.mainClass=clubserver.ClubServer -Dexec.args=8069
 */
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClubServer implements HttpHandler {
	private JSONObject mData;
	private File mFiles;
	private HttpServer mServer;
	private List<JSONObject> mDevices = Collections
			.synchronizedList(new ArrayList<JSONObject>());

	public ClubServer(File folder) throws Exception {
		mData = new JSONObject(new String(read(new FileInputStream(new File(
				folder, "club.json"))), "UTF-8"));
		mFiles = new File(folder, "files");
	}

	/**
	 * Listens on 127.0.0.1 at port, or at a free port for 0, and returns the server's address.
	 */
	public String start(int port) throws IOException {
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this);
		mServer.start();
		return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The params of every "register" received, oldest first.
	 */
	public List<JSONObject> devices() {
		return mDevices;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		boolean post = "POST".equals(exchange.getRequestMethod());
		try {
			if (post && path.endsWith("/add")) {
				String member = params(exchange).optString("memberid");
				answer(exchange, result("auth",
						mData.getJSONObject("members").has(member)));
			} else if (post && path.endsWith("/register")) {
				mDevices.add(params(exchange));
				answer(exchange, result("registration", true));
			} else if (path.equals("/app_link/app_link.xml")) {
				send(exchange, 200, "text/xml", linksXml().getBytes("UTF-8"));
			} else if (path.startsWith("/files/")
					&& new File(mFiles, path.substring(7)).isFile()) {
				send(exchange, 200, "application/octet-stream",
						read(new FileInputStream(new File(mFiles, path
								.substring(7)))));
			} else {
				send(exchange, 404, "text/plain", "Not found".getBytes("UTF-8"));
			}
		} catch (Exception e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	private JSONObject params(HttpExchange exchange) throws Exception {
		return new JSONObject(new String(read(exchange.getRequestBody()),
				"UTF-8")).getJSONObject("params");
	}

	private JSONObject result(String key, boolean value) throws Exception {
		return new JSONObject().put("result", new JSONObject().put(key, value));
	}

	private void answer(HttpExchange exchange, JSONObject reply)
			throws IOException {
		send(exchange, 200, "application/json", reply.toString().getBytes("UTF-8"));
	}

	private String linksXml() throws Exception {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<links>\n");
		JSONArray links = mData.getJSONArray("links");
		for (int i = 0; i < links.length(); i++) {
			JSONObject link = links.getJSONObject(i);
			xml.append("  <link title=\"").append(escape(link.getString("title")))
					.append("\" src=\"").append(escape(link.getString("src")))
					.append("\"/>\n");
		}
		return xml.append("</links>\n").toString();
	}

	private String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}

	private void send(HttpExchange exchange, int status, String type,
			byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8069;
		String url = new ClubServer(new File("stubs/clubserver")).start(port);
		System.out.println("Club server stand-in at " + url);
	}
}
