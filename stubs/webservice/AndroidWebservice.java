/*
 * Stand-in for the server-side web service "AndroidWebservice" that the app calls, which can't
 * be had here. It answers on 127.0.0.1 (port 8888 by default) both origin-form and proxy-form
 * request lines, so the app reaches it through the JVM's proxy setting
 * (http.proxyHost=127.0.0.1, http.proxyPort=8888) whatever fixed address the app names:
 *   POST /AndroidWebservice/signforLoginPort     SOAP s2login
 *   POST /AndroidWebservice/SingforBAPort        SOAP getJsonSignfor, signfordealHasReaon
 *   POST /AndroidWebservice/CheckImgUploadPort   SOAP getUploadImgFailJson
 *   POST /AndroidWebservice/UploadImgservlet     ?signforid=..&filename=.., the photo as the body
 *   GET  /AndroidWebservice/download/NAME        the file NAME of the data folder's download/
 * Users and documents come from the data folder's seed.txt; changes live in memory while it runs.
 * Run: java webservice.AndroidWebservice [port] [data folder]
 */
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AndroidWebservice implements HttpHandler {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String PREFIX = "/AndroidWebservice/";
	/** The fields of a doc line of seed.txt, in their order; the outcome fields follow them. */
	private static final List<String> DOC_FIELDS = Arrays.asList("signforid", "appsignforflag",
			"consignor", "printname", "sopos", "totalcase", "coldcase", "mj2ffzjcase", "recmoney",
			"imgcnt", "signuserid", "appsignfordate");
	private static final List<String> OPCODES = Arrays.asList("suc", "partsuc", "fial", "cant");

	private final File dataFolder;
	private final File uploadFolder;
	private final HttpServer server;
	private final Map<String, String[]> users = new HashMap<String, String[]>();
	private final Map<String, Map<String, String>> docs = new LinkedHashMap<String, Map<String, String>>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8888;
		File data = new File(args.length > 1 ? args[1] : "stubs/webservice/data");
		start(port, data);
		System.out.println("AndroidWebservice stand-in on http://127.0.0.1:" + port + PREFIX + ", data from " + data);
	}

	public static AndroidWebservice start(int port, File dataFolder) throws IOException {
		AndroidWebservice service = new AndroidWebservice(port, dataFolder);
		service.server.start();
		return service;
	}

	private AndroidWebservice(int port, File dataFolder) throws IOException {
		this.dataFolder = dataFolder;
		this.uploadFolder = Files.createTempDirectory("androidwebservice-uploads").toFile();
		for (String line : Files.readAllLines(new File(dataFolder, "seed.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("user")) {
				// user|login name|password|user id|user name|permission (1 or 0)
				users.put(f[1], Arrays.copyOfRange(f, 2, 6));
			} else if (f[0].equals("doc")) {
				Map<String, String> doc = new LinkedHashMap<String, String>();
				for (int i = 0; i < DOC_FIELDS.size(); i++) {
					doc.put(DOC_FIELDS.get(i), f[i + 1]);
				}
				docs.put(f[1], doc);
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
	}

	public void stop() {
		server.stop(0);
	}

	/** A document's fields as the service holds them now, outcome included. */
	public Map<String, String> document(String signforid) {
		return docs.get(signforid);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : "";
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestMethod().equals("GET") && name.startsWith("download/")) {
				File file = new File(new File(dataFolder, "download"), new File(name).getName());
				if (file.isFile()) {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				}
			} else if (exchange.getRequestMethod().equals("POST") && name.equals("UploadImgservlet")) {
				upload(exchange, body);
			} else if (exchange.getRequestMethod().equals("POST") && name.endsWith("Port")) {
				soap(exchange, name, body);
			} else {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} finally {
			exchange.close();
		}
	}

	private void soap(HttpExchange exchange, String port, byte[] body) throws IOException {
		Element method;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(body)).getDocumentElement();
			method = firstElement(firstElement(envelope, "Body"), null);
		} catch (Exception e) {
			fault(exchange, "not a SOAP request: " + e.getMessage());
			return;
		}
		String ns = method.getNamespaceURI();
		String call = method.getLocalName();
		String result;
		if (port.equals("signforLoginPort") && call.equals("s2login")) {
			result = login(arg(method, "arg0"), arg(method, "arg1"));
		} else if (port.equals("SingforBAPort") && call.equals("getJsonSignfor")) {
			result = signforJson(arg(method, "arg0"));
		} else if (port.equals("SingforBAPort") && call.equals("signfordealHasReaon")) {
			result = signforDeal(arg(method, "arg0"), arg(method, "arg1"), arg(method, "arg2"),
					arg(method, "arg3"), arg(method, "arg4"));
		} else if (port.equals("CheckImgUploadPort") && call.equals("getUploadImgFailJson")) {
			result = uploadFailJson(arg(method, "arg0"));
		} else {
			fault(exchange, "no method " + call + " at " + port);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>"
				+ "<ns2:" + call + "Response xmlns:ns2=\"" + escape(ns) + "\">"
				+ (result == null ? "" : "<return>" + escape(result) + "</return>")
				+ "</ns2:" + call + "Response></S:Body></S:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	/** "userid,username", "without permission", or null (no return) for a wrong name or password. */
	private String login(String loginName, String password) {
		String[] user = users.get(loginName);
		if (user == null || !user[0].equals(password)) {
			return null;
		}
		return user[3].equals("1") ? user[1] + "," + user[2] : "without permission";
	}

	private String signforJson(String signforid) {
		Map<String, String> doc = docs.get(signforid);
		if (doc == null) {
			return null;
		}
		return "{\"signfordata\":[" + json(doc, DOC_FIELDS.subList(1, 10)) + "]}";
	}

	private String signforDeal(String signforid, String opcode, String userid, String username, String reason) {
		Map<String, String> doc = docs.get(signforid);
		if (doc == null) {
			return "签收单" + signforid + "不存在";
		}
		if (doc.get("appsignforflag").equals("1")) {
			return "签收单" + signforid + "已经签收";
		}
		if (!OPCODES.contains(opcode)) {
			return "未知的签收操作:" + opcode;
		}
		doc.put("appsignforflag", "1");
		doc.put("opcode", opcode);
		doc.put("reason", reason);
		doc.put("signuserid", userid);
		doc.put("signusername", username);
		doc.put("appsignfordate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return "处理成功";
	}

	/** The documents that this user signed and that hold no intact image. */
	private String uploadFailJson(String userid) {
		List<String> rows = new ArrayList<String>();
		for (Map<String, String> doc : docs.values()) {
			if (doc.get("signuserid").equals(userid) && doc.get("imgcnt").equals("0")) {
				rows.add(json(doc, Arrays.asList("signforid", "printname", "appsignfordate")));
			}
		}
		return "{\"ImgUploadFailData\":[" + String.join(",", rows) + "]}";
	}

	/** Stores the photo; a non-empty one raises the document's imgcnt, an empty one stays failed. */
	private void upload(HttpExchange exchange, byte[] photo) throws IOException {
		Map<String, String> query = new HashMap<String, String>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		Map<String, String> doc = docs.get(query.get("signforid"));
		if (doc == null || query.get("filename") == null) {
			send(exchange, 404, "text/plain", "no such document".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String filename = new File(query.get("filename")).getName();
		Files.write(new File(uploadFolder, (photo.length == 0 ? "failed-" : "") + filename).toPath(), photo);
		int counted = photo.length > 0 ? 1 : 0;
		doc.put("imgcnt", String.valueOf(Integer.parseInt(doc.get("imgcnt")) + counted));
		send(exchange, 200, "text/plain; charset=utf-8", String.valueOf(counted).getBytes(StandardCharsets.UTF_8));
	}

	private void fault(HttpExchange exchange, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><S:Envelope xmlns:S=\"" + ENV + "\"><S:Body>"
				+ "<S:Fault><faultcode>S:Client</faultcode><faultstring>" + escape(message)
				+ "</faultstring></S:Fault></S:Body></S:Envelope>";
		send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static String arg(Element method, String name) {
		Element element = firstElement(method, name);
		return element == null ? "" : element.getTextContent();
	}

	/** The first child element, of that local name when a name is given. */
	private static Element firstElement(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String json(Map<String, String> doc, List<String> fields) {
		List<String> members = new ArrayList<String>();
		for (String field : fields) {
			members.add("\"" + field + "\":\"" + doc.get(field).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
		}
		return "{" + String.join(",", members) + "}";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// No kept-alive connections: a client must not reuse one into a stopped stand-in.
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
