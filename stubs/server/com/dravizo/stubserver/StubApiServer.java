// Stand-in for the student-life web service, which cannot be had: a small in-memory API server written from the app's calls.
package com.dravizo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves the app's web-service API from one data set held in memory: a JSON object whose
 * collections ("school", "user", "event", ...) are arrays of objects with an int "id", plus
 * "api_key". Requests are authenticated as the app sends them (OToke on POST /session and on
 * "/ns_" reads and the sign up, OSess on the rest). Any collection can be listed (field filters, search_str,
 * start/end), read, created, updated and deleted; the collections that answer per user or in
 * another shape have a {@link Handler} that runs before the generic code.
 */
public class StubApiServer {

	/** Query params that are not field filters. */
	private static final Set<String> RESERVED_PARAMS = new HashSet<>(Arrays.asList("ver", "lang", "start", "end",
			"search_str", "integration_env_status", "with_service_status", "page_size", "since_id", "before_id"));
	/** Fields that are never sent. */
	private static final Set<String> SECRET_FIELDS = Collections.singleton("password");
	/**
	 * Per-user fields: each is answered true when the session user's id is in the object's list of ids named here,
	 * and a PUT of it adds or removes the user's id there.
	 */
	private static final Map<String, String> USER_LIST_FIELDS = new HashMap<>();
	static {
		USER_LIST_FIELDS.put("is_member", "member_ids");
		USER_LIST_FIELDS.put("receive_notification", "notify_user_ids");
		USER_LIST_FIELDS.put("is_subscribed", "subscriber_ids");
	}

	/**
	 * A per-collection answer. It returns false to leave the call to the generic code.
	 */
	interface Handler {
		boolean handle(Call call) throws IOException, JSONException;
	}

	/**
	 * One authenticated request: collection (without "ns_"), optional id, decoded query, JSON body,
	 * and the session user (null on "/ns_" requests).
	 */
	final class Call {
		final HttpExchange exchange;
		final String method;
		final String collection;
		final Integer id;
		final Map<String, String> query;
		final JSONObject body;
		final JSONObject user;

		Call(HttpExchange exchange, String collection, Integer id, Map<String, String> query, JSONObject body, JSONObject user) {
			this.exchange = exchange;
			this.method = exchange.getRequestMethod();
			this.collection = collection;
			this.id = id;
			this.query = query;
			this.body = body;
			this.user = user;
		}

		int userId() {
			return this.user == null ? 0 : this.user.optInt("id");
		}

		/** Answers an object, or an array of objects, without their secret fields. */
		void send(int code, Object json) throws IOException, JSONException {
			Object answer = json;
			if (json instanceof JSONObject) {
				answer = publicCopy((JSONObject) json);
			}
			else if (json instanceof List) {
				JSONArray array = new JSONArray();
				for (Object o : (List<?>) json) {
					array.put(publicCopy((JSONObject) o));
				}
				answer = array;
			}
			StubApiServer.send(this.exchange, code, "application/json; charset=utf-8", answer.toString());
		}

		void sendText(int code, String text) throws IOException {
			StubApiServer.send(this.exchange, code, "text/plain; charset=utf-8", text);
		}
	}

	private final JSONObject data;
	private final String apiKey;
	/** Session id to user id. */
	private final Map<String, Integer> sessions = new HashMap<>();
	/** Per-collection answers by collection name, registered in the constructor. */
	private final Map<String, Handler> handlers = new HashMap<>();
	private HttpServer server;

	/**
	 * Loads stubs/server/data.json from the working directory (the project root).
	 */
	public StubApiServer() throws IOException {
		this(new File("stubs/server/data.json"));
	}

