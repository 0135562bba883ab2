// Stands in for the app's two servers, which can't be had here: the app's own server
// (DataConnect.myURI: welcome, welcome1, the uploads of server.HandlePicture and the pictures they
// store) and the food cloud (SearchHttp.Uri_Search: addFood, searchFoodByName, getFoodInfo).
// Plain JDK HTTP on 127.0.0.1, everything kept in memory; replies use the separators and field
// positions of the app code that reads them.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AppServer {
	static class User {
		String id, name, signDate, height, weight, age, sport, sex;
		int no, score, avatarVersion;
		byte[] avatar;
	}

	static class Rec {
		User user;
		String name, date, hour, minite, enegy, folder, score;
		int no;
		byte[] photo;
	}

	static class Like {
		User to, from;
		String date, time;
	}

	HttpServer server;
	List<User> users = new ArrayList<>();
	List<Rec> recs = new ArrayList<>();
	List<Like> likes = new ArrayList<>();
	/** id, name, carbohydrate, energy, fat, protein, consumption, remark, uploader, usedCount, weight, usedArea */
	List<String[]> foods = new ArrayList<>();
	/** Replies a test sets by request, e.g. "welcome1?type=8"; they answer before the rules below. */
	public Map<String, String> fixed = new HashMap<>();

	public static AppServer start(int port) throws IOException {
		AppServer a = new AppServer();
		a.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		a.server.createContext("/", a::handle);
		a.server.start();
		return a;
	}

	public String myUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/healthtoday/";
	}

	public String searchUri() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/ofo/rs/phone/";
	}

	public void stop() {
		server.stop(0);
	}

	void handle(HttpExchange ex) throws IOException {
		Object reply;
		try {
			reply = route(ex.getRequestURI().getRawPath(), ex);
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = null;
		}
		byte[] out = reply instanceof String ? ((String) reply).getBytes(UTF_8) : (byte[]) reply;
		ex.getResponseHeaders().set("Content-Type", reply instanceof String ? "text/plain; charset=UTF-8" : "application/octet-stream");
		ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		if (out != null) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	Object route(String path, HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		if (path.startsWith("/ofo/rs/phone/"))
			return cloud(path.substring(14), q);
		if (!path.startsWith("/healthtoday/"))
			return null;
		path = path.substring(13);
		if (fixed.containsKey(path + "?type=" + q.get("type")))
			return fixed.get(path + "?type=" + q.get("type"));
		if (path.equals("welcome"))
			return welcome(q.get("type"), q);
		if (path.equals("welcome1"))
			return welcome1(q.get("type"), q);
		if (path.startsWith("upload/"))
			return upload(path.substring(7), multipart(ex));
		if (path.startsWith("avatar/")) {
			int no = Integer.parseInt(path.substring(7, path.indexOf('.')));
			return no < users.size() ? users.get(no).avatar : null;
		}
		if (path.startsWith("photo/")) {
			int no = Integer.parseInt(path.substring(6));
			return no < recs.size() ? recs.get(no).photo : null;
		}
		return null;
	}

	String welcome(String type, Map<String, String> q) {
		User u = user(q.get("user_id"));
		switch (type) {
		case "0": // register; names and dates come URL-encoded twice
			if (u != null)
				return "-22" + u.name;
			if (byName(dec(q.get("name"))) != null)
				return "-11";
			u = new User();
			u.id = q.get("user_id");
			u.name = dec(q.get("name"));
			u.signDate = dec(q.get("sign_date"));
			u.no = users.size();
			users.add(u);
			body(u, q);
			return "0";
		case "1":
			if (u == null)
				return "-1";
			body(u, q);
			return "0";
		case "4": { // users whose name holds the text: name_id_signdate_avatar
			String s = dec(q.get("name"));
			StringBuilder b = new StringBuilder();
			for (User o : users)
				if (o.name.contains(s))
					b.append(o.name + "_" + o.id + "_" + o.signDate + "_" + avatarUri(o) + ";");
			return b.toString();
		}
		case "5": {
			if (u == null)
				return "-1";
			User o = byName(dec(q.get("name")));
			if (o != null && o != u)
				return "-11";
			u.name = dec(q.get("name"));
			return "0";
		}
		case "6": { // user_id is liked by send_id
			User from = user(q.get("send_id"));
			if (u == null || from == null)
				return "-1";
			Like l = new Like();
			LocalTime t = LocalTime.now();
			l.to = u;
			l.from = from;
			l.date = q.get("date");
			l.time = t.getHour() + "_" + String.format("%02d", t.getMinute());
			likes.add(l);
			return "0";
		}
		case "7": // likes;rank (rank 0-based)
			if (u == null)
				return "-1";
			int n = likeCount(u), rank = 0;
			for (User o : users)
				if (likeCount(o) > n)
					rank++;
			return n + ";" + rank;
		case "9": { // score;rank (rank 0-based)
			if (u == null)
				return "-1";
			int r = 0;
			for (User o : users)
				if (o.score > u.score)
					r++;
			return u.score + ";" + r;
		}
		case "10": { // who liked user_id on date: name_id_avatar_hour_minute
			Map<User, String> last = new LinkedHashMap<>();
			for (Like l : likes)
				if (l.to == u && l.date.equals(q.get("date"))) {
					last.remove(l.from);
					last.put(l.from, l.time);
				}
			StringBuilder b = new StringBuilder();
			for (Map.Entry<User, String> e : last.entrySet())
				b.append(e.getKey().name + "_" + e.getKey().id + "_" + avatarUri(e.getKey()) + "_" + e.getValue() + ";");
			return b.toString();
		}
		}
		return "-1";
	}

	String welcome1(String type, Map<String, String> q) {
		StringBuilder b = new StringBuilder();
		if (type == null) { // a food record sent as a query string (BgroundService's retry)
			q.put("name", dec(q.get("name")));
			return addRecord(q, null);
		}
		switch (type) {
		case "2": // one user's records of a day: name_enegy_folder_photo_hour_minite
			for (Rec r : recs)
				if (r.user.id.equals(q.get("user_id")) && r.date.equals(dec(q.get("date"))))
					b.append(r.name + "_" + r.enegy + "_" + r.folder + "_" + photoUri(r) + "_" + r.hour + "_" + r.minite + ";");
			return b.toString();
		case "6": { // food names with how often they were recorded, most first: name_count
			Map<String, Integer> count = new HashMap<>();
			for (Rec r : recs)
				count.merge(r.name, 1, Integer::sum);
			List<Map.Entry<String, Integer>> l = new ArrayList<>(count.entrySet());
			l.sort((x, y) -> y.getValue() - x.getValue());
			for (Map.Entry<String, Integer> e : l)
				b.append(e.getKey() + "_" + e.getValue() + ";");
			return b.toString();
		}
		case "8": { // recommendations: best scored records first
			List<Rec> l = new ArrayList<>(recs);
			l.sort((x, y) -> Float.compare(num(y.score), num(x.score)));
			for (Rec r : l)
				b.append(feedRow(r) + "_" + r.score + ";");
			return b.toString();
		}
		case "9": // records of foods whose name holds the text, newest first
			for (int i = recs.size() - 1; i >= 0; i--)
				if (recs.get(i).name.contains(dec(q.get("name"))))
					b.append(feedRow(recs.get(i)) + "_" + recs.get(i).score + ";");
			return b.toString();
		case "10": // news: newest records first
			for (int i = recs.size() - 1; i >= 0; i--) {
				Rec r = recs.get(i);
				b.append(feedRow(r) + "_" + r.hour + "_" + r.minite + "_" + r.score + ";");
			}
			return b.toString();
		case "11": { // the user's score; answers likes;rank as type 7 does
			User u = user(q.get("user_id"));
			if (u == null)
				return "-1";
			u.score = (int) num(q.get("score"));
			return welcome("7", q);
		}
		}
		return "-1";
	}

	String upload(String what, Map<String, String> f) {
		String file = f.get("file");
		byte[] bytes = file == null ? null : file.getBytes(ISO_8859_1);
		if (what.equals("record"))
			return addRecord(f, bytes);
		User u = user(f.get("user_id"));
		if (!what.equals("avatar") || u == null || bytes == null)
			return "-1";
		u.avatar = bytes;
		u.avatarVersion++;
		return "0";
	}

	String addRecord(Map<String, String> f, byte[] photo) {
		User u = user(f.get("user_id"));
		if (u == null || f.get("name") == null || f.get("name").equals(""))
			return "-1";
		Rec r = new Rec();
		r.user = u;
		r.name = f.get("name");
		r.date = dec(f.get("date"));
		r.hour = f.get("hour");
		r.minite = f.get("minite");
		r.enegy = f.get("enegy");
		r.folder = f.get("folder");
		r.score = f.getOrDefault("score", "" + u.score);
		r.photo = photo;
		r.no = recs.size();
		recs.add(r);
		return "0";
	}

	/** name_userid_enegy_folder_username_date_avatar_photo */
	String feedRow(Rec r) {
		return r.name + "_" + r.user.id + "_" + r.enegy + "_" + r.folder + "_" + r.user.name + "_" + r.date + "_"
				+ avatarUri(r.user) + "_" + photoUri(r);
	}

	String cloud(String what, Map<String, String> q) {
		switch (what) {
		case "addFood":
			if (q.get("name") == null || q.get("name").equals(""))
				return "error";
			String id = "" + (foods.size() + 1);
			foods.add(new String[] { id, q.get("name"), q.get("carbohydrate"), q.get("energy"), q.get("fat"),
					q.get("protein"), q.get("consumption"), q.get("remark"), q.get("uploader"), q.get("usedCount"),
					q.get("weight"), q.get("usedArea") });
			return id;
		case "searchFoodByName": { // id:name:energy; one page of the foods whose name holds the text
			StringBuilder b = new StringBuilder();
			int skip = Integer.parseInt(q.get("pageIndex")) * Integer.parseInt(q.get("pageSize")), n = 0;
			for (String[] food : foods)
				if (food[1].contains(q.get("name")) && n++ >= skip && n <= skip + Integer.parseInt(q.get("pageSize")))
					b.append(food[0] + ":" + food[1] + ":" + food[3] + ";");
			return b.toString();
		}
		case "getFoodInfo":
			for (String[] food : foods)
				if (food[0].equals(q.get("foodId")))
					return String.join(":", food);
			return "error";
		}
		return null;
	}

	User user(String id) {
		for (User u : users)
			if (u.id.equals(id))
				return u;
		return null;
	}

	User byName(String name) {
		for (User u : users)
			if (u.name.equals(name))
				return u;
		return null;
	}

	void body(User u, Map<String, String> q) {
		u.height = q.get("height");
		u.weight = q.get("weight");
		u.age = q.get("age");
		u.sport = q.get("sport");
		u.sex = q.get("sex");
	}

	int likeCount(User u) {
		int n = 0;
		for (Like l : likes)
			if (l.to == u)
				n++;
		return n;
	}

	/** Every user has one; it answers 404 until an avatar is uploaded, and changes with each upload. */
	String avatarUri(User u) {
		return myUri() + "avatar/" + u.no + "." + u.avatarVersion;
	}

	String photoUri(Rec r) {
		return r.photo == null ? "" : myUri() + "photo/" + r.no;
	}

	static float num(String s) {
		try {
			return Float.parseFloat(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static String dec(String s) {
		return s == null ? "" : URLDecoder.decode(s, UTF_8);
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String kv : raw.split("&"))
				if (kv.indexOf('=') > 0)
					q.put(kv.substring(0, kv.indexOf('=')), dec(kv.substring(kv.indexOf('=') + 1)));
		return q;
	}

	/** Form fields as UTF-8 text; a file part's bytes are kept as ISO-8859-1 text under its field name. */
	static Map<String, String> multipart(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String body = new String(ex.getRequestBody().readAllBytes(), ISO_8859_1);
		Map<String, String> f = new HashMap<>();
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			int h = part.indexOf("\r\n\r\n");
			Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (h < 0 || !m.find())
				continue;
			String value = part.substring(h + 4, part.length() - 2);
			f.put(m.group(1), part.substring(0, h).contains("filename=") ? value : new String(value.getBytes(ISO_8859_1), UTF_8));
		}
		return f;
	}
}
