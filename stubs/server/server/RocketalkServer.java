/*
 * Stand-in for the RockeTalk server, which can't be had: a small HTTP server that
 * speaks the app's wire format (util/Frame.java's class comment) and keeps its state
 * in memory, starting empty. The app reaches it as its HTTP proxy.
 *
 *   java -cp rocketalk-server.jar server.RocketalkServer [port [newest client version [compulsory]]]
 *
 * With a newest version (e.g. RT_LITE_J2ME_S40_240x320_v6_0_4), an upgrade check from an
 * older client is answered with an upgrade, optional unless "compulsory" follows.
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
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class RocketalkServer implements HttpHandler {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String COMMUNITIES = "Community Manager<a:communitymgr>";
	private static final String[] GENDERS = { "", "Male", "Female", "Others" };
	/** The settings' reads (frame types 4, 33, 32, 31 and 14) and the profile fields each gives back. */
	private static final Map<Integer, String[]> READS = new HashMap<Integer, String[]>();
	private static final List<String> NETWORKS = Arrays.asList("yahoo", "google_talk", "hotmail", "AOL", "ICQ");
	private static final String[] IM_IDS = { "im:y:", "im:g:", "im:m:", "im:a:", "im:i:" };
	private static final List<String> IM_STATUSES = Arrays.asList("", "Online", "", "Away", "Busy", "Invisible");
	/** The media gallery's categories, their ids 1 to 4. */
	private static final List<String> CATEGORIES = Arrays.asList("Music", "Photos", "Videos", "Fun");
	/** The agents whose pages the grid shows, and their names as senders. */
	private static final Map<String, String> PAGES = new LinkedHashMap<String, String>();
	private static final List<String> NUMBERS = Arrays.asList("GENDER", "NOTIFY", "COPYMSGTO", "COMMUNITYMSG", "OFFLINEPREF");
	/** The keys of usermgr's UpdateSettings / UpdateExtendedProfile and the profile fields they set. */
	private static final Map<String, String> UPDATES = new HashMap<String, String>();
	static {
		READS.put(4, new String[] { "FIRSTNAME", "GENDER", "BIRTHDATE", "COUNTRY", "STATE", "CITY", "ADDRESS", "ZIP",
				"MOBILE", "EMAIL" });
		READS.put(33, new String[] { "LANGUAGE", "RELATIONSHIP", "ORIENTATION", "LOOKINGFOR", "EDUCATION", "OCCUPATION",
				"INTEREST", "FAVMOVIE", "FAVMUSIC" });
		READS.put(32, new String[] { "EMAIL", "MOBILE" });
		READS.put(31, new String[] { "AUTOREPLY", "AUTOREPLYTEXT", "NOTIFY", "COPYMSGTO", "COMMUNITYMSG", "OFFLINEPREF" });
		READS.put(14, READS.get(31));
		String[] keys = { "firstname", "FIRSTNAME", "gender", "GENDER", "country", "COUNTRY", "state", "STATE", "zip",
				"ZIP", "mobilephone", "MOBILE", "email", "EMAIL", "deliverypref", "NOTIFY", "copymessageto", "COPYMSGTO",
				"communitymessage", "COMMUNITYMSG", "birthday", "BIRTHDATE", "autoresponsevalue", "AUTOREPLY",
				"autoresponsetext", "AUTOREPLYTEXT", "address", "ADDRESS", "city", "CITY", "releationstatus",
				"RELATIONSHIP", "sexorientation", "ORIENTATION", "lokingfor", "LOOKINGFOR", "education", "EDUCATION",
				"occupation", "OCCUPATION", "interests", "INTEREST", "favmovies", "FAVMOVIE", "favmusic", "FAVMUSIC",
				"language", "LANGUAGE" };
		for (int i = 0; i < keys.length; i += 2) {
			UPDATES.put(keys[i], keys[i + 1]);
		}
		PAGES.put("featureuser", "Hot RockeTalker!<a:featureuser>");
		PAGES.put("mypagemgr", "My Page<a:mypagemgr>");
		PAGES.put("MediaStuffMgr", "RockeTalk Media<a:MediaStuffMgr>");
		PAGES.put("funstuff", "GetFunStuff<a:funstuff>");
	}

	/** A registered user. */
	static class User {
		int iId;
		String iName;
		String iPassword;
		Map<String, String> iProfile = new HashMap<String, String>();
		int iLastTransId;
		List<Message> iInbox = new ArrayList<Message>();
		List<Message> iSaved = new ArrayList<Message>();
		int iNextMessageId = 1;
		Set<String> iBlocked = new TreeSet<String>();
		Set<String> iBookmarks = new TreeSet<String>();
		Set<String> iFriendRequests = new TreeSet<String>();
		Set<String> iFriends = new TreeSet<String>();
		int iRockets;
		Message iMedia = new Message(); // the profile's voice and pictures
		ImAccount[] iIm = new ImAccount[5]; // by IM network
		String iStatus = ""; // set on My Page
		String iMood = "";
		List<Integer> iRatings = new ArrayList<Integer>(); // stars given on What's Hot
		List<Message> iPushed = new ArrayList<Message>(); // agent pages and ticker texts, delivered once
		List<String> iStatistics = new ArrayList<String>(); // the usage statistics the app sent
	}

	/** A media post in the gallery (MediaStuffMgr). */
	static class Post {
		int iId;
		String iUser;
		int iCategory; // 1 to 4, CATEGORIES' order
		String iTag;
		String iText;
		Message iMedia;
	}

	/**
	 * The plain IM gateway: an account on an IM network that a user signed in with. The
	 * accounts of a network are each other's buddies.
	 */
	static class ImAccount {
		int iId;
		int iNetwork; // in NETWORKS' order
		String iName;
		String iPassword;
		boolean iRemember;
		int iStatus = 2; // the app's IM statuses: 1 online, 2 offline, 3 away, 4 busy, 5 invisible, 7 refused
		User iUser;

		boolean online() {
			return iStatus == 1 || iStatus == 3 || iStatus == 4;
		}
	}

	/** A community: its owner and members (lower-case names) and its welcome message. */
	static class Community {
		int iId;
		String iName;
		String iOwner;
		String iCategory;
		Set<String> iMembers = new TreeSet<String>();
		Message iWelcome;
	}

	/** A message in a user's inbox: its header and payload (the slots of util/Frame). */
	static class Message implements Cloneable {
		int iId;
		String iSender;
		String iRecipients;
		String iTime;
		int iStatus = 1; // unread
		int iDrm;
		int iNotification;
		int iBitmap;
		byte[][][] iSlots = new byte[10][][];
		byte[][] iTypes = new byte[10][];
		boolean iDelivered;
		String iTag;
		User iLauncher; // of a rocket

		Message copy() {
			try {
				return (Message) clone();
			} catch (CloneNotSupportedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A logged-in client. */
	static class Session {
		User iUser;
		boolean iInvisible;
		boolean iAsked; // for the usage statistics (ACK##)
	}

	/** What a request carries (the request layout of util/Frame). */
	static class Request {
		int iTransId;
		int iFrameType;
		int iOp;
		int iClientId;
		String iVersion;
		Map<String, String> iValues = new HashMap<String, String>();
		Session iSession;
		Message iPayload = new Message();
	}

	/** A response frame being built. */
	static class Reply {
		int iCode;
		Map<String, String> iValues = new LinkedHashMap<String, String>();
		List<Message> iMessages = new ArrayList<Message>();
		boolean iWithPayloads;
		List<User> iBuddies; // null: no list
		List<Community> iGroups;
		List<ImAccount> iImBuddies;

		Reply(int aCode) {
			iCode = aCode;
		}
	}

	private final HttpServer iHttp;
	private final Map<String, User> iUsers = new HashMap<String, User>();
	private final Map<Integer, Session> iSessions = new HashMap<Integer, Session>();
	private final Map<String, Community> iCommunities = new TreeMap<String, Community>();
	private final List<ImAccount> iImAccounts = new ArrayList<ImAccount>();
	private final List<Post> iPosts = new ArrayList<Post>();
	private int iNextClientId = 1;
	public String iNewestVersion; // null: no upgrade
	public boolean iCompulsory;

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

	/** The usage statistics that aUser's app sent (to STAT<a:userstatistics>), as they came. */
	public synchronized List<String> statistics(String aUser) {
		return new ArrayList<String>(iUsers.get(aUser.toLowerCase()).iStatistics);
	}

	public static void main(String[] aArgs) throws IOException {
		RocketalkServer server = new RocketalkServer(aArgs.length > 0 ? Integer.parseInt(aArgs[0]) : 0);
		server.iNewestVersion = aArgs.length > 1 && aArgs[1].length() > 0 ? aArgs[1] : null;
		server.iCompulsory = aArgs.length > 2 && aArgs[2].equals("compulsory");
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
		request.iVersion = in.readUTF();
		parseValues(in.readUTF(), request.iValues);
		parseValues(in.readUTF(), request.iValues);
		request.iPayload.iBitmap = in.readInt();
		for (int slot = 0; slot < 10; slot++) {
			int count = in.readInt();
			if (count > 0) {
				request.iPayload.iSlots[slot] = new byte[count][];
				request.iPayload.iTypes[slot] = new byte[count];
				for (int i = 0; i < count; i++) {
					in.readFully(request.iPayload.iSlots[slot][i] = new byte[in.readInt()]);
					request.iPayload.iTypes[slot][i] = in.readByte();
				}
			}
		}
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
		Reply reply = new Reply(1);
		switch (aRequest.iFrameType) {
		case 21: // log off
			iSessions.remove(aRequest.iClientId);
			imSignOut(user, "ALL");
			return reply;
		case 1: // a message
			send(user, aRequest);
			break;
		case 10: // refresh
			break;
		case 5: // a message's payload, to open it or save it on the phone; op 3: a gallery post's
		case 34:
			Message message = aRequest.iOp == 3 ? post(number(aRequest, "MESSAGEID"))
					: find(user.iInbox, number(aRequest, "MESSAGEID"));
			if (message != null) {
				reply.iMessages.add(message);
			}
			reply.iWithPayloads = true;
			return reply;
		case 6: // a page of the inbox: older (1) or newer (2) than a message
			boolean older = number(aRequest, "DIRECTION") == 1;
			int from = number(aRequest, "MESSAGEID");
			for (Message each : user.iInbox) {
				if (older ? each.iId < from : each.iId > from) {
					reply.iMessages.add(each);
				}
			}
			int count = Math.min(reply.iMessages.size(), Math.max(1, Math.min(50, number(aRequest, "COUNT"))));
			reply.iMessages = new ArrayList<Message>(older ? reply.iMessages.subList(reply.iMessages.size() - count,
					reply.iMessages.size()) : reply.iMessages.subList(0, count));
			return reply;
		case 7: // delete messages
			for (String id : text(aRequest, "MESSAGEIDS").split(";")) {
				user.iInbox.remove(find(user.iInbox, id.length() > 0 ? Integer.parseInt(id.trim()) : 0));
			}
			break;
		case 8: // delete all, up to the newest the app has
			int top = number(aRequest, "MESSAGEID");
			for (Iterator<Message> each = user.iInbox.iterator(); each.hasNext();) {
				if (top == 0 || each.next().iId <= top) {
					each.remove();
				}
			}
			break;
		case 12: // a page: a user's profile (op 0x20); searches in the lists: users (0x40), communities (0x41),
			// the users that an uploaded phonebook holds (0x42)
			if (aRequest.iOp == 56) {
				reply.iMessages.add(notifications(user));
				reply.iWithPayloads = true;
				return reply;
			} else if (aRequest.iOp == 0x40 || aRequest.iOp == 0x42) {
				reply.iBuddies = findUsers(user, aRequest);
				return reply;
			} else if (aRequest.iOp == 0x41) {
				reply.iGroups = findCommunities(aRequest);
				return reply;
			} else if (aRequest.iOp != 0x20) {
				return new Reply(2);
			}
			User other = iUsers.get(text(aRequest, "MESSAGEIDS").toLowerCase());
			if (other == null) {
				return new Reply(2);
			}
			reply.iMessages.add(profilePage(other));
			reply.iWithPayloads = true;
			return reply;
		case 4: // the settings' reads
		case 33:
		case 32:
		case 31:
		case 14:
			for (String field : READS.get(aRequest.iFrameType)) {
				String value = user.iProfile.get(field);
				reply.iValues.put(field, value != null ? value : NUMBERS.contains(field) ? "0" : "");
			}
			if (aRequest.iFrameType == 4) {
				reply.iMessages.add(media(user));
				reply.iWithPayloads = true;
			}
			return reply;
		case 3: // account: e-mail, mobile and password, given the password
			if (!user.iPassword.equals(text(aRequest, "PASSWORD"))) {
				return new Reply(4);
			}
			user.iPassword = text(aRequest, "NEWPASSWORD").length() > 0 ? text(aRequest, "NEWPASSWORD") : user.iPassword;
			user.iProfile.put("EMAIL", text(aRequest, "EMAIL"));
			user.iProfile.put("MOBILE", text(aRequest, "MOBILE"));
			return reply;
		case 29: // the IM accounts kept for the user (remember me)
			StringBuilder[] settings = { new StringBuilder(), new StringBuilder(), new StringBuilder() };
			for (ImAccount account : user.iIm) {
				boolean kept = account != null && account.iRemember;
				settings[0].append(kept ? account.iName : "").append(';');
				settings[1].append(kept ? account.iPassword : "").append(';');
				settings[2].append(kept ? "1" : "0").append(';');
			}
			String[] keys = { "IMUSER", "IMPASSWORD", "IMCHECK" };
			for (int i = 0; i < keys.length; i++) {
				reply.iValues.put(keys[i], settings[i].toString());
			}
			reply.iValues.put("IMSTATUS", imStatuses(user));
			return reply;
		case 38: // IM sign out (EXTRA: the network or ALL)
			imSignOut(user, text(aRequest, "EXTRA"));
			reply.iValues.put("IMSTATUS", imStatuses(user));
			return reply;
		case 37: // offline IM friends (EXTRA: the network or ALL)
			reply.iImBuddies = imBuddies(user, NETWORKS.indexOf(text(aRequest, "EXTRA")), true);
			reply.iImBuddies = reply.iImBuddies.isEmpty() ? null : reply.iImBuddies;
			return reply;
		case 23: // upgrade check
			if (iNewestVersion != null && version(aRequest.iVersion).compareTo(version(iNewestVersion)) < 0) {
				reply.iValues.put("UPGRADE", iCompulsory ? "1" : "2");
				reply.iValues.put("URL", "http://127.0.0.1:" + getPort() + "/rocketalk.jad");
			}
			return reply;
		default:
			return new Reply(2);
		}
		deliver(user, reply, aRequest.iSession);
		return reply;
	}

	/**
	 * A rocket goes to the online user, other than its launcher, that got the fewest rockets
	 * (aTo null), and its reply back to the launcher; neither sees who sent it.
	 */
	private void rocket(User aTo, Message aMessage, int aNotification, User aLauncher) {
		User to = aTo;
		for (User each : new TreeMap<String, User>(iUsers).values()) {
			if (aTo == null && each != aLauncher && online(each) && (to == null || each.iRockets < to.iRockets)) {
				to = each;
			}
		}
		if (to != null) {
			Message rocket = aMessage.copy();
			rocket.iSender = "Rocket<a:Rocket>;Rocket";
			rocket.iRecipients = to.iName;
			rocket.iNotification |= aNotification;
			rocket.iLauncher = aLauncher;
			store(to, rocket);
			to.iRockets++;
		}
	}

	/** Search values "Key##value::Key##value", keys in lower case. */
	private static Map<String, String> criteria(String aText) {
		Map<String, String> values = new HashMap<String, String>();
		for (String part : aText.split("::")) {
			int sep = part.indexOf("##");
			if (sep > 0 && part.length() > sep + 2 && !part.substring(sep + 2).equalsIgnoreCase("Select")) {
				values.put(part.substring(0, sep).toLowerCase(), part.substring(sep + 2));
			}
		}
		return values;
	}

	private List<User> findUsers(User aUser, Request aRequest) {
		String extra = text(aRequest, "EXTRA"); // the criteria, or the uploaded phonebook
		Map<String, String> values = criteria(extra);
		List<User> found = new ArrayList<User>();
		for (User each : new TreeMap<String, User>(iUsers).values()) {
			String mobile = each.iProfile.get("MOBILE"), email = each.iProfile.get("EMAIL");
			String birth = each.iProfile.get("BIRTHDATE");
			int age = birth == null || birth.length() < 4 ? -1 : Calendar.getInstance().get(Calendar.YEAR)
					- Integer.parseInt(birth.substring(birth.length() - 4));
			String ages = values.get("age");
			boolean match = each != aUser;
			if (aRequest.iOp == 0x42) { // the phonebook names the user's mobile or e-mail
				match &= mobile != null && mobile.length() > 0 && extra.contains(mobile)
						|| email != null && email.length() > 0 && extra.contains(email);
			} else {
				match &= each.iName.toLowerCase().contains(values.containsKey("username") ? values.get("username")
						.toLowerCase() : "") && each.iName.toLowerCase().contains(values.containsKey("name") ? values
						.get("name").toLowerCase() : "");
				match &= !values.containsKey("status") || values.get("status").equalsIgnoreCase("Online") == online(each);
				match &= !values.containsKey("country") || values.get("country").equalsIgnoreCase(each.iProfile.get("COUNTRY"));
				match &= !values.containsKey("sex") || each.iProfile.containsKey("GENDER")
						&& values.get("sex").equals(GENDERS[Integer.parseInt(each.iProfile.get("GENDER")) % 4]);
				match &= ages == null || (ages.startsWith("Over") ? age > 50 : age >= Integer.parseInt(ages.substring(0, 2))
						&& age <= Integer.parseInt(ages.substring(3)));
			}
			if (match) {
				found.add(each);
			}
		}
		return found;
	}

	private List<Community> findCommunities(Request aRequest) {
		Map<String, String> values = criteria(text(aRequest, "EXTRA"));
		List<Community> found = new ArrayList<Community>();
		for (Community each : iCommunities.values()) {
			if (each.iName.toLowerCase().contains(values.containsKey("name") ? values.get("name").toLowerCase() : "")
					&& (!values.containsKey("category") || values.get("category").equals(each.iCategory))
					&& (!values.containsKey("owner") || values.get("owner").equalsIgnoreCase(each.iOwner))) {
				found.add(each);
			}
		}
		return found;
	}

	private boolean online(User aUser) {
		for (Session session : iSessions.values()) {
			if (session.iUser == aUser && !session.iInvisible) {
				return true;
			}
		}
		return false;
	}

	private static String text(Request aRequest, String aKey) {
		String value = aRequest.iValues.get(aKey);
		return value == null ? "" : value;
	}

	private static int number(Request aRequest, String aKey) {
		String value = aRequest.iValues.get(aKey);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private static Message find(List<Message> aMessages, int aId) {
		for (Message message : aMessages) {
			if (message.iId == aId) {
				return message;
			}
		}
		return null;
	}

	/** The id inside "Name<id>", or the destination itself. */
	private static String id(String aDestination) {
		int lt = aDestination.indexOf('<');
		return lt >= 0 ? aDestination.substring(lt + 1, aDestination.indexOf('>', lt)) : aDestination.trim();
	}

	/** A message (frame type 1) to users and agents; a forward without payload takes its original's. */
	private void send(User aUser, Request aRequest) {
		Message message = aRequest.iPayload;
		message.iSender = aUser.iName + ";" + aUser.iName;
		message.iTime = now();
		Message original = find(aUser.iInbox, number(aRequest, "MESSAGEID"));
		if (aRequest.iOp == 6 && message.iBitmap == 0 && original != null) {
			message.iBitmap = original.iBitmap;
			message.iSlots = original.iSlots;
			message.iTypes = original.iTypes;
			message.iDrm = original.iDrm;
		}
		if ("Buzz".equals(text(aRequest, "EXTRA"))) {
			message.iNotification |= 0x800;
		}
		if (number(aRequest, "CHATTYPE") == 1) {
			message.iNotification |= 0x2000;
		} else if (number(aRequest, "CHATTYPE") == 2 && original != null && original.iLauncher != null) {
			rocket(original.iLauncher, message, 0x04, null); // a rocket's reply goes back to its launcher
			return;
		}
		List<String> users = new ArrayList<String>();
		Set<String> members = new TreeSet<String>();
		for (String destination : text(aRequest, "DESTPHONECOUNT").split(";")) {
			if (destination.trim().length() == 0) {
				continue;
			}
			String id = id(destination);
			ImAccount account = null;
			for (ImAccount each : iImAccounts) {
				account = id.equalsIgnoreCase(IM_IDS[each.iNetwork] + each.iName) ? each : account;
			}
			if (account != null) { // through the IM gateway, to the user signed in with the account
				Message im = message.copy();
				im.iRecipients = account.iName;
				im.iNotification |= 0x40 << account.iNetwork;
				store(account.iUser, im);
			} else if (id.equalsIgnoreCase("a:Rocket")) {
				rocket(null, message, 0x02, aUser);
			} else if (id.startsWith("a:communitymgr:")) { // the welcome message of the user's community
				Community community = iCommunities.get(id.substring(15).toLowerCase());
				if (community != null && community.iOwner.equals(aUser.iName)) {
					community.iWelcome = message.copy();
					answer(aUser, COMMUNITIES, "The welcome message for community " + community.iName + " is updated.");
				}
			} else if (id.startsWith("a:")) {
				agent(aUser, id.substring(2), message);
			} else {
				users.add(id);
				Community community = id.toLowerCase().startsWith("g:") ? iCommunities.get(id.substring(2).toLowerCase()) : null;
				if (community != null) {
					members.addAll(community.iMembers);
				}
			}
		}
		message.iRecipients = String.join(";", users);
		members.remove(aUser.iName.toLowerCase());
		users.addAll(members);
		for (String id : users) {
			User to = iUsers.get(id.toLowerCase());
			if (to != null && !to.iBlocked.contains(aUser.iName.toLowerCase())) {
				store(to, message.copy());
				if ("1".equals(to.iProfile.get("AUTOREPLY"))) {
					answer(aUser, to.iName + "<" + to.iName + ">", to.iProfile.get("AUTOREPLYTEXT")).iNotification |= 0x20;
				}
			}
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static void store(User aUser, Message aMessage) {
		aMessage.iId = aUser.iNextMessageId++;
		aMessage.iDelivered = false;
		aUser.iInbox.add(aMessage);
	}

	/** An agent page or ticker text for aUser, with the next id of the user's messages (the app keeps the top one). */
	private static void push(User aUser, Message aPage) {
		aPage.iId = aUser.iNextMessageId++;
		aUser.iPushed.add(aPage);
	}

	/** An answer of an agent (or an auto-reply), a text message to aUser. */
	private Message answer(User aUser, String aAgent, String aText) {
		Message message = new Message();
		message.iSender = aAgent + ";" + aAgent.substring(0, aAgent.indexOf('<'));
		message.iRecipients = aUser.iName;
		message.iTime = now();
		message.iBitmap = 2;
		message.iSlots[1] = new byte[][] { aText.getBytes(UTF8) };
		message.iTypes[1] = new byte[] { 1 };
		store(aUser, message);
		return message;
	}

	/** An agent acts on a command "Command::Key##Value::..." (aMessage's text). */
	private void agent(User aUser, String aAgent, Message aMessage) {
		String aCommand = new String(aMessage.iSlots[1] == null ? new byte[0] : aMessage.iSlots[1][0], UTF8);
		Map<String, String> values = new HashMap<String, String>();
		String[] parts = aCommand.split("::");
		for (int i = 1; i < parts.length; i++) {
			int sep = parts[i].indexOf("##");
			if (sep > 0) {
				values.put(parts[i].substring(0, sep).toLowerCase(), parts[i].substring(sep + 2));
			}
		}
		String command = parts[0];
		if (aAgent.equalsIgnoreCase("IMServer")) {
			imServer(aUser, command, aCommand);
			return;
		}
		String other = values.containsKey("user") ? values.get("user") : "";
		User target = iUsers.get(other.toLowerCase());
		if (aAgent.equals("friendmgr") && command.equals("Invite") && target != null
				&& aUser.iFriendRequests.remove(target.iName)) { // the other asked first: they are friends now
			aUser.iFriends.add(target.iName.toLowerCase());
			target.iFriends.add(aUser.iName.toLowerCase());
			answer(target, "Friend Manager<a:friendmgr>", aUser.iName + " has accepted your friend request.");
			answer(aUser, "Friend Manager<a:friendmgr>", target.iName + " is now your friend.");
		} else if (aAgent.equals("friendmgr") && command.equals("Invite") && target != null) {
			target.iFriendRequests.add(aUser.iName);
			answer(target, "Friend Manager<a:friendmgr>", aUser.iName + " wants to add you as a friend.");
			answer(aUser, "Friend Manager<a:friendmgr>", "Your friend request has been sent to " + target.iName + ".");
		} else if (aAgent.equals("friendmgr") && command.equals("CreateBkmrk") && target != null) {
			aUser.iBookmarks.add(target.iName);
			answer(aUser, "Friend Manager<a:friendmgr>", target.iName + " is set as your bookmark.");
		} else if (aAgent.equals("usermgr") && command.equals("BlockUser") && target != null) {
			aUser.iBlocked.add(target.iName.toLowerCase());
			answer(aUser, "User Manager<a:usermgr>", target.iName + " is blocked. You will get no more messages from "
					+ target.iName + ".");
		} else if (aAgent.equals("usermgr") && command.equals("ShowBlockedUsers")) {
			answer(aUser, "User Manager<a:usermgr>", aUser.iBlocked.isEmpty() ? "You have blocked no user."
					: "Blocked users: " + String.join(", ", aUser.iBlocked));
		} else if (aAgent.equals("usermgr") && command.startsWith("Update")) { // UpdateSettings, UpdateExtendedProfile
			for (Map.Entry<String, String> each : values.entrySet()) {
				String field = UPDATES.get(each.getKey());
				if (field != null && field.equals("GENDER")) {
					aUser.iProfile.put(field, each.getValue().equals("M") ? "1" : "2");
				} else if (field != null) {
					aUser.iProfile.put(field, field.equals("AUTOREPLY") ? (each.getValue().equals("ON") ? "1" : "0")
							: each.getValue());
				}
			}
			for (int slot = 0; slot <= 2; slot += 2) { // the voice (cleared by VOICE##0), the pictures (PicDeleted##t)
				if (aMessage.iSlots[slot] != null || values.containsKey(slot == 0 ? "voice" : "picdeleted")) {
					aUser.iMedia.iSlots[slot] = aMessage.iSlots[slot];
					aUser.iMedia.iTypes[slot] = aMessage.iTypes[slot];
				}
			}
			aUser.iMedia.iBitmap = (aUser.iMedia.iSlots[0] != null ? 1 : 0) | (aUser.iMedia.iSlots[2] != null ? 4 : 0);
			answer(aUser, "User Manager<a:usermgr>", "Your profile is updated.");
		} else if (aAgent.equals("messagemgr") && command.equals("SaveMessage")) {
			Message saved = find(aUser.iInbox, Integer.parseInt(values.get("messageid")));
			if (saved != null) {
				saved = saved.copy();
				saved.iTag = values.get("tag");
				aUser.iSaved.add(saved);
				answer(aUser, "Message Manager<a:messagemgr>", "The message is saved with the tag " + saved.iTag + ".");
			}
		} else if (aAgent.equals("messagemgr") && command.equals("GetSavedMessages")) {
			for (Message saved : aUser.iSaved) {
				Message again = saved.copy();
				again.iNotification |= 0x10;
				again.iStatus = 1;
				store(aUser, again);
			}
			if (aUser.iSaved.isEmpty()) {
				answer(aUser, "Message Manager<a:messagemgr>", "You have no saved messages.");
			}
		} else if (aAgent.equals("communitymgr")) {
			community(aUser, command, values);
		} else if (aAgent.equals("featureuser") && command.equals("Rate") && target != null) {
			target.iRatings.add(Integer.parseInt(values.get("stars")));
			push(aUser, agentPage(aUser, aAgent));
		} else if (aAgent.equals("mypagemgr") && command.equals("SetStatus")) {
			aUser.iStatus = values.get("status");
			aUser.iMood = values.get("mood").equals("Select") ? "" : values.get("mood");
			aUser.iProfile.put("AUTOREPLY", "on".equals(values.get("away")) ? "1" : "0"); // Away: the status answers
			if ("on".equals(values.get("away"))) {
				aUser.iProfile.put("AUTOREPLYTEXT", aUser.iStatus);
			}
			push(aUser, agentPage(aUser, aAgent));
		} else if (aAgent.equals("MediaStuffMgr") && command.equals("PostMedia")) {
			Post post = new Post();
			post.iId = iPosts.size() + 1;
			post.iUser = aUser.iName;
			post.iCategory = Integer.parseInt(values.get("subcat"));
			post.iTag = values.get("tag");
			post.iText = values.containsKey("text") ? values.get("text").trim() : "";
			post.iMedia = aMessage.copy();
			post.iMedia.iId = post.iId;
			post.iMedia.iRecipients = CATEGORIES.get(post.iCategory - 1);
			post.iMedia.iBitmap &= ~2; // the command is no part of the post
			post.iMedia.iSlots = post.iMedia.iSlots.clone();
			post.iMedia.iSlots[1] = post.iText.length() > 0 ? new byte[][] { post.iText.getBytes(UTF8) } : null;
			post.iMedia.iBitmap |= post.iText.length() > 0 ? 2 : 0;
			iPosts.add(post);
			answer(aUser, PAGES.get(aAgent), "Your media '" + post.iTag + "' is posted in "
					+ CATEGORIES.get(post.iCategory - 1) + ".");
			push(aUser, agentPage(aUser, aAgent));
		} else if (aAgent.equals("MediaMgr") && command.equals("MDInfo")) { // an item asked for by SMS: a post
			for (Post post : iPosts) {
				if (post.iTag.equals(values.get("itemcode"))) {
					Message item = post.iMedia.copy();
					item.iSender = "Media Store<a:MediaMgr>;Media Store";
					item.iRecipients = aUser.iName;
					item.iTime = now();
					store(aUser, item);
				}
			}
		} else if (PAGES.containsKey(aAgent)) { // PrimaryCommand: the page, built from what is there now
			push(aUser, agentPage(aUser, aAgent));
		} else if (aAgent.equals("help")) {
			Message help = answer(aUser, "RockeTalk Help<a:help>", "RockeTalk Help");
			help.iBitmap |= 0x200;
			help.iSlots[9] = new byte[][] { helpPage().getBytes(UTF8) };
			help.iTypes[9] = new byte[] { 1 };
		} else if (aAgent.equals("userstatistics")) {
			aUser.iStatistics.add(aCommand);
		} else if (aAgent.equals("rtmoderator") && command.equals("ymsg")) {
			answer(aUser, "Report Abuse<a:rtmoderator>", "Thank you. The message " + values.get("msgid")
					+ " has been reported to the moderator.");
		}
	}

	/**
	 * The IM gateway: "Configure::IMType##<network>::IMUserId##<id>::password##<p>::autoLogIn##..::rememberMe##..
	 * ::status##Online", several joined by "#&"; "UpdateStatus::IMType##<network>::status##<status>".
	 */
	private void imServer(User aUser, String aCommand, String aText) {
		for (String entry : aText.substring(aText.indexOf("::") + 2).split("#&")) {
			Map<String, String> values = new HashMap<String, String>();
			for (String part : entry.split("::")) {
				int sep = part.indexOf("##");
				if (sep > 0) {
					values.put(part.substring(0, sep).toLowerCase(), part.substring(sep + 2));
				}
			}
			int network = NETWORKS.indexOf(values.get("imtype"));
			if (network < 0) {
				continue;
			}
			ImAccount account = aUser.iIm[network];
			if (aCommand.equals("Configure")) {
				account = null;
				for (ImAccount each : iImAccounts) {
					if (each.iNetwork == network && each.iName.equalsIgnoreCase(values.get("imuserid"))) {
						account = each;
					}
				}
				if (account == null) {
					account = new ImAccount();
					account.iId = iImAccounts.size() + 1;
					account.iNetwork = network;
					account.iName = values.get("imuserid");
					iImAccounts.add(account);
				}
				account.iUser = aUser;
				account.iPassword = values.containsKey("password") ? values.get("password") : "";
				account.iRemember = "true".equals(values.get("rememberme"));
				account.iStatus = account.iPassword.length() == 0 ? 7 : 1;
				aUser.iIm[network] = account;
			} else if (aCommand.equals("UpdateStatus") && account != null && IM_STATUSES.contains(values.get("status"))) {
				account.iStatus = IM_STATUSES.indexOf(values.get("status"));
			}
		}
	}

	private void imSignOut(User aUser, String aNetwork) {
		for (int network = 0; network < aUser.iIm.length; network++) {
			if (aUser.iIm[network] != null && (aNetwork.equals("ALL") || aNetwork.equals(NETWORKS.get(network)))) {
				aUser.iIm[network].iStatus = 2;
				aUser.iIm[network] = aUser.iIm[network].iRemember ? aUser.iIm[network] : null;
			}
		}
	}

	/** The user's IM statuses, "s;s;s;s;s". */
	private static String imStatuses(User aUser) {
		StringBuilder statuses = new StringBuilder();
		for (ImAccount account : aUser.iIm) {
			statuses.append(statuses.length() > 0 ? ";" : "").append(account == null ? 2 : account.iStatus);
		}
		return statuses.toString();
	}

	/** The other accounts of the networks the user is signed in to (aNetwork, or all: -1), or the offline ones. */
	private List<ImAccount> imBuddies(User aUser, int aNetwork, boolean aOffline) {
		List<ImAccount> buddies = new ArrayList<ImAccount>();
		for (ImAccount each : iImAccounts) {
			ImAccount mine = aUser.iIm[each.iNetwork];
			if (mine != null && mine != each && mine.online() && (aNetwork < 0 || aNetwork == each.iNetwork)
					&& (!aOffline || !each.online())) {
				buddies.add(each);
			}
		}
		return buddies;
	}

	/** Community Manager: create, add members, join, leave. */
	private void community(User aUser, String aCommand, Map<String, String> aValues) {
		String name = aValues.containsKey("name") ? aValues.get("name") : aValues.get("community");
		Community community = name == null ? null : iCommunities.get(name.toLowerCase());
		if (aCommand.equals("CreateCommunity") && name != null) {
			if (community != null) {
				answer(aUser, COMMUNITIES, "The community name '" + name + "' is not available.");
				return;
			}
			community = new Community();
			community.iId = iCommunities.size() + 1;
			community.iName = name;
			community.iOwner = aUser.iName;
			community.iCategory = aValues.get("category");
			community.iMembers.add(aUser.iName.toLowerCase());
			iCommunities.put(name.toLowerCase(), community);
			answer(aUser, COMMUNITIES, "Your community '" + name + "' has been created.");
		} else if (community == null) {
			answer(aUser, COMMUNITIES, "There is no community '" + name + "'.");
		} else if (aCommand.equals("AddMembers")) {
			List<String> added = new ArrayList<String>();
			for (String each : aValues.get("members").split("[,;]")) {
				User member = iUsers.get(each.trim().toLowerCase());
				if (member != null && community.iMembers.add(member.iName.toLowerCase())) {
					added.add(member.iName);
					join(member, community, aUser.iName + " has added you to the community " + community.iName + ".");
				}
			}
			answer(aUser, COMMUNITIES, added.isEmpty() ? "No member was added to " + community.iName + "."
					: String.join(", ", added) + " added to the community " + community.iName + ".");
		} else if (aCommand.equals("JoinCommunity") && community.iMembers.add(aUser.iName.toLowerCase())) {
			join(aUser, community, "You have joined the community " + community.iName + ".");
		} else if (aCommand.equals("LeaveCommunity") && !community.iOwner.equals(aUser.iName)
				&& community.iMembers.remove(aUser.iName.toLowerCase())) {
			answer(aUser, COMMUNITIES, "You have left the community " + community.iName + ".");
		}
	}

	/** A new member hears of it, and gets the community's welcome message. */
	private void join(User aMember, Community aCommunity, String aText) {
		answer(aMember, COMMUNITIES, aText);
		if (aCommunity.iWelcome != null) {
			Message welcome = aCommunity.iWelcome.copy();
			welcome.iRecipients = aMember.iName;
			store(aMember, welcome);
		}
	}

	/** A user's profile page in RTML, from the profile, with its voice and pictures. */
	private static Message profilePage(User aUser) {
		StringBuilder rtml = new StringBuilder("<rtml version=\"1.0\"><card name=\"profile\" title=\"")
				.append(aUser.iName).append("\"><text>").append(aUser.iName).append("</text><\\br>");
		Message page = media(aUser);
		page.iBitmap |= 0x200;
		// version 1.0: the app shows the pictures above the page, whose lines end with <br>
		page.iSlots[9] = new byte[][] { fields(aUser, rtml).append("</card></rtml>").toString().replace("<\\br>", "<br>")
				.getBytes(UTF8) };
		page.iTypes[9] = new byte[] { 1 };
		return page;
	}

	/** The profile's fields that are filled, lines of RTML. */
	private static StringBuilder fields(User aUser, StringBuilder aRtml) {
		List<String> shown = new ArrayList<String>(Arrays.asList(READS.get(4)));
		shown.addAll(Arrays.asList(READS.get(33)));
		for (Map.Entry<String, String> field : new TreeMap<String, String>(aUser.iProfile).entrySet()) {
			if (!shown.contains(field.getKey()) || field.getValue().length() == 0) {
				continue;
			}
			aRtml.append("<text>").append(field.getKey().charAt(0)).append(field.getKey().substring(1).toLowerCase())
					.append(": ").append(field.getKey().equals("GENDER") ? GENDERS[Integer.parseInt(field.getValue()) % 4]
							: field.getValue()).append("</text><\\br>");
		}
		return aRtml;
	}

	/** An agent page or ticker text (DRM 0x40) for aUser from aSender ("Name<a:agent>"). */
	private static Message page(User aUser, String aSender, String aRtml, String aText) {
		Message page = new Message();
		page.iSender = aSender + ";" + aSender.substring(0, aSender.indexOf('<'));
		page.iRecipients = aUser.iName;
		page.iTime = now();
		page.iDrm = 0x40;
		page.iStatus = 0;
		for (int slot = 1; slot < 10; slot += 8) { // text, RTML
			String content = slot == 1 ? aText : aRtml;
			if (content != null) {
				page.iBitmap |= 1 << slot;
				page.iSlots[slot] = new byte[][] { content.getBytes(UTF8) };
				page.iTypes[slot] = new byte[] { 1 };
			}
		}
		return page;
	}

	/**
	 * The page of a grid agent, built from the stand-in's data: What's Hot (the newest users, with a
	 * rating menu each), My Page (the user's profile, status form, voice and pictures), the media
	 * gallery (a card per category, the posts, the Post link) and Fun Zone (communities to join,
	 * posts to get by SMS).
	 */
	private Message agentPage(User aUser, String aAgent) {
		String sender = PAGES.get(aAgent);
		StringBuilder rtml = new StringBuilder("<rtml version=\"1.50\">");
		List<User> users = new ArrayList<User>(iUsers.values());
		users.sort((a, b) -> b.iId - a.iId);
		Message page = new Message();
		if (aAgent.equals("featureuser")) {
			rtml.append("<card name=\"hot\" title=\"What's Hot\"><font size=\"4\" align=\"center\">Hot RockeTalkers</font><\\br>");
			for (User each : users.subList(0, Math.min(10, users.size()))) {
				double average = 0;
				for (int rating : each.iRatings) {
					average += rating / (double) each.iRatings.size();
				}
				rtml.append("<a href=\"goto:screen/Compose?destination=").append(each.iName).append("\">").append(each.iName)
						.append("</a><text> ").append(online(each) ? "online" : "offline").append(each.iRatings.isEmpty()
								? "" : String.format(", %.1f stars (%d)", average, each.iRatings.size())).append("</text><\\br>");
				rtml.append("<list><li>Rate ").append(each.iName).append("</li>");
				for (int stars = 5; stars > 0; stars -= 2) {
					rtml.append("<mi href=\"msgto:").append(sender).append("?text=Rate::user##").append(each.iName)
							.append("::stars##").append(stars).append("\">").append(stars).append(" stars</mi>");
				}
				rtml.append("</list><\\br>");
			}
		} else if (aAgent.equals("mypagemgr")) {
			page = media(aUser);
			rtml.append("<card name=\"me\" title=\"My Page\"><font size=\"4\" align=\"center\">").append(aUser.iName)
					.append("</font><\\br>");
			int pictures = page.iSlots[2] == null ? 0 : page.iSlots[2].length;
			if (pictures > 0) {
				rtml.append("<img src=\"msg:1/pict/1\"></img><\\br><a href=\"goto:screen/slideshow?imgId=");
				for (int i = 1; i <= pictures; i++) {
					rtml.append(i).append(';');
				}
				rtml.append("\">Slide show</a><\\br>");
			}
			rtml.append(page.iSlots[0] == null ? "" : "<a href=\"goto:screen/PV\">Play Voice</a><\\br>");
			rtml.append("<text>Status: ").append(aUser.iStatus).append(aUser.iMood.length() > 0 ? " (" + aUser.iMood + ")"
					: "").append("</text><\\br>");
			fields(aUser, rtml).append("<a href=\"goto:screen/Buddy\">Friends: ").append(aUser.iFriends.size())
					.append("</a><\\br><a href=\"goto:screen/InBox\">Inbox: ").append(aUser.iInbox.size())
					.append(" messages</a><\\br><a href=\"goto:card/name/status\">Set your status</a><\\br>")
					.append("<a href=\"goto:screen/BP\">Edit profile</a><\\br></card>")
					.append("<card name=\"status\" title=\"Status\" alert=\"Save your status?\"><text>Status:</text><\\br>")
					.append("<input name=\"status\" maxlen=\"50\" location=\"left\" iva=\"1\" inival=\"\"></input><\\br>")
					.append("<text>Mood:</text><input name=\"mood\" type=\"dropdown\" inival=\"Select\" iva=\"0\" ")
					.append("ddlist=\"Select^Happy^Busy^Bored\"></input><\\br>")
					.append("<input type=\"radio\" name=\"away\" scope=\"away\" param=\"off\" issel=\"1\"></input> Here<\\br>")
					.append("<input type=\"radio\" name=\"away\" scope=\"away\" param=\"on\"></input> Away (the status")
					.append(" answers my messages)<\\br><a href=\"msgto:").append(sender).append("?text=SetStatus::status##$status")
					.append("::mood##$mood::away##$away\" query=\"@($status)?Please enter your status\" conf=\"1\">Save</a>")
					.append("<\\br><a href=\"goto:card/history/1\">Back</a><\\br>");
		} else if (aAgent.equals("MediaStuffMgr")) {
			StringBuilder cards = new StringBuilder();
			rtml.append("<card name=\"media\" title=\"Media Gallery\"><font size=\"4\" align=\"center\">RockeTalk Media")
					.append("</font><\\br>");
			for (int category = 1; category <= CATEGORIES.size(); category++) {
				String name = CATEGORIES.get(category - 1);
				int count = 0;
				cards.append("</card><card name=\"").append(name).append("\" title=\"").append(name).append("\">");
				for (Post post : iPosts) {
					if (post.iCategory == category) {
						count++;
						cards.append("<a href=\"gm:").append(post.iId).append(",op=3\">").append(post.iTag).append("</a><text> by ")
								.append(post.iUser).append(" </text><a href=\"dm:").append(post.iId).append(",op=3\">Save</a><\\br>");
					}
				}
				cards.append(count == 0 ? "<text>No media yet.</text><\\br>" : "")
						.append("<a href=\"goto:card/history/1\">Back</a><\\br>");
				rtml.append("<a href=\"goto:card/name/").append(name).append("?subCat=").append(category).append("\">")
						.append(name).append(" (").append(count).append(")</a><\\br>");
			}
			rtml.append("<a href=\"goto:screen/Post?destination=").append(sender).append(",defid=2,textbox=PostMedia")
					.append("::subcat##$subcategoryid::tag##$tag::text##$textbox\">Post your media</a><\\br>").append(cards);
		} else { // funstuff
			rtml.append("<card name=\"fun\" title=\"Fun Zone\" alert=\"Join this community?\"><font size=\"4\" ")
					.append("align=\"center\">Fun Zone</font><\\br>");
			String mobile = aUser.iProfile.get("MOBILE");
			for (int i = iPosts.size() - 1; i >= Math.max(0, iPosts.size() - 5) && mobile != null; i--) {
				rtml.append(i == iPosts.size() - 1 ? "<text>Get it on your phone by SMS:</text><\\br>" : "")
						.append("<a href=\"smsto:").append(mobile).append('?').append(iPosts.get(i).iTag).append("\">")
						.append(iPosts.get(i).iTag).append("</a><text> by ").append(iPosts.get(i).iUser).append("</text><\\br>");
			}
			rtml.append("<text>Communities to join:</text><\\br>");
			for (Community each : iCommunities.values()) {
				if (!each.iMembers.contains(aUser.iName.toLowerCase())) {
					rtml.append("<a href=\"msgto:").append(COMMUNITIES).append("?text=JoinCommunity::community##")
							.append(each.iName).append("\" conf=\"1\">").append(each.iName).append("</a><text> (")
							.append(each.iMembers.size()).append(" members)</text><\\br>");
				}
			}
			rtml.append("<a href=\"goto:screen/CreateCommunity\">Create a community</a><\\br>");
		}
		Message pushed = page(aUser, sender, rtml.append("</card></rtml>").toString(), null);
		for (int slot = 0; slot <= 2; slot += 2) { // My Page's voice and pictures
			pushed.iSlots[slot] = page.iSlots[slot];
			pushed.iTypes[slot] = page.iTypes[slot];
			pushed.iBitmap |= page.iSlots[slot] == null ? 0 : 1 << slot;
		}
		return pushed;
	}

	/** The notification page (frame 12 op 56): the user's friend requests and unread messages. */
	private Message notifications(User aUser) {
		StringBuilder rtml = new StringBuilder("<rtml version=\"1.50\"><card name=\"notifications\" title=")
				.append("\"Notifications\">");
		for (String other : aUser.iFriendRequests) {
			rtml.append("<text>").append(other).append(" wants to add you as a friend. </text><a href=\"msgto:Friend Manager")
					.append("<a:friendmgr>?text=Invite::user##").append(other).append("\">Accept</a><\\br>");
		}
		int unread = 0;
		for (Message message : aUser.iInbox) {
			unread += message.iStatus == 1 ? 1 : 0;
		}
		rtml.append(unread > 0 ? "<a href=\"goto:screen/InBox\">" + unread + " unread message(s)</a><\\br>" : "");
		rtml.append(unread + aUser.iFriendRequests.size() == 0 ? "<text>No new notification.</text>" : "");
		Message page = page(aUser, "Notifications<a:notificationmgr>", rtml.append("</card></rtml>").toString(), null);
		page.iDrm = 0;
		page.iId = 1;
		return page;
	}

	/** RockeTalk Help's answer: a page with links to the app's screens, a phone number and the help site. */
	private String helpPage() {
		int online = 0;
		for (User each : iUsers.values()) {
			online += online(each) ? 1 : 0;
		}
		return "<rtml version=\"1.50\"><card name=\"help\" title=\"RockeTalk Help\"><text>" + iUsers.size()
				+ " RockeTalkers, " + online + " online.</text><\\br><a href=\"goto:screen/FindBuddy\">Find friends</a><\\br>"
				+ "<a href=\"goto:screen/CreateCommunity\">Create a community</a><\\br><a href=\"goto:screen/Settings\">"
				+ "Settings</a><\\br><a href=\"tel:+15550100100\">Call RockeTalk</a><\\br><a href=\"http://127.0.0.1:"
				+ getPort() + "/help\">Help site</a><\\br></card></rtml>";
	}

	/** A gallery post's media, as a message. */
	private Message post(int aId) {
		return aId > 0 && aId <= iPosts.size() ? iPosts.get(aId - 1).iMedia : null;
	}

	/** A message from aUser holding the profile's voice and pictures. */
	private static Message media(User aUser) {
		Message media = aUser.iMedia.copy();
		media.iSlots = media.iSlots.clone();
		media.iTypes = media.iTypes.clone();
		media.iId = 1;
		media.iSender = aUser.iName + "<" + aUser.iName + ">;" + aUser.iName;
		media.iRecipients = "";
		media.iTime = "";
		return media;
	}

	/** A client version's number, the end of "..._v6_0_3", comparable as text. */
	private static String version(String aVersion) {
		StringBuilder number = new StringBuilder();
		for (String part : aVersion.substring(aVersion.lastIndexOf('v') + 1).split("_")) {
			number.append(String.format("%05d", Integer.parseInt(part)));
		}
		return number.toString();
	}

	/**
	 * New messages, agent pages and ticker texts go out once each, on the answer to a message or a
	 * refresh, with the user's lists; the first of a session asks for the usage statistics (ACK##).
	 */
	private void deliver(User aUser, Reply aReply, Session aSession) {
		lists(aUser, aReply);
		for (Message message : aUser.iInbox) {
			if (!message.iDelivered) {
				message.iDelivered = true;
				aReply.iMessages.add(message);
			}
		}
		aReply.iMessages.addAll(aUser.iPushed);
		aReply.iMessages.sort((a, b) -> a.iId - b.iId); // the app keeps the top id it has seen
		aReply.iValues.put("MSGCOUNT", String.valueOf(aUser.iInbox.size() + aUser.iPushed.size()));
		aUser.iPushed.clear();
		if (!aSession.iAsked) {
			aSession.iAsked = true;
			aReply.iValues.put("CTL", aReply.iValues.get("CTL") + "::ACK##" + aUser.iLastTransId);
		}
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
		for (User each : iUsers.values()) { // the others' tickers tell of the new user
			push(each, page(each, "RockeTalk<a:tickermgr>", null, user.iName + " joined RockeTalk!"));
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
		for (Message message : aUser.iInbox) { // the newest 50 go with the login
			message.iDelivered = true;
		}
		reply.iMessages.addAll(aUser.iInbox.subList(Math.max(0, aUser.iInbox.size() - 50), aUser.iInbox.size()));
		reply.iValues.put("MSGCOUNT", String.valueOf(aUser.iInbox.size()));
		lists(aUser, reply);
		return reply;
	}

	/** The user's friends and communities, and the client-control string (buzz and rocket intervals, in s). */
	private void lists(User aUser, Reply aReply) {
		aReply.iBuddies = new ArrayList<User>();
		for (String friend : aUser.iFriends) {
			aReply.iBuddies.add(iUsers.get(friend));
		}
		aReply.iGroups = new ArrayList<Community>();
		for (Community community : iCommunities.values()) {
			if (community.iMembers.contains(aUser.iName.toLowerCase())) {
				aReply.iGroups.add(community);
			}
		}
		aReply.iValues.put("BUDDYTOTAL", String.valueOf(aReply.iBuddies.size()));
		aReply.iValues.put("GROUPTOTAL", String.valueOf(aReply.iGroups.size()));
		// NFY##: the grid's notification bar (no "ST" or "ACK" in it, which the app would take for those)
		aReply.iValues.put("CTL", "BUZZIN##60::BUZZOUT##60::ROCKETIN##120::ROCKETOUT##120" + (aUser.iFriendRequests
				.isEmpty() ? "" : "::NFY##" + aUser.iFriendRequests.size() + " friend request(s) for you"));
		aReply.iValues.put("IMSTATUS", imStatuses(aUser));
		boolean kept = false;
		boolean online = false;
		for (ImAccount account : aUser.iIm) {
			kept |= account != null && account.iRemember;
			online |= account != null && account.online();
		}
		aReply.iImBuddies = online ? imBuddies(aUser, -1, false) : null;
		aReply.iValues.put("IMSETTING", kept ? "1" : "0");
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
		out.writeInt(aReply.iMessages.size());
		for (Message message : aReply.iMessages) {
			out.writeInt(message.iId);
			out.writeUTF(message.iSender);
			out.writeUTF(message.iRecipients);
			out.writeUTF(message.iTime);
			out.writeInt(message.iStatus);
			out.writeInt(message.iDrm);
			out.writeInt(message.iNotification);
			out.writeInt(message.iBitmap);
			// the app fetches a message's payload when it opens it; pages, chat and buzz bring theirs
			boolean payload = aReply.iWithPayloads || (message.iDrm & 0x40) != 0 || (message.iNotification & 0x2800) != 0;
			out.writeBoolean(payload);
			for (int slot = 0; payload && slot < 10; slot++) {
				int count = message.iSlots[slot] == null ? 0 : message.iSlots[slot].length;
				out.writeInt(count);
				for (int i = 0; i < count; i++) {
					out.writeInt(message.iSlots[slot][i].length);
					out.write(message.iSlots[slot][i]);
					out.writeByte(message.iTypes[slot][i]);
				}
			}
		}
		out.writeInt(aReply.iBuddies == null ? -1 : aReply.iBuddies.size());
		for (int i = 0; aReply.iBuddies != null && i < aReply.iBuddies.size(); i++) {
			User buddy = aReply.iBuddies.get(i);
			out.writeInt(buddy.iId);
			out.writeUTF(buddy.iName);
			out.writeUTF(buddy.iName);
			out.writeUTF(online(buddy) ? "online" : "offline");
			out.writeUTF("0");
			out.writeUTF("0");
		}
		String me = aRequest.iSession != null ? aRequest.iSession.iUser.iName : aRequest.iValues.get("USERNAME");
		out.writeInt(aReply.iGroups == null ? -1 : aReply.iGroups.size());
		for (int i = 0; aReply.iGroups != null && i < aReply.iGroups.size(); i++) {
			Community community = aReply.iGroups.get(i);
			out.writeInt(community.iId);
			out.writeUTF(community.iName);
			out.writeUTF("G:" + community.iName);
			out.writeUTF(community.iOwner.equalsIgnoreCase(me) ? "OWN" : "MEM");
		}
		out.writeInt(aReply.iImBuddies == null ? -1 : aReply.iImBuddies.size());
		for (int i = 0; aReply.iImBuddies != null && i < aReply.iImBuddies.size(); i++) {
			ImAccount buddy = aReply.iImBuddies.get(i);
			out.writeInt(buddy.iId);
			out.writeUTF(buddy.iName);
			out.writeUTF(IM_IDS[buddy.iNetwork] + buddy.iName);
			out.writeUTF(buddy.iStatus == 3 ? "away" : buddy.iStatus == 4 ? "busy" : buddy.online() ? "online" : "offline");
			out.writeUTF("");
		}
		byte[] frame = bytes.toByteArray();
		frame[0] = (byte) (frame.length >> 24);
		frame[1] = (byte) (frame.length >> 16);
		frame[2] = (byte) (frame.length >> 8);
		frame[3] = (byte) frame.length;
		return frame;
	}

}
