/*
 * Stand-in for the RockeTalk server, which can't be had: a small HTTP server that
 * speaks the app's wire format (util/Frame.java's class comment) and keeps its state
 * in memory, starting empty. The app reaches it as its HTTP proxy.
 *
 *   java -cp rocketalk-server.jar server.RocketalkServer [port]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class RocketalkServer implements HttpHandler {

	/** A registered user. */
	static class User {
		int iId;
		String iName;
		String iPassword;
		Map<String, String> iProfile = new HashMap<String, String>();
		int iLastTransId;
	}

	/** A logged-in client. */
	static class Session {
		User iUser;
		boolean iInvisible;
	}

	/** What a request carries (the request layout of util/Frame). */
	static class Request {
		int iTransId;
		int iFrameType;
		int iOp;
		int iClientId;
		Map<String, String> iValues = new HashMap<String, String>();
		Session iSession;
	}

	/** A response frame being built. */
	static class Reply {
		int iCode;
		Map<String, String> iValues = new LinkedHashMap<String, String>();

		Reply(int aCode) {
			iCode = aCode;
		}
	}

	private final HttpServer iHttp;
	private final Map<String, User> iUsers = new HashMap<String, User>();
	private final Map<Integer, Session> iSessions = new HashMap<Integer, Session>();
	private int iNextClientId = 1;

	public RocketalkServer(int aPort) throws IOException {
		iHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", aPort), 0);
		iHttp.createContext("/", this);
		iHttp.start();
	}

	public int getPort() {
		return iHttp.getAddress().getPort();
	}

	public void stop() {
		iHttp.stop(0);
	}

	public static void main(String[] aArgs) throws IOException {
		RocketalkServer server = new RocketalkServer(aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 0);
		System.out.println("RockeTalk server stand-in on 127.0.0.1:" + server.getPort());
	}

	public void handle(HttpExchange aExchange) throws IOException {
		byte[] body;
		try {
			Request request = readRequest(aExchange.getRequestBody());
			synchronized (this) {
				Reply reply = answer(request);
				System.out.println(request.iFrameType + "_" + request.iOp + " -> " + reply.iCode);
				body = write(request, reply);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			body = new byte[0];
		}
		aExchange.sendResponseHeaders(body.length > 0 ? 200 : 400, body.length > 0 ? body.length : -1);
		OutputStream out = aExchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Request readRequest(InputStream aIn) throws IOException {
		DataInputStream in = new DataInputStream(aIn);
		Request request = new Request();
		in.readInt();
		request.iTransId = in.readInt();
		request.iFrameType = in.readByte();
		request.iOp = in.readByte();
		in.readInt();
		request.iClientId = in.readInt();
		in.readUTF();
		in.readUTF();
		parseValues(in.readUTF(), request.iValues);
		parseValues(in.readUTF(), request.iValues);
		return request;
	}

	static void parseValues(String aEntries, Map<String, String> aValues) {
		for (String entry : aEntries.split(",")) {
			int eq = entry.indexOf('=');
			if (eq > 0) {
				aValues.put(entry.substring(0, eq), entry.substring(eq + 1).replace("%2C", ",").replace("%25", "%"));
			}
		}
	}

	private Reply answer(Request aRequest) {
		switch (aRequest.iFrameType) {
		case -1: // connection test: the app goes on to its login page
			return new Reply(2);
		case 25:
			return iUsers.containsKey(key(aRequest)) ? suggest(aRequest) : new Reply(10);
		case 22:
			return register(aRequest);
		case 2:
			return login(aRequest);
		}
		aRequest.iSession = iSessions.get(aRequest.iClientId);
		if (aRequest.iSession == null) {
			return new Reply(4);
		}
		User user = aRequest.iSession.iUser;
		user.iLastTransId = Math.max(user.iLastTransId, aRequest.iTransId);
		switch (aRequest.iFrameType) {
		case 21: // log off
			iSessions.remove(aRequest.iClientId);
			return new Reply(1);
		case 10: // refresh
			return new Reply(1);
		}
		return new Reply(2);
	}

	private static String key(Request aRequest) {
		String name = aRequest.iValues.get("USERNAME");
		return name == null ? "" : name.toLowerCase();
	}

	/** Code 9 with three free names like the one asked for. */
	private Reply suggest(Request aRequest) {
		Reply reply = new Reply(9);
		StringBuilder names = new StringBuilder();
		String name = aRequest.iValues.get("USERNAME");
		for (int n = 1, found = 0; found < 3; n++) {
			if (!iUsers.containsKey((name + n).toLowerCase())) {
				names.append(found++ > 0 ? "::" : "").append(name).append(n);
			}
		}
		reply.iValues.put("SUGGEST", names.toString());
		return reply;
	}

	private Reply register(Request aRequest) {
		if (key(aRequest).length() == 0) {
			return new Reply(2);
		}
		if (iUsers.containsKey(key(aRequest))) {
			return suggest(aRequest);
		}
		User user = new User();
		user.iId = iUsers.size() + 1;
		user.iName = aRequest.iValues.get("USERNAME");
		user.iPassword = aRequest.iValues.get("PASSWORD");
		for (String field : new String[] { "BIRTHDATE", "GENDER", "MOBILE", "COUNTRY", "EMAIL" }) {
			if (aRequest.iValues.containsKey(field)) {
				user.iProfile.put(field, aRequest.iValues.get(field));
			}
		}
		iUsers.put(key(aRequest), user);
		return startSession(user, aRequest);
	}

	private Reply login(Request aRequest) {
		User user = iUsers.get(key(aRequest));
		if (user == null) {
			return new Reply(10);
		}
		if (!user.iPassword.equals(aRequest.iValues.get("PASSWORD"))) {
			return new Reply(4);
		}
		return startSession(user, aRequest);
	}

	private Reply startSession(User aUser, Request aRequest) {
		Session session = new Session();
		session.iUser = aUser;
		session.iInvisible = "1".equals(aRequest.iValues.get("INVISIBLE"));
		int clientId = iNextClientId++;
		iSessions.put(clientId, session);
		Reply reply = new Reply(1);
		reply.iValues.put("USERID", String.valueOf(aUser.iId));
		reply.iValues.put("CLIENTID", String.valueOf(clientId));
		reply.iValues.put("LASTTRANID", String.valueOf(aUser.iLastTransId));
		reply.iValues.put("MSGCOUNT", "0");
		reply.iValues.put("BUDDYTOTAL", "0");
		reply.iValues.put("GROUPTOTAL", "0");
		return reply;
	}

	private byte[] write(Request aRequest, Reply aReply) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeInt(aRequest.iTransId);
		out.writeByte(aRequest.iFrameType);
		out.writeByte(aReply.iCode);
		StringBuilder values = new StringBuilder();
		for (Map.Entry<String, String> entry : aReply.iValues.entrySet()) {
			values.append(entry.getKey()).append('=')
					.append(entry.getValue().replace("%", "%25").replace(",", "%2C")).append(',');
		}
		out.writeUTF(values.toString());
		out.writeInt(0); // messages
		boolean lists = aReply.iValues.containsKey("BUDDYTOTAL");
		out.writeInt(lists ? 0 : -1); // buddies
		out.writeInt(lists ? 0 : -1); // communities
		out.writeInt(-1); // IM buddies
		byte[] frame = bytes.toByteArray();
		frame[0] = (byte) (frame.length >> 24);
		frame[1] = (byte) (frame.length >> 16);
		frame[2] = (byte) (frame.length >> 8);
		frame[3] = (byte) frame.length;
		return frame;
	}

}
