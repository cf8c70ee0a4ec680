// A plain stand-in for the company's web service (the sign-in and data server behind IISUrl, and
// the order server), for runs and tests; it is not a rebuild of that service and holds none of
// its logic. It also serves the vendor's registration list (version.xml) from its data folder.
//  - SOAP 1.1 POST to any *.asmx path: the method's reply text is the one set with reply(), else
//    the file dataDir/replies/<Method>.txt (UTF-8), wrapped as <Method>Result; with neither it
//    answers HTTP 500 with a SOAP fault naming the method.
//  - Any other POST (the multipart picture upload): each file part is kept in uploads(); the
//    answer is the plain text of reply "upload" (or replies/upload.txt), else HTTP 500.
//  - GET /<path>: the file dataDir/<path>, 404 when there is none.
// Every request is recorded in order (method, path, parameters in order).
package nes.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandInServer {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** One request as the server saw it. */
	public static class Request {
		/** The SOAP method name, "upload" for an upload, "GET" for a file request. */
		public final String method;
		public final String path;
		/** SOAP parameters in order; for an upload, "file" = the uploaded file's name. */
		public final LinkedHashMap<String, String> params;

		Request(String method, String path, LinkedHashMap<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = params;
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	private final HttpServer server;
	private final ExecutorService executor;
	private final File dataDir;
	private final File uploads;
	private final Map<String, String> replies = new ConcurrentHashMap<String, String>();
	private final List<Request> requests = new ArrayList<Request>();
	private volatile PrintStream log;

	private StandInServer(int port, File dataDir) throws IOException {
		this.dataDir = dataDir;
		this.uploads = Files.createTempDirectory("standin-uploads").toFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				try {
					serve(ex);
				} finally {
					ex.close();
				}
			}
		});
	}

	/** Starts a server on 127.0.0.1:port answering from dataDir (normally stubs/data). */
	public static StandInServer start(int port, File dataDir) throws IOException {
		StandInServer s = new StandInServer(port, dataDir);
		s.server.start();
		return s;
	}

	/** Sets this server's reply for a SOAP method (or "upload"); it overrides the reply file. */
	public void reply(String method, String text) {
		replies.put(method, text);
	}

	public void clearReplies() {
		replies.clear();
	}

	public void clearRequests() {
		synchronized (requests) {
			requests.clear();
		}
	}

	/** Every request so far, in order (a copy). */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The last request of that method, or null. */
	public Request last(String method) {
		synchronized (requests) {
			for (int i = requests.size() - 1; i >= 0; i--) {
				if (requests.get(i).method.equals(method)) {
					return requests.get(i);
				}
			}
		}
		return null;
	}

	/** The folder where uploaded pictures are kept. */
	public File uploads() {
		return uploads;
	}

	/** Prints each request to out when set (null: quiet). */
	public void setLog(PrintStream out) {
		log = out;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String verb = ex.getRequestMethod();
		if ("GET".equals(verb)) {
			record(new Request("GET", path, new LinkedHashMap<String, String>()));
			File f = new File(dataDir, path);
			if (!f.isFile()) {
				send(ex, 404, "text/plain; charset=utf-8", "stand-in has no file " + path);
				return;
			}
			String type = URLConnection.guessContentTypeFromName(f.getName());
			send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
		} else if ("POST".equals(verb) && path.toLowerCase().endsWith(".asmx")) {
			soap(ex, path, ex.getRequestBody().readAllBytes());
		} else if ("POST".equals(verb)) {
			upload(ex, path, ex.getRequestBody().readAllBytes());
		} else {
			send(ex, 405, "text/plain; charset=utf-8", "stand-in takes GET and POST only");
		}
	}

	private void soap(HttpExchange ex, String path, byte[] body) throws IOException {
		Element call;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body));
			Element soapBody = (Element) doc.getDocumentElement().getElementsByTagNameNS(ENV, "Body").item(0);
			call = firstElement(soapBody);
		} catch (Exception e) {
			call = null;
		}
		if (call == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("stand-in could not read the SOAP request"));
			return;
		}
		String method = call.getLocalName();
		String ns = call.getNamespaceURI() == null ? "" : call.getNamespaceURI();
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				params.put(n.getLocalName(), n.getTextContent());
			}
		}
		record(new Request(method, path, params));
		String text = replyFor(method);
		if (text == null) {
			send(ex, 500, "text/xml; charset=utf-8", fault("stand-in has no reply for " + method));
			return;
		}
		send(ex, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>"
				+ "<" + method + "Response xmlns=\"" + escape(ns) + "\">"
				+ "<" + method + "Result>" + escape(text) + "</" + method + "Result>"
				+ "</" + method + "Response></soap:Body></soap:Envelope>");
	}

	private void upload(HttpExchange ex, String path, byte[] body) throws IOException {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b >= 0) {
			String boundary = "--" + type.substring(b + 9).replace("\"", "").split(";")[0].trim();
			// ISO-8859-1 keeps one char per byte, so offsets in the text are offsets in the body.
			String all = new String(body, StandardCharsets.ISO_8859_1);
			int start = all.indexOf(boundary);
			while (start >= 0) {
				int headStart = start + boundary.length() + 2;
				int next = all.indexOf(boundary, headStart);
				int headEnd = all.indexOf("\r\n\r\n", headStart);
				if (next < 0 || headEnd < 0 || headEnd > next) {
					break;
				}
				String head = new String(all.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1),
						StandardCharsets.UTF_8);
				int fn = head.indexOf("filename=\"");
				if (fn >= 0) {
					String name = new File(head.substring(fn + 10, head.indexOf('"', fn + 10))).getName();
					int dataEnd = next - 2; // the CRLF before the boundary
					byte[] data = new byte[Math.max(0, dataEnd - (headEnd + 4))];
					System.arraycopy(body, headEnd + 4, data, 0, data.length);
					Files.write(new File(uploads, name).toPath(), data);
					params.put("file", name);
				}
				start = next;
			}
		}
		record(new Request("upload", path, params));
		String text = replyFor("upload");
		if (text == null) {
			send(ex, 500, "text/plain; charset=utf-8", "stand-in has no reply for upload");
		} else {
			send(ex, 200, "text/plain; charset=utf-8", text);
		}
	}

	private String replyFor(String method) throws IOException {
		String text = replies.get(method);
		if (text != null) {
			return text;
		}
		File f = new File(new File(dataDir, "replies"), method + ".txt");
		if (!f.isFile()) {
			return null;
		}
		text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
		if (text.endsWith("\r\n")) {
			return text.substring(0, text.length() - 2);
		}
		if (text.endsWith("\n")) {
			return text.substring(0, text.length() - 1);
		}
		return text;
	}

	private void record(Request r) {
		synchronized (requests) {
			requests.add(r);
		}
		PrintStream out = log;
		if (out != null) {
			out.println("stand-in: " + r);
		}
	}

	private static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault>"
				+ "<faultcode>soap:Server</faultcode><faultstring>" + escape(message) + "</faultstring>"
				+ "</soap:Fault></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** For runs: java nes.stubs.StandInServer [dataDir]; port 8083, dataDir stubs/data. */
	public static void main(String[] a) throws Exception {
		File dir = new File(a.length > 0 ? a[0] : "stubs/data");
		StandInServer s = start(8083, dir);
		s.setLog(System.out);
		System.out.println("stand-in on http://127.0.0.1:8083, data " + dir.getAbsolutePath()
				+ ", uploads " + s.uploads().getAbsolutePath());
		Thread.currentThread().join();
	}
}
