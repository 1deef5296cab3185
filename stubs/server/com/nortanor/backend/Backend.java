// Back-end stand-in, its data and answers (test code, not part of the app; the HTTP side is BackendStandIn.java): the
// school back-end's endpoints, the image hosts and the Qiniu upload host, working on an in-memory store loaded from
// stubs/server/data.json. Answers are built from the app's beans.
//
// data.json: parents 13800000001 / 123456 (id 101; children 201 in class 11 of school 1 and 202 in class 21 of
// school 2) and 13800000002 / 654321 (id 102; child 203 in class 12 of school 1). School 3 has a poster of height 0.
// Articles of type 5 are 22 (20 of them without a picture); notice 5 (class 12) has no picture.
// Card-swipe records are of cardMonth 2016-03: "cards" holds one token per day of that month, am then pm state
// (1 normal, 2 late, 3 left early, - none). Menus are kept per class and weekNum: 11 (classes 11, 12, 21) and
// 12 (class 11), i.e. 2016-03-07..11 and 2016-03-14..18 in the app's Sunday-first weeks. Cameras are open 00:00-24:00
// in class 11, 08:00-17:00 in 12, 07:30-18:30 in 21 and 08:00-16:00 in 31. Latest app version: 1.0.
//
// Endpoints in detail (answers {"head":{"code":…},"data":…}, failures carry no data):
//   POST /bms/api/login.do  v, phoneNo, passwd, userToken, imei. A non-empty userToken logs in the parent whose current
//        token it is; otherwise phoneNo + passwd. 200: EntryResult, data {userToken (new; the old one stops working),
//        parent {id, name, headImg, signature, phoneNo, sex, cardNo, emai, address, emerNo},
//        children [{id, name, sex, classId, school {id, name}, clazz {name}}]}. 1001: wrong account, password or token.
//   GET  /bms/api/heartBeat.do?v=&phoneNo=&userToken=&imei=  Result 200, the time recorded, when userToken is that
//        parent's current token; else 1003.
//   GET  /bms/api/cameraList.do?v=&parentId=&imei=  CameraListResult, data {camera: [{id (class id), title, img_uri,
//        camera_id}]}, one per class of the parent's children.
//   GET  /bms/api/wonderfulList.do?v=&parentId=&imei=  WonderfulResult, data {wonderful: [{picUrl ({"url": author
//        avatar} as text), img ("[u1, u2, u3]"), className, description, createTime (ms)}]}, those classes' posts,
//        newest first.
//   GET  /bms/api/collectionList.do?v=&parentId=&imei=  MineCollectionResult, data {collection: [{time, who,
//        images: [url…]}]}, the parent's collection.
// Other failure codes: 1002 wrong old password, 1004 no such record, 1000 malformed request.
package com.nortanor.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nortanor.backend.BackendStandIn.Answer;
import com.nortanor.bean.*;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.*;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Backend {
	static final String BACKEND = "203.0.113.5";
	static final List<String> IMAGE_HOSTS = Arrays.asList("img-cdn.example", "media-cdn.example", "cdn.example",
			"images.example");
	static final List<String> POSTS = Arrays.asList("/bms/api/login.do", "/bms/api/loginImage.do",
			"/bms/api/commentAdd.do", "/bms/api/cardList.do");
	private static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday" };

	private final byte[] placeholder;
	JSONObject data;
	private List<JSONObject> comments, cards;
	private long lastCommentId;
	private Set<String> seeded, qiniuTokens;
	private Map<String, byte[]> files;
	private Map<String, JSONObject> menus;
	Set<String> paid;
	Map<String, List<Long>> heartbeats;

	Backend() throws IOException {
		placeholder = Files.readAllBytes(Paths.get("stubs/server/placeholder.png"));
		load();
	}

	/** (Re)loads the store from data.json, dropping all that happened since. */
	synchronized void load() {
		try {
			data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		comments = new ArrayList<JSONObject>();
		cards = new ArrayList<JSONObject>();
		lastCommentId = 0;
		seeded = new HashSet<String>();
		qiniuTokens = new HashSet<String>();
		paid = new HashSet<String>();
		files = new HashMap<String, byte[]>();
		heartbeats = new HashMap<String, List<Long>>();
		menus = new HashMap<String, JSONObject>();
		for (JSONObject seed : data.getJSONArray("menus").toJavaList(JSONObject.class)) {
			menus.put(seed.get("classId") + "/" + seed.get("week"), weekMenu(seed));
		}
		collect(data);
		for (JSONObject week : menus.values()) {
			collect(week);
		}
		String month = data.getString("cardMonth");
		JSONObject codes = data.getJSONObject("cards");
		for (String studentId : codes.keySet()) {
			String[] days = codes.getString(studentId).split(" ");
			for (int day = 1; day <= days.length; day++) {
				for (int half = 0; half < 2; half++) {
					char state = days[day - 1].charAt(half);
					if (state == '-') {
						continue;
					}
					String date = String.format("%s-%02d", month, day);
					String clock = half == 0 ? (state == '2' ? "09:12" : "08:05") : (state == '3' ? "15:30" : "17:10");
					JSONObject card = new JSONObject();
					card.put("studentId", studentId);
					card.put("createTime", date + " " + clock + ":00");
					card.put("time", half == 0 ? "am" : "pm");
					card.put("state", state - '0');
					card.put("headImgUrl", "card/" + studentId + "/" + date + "-" + card.get("time") + ".png");
					card.put("cardTime", clock);
					cards.add(card);
					seeded.add(card.getString("headImgUrl"));
				}
			}
		}
		for (Object o : data.getJSONArray("comments")) {
			JSONObject c = (JSONObject) o;
			addComment(c.getString("type"), c.getString("relativeId"), find("parents", "id", c.get("userId")),
					c.getString("content"), ms(c));
		}
	}

	/** Notes every seeded picture (a .png URL on an image host) as a path to serve the placeholder under. */
	private void collect(Object node) {
		if (node instanceof JSONObject) {
			for (Object value : ((JSONObject) node).values()) {
				collect(value);
			}
		} else if (node instanceof JSONArray) {
			for (Object value : (JSONArray) node) {
				collect(value);
			}
		} else if (node instanceof String && ((String) node).startsWith("http://") && ((String) node).endsWith(".png")) {
			String url = (String) node;
			int slash = url.indexOf('/', 7);
			if (slash > 0 && IMAGE_HOSTS.contains(url.substring(7, slash))) {
				seeded.add(url.substring(slash + 1));
			}
		}
	}

	// ---------------------------------------------------------------- image and upload hosts, pages

	/** A picture on an image host: an upload stored under that key, the placeholder for a seeded path, or 404. */
	Answer image(String key) {
		if (files.containsKey(key)) {
			String type = URLConnection.guessContentTypeFromName(key);
			return new Answer(200, type != null ? type : "application/octet-stream", files.get(key));
		}
		return seeded.contains(key) ? new Answer(200, "image/png", placeholder)
				: new Answer(404, "no picture " + key);
	}

	/** The Qiniu upload form (token, key, file): stores the file under the key if the token was issued. */
	Answer upload(Map<String, byte[]> form) throws Exception {
		if (!form.containsKey("token") || !qiniuTokens.contains(new String(form.get("token"), UTF_8))) {
			return new Answer(401, "{\"error\":\"invalid upload token\"}");
		} else if (!form.containsKey("file")) {
			return new Answer(400, "{\"error\":\"file is missing\"}");
		}
		byte[] file = form.get("file");
		String hash = Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(file));
		String key = form.containsKey("key") ? new String(form.get("key"), UTF_8) : hash;
		files.put(key, file);
		JSONObject answer = new JSONObject();
		answer.put("key", key);
		answer.put("hash", hash);
		return new Answer(200, answer.toJSONString());
	}

	/** The page behind an article, notice or announcement url: /bms/page/{knowledge|notice|announcement}/{id}.html */
	Answer page(String path) {
		String[] parts = path.split("/");
		String table = parts.length != 5 ? "" : parts[3].equals("knowledge") ? "knowledge" : parts[3] + "s";
		JSONObject r = table.matches("knowledge|notices|announcements") ? find(table, "id", parts[4].replace(".html", ""))
				: null;
		if (r == null) {
			return new Answer(404, "no page " + path);
		}
		String text = r.containsKey("content") ? r.getString("content") : r.getString("description");
		return new Answer(200, "text/html;charset=UTF-8", ("<html><head><meta charset=\"utf-8\"><title>"
				+ r.getString("title") + "</title></head><body><h1>" + r.getString("title") + "</h1><p>" + text
				+ "</p></body></html>").getBytes(UTF_8));
	}

	// ---------------------------------------------------------------- the back-end

	/** The answer of a back-end endpoint, or null when there is no such endpoint. */
	Result api(String path, Map<String, String> p) throws Exception {
		JSONObject parent, student, clazz;
		switch (path) {
		case "/bms/api/checkVersion.do": {
			JSONObject latest = data.getJSONObject("version");
			VersionData version = new VersionData();
			if (compareVersions(latest.getString("latest"), p.getOrDefault("v", "")) > 0) {
				version.setState(1);
				version.setChanges(latest.getString("changes"));
				version.setUrl(latest.getString("url"));
			}
			return ok(new VersionResult(), version);
		}
		case "/bms/api/login.do":
			return login(p);
		case "/bms/api/loginImage.do": {
			if ((parent = find("parents", "phoneNo", p.get("phoneNo"))) == null) {
				return head(new EntryResult(), 1004);
			}
			EntryResultParent face = new EntryResultParent();
			face.setHeadImg(parent.getString("headImg"));
			EntryResultData entry = new EntryResultData();
			entry.setParent(face);
			entry.setChildren(new ArrayList<EntryResultChildren>());
			return ok(new EntryResult(), entry);
		}
		case "/bms/api/heartBeat.do": {
			parent = find("parents", "phoneNo", p.get("phoneNo"));
			if (parent == null || !p.getOrDefault("userToken", "").equals(parent.getString("token"))) {
				return head(new Result(), 1003);
			}
			heartbeats.computeIfAbsent(parent.getString("phoneNo"), k -> new ArrayList<Long>())
					.add(System.currentTimeMillis());
			return head(new Result(), 200);
		}
		case "/bms/api/schoolDetail.do": {
			JSONObject school = find("schools", "id", p.get("schoolId"));
			return school == null ? head(new SchoolDetailResult(), 1004)
					: ok(new SchoolDetailResult(), school.toJavaObject(SchoolDetailData.class));
		}
		case "/bms/api/schoolList.do": {
			SchoolListData list = new SchoolListData();
			list.setSchool(data.getJSONArray("schools").toJavaList(SchoolDetailData.class));
			return ok(new SchoolListResult(), list);
		}
		case "/bms/api/noticeList.do": {
			List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
			for (JSONObject r : select("notices", "classId", p.get("classId"))) {
				NoticeInfo notice = r.toJavaObject(NoticeInfo.class);
				notice.setUrl(pageUrl("notice", r));
				notice.setPicUrl(picUrl(r));
				notice.setNoticeTime(ms(r));
				notices.add(notice);
			}
			return ok(new KnowledgeResult(), knowledgeData(new ArrayList<KnowledgeInfo>(), notices,
					new ArrayList<AnnoumentInfo>()));
		}
		case "/bms/api/announcementList.do": {
			List<AnnoumentInfo> announcements = new ArrayList<AnnoumentInfo>();
			for (JSONObject r : select("announcements", "schoolId", p.get("schoolId"))) {
				AnnoumentInfo announcement = r.toJavaObject(AnnoumentInfo.class);
				announcement.setUrl(pageUrl("announcement", r));
				announcement.setPicUrl(picUrl(r));
				announcement.setAnnmentTime(ms(r));
				announcements.add(announcement);
			}
			return ok(new KnowledgeResult(), knowledgeData(new ArrayList<KnowledgeInfo>(),
					new ArrayList<NoticeInfo>(), announcements));
		}
		case "/bms/api/knowledgeTopTen.do":
		case "/bms/api/knowledgeList.do":
		case "/bms/api/knowledgeLikeList.do": {
			// type 0 (or none) is every type; only the search sends a title; the top ten are the ten newest; the list
			// leaves out the ids in idList (those already shown, comma-separated) and answers at most psize
			String type = p.getOrDefault("type", "0");
			List<String> shown = Arrays.asList(p.getOrDefault("idList", "").split(","));
			List<KnowledgeInfo> articles = new ArrayList<KnowledgeInfo>();
			for (JSONObject r : select("knowledge", "type", type.isEmpty() || type.equals("0") ? null : type)) {
				if (r.getString("title").contains(p.getOrDefault("title", "")) && !shown.contains(r.getString("id"))) {
					KnowledgeInfo article = r.toJavaObject(KnowledgeInfo.class);
					article.setUrl(pageUrl("knowledge", r));
					article.setPicUrl(picUrl(r));
					article.setUpdateTime(ms(r));
					articles.add(article);
				}
			}
			int size = path.endsWith("TopTen.do") ? 10 : Integer.parseInt(p.getOrDefault("psize", "" + articles.size()));
			KnowledgeData list = knowledgeData(articles.subList(0, Math.min(size, articles.size())),
					new ArrayList<NoticeInfo>(), new ArrayList<AnnoumentInfo>());
			list.setHasMore(articles.size() > size);
			return ok(new KnowledgeResult(), list);
		}
		case "/bms/api/commentNum.do": {
			CommentNumData num = new CommentNumData();
			num.setNum(thread(p.get("type"), p.containsKey("relativeTd") ? p.get("relativeTd") : p.get("relativeId"),
					Long.MAX_VALUE).size());
			return ok(new CommentNumResult(), num);
		}
		case "/bms/api/commentList.do": {
			List<JSONObject> older = thread(p.get("type"), p.get("relativeId"), Long.parseLong(p.get("lastCommentId")));
			int size = Math.min(older.size(), Integer.parseInt(p.get("psize")));
			CommentListData list = new CommentListData();
			list.setHasMore(older.size() > size);
			list.setComment(new ArrayList<CommentInfo>());
			for (JSONObject c : older.subList(0, size)) {
				list.getComment().add(c.toJavaObject(CommentInfo.class));
			}
			return ok(new CommentListResult(), list);
		}
		case "/bms/api/commentAdd.do": {
			if ((parent = find("parents", "id", p.get("userId"))) == null || p.get("type") == null
					|| p.get("relativeId") == null) {
				return head(new CommentAddResult(), 1004);
			}
			CommentAddData added = new CommentAddData();
			added.setComment_id(addComment(p.get("type"), p.get("relativeId"), parent, p.getOrDefault("content", ""),
					System.currentTimeMillis()));
			return ok(new CommentAddResult(), added);
		}
		case "/bms/api/commentDele.do": {
			// only the author's own comment, in the thread that type and relativeId name
			JSONObject c = find(comments, "id", p.get("commentId"));
			if (c == null || !c.getString("user_id").equals(p.get("userId")) || !c.getString("type").equals(p.get("type"))
					|| !c.getString("relativeId").equals(p.get("relativeId"))) {
				return head(new Result(), 1004);
			}
			comments.remove(c);
			return head(new Result(), 200);
		}
		case "/bms/api/courseTable.do": {
			if ((clazz = find("classes", "id", p.get("classId"))) == null) {
				return head(new CoursetableResult(), 1004);
			}
			JSONObject week = new JSONObject();
			JSONObject timetable = clazz.getJSONObject("timetable");
			for (String day : DAYS) {
				if (timetable.containsKey(day)) {
					String[] halves = timetable.getString(day).split("\\|");
					JSONObject lessons = new JSONObject();
					lessons.put("am", courses(halves[0]));
					lessons.put("pm", courses(halves[1]));
					week.put(day, lessons);
				}
			}
			CoursetableData table = new CoursetableData();
			table.setWeekCourse(week.toJavaObject(CoursetableWeekCourse.class));
			return ok(new CoursetableResult(), table);
		}
		case "/bms/api/weekCookbook.do": {
			JSONObject week = menus.get(p.get("classId") + "/" + p.get("weekNum"));
			WeekCookbookData cookbook = new WeekCookbookData();
			cookbook.setWeekCook((week != null ? week : weekMenu(new JSONObject())).toJavaObject(WeekCook.class));
			return ok(new WeekCookbookResult(), cookbook);
		}
		case "/bms/api/cardList.do": {
			CardListData list = new CardListData();
			list.setTempSchoolId(new ArrayList<CardInfo>());
			for (JSONObject card : cards) {
				if (card.getString("studentId").equals(p.get("studentId"))
						&& card.getString("createTime").startsWith(p.getOrDefault("time", "?") + "-")) {
					list.getTempSchoolId().add(card.toJavaObject(CardInfo.class));
				}
			}
			return ok(new CardListResult(), list);
		}
		case "/bms/api/getQiniuToken.do":
		case "/bms/api/getHikvisionToken.do": {
			EzvizData token = new EzvizData();
			token.setAccesssToken((path.contains("Qiniu") ? "qiniu:" : "at.") + UUID.randomUUID());
			if (path.contains("Qiniu")) {
				qiniuTokens.add(token.getAccesssToken());
			}
			return ok(new EzvizResult(), token);
		}
		case "/bms/api/updateHeadImg.do": {
			if ("1".equals(p.get("type")) && (parent = find("parents", "phoneNo", p.get("phoneNo"))) != null) {
				parent.put("headImg", "http://media-cdn.example/" + p.get("headImg"));
			} else if ("2".equals(p.get("type")) && (student = find("students", "id", p.get("studentId"))) != null) {
				student.put("headImgUrl", "http://images.example/" + p.get("headImg"));
			} else {
				return head(new Result(), 1004);
			}
			return head(new Result(), 200);
		}
		case "/bms/api/updateParentInfo.do": {
			if ((parent = find("parents", "phoneNo", p.get("phoneNo"))) == null) {
				return head(new Result(), 1004);
			}
			String[][] fields = { { "email", "emai" }, { "urgentMobile", "emerNo" }, { "address", "address" },
					{ "signature", "signature" } };
			for (String[] field : fields) {
				if (p.containsKey(field[0])) {
					parent.put(field[1], p.get(field[0]));
				}
			}
			return head(new Result(), 200);
		}
		case "/bms/api/updatePasswd.do": {
			if ((parent = find("parents", "phoneNo", p.get("phoneNo"))) == null || p.get("newPasswd") == null) {
				return head(new Result(), 1004);
			} else if (!parent.getString("passwd").equals(p.get("oldPasswd"))) {
				return head(new Result(), 1002);
			}
			parent.put("passwd", p.get("newPasswd"));
			return head(new Result(), 200);
		}
		case "/bms/api/getStudentInfo.do": {
			if ((student = find("students", "id", p.get("studentId"))) == null) {
				return head(new StuInfoResult(), 1004);
			}
			clazz = find("classes", "id", student.get("classId"));
			StuInfoData info = student.toJavaObject(StuInfoData.class);
			info.setTeacherName(clazz.getString("teacherName"));
			info.setTecherPhone(clazz.getString("techerPhone"));
			return ok(new StuInfoResult(), info);
		}
		case "/bms/api/updateStuedntInfo.do": {
			if ((student = find("students", "id", p.get("studentId"))) == null) {
				return head(new Result(), 1004);
			}
			if (p.containsKey("birthday")) {
				student.put("birthday", p.get("birthday"));
			}
			if (p.containsKey("joinTime")) {
				student.put("join_time", p.get("joinTime"));
			}
			return head(new Result(), 200);
		}
		case "/bms/api/apiGetCharges.do": {
			IsChargesData charges = new IsChargesData();
			charges.setType(paid.contains(p.get("phoneNo")) ? 1 : 0);
			return ok(new IsChargesResult(), charges);
		}
		case "/bms/security/testCameraIsOpen.do": {
			if ((clazz = find("classes", "id", p.get("classId"))) == null) {
				return head(new IsCameraOpenResult(), 1004);
			}
			String[] hours = clazz.getJSONObject("camera").getString("open").split("-");
			String now = new SimpleDateFormat("HH:mm").format(new Date());
			return ok(new IsCameraOpenResult(), now.compareTo(hours[0]) >= 0 && now.compareTo(hours[1]) < 0 ? 1 : 0);
		}
		case "/bms/api/cameraList.do": {
			if ((parent = find("parents", "id", p.get("parentId"))) == null) {
				return head(new CameraListResult(), 1004);
			}
			CameraListData list = new CameraListData();
			list.setCamera(new ArrayList<BabyOnlineItemBean>());
			for (JSONObject c : classesOf(parent)) {
				BabyOnlineItemBean item = new BabyOnlineItemBean();
				item.setId(c.getIntValue("id"));
				item.setTitle(c.getJSONObject("camera").getString("title"));
				item.setImg_uri(c.getJSONObject("camera").getString("img"));
				item.setCamera_id(c.getJSONObject("camera").getString("id"));
				list.getCamera().add(item);
			}
			return ok(new CameraListResult(), list);
		}
		case "/bms/api/wonderfulList.do": {
			if ((parent = find("parents", "id", p.get("parentId"))) == null) {
				return head(new WonderfulResult(), 1004);
			}
			List<JSONObject> classes = classesOf(parent);
			WonderfulData list = new WonderfulData();
			list.setWonderful(new ArrayList<WonderfulInfo>());
			for (JSONObject r : select("posts", null, null)) {
				if ((clazz = find(classes, "id", r.get("classId"))) != null) {
					WonderfulPicture author = new WonderfulPicture();
					author.setUrl(r.getString("headImg"));
					WonderfulInfo post = new WonderfulInfo();
					post.setPicUrl(JSON.toJSONString(author));
					post.setImg(r.getJSONArray("img").toJavaList(String.class).toString());
					post.setClassName(clazz.getString("name"));
					post.setDescription(r.getString("description"));
					post.setCreateTime(ms(r));
					list.getWonderful().add(post);
				}
			}
			return ok(new WonderfulResult(), list);
		}
		case "/bms/api/collectionList.do": {
			if ((parent = find("parents", "id", p.get("parentId"))) == null) {
				return head(new MineCollectionResult(), 1004);
			}
			MineCollectionData list = new MineCollectionData();
			list.setCollection(new ArrayList<MineCollectionItem>());
			for (Object o : parent.getJSONArray("collection")) {
				JSONObject r = (JSONObject) o;
				list.getCollection().add(new MineCollectionItem(r.getString("time"), r.getString("who"),
						r.getJSONArray("images").toJavaList(String.class)));
			}
			return ok(new MineCollectionResult(), list);
		}
		default:
			return null;
		}
	}

	private Result login(Map<String, String> p) throws Exception {
		String token = p.getOrDefault("userToken", "");
		JSONObject parent = token.isEmpty() ? find("parents", "phoneNo", p.get("phoneNo"))
				: find("parents", "token", token);
		if (parent == null || token.isEmpty() && !parent.getString("passwd").equals(p.get("passwd"))) {
			return head(new EntryResult(), 1001);
		}
		parent.put("token", UUID.randomUUID().toString());
		EntryResultData entry = new EntryResultData();
		entry.setUserToken(parent.getString("token"));
		entry.setParent(parent.toJavaObject(EntryResultParent.class));
		entry.setChildren(new ArrayList<EntryResultChildren>());
		for (Object id : parent.getJSONArray("children")) {
			JSONObject student = find("students", "id", id);
			JSONObject clazz = find("classes", "id", student.get("classId"));
			EntryResultChildren child = student.toJavaObject(EntryResultChildren.class);
			child.setSchool(find("schools", "id", clazz.get("schoolId")).toJavaObject(EntryResultSchool.class));
			child.setClazz(clazz.toJavaObject(EntryResultClazz.class));
			entry.getChildren().add(child);
		}
		return ok(new EntryResult(), entry);
	}

	// ---------------------------------------------------------------- helpers

	static <T extends Result> T head(T result, int code) {
		Head head = new Head();
		head.setCode(code);
		result.setHead(head);
		return result;
	}

	/** A 200 answer carrying data (set through the result bean's own setData). */
	private static <T extends Result> T ok(T result, Object data) throws Exception {
		for (Method method : result.getClass().getMethods()) {
			if (method.getName().equals("setData")) {
				method.invoke(result, data);
			}
		}
		return head(result, 200);
	}

	JSONObject find(String table, String key, Object value) {
		return find(data.getJSONArray(table).toJavaList(JSONObject.class), key, value);
	}

	private static JSONObject find(List<JSONObject> records, String key, Object value) {
		for (JSONObject r : records) {
			if (value != null && r.get(key) != null && r.get(key).toString().equals(value.toString())) {
				return r;
			}
		}
		return null;
	}

	/** The records whose key equals value (all when value is null), newest first. */
	private List<JSONObject> select(String table, String key, String value) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		for (JSONObject r : data.getJSONArray(table).toJavaList(JSONObject.class)) {
			if (value == null || value.equals(r.getString(key))) {
				records.add(r);
			}
		}
		records.sort((a, b) -> b.getString("time").compareTo(a.getString("time")));
		return records;
	}

	/** The classes of a parent's children, each once. */
	private List<JSONObject> classesOf(JSONObject parent) {
		List<JSONObject> classes = new ArrayList<JSONObject>();
		for (Object id : parent.getJSONArray("children")) {
			JSONObject clazz = find("classes", "id", find("students", "id", id).get("classId"));
			if (!classes.contains(clazz)) {
				classes.add(clazz);
			}
		}
		return classes;
	}

	/** The comments of one thread with id below lastId, newest first. */
	private List<JSONObject> thread(String type, String relativeId, long lastId) {
		List<JSONObject> thread = new ArrayList<JSONObject>();
		for (JSONObject c : comments) {
			if (c.getString("type").equals(type) && c.getString("relativeId").equals(relativeId)
					&& c.getLongValue("id") < lastId) {
				thread.add(c);
			}
		}
		thread.sort((a, b) -> Long.compare(b.getLongValue("id"), a.getLongValue("id")));
		return thread;
	}

	private long addComment(String type, String relativeId, JSONObject author, String content, long time) {
		JSONObject c = new JSONObject();
		c.put("id", ++lastCommentId);
		c.put("type", type);
		c.put("relativeId", relativeId);
		c.put("user_id", author.getString("id"));
		c.put("user_name", author.getString("name"));
		c.put("head_img_url", author.getString("headImg"));
		c.put("content", content);
		c.put("create_time", String.valueOf(time));
		comments.add(c);
		return lastCommentId;
	}

	/** A week's menu shaped as WeekCook, from its seed: per day [[meal, desc, dish…]…]; dish pictures under dish/. */
	private static JSONObject weekMenu(JSONObject seed) {
		JSONObject week = new JSONObject();
		for (String day : DAYS) {
			JSONArray meals = new JSONArray();
			for (Object o : seed.containsKey(day) ? seed.getJSONArray(day) : new JSONArray()) {
				JSONArray meal = (JSONArray) o;
				JSONArray cooks = new JSONArray();
				for (Object dish : meal.subList(2, meal.size())) {
					cooks.add(new JSONObject().fluentPut("pic",
							new JSONObject().fluentPut("url", "http://img-cdn.example/dish/" + dish + ".png")));
				}
				meals.add(new JSONObject().fluentPut("name", meal.get(0)).fluentPut("desc", meal.get(1))
						.fluentPut("cooks", cooks));
			}
			week.put(day, meals);
		}
		return week;
	}

	private static JSONArray courses(String names) {
		JSONArray courses = new JSONArray();
		for (String name : names.trim().split(" ")) {
			JSONObject course = new JSONObject();
			course.put("sort", courses.size() + 1);
			course.put("name", name);
			courses.add(course);
		}
		return courses;
	}

	private static KnowledgeData knowledgeData(List<KnowledgeInfo> articles, List<NoticeInfo> notices,
			List<AnnoumentInfo> announcements) {
		KnowledgeData list = new KnowledgeData();
		list.setKnowledage(articles);
		list.setNotice(notices);
		list.setAnnoument(announcements);
		return list;
	}

	private static ImageInfo imageInfo(String url) {
		ImageInfo image = new ImageInfo();
		image.setUrl(url);
		return image;
	}

	private static String picUrl(JSONObject r) {
		return JSON.toJSONString(imageInfo(r.getString("pic")));
	}

	private static String pageUrl(String kind, JSONObject r) {
		return "http://" + BACKEND + "/bms/page/" + kind + "/" + r.get("id") + ".html";
	}

	/** A record's "time" (yyyy-MM-dd HH:mm, local time) in ms. */
	private static long ms(JSONObject r) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(r.getString("time")).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int diff = Integer.compare(versionPart(x, i), versionPart(y, i));
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	private static int versionPart(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