	public StubApiServer(File dataJson) throws IOException {
		try {
			this.data = new JSONObject(new String(Files.readAllBytes(dataJson.toPath()), StandardCharsets.UTF_8));
			this.apiKey = this.data.getString("api_key");
		}
		catch (JSONException e) {
			throw new IOException("Bad data file " + dataJson, e);
		}
		this.handlers.put("user_notification", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleUserNotification(call);
			}
		});
		this.handlers.put("user", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleUserCreation(call) || StubApiServer.this.handleGroupMembers(call);
			}
		});
		this.handlers.put("app_configuration", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleAppConfiguration(call);
			}
		});
		Handler threads = new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleThreads(call);
			}
		};
		this.handlers.put("campus_wall_thread", threads);
		this.handlers.put("social_group_thread", threads);
		this.handlers.put("user_inbox", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleInbox(call);
			}
		});
		this.handlers.put("user_chat_message", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleChatMessages(call);
			}
		});
		this.handlers.put("friend_request", new Handler() {
			@Override
			public boolean handle(Call call) throws IOException, JSONException {
				return StubApiServer.this.handleFriendRequests(call);
			}
		});
	}

	/**
	 * Starts serving on 127.0.0.1.
	 * @param port the port, 0 for a free one
	 * @return the port it listens on
	 */
	public int start(int port) throws IOException {
		this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		this.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StubApiServer.this.handleExchange(exchange);
			}
		});
		this.server.start();
		return this.server.getAddress().getPort();
	}

	public void stop() {
		if (this.server != null) {
			this.server.stop(0);
			this.server = null;
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + this.server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		StubApiServer stubApiServer = new StubApiServer();
		stubApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("Stub API server listening on " + stubApiServer.getBaseUrl());
	}


	// Dispatch ================================================================

	private void handleExchange(HttpExchange exchange) throws IOException {
		try {
			synchronized (this) {
				this.dispatch(exchange);
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
			try {
				send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(t));
			}
			catch (Throwable ignored) {
				// the answer had already started
			}
		}
		finally {
			exchange.close();
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException, JSONException {
		String[] parts = exchange.getRequestURI().getPath().substring(1).split("/");
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String method = exchange.getRequestMethod();
		if (parts.length == 1 && "session".equals(parts[0])) {
			if ("POST".equals(method)) {
				this.login(exchange, auth);
			}
			else {
				send(exchange, 405, "text/plain", "Method not allowed");
			}
			return;
		}
		String collection = parts[0];
		JSONObject user = null;
		if (collection.startsWith("ns_")) {
			// token requests: the API key alone, read only, no user
			if (!("OToke " + this.apiKey).equals(auth)) {
				send(exchange, 401, "text/plain", "Unauthorized");
				return;
			}
			// besides reads, a guest may create an account (POST /ns_user)
			if (!"GET".equals(method) && !("POST".equals(method) && "ns_user".equals(collection))) {
				send(exchange, 405, "text/plain", "Method not allowed");
				return;
			}
			collection = collection.substring(3);
		}
		else {
			Integer userId = (auth != null && auth.startsWith("OSess ")) ? this.sessions.get(auth.substring(6)) : null;
			user = userId == null ? null : this.find("user", userId);
			if (user == null) {
				send(exchange, 401, "text/plain", "Unauthorized");
				return;
			}
		}
		if (parts.length > 2 || (parts.length == 2 && !parts[1].matches("\\d{1,9}"))) {
			send(exchange, 404, "text/plain", "Not found");
			return;
		}
		Integer id = parts.length == 2 ? Integer.valueOf(parts[1]) : null;
		JSONObject body = null;
		String bodyText = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
		if (!bodyText.isEmpty()) {
			try {
				body = new JSONObject(bodyText);
			}
			catch (JSONException e) {
				send(exchange, 400, "text/plain", "Body is not a JSON object");
				return;
			}
		}
		Call call = new Call(exchange, collection, id, parseQuery(exchange.getRequestURI().getRawQuery()), body, user);
		Handler handler = this.handlers.get(collection);
		if (handler == null || !handler.handle(call)) {
			this.handleGeneric(call);
		}
	}

	/**
	 * POST /session with "OToke key:user:password", user being the email or the username.
	 */
	private void login(HttpExchange exchange, String auth) throws IOException, JSONException {
		String[] credentials = (auth != null && auth.startsWith("OToke ")) ? auth.substring(6).split(":", 3) : new String[0];
		if (credentials.length == 3 && credentials[0].equals(this.apiKey)) {
			for (JSONObject user : this.select("user", Collections.<String, String>emptyMap())) {
				boolean sameUser = credentials[1].equalsIgnoreCase(user.optString("email")) || credentials[1].equals(user.optString("username"));
				if (sameUser && credentials[2].equals(user.optString("password"))) {
					String sessionId = UUID.randomUUID().toString().replace("-", "");
					this.sessions.put(sessionId, user.getInt("id"));
					JSONObject session = new JSONObject();
					session.put("id", sessionId);
					session.put("user_id", user.getInt("id"));
					session.put("school_id", user.optInt("school_id"));
					send(exchange, 201, "application/json; charset=utf-8", session.toString());
					return;
				}
			}
		}
		send(exchange, 401, "text/plain", "Unauthorized");
	}

	private void handleGeneric(Call call) throws IOException, JSONException {
		JSONArray items = this.data.optJSONArray(call.collection);
		if (items == null) {
			call.sendText(404, "Not found");
			return;
		}
		if ("POST".equals(call.method) && call.id == null) {
			call.send(201, create(items, call.body == null ? new JSONObject() : call.body));
			return;
		}
		if ("GET".equals(call.method) && call.id == null) {
			call.send(200, range(filter(this.userViews(call), call.query), call.query));
			return;
		}
		JSONObject object = call.id == null ? null : this.find(call.collection, call.id);
		if (call.id == null || !Arrays.asList("GET", "PUT", "DELETE").contains(call.method)) {
			call.sendText(405, "Method not allowed");
		}
		else if (object == null) {
			call.sendText(404, "Not found");
		}
		else if ("PUT".equals(call.method)) {
			if (call.body != null) {
				Iterator<String> keys = call.body.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					JSONArray userIds = object.optJSONArray(USER_LIST_FIELDS.containsKey(key) ? USER_LIST_FIELDS.get(key) : "");
					if (userIds != null && call.user != null) {
						setContains(userIds, call.userId(), call.body.getBoolean(key));
					}
					else if (!"id".equals(key)) {
						object.put(key, call.body.get(key));
					}
				}
			}
			call.send(200, this.userView(object, call));
		}
		else if ("DELETE".equals(call.method)) {
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i) == object) {
					items.remove(i);
					break;
				}
			}
			call.send(200, object);
		}
		else {
			call.send(200, this.userView(object, call));
		}
	}

	/**
	 * The collection's objects as the session user sees them (see userView).
	 */
	private List<JSONObject> userViews(Call call) throws JSONException {
		List<JSONObject> views = new ArrayList<>();
		for (JSONObject object : this.select(call.collection, Collections.<String, String>emptyMap())) {
			views.add(this.userView(object, call));
		}
		return views;
	}

	/**
	 * A copy of the object with its per-user fields for the session user (USER_LIST_FIELDS, and a category's
	 * unread_count: its threads the user neither posted nor read), and member_count from member_ids.
	 */
	private JSONObject userView(JSONObject object, Call call) throws JSONException {
		JSONObject view = new JSONObject(object.toString());
		if (view.has("member_ids")) {
			view.put("member_count", view.getJSONArray("member_ids").length());
		}
		if (call.user == null) {
			return view;
		}
		for (Map.Entry<String, String> field : USER_LIST_FIELDS.entrySet()) {
			if (view.has(field.getValue())) {
				view.put(field.getKey(), contains(view.getJSONArray(field.getValue()), call.userId()));
			}
		}
		if ("social_post_category".equals(call.collection)) {
			int unread = 0;
			for (JSONObject thread : this.select("campus_wall_thread", Collections.singletonMap("category_id", String.valueOf(view.getInt("id"))))) {
				JSONArray readers = thread.optJSONArray("read_user_ids");
				if (thread.optInt("user_id") != call.userId() && (readers == null || !contains(readers, call.userId()))) {
					unread++;
				}
			}
			view.put("unread_count", unread);
		}
		return view;
	}


	// Per-collection answers ===================================================

	/**
	 * The session user's notifications, newest (highest id) first, at most page_size of them, paged by cursor:
	 * since_id keeps those newer than it, before_id those older than it. The Link header always has both parts: prev
	 * asks for those newer than the newest answered (or than the given since_id), next for those older than the
	 * oldest answered. PUT with an id marks that one read, PUT without marks all of them read. read_at_epoch is the
	 * read time in epoch seconds, -1 while unread.
	 */
	private boolean handleUserNotification(Call call) throws IOException, JSONException {
		if (call.user == null) {
			return false;
		}
		List<JSONObject> mine = new ArrayList<>();
		int sinceId = parseInt(call.query.get("since_id"), 0);
		int beforeId = parseInt(call.query.get("before_id"), Integer.MAX_VALUE);
		for (JSONObject notification : this.select("user_notification", call.query)) {
			int id = notification.optInt("id");
			if (notification.optInt("user_id") == call.userId() && id > sinceId && id < beforeId) {
				mine.add(notification);
			}
		}
		if ("GET".equals(call.method) && call.id == null) {
			Collections.sort(mine, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject o1, JSONObject o2) {
					return Integer.compare(o2.optInt("id"), o1.optInt("id"));
				}
			});
			List<JSONObject> page = mine.subList(0, Math.min(Math.max(1, parseInt(call.query.get("page_size"), 20)), mine.size()));
			int newest = page.isEmpty() ? sinceId : page.get(0).optInt("id");
			int oldest = page.isEmpty() ? (beforeId == Integer.MAX_VALUE ? 0 : beforeId) : page.get(page.size() - 1).optInt("id");
			call.exchange.getResponseHeaders().set("Link", "<" + this.pageUrl(call, "since_id", newest) + ">; rel=\"prev\", <"
					+ this.pageUrl(call, "before_id", oldest) + ">; rel=\"next\"");
			call.send(200, page);
			return true;
		}
		if ("PUT".equals(call.method)) {
			long now = System.currentTimeMillis() / 1000;
			int found = 0;
			int marked = 0;
			for (JSONObject notification : mine) {
				if (call.id == null || notification.optInt("id") == call.id) {
					found++;
					if (notification.optLong("read_at_epoch") == -1) {
						notification.put("read_at_epoch", now);
						marked++;
					}
				}
			}
			if (call.id != null && found == 0) {
				call.sendText(404, "Not found");
			}
			else {
				call.sendText(200, marked + " notification(s) marked read");
			}
			return true;
		}
		return false;
	}

	/**
	 * POST /ns_user (a guest signing up): creates the account with the body's firstname, lastname, email, password,
	 * school_id and school_persona_id; the email is also its username. A taken email (any case) answers 409, a
	 * missing firstname, email or password 400.
	 */
	private boolean handleUserCreation(Call call) throws IOException, JSONException {
		if (!"POST".equals(call.method) || call.user != null) {
			return false;
		}
		JSONObject body = call.body == null ? new JSONObject() : call.body;
		String email = body.optString("email").trim();
		if (body.optString("firstname").isEmpty() || email.isEmpty() || body.optString("password").isEmpty()) {
			call.sendText(400, "firstname, email and password are required");
			return true;
		}
		for (JSONObject user : this.select("user", Collections.<String, String>emptyMap())) {
			if (email.equalsIgnoreCase(user.optString("email"))) {
				call.sendText(409, "An account already exists with this email");
				return true;
			}
		}
		JSONObject user = new JSONObject();
		for (String key : new String[] { "firstname", "lastname", "password", "school_id", "school_persona_id" }) {
			user.put(key, body.opt(key));
		}
		user.put("email", email).put("username", email).put("avatar_thumb_url", "");
		// a new account receives every notification
		for (String key : new String[] { "global_notify", "campus_wall_notify", "group_wall_notify", "chat_notify", "announcement_notify" }) {
			user.put(key, true);
		}
		call.send(201, create(this.data.getJSONArray("user"), user));
		return true;
	}

	/**
	 * GET /user?social_group_id=N: the group's members (its member_ids), start..end.
	 */
	private boolean handleGroupMembers(Call call) throws IOException, JSONException {
		String groupId = call.query.get("social_group_id");
		if (!"GET".equals(call.method) || call.id != null || groupId == null) {
			return false;
		}
		JSONObject group = this.find("social_group", parseInt(groupId, 0));
		if (group == null) {
			call.sendText(404, "Not found");
			return true;
		}
		List<JSONObject> members = new ArrayList<>();
		JSONArray memberIds = group.getJSONArray("member_ids");
		for (int i = 0; i < memberIds.length(); i++) {
			JSONObject user = this.find("user", memberIds.getInt(i));
			if (user != null) {
				members.add(user);
			}
		}
		call.send(200, range(members, call.query));
		return true;
	}

	/**
	 * GET /app_configuration answers one object: the configuration of the asked school (or of the
	 * user's school), with its service status computed when with_service_status=1.
	 */
	private boolean handleAppConfiguration(Call call) throws IOException, JSONException {
		if (!"GET".equals(call.method) || call.id != null) {
			return false;
		}
		Map<String, String> query = new LinkedHashMap<>(call.query);
		if (!query.containsKey("school_id") && call.user != null) {
			query.put("school_id", String.valueOf(call.user.optInt("school_id")));
		}
		List<JSONObject> configurations = this.select("app_configuration", query);
		if (configurations.isEmpty()) {
			call.sendText(404, "Not found");
			return true;
		}
		JSONObject configuration = new JSONObject(configurations.get(0).toString());
		if ("1".equals(query.get("with_service_status"))) {
			Map<String, String> schoolFilter = Collections.singletonMap("school_id", query.get("school_id"));
			JSONObject serviceStatus = new JSONObject();
			serviceStatus.put("num_campus_events", this.select("event", schoolFilter).size());
			configuration.put("service_status", serviceStatus);
		}
		call.send(200, configuration);
		return true;
	}


	/**
	 * GET of a list of threads: newest (added_time) first, search_str searching their messages. The campus threads
	 * answered to a user are then read by that user.
	 */
	private boolean handleThreads(Call call) throws IOException, JSONException {
		if (!"GET".equals(call.method) || call.id != null) {
			return false;
		}
		Map<String, String> query = new LinkedHashMap<>(call.query);
		String search = query.remove("search_str");
		List<JSONObject> threads = new ArrayList<>();
		for (JSONObject thread : filter(this.userViews(call), query)) {
			if (search == null || thread.optString("message").toLowerCase().contains(search.toLowerCase())) {
				threads.add(thread);
			}
		}
		Collections.sort(threads, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject o1, JSONObject o2) {
				return Long.compare(o2.optLong("added_time"), o1.optLong("added_time"));
			}
		});
		List<JSONObject> page = range(threads, query);
		if (call.user != null && "campus_wall_thread".equals(call.collection)) {
			for (JSONObject thread : page) {
				JSONObject stored = this.find(call.collection, thread.getInt("id"));
				if (!stored.has("read_user_ids")) {
					stored.put("read_user_ids", new JSONArray());
				}
				setContains(stored.getJSONArray("read_user_ids"), call.userId(), true);
			}
		}
		call.send(200, page);
		return true;
	}


	/**
	 * GET of the session user's conversations (id: the other user's), built from the chat messages: last message, its
	 * time and the unread count, newest first, then the friends with no message (last_message_time -1).
	 */
	private boolean handleInbox(Call call) throws IOException, JSONException {
		if (call.user == null || !"GET".equals(call.method)) {
			return false;
		}
		int me = call.userId();
		Map<Integer, JSONObject> inboxes = new LinkedHashMap<>();
		for (JSONObject message : this.chatMessages(me, null)) {
			int other = message.optInt("from_user_id") == me ? message.optInt("to_user_id") : message.optInt("from_user_id");
			if (!inboxes.containsKey(other)) {
				inboxes.put(other, this.inbox(other).put("last_message", message.optString("message")).put("last_message_time", message.optLong("sent_time")));
			}
			if (message.optInt("to_user_id") == me && !message.optBoolean("is_read")) {
				inboxes.get(other).put("num_unread", inboxes.get(other).optInt("num_unread") + 1);
			}
		}
		for (JSONObject friendship : this.select("friendship", Collections.<String, String>emptyMap())) {
			int user = friendship.optInt("user_id");
			int other = user == me ? friendship.optInt("other_user_id") : friendship.optInt("other_user_id") == me ? user : 0;
			if (other != 0 && !inboxes.containsKey(other)) {
				inboxes.put(other, this.inbox(other).put("last_message_time", -1));
			}
		}
		if (call.id == null) {
			call.send(200, range(new ArrayList<>(inboxes.values()), call.query));
		}
		else if (inboxes.containsKey(call.id)) {
			call.send(200, inboxes.get(call.id));
		}
		else {
			call.sendText(404, "Not found");
		}
		return true;
	}

	private JSONObject inbox(int otherUserId) throws JSONException {
		return new JSONObject().put("id", otherUserId).put("other_user_id", otherUserId).put("other_user", publicCopy(this.find("user", otherUserId)))
				.put("num_unread", 0);
	}

	/** The user's chat messages with the other user (null: anyone), newest first. */
	private List<JSONObject> chatMessages(int userId, Integer otherUserId) throws JSONException {
		List<JSONObject> messages = new ArrayList<>();
		for (JSONObject message : this.select("user_chat_message", Collections.<String, String>emptyMap())) {
			int from = message.optInt("from_user_id");
			int to = message.optInt("to_user_id");
			if ((from == userId || to == userId) && (otherUserId == null || (from == userId ? to : from) == otherUserId)) {
				messages.add(message);
			}
		}
		Collections.sort(messages, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject o1, JSONObject o2) {
				int bySentTime = Long.compare(o2.optLong("sent_time"), o1.optLong("sent_time"));
				return bySentTime != 0 ? bySentTime : Integer.compare(o2.optInt("id"), o1.optInt("id"));
			}
		});
		return messages;
	}

	/**
	 * The session user's chat messages with other_user_id: GET (newest first, start/end; those received become read),
	 * DELETE (all of them); POST sends one (to_user_id, message), 400 when empty or to no user.
	 */
	private boolean handleChatMessages(Call call) throws IOException, JSONException {
		if (call.user == null || call.id != null) {
			return false;
		}
		int me = call.userId();
		if ("POST".equals(call.method)) {
			String text = call.body == null ? "" : call.body.optString("message").trim();
			if (text.isEmpty() || this.find("user", call.body.optInt("to_user_id")) == null) {
				call.sendText(400, "to_user_id and message are required");
				return true;
			}
			JSONObject message = new JSONObject().put("from_user_id", me).put("to_user_id", call.body.getInt("to_user_id")).put("message", text)
					.put("sent_time", System.currentTimeMillis() / 1000).put("is_read", false);
			call.send(201, create(this.data.getJSONArray("user_chat_message"), message));
			return true;
		}
		String other = call.query.get("other_user_id");
		List<JSONObject> messages = this.chatMessages(me, other == null ? null : parseInt(other, 0));
		if ("DELETE".equals(call.method)) {
			for (JSONObject message : messages) {
				this.remove("user_chat_message", message);
			}
			call.sendText(200, messages.size() + " message(s) deleted");
			return true;
		}
		if (!"GET".equals(call.method)) {
			return false;
		}
		List<JSONObject> page = range(messages, call.query);
		call.send(200, page);
		for (JSONObject message : page) {
			if (message.optInt("to_user_id") == me) {
				message.put("is_read", true);
			}
		}
		return true;
	}

	/**
	 * GET: the friend requests the session user received (user_id: recipient, other_user_id: sender), with other_user.
	 * PUT /friend_request/<sender id> {"accept": bool} removes one; accepted, it makes a "friendship".
	 */
	private boolean handleFriendRequests(Call call) throws IOException, JSONException {
		if (call.user == null) {
			return false;
		}
		List<JSONObject> received = this.select("friend_request", Collections.singletonMap("user_id", String.valueOf(call.userId())));
		if ("GET".equals(call.method) && call.id == null) {
			List<JSONObject> requests = new ArrayList<>();
			for (JSONObject request : received) {
				requests.add(new JSONObject(request.toString()).put("other_user", publicCopy(this.find("user", request.getInt("other_user_id")))));
			}
			call.send(200, range(requests, call.query));
			return true;
		}
		if (!"PUT".equals(call.method) || call.id == null) {
			return false;
		}
		for (JSONObject request : received) {
			if (request.optInt("other_user_id") == call.id) {
				this.remove("friend_request", request);
				boolean accept = call.body != null && call.body.optBoolean("accept");
				if (accept) {
					create(this.data.getJSONArray("friendship"), new JSONObject().put("user_id", call.userId()).put("other_user_id", call.id));
				}
				call.sendText(200, accept ? "Friend request accepted" : "Friend request rejected");
				return true;
			}
		}
		call.sendText(404, "Not found");
		return true;
	}


	// Data helpers =============================================================

	JSONObject find(String collection, int id) throws JSONException {
		JSONArray items = this.data.optJSONArray(collection);
		for (int i = 0; items != null && i < items.length(); i++) {
			if (items.getJSONObject(i).optInt("id") == id) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	/** Removes the object (this very one) from its collection. */
	private void remove(String collection, JSONObject object) throws JSONException {
		JSONArray items = this.data.getJSONArray(collection);
		for (int i = items.length() - 1; i >= 0; i--) {
			if (items.getJSONObject(i) == object) {
				items.remove(i);
			}
		}
	}

	/** Adds the object to the collection with the next id. */
	private static JSONObject create(JSONArray items, JSONObject object) throws JSONException {
		int maxId = 0;
		for (int i = 0; i < items.length(); i++) {
			maxId = Math.max(maxId, items.getJSONObject(i).optInt("id"));
		}
		object.put("id", maxId + 1);
		items.put(object);
		return object;
	}

	/**
	 * The objects of a collection that match every field filter of the query and, when given,
	 * contain search_str in one of their string fields. A param that no object of the collection
	 * has as a field is not a filter; objects without a filtered field are left out.
	 */
	List<JSONObject> select(String collection, Map<String, String> query) throws JSONException {
		List<JSONObject> items = new ArrayList<>();
		JSONArray array = this.data.optJSONArray(collection);
		for (int i = 0; array != null && i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return filter(items, query);
	}

	/**
	 * The objects that match the query, as select says.
	 */
	static List<JSONObject> filter(List<JSONObject> items, Map<String, String> query) {
		List<JSONObject> result = new ArrayList<>();
		Map<String, String> filters = new HashMap<>();
		for (JSONObject item : items) {
			for (Map.Entry<String, String> param : query.entrySet()) {
				if (!RESERVED_PARAMS.contains(param.getKey()) && item.has(param.getKey())) {
					filters.put(param.getKey(), param.getValue());
				}
			}
		}
		String search = query.get("search_str");
		for (JSONObject object : items) {
			if (matches(object, filters) && (search == null || search.isEmpty() || containsText(object, search))) {
				result.add(object);
			}
		}
		return result;
	}

	private static boolean contains(JSONArray ids, int id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optInt(i) == id) {
				return true;
			}
		}
		return false;
	}

	/** Adds the id to the list, or removes it. */
	private static void setContains(JSONArray ids, int id, boolean contained) {
		for (int i = ids.length() - 1; i >= 0; i--) {
			if (ids.optInt(i) == id) {
				ids.remove(i);
			}
		}
		if (contained) {
			ids.put(id);
		}
	}

	private static boolean matches(JSONObject object, Map<String, String> filters) {
		for (Map.Entry<String, String> filter : filters.entrySet()) {
			Object value = object.opt(filter.getKey());
			boolean same = value != null && (String.valueOf(value).equals(filter.getValue())
					|| (value instanceof Boolean && filter.getValue().equals((Boolean) value ? "1" : "0")));
			if (!same) {
				return false;
			}
		}
		return true;
	}

	private static boolean containsText(JSONObject object, String search) {
		String lowerSearch = search.toLowerCase();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = object.opt(key);
			if (value instanceof String && !SECRET_FIELDS.contains(key) && ((String) value).toLowerCase().contains(lowerSearch)) {
				return true;
			}
		}
		return false;
	}

	/** The start/end slice (1-based, inclusive) of a list. */
	static <T> List<T> range(List<T> list, Map<String, String> query) {
		int from = Math.max(1, parseInt(query.get("start"), 1)) - 1;
		int to = Math.min(list.size(), parseInt(query.get("end"), list.size()));
		return from >= to ? new ArrayList<T>() : list.subList(from, to);
	}

	static JSONObject publicCopy(JSONObject object) throws JSONException {
		JSONObject copy = new JSONObject(object.toString());
		for (String secret : SECRET_FIELDS) {
			copy.remove(secret);
		}
		return copy;
	}

	/** This request's URL with the cursor param (since_id or before_id) set to the value, the other one left out. */
	private String pageUrl(Call call, String cursor, int value) throws UnsupportedEncodingException {
		Map<String, String> query = new LinkedHashMap<>(call.query);
		query.remove("since_id");
		query.remove("before_id");
		query.put(cursor, String.valueOf(value));
		StringBuilder url = new StringBuilder(this.getBaseUrl()).append(call.exchange.getRequestURI().getPath());
		char separator = '?';
		for (Map.Entry<String, String> param : query.entrySet()) {
			url.append(separator).append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
			separator = '&';
		}
		return url.toString();
	}

	private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> query = new LinkedHashMap<>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				if (!pair.isEmpty()) {
					int eq = pair.indexOf('=');
					String name = eq < 0 ? pair : pair.substring(0, eq);
					query.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return query;
	}

	private static int parseInt(String text, int defaultValue) {
		try {
			return text == null ? defaultValue : Integer.parseInt(text.trim());
		}
		catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	private static void send(HttpExchange exchange, int code, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
