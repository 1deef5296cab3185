// Back-end stand-in (test code, not part of the app): replaces the school back-end at http://203.0.113.5/bms, the image
// hosts (img-cdn.example, media-cdn.example, cdn.example, images.example) and the Qiniu upload host (upload.qiniu.com),
// none of which can be had here. This file is its HTTP side: a small HTTP/1.1 server on a loopback port (it reads
// requests itself, because the app sends GET values unencoded, raw UTF-8 and spaces included, which the JDK's
// com.sun.net.httpserver refuses), and the entry points tests and the start command call. start() points the JVM's
// HTTP proxy at it, so every HttpURLConnection request reaches it with its full URL; it answers by host and path.
// The data and the answers are in Backend.java (data file stubs/server/data.json, picture
// stubs/server/placeholder.png).
package com.nortanor.backend;

import com.alibaba.fastjson.JSON;
import com.nortanor.bean.Result;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendStandIn {
	static final String JSON_TYPE = "application/json;charset=UTF-8";
	private static BackendStandIn running;
	private static volatile long delay;

	private final ServerSocket socket;
	private final Backend backend;

	/** Starts the stand-in (once per class loader) and points http.proxyHost/http.proxyPort at it; returns its port. */
	public static synchronized int start() {
		try {
			if (running == null) {
				running = new BackendStandIn();
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(running.socket.getLocalPort()));
		return running.socket.getLocalPort();
	}

	/** Test only: back to the state of data.json (tokens, comments, uploads, payments and heartbeats dropped), answering
	 * without delay. */
	public static void reset() {
		delay = 0;
		synchronized (running.backend) {
			running.backend.load();
		}
	}

	/** Test only: each answer waits that many milliseconds first, as on a slow network. */
	public static void setDelay(long millis) {
		delay = millis;
	}

	/** Test only: the times (ms) of the accepted heartbeats of that parent. */
	public static List<Long> heartbeats(String phoneNo) {
		synchronized (running.backend) {
			return new ArrayList<Long>(running.backend.heartbeats.getOrDefault(phoneNo, Collections.<Long>emptyList()));
		}
	}

	/** Test only: marks the parent as having paid for live video, or not. */
	public static void setPaid(String phoneNo, boolean paid) {
		synchronized (running.backend) {
			if (paid) {
				running.backend.paid.add(phoneNo);
			} else {
				running.backend.paid.remove(phoneNo);
			}
		}
	}

	/** Test only: sets the latest app version checkVersion.do reports. */
	public static void setLatestVersion(String version) {
		synchronized (running.backend) {
			running.backend.data.getJSONObject("version").put("latest", version);
		}
	}

	/** Test only: sets the open hours of that class's camera, as "HH:mm-HH:mm" (end excluded; "24:00" ends the day). */
	public static void setCameraHours(int classId, String hours) {
		synchronized (running.backend) {
			running.backend.find("classes", "id", classId).getJSONObject("camera").put("open", hours);
		}
	}

	private BackendStandIn() throws IOException {
		backend = new Backend();
		socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		daemon(() -> {
			while (true) {
				try {
					final Socket client = socket.accept();
					daemon(() -> serve(client));
				} catch (IOException e) {
					return;
				}
			}
		});
	}

	private static void daemon(Runnable task) {
		Thread thread = new Thread(task, "backend-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	/** An HTTP answer: status, content type and body. */
	static final class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Answer(int status, String text) {
			this(status, text.startsWith("{") ? JSON_TYPE : "text/plain;charset=UTF-8", text.getBytes(UTF_8));
		}
	}

	private void serve(Socket client) {
		try (Socket c = client) {
			InputStream in = new BufferedInputStream(c.getInputStream());
			String request = line(in);
			Map<String, String> headers = new HashMap<String, String>();
			for (String header = line(in); !header.isEmpty(); header = line(in)) {
				int colon = header.indexOf(':');
				headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
			}
			byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
			new DataInputStream(in).readFully(body);
			String method = request.substring(0, request.indexOf(' '));
			String target = request.substring(request.indexOf(' ') + 1, request.lastIndexOf(' '));
			String host = headers.getOrDefault("host", "");
			if (target.startsWith("http://")) {
				int end = 7;
				while (end < target.length() && target.charAt(end) != '/' && target.charAt(end) != '?') {
					end++;
				}
				host = target.substring(7, end);
				target = target.substring(end);
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			Answer answer;
			try {
				synchronized (backend) {
					answer = answer(method, host.replaceFirst(":\\d+$", ""), path.isEmpty() ? "/" : path,
							q < 0 ? "" : target.substring(q + 1), headers.getOrDefault("content-type", ""), body);
				}
			} catch (Exception e) {
				answer = new Answer(500, e.toString());
			}
			Thread.sleep(delay);
			OutputStream out = c.getOutputStream();
			out.write(("HTTP/1.1 " + answer.status + (answer.status == 200 ? " OK" : " Error") + "\r\nContent-Type: "
					+ answer.type + "\r\nContent-Length: " + answer.body.length + "\r\nConnection: close\r\n\r\n")
					.getBytes(ISO_8859_1));
			out.write(answer.body);
			out.flush();
		} catch (IOException | RuntimeException | InterruptedException e) {
			// the client went away or sent no request
		}
	}

	/** One header line, its bytes kept as ISO-8859-1 characters; "" at the end of the stream. */
	private static String line(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.append((char) b);
			}
		}
		return line.toString();
	}

	private Answer answer(String method, String host, String path, String query, String contentType, byte[] body)
			throws Exception {
		if (host.equals(Backend.BACKEND) && path.startsWith("/bms/page/") && method.equals("GET")) {
			return backend.page(path);
		} else if (host.equals(Backend.BACKEND)) {
			boolean post = Backend.POSTS.contains(path);
			if (!method.equals(post ? "POST" : "GET")) {
				return new Answer(405, method + " not allowed on " + path);
			}
			Map<String, String> p = new HashMap<String, String>();
			if (!post) {
				p = params(query, false);
			} else if (contentType.startsWith("multipart/form-data")) {
				for (Map.Entry<String, byte[]> part : multipart(body, contentType).entrySet()) {
					p.put(part.getKey(), new String(part.getValue(), UTF_8));
				}
			} else {
				p = params(new String(body, ISO_8859_1), true);
			}
			Result result;
			try {
				result = backend.api(path, p);
			} catch (RuntimeException e) {
				result = Backend.head(new Result(), 1000);
			}
			return result == null ? new Answer(404, "no endpoint " + path)
					: new Answer(200, JSON_TYPE, JSON.toJSONString(result).getBytes(UTF_8));
		} else if (Backend.IMAGE_HOSTS.contains(host) && method.equals("GET")) {
			return backend.image(decode(path.substring(1), false));
		} else if (host.equals("upload.qiniu.com") && method.equals("POST")) {
			return backend.upload(multipart(body, contentType));
		}
		return new Answer(404, "no such host or path: " + host + path);
	}

	/** Query or form fields, decoded leniently: %XX where it is one, other bytes as they came, all read as UTF-8. */
	private static Map<String, String> params(String raw, boolean form) {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(decode(pair.substring(0, eq), form), decode(pair.substring(eq + 1), form));
			}
		}
		return params;
	}

	private static String decode(String text, boolean form) {
		byte[] b = text.getBytes(ISO_8859_1);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			int hi = i + 2 < b.length ? Character.digit(b[i + 1], 16) : -1;
			int lo = i + 2 < b.length ? Character.digit(b[i + 2], 16) : -1;
			if (b[i] == '%' && hi >= 0 && lo >= 0) {
				out.write(hi * 16 + lo);
				i += 2;
			} else {
				out.write(form && b[i] == '+' ? ' ' : b[i]);
			}
		}
		return new String(out.toByteArray(), UTF_8);
	}

	/** The parts of a multipart/form-data body by field name. */
	private static Map<String, byte[]> multipart(byte[] body, String contentType) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		String delimiter = "\r\n--" + boundary;
		String text = new String(body, ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		for (int at = text.indexOf("--" + boundary); at >= 0 && !text.startsWith("--", at + delimiter.length() - 2);) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			int end = text.indexOf(delimiter, headEnd);
			String head = text.substring(at, headEnd);
			int name = head.indexOf("name=\"") + 6;
			parts.put(head.substring(name, head.indexOf('"', name)), Arrays.copyOfRange(body, headEnd + 4, end));
			at = end + 2;
		}
		return parts;
	}
}
