/*
 * Holds the server's state in plain maps, sets and lists, and derives every view from them when
 * asked, so nothing else needs updating to keep counts right. Ids for users, records, devices,
 * messages and tasks all come from one counter, so the first is "1001". Follows and likes are
 * strings of the form "from>to" (a user id and then a user or story id), and userView counts fans,
 * follows and likes by matching prefixes and suffixes of them. Account names are trimmed and
 * lower-cased before lookup, passwords are kept only as SHA-256 hex, and a session or upload token
 * maps to a user id. Only nextId and userOfToken lock the store themselves.
 */
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * What the server keeps, in memory for as long as it runs: accounts, sessions, devices, follows,
 * stories, likes, comments, messages, favourites, orders, uploads and tasks. Callers hold its lock.
 */
class Store {
    static final int MAX_DEVICES = 3;
    static final int MAX_COMMENTS_A_DAY = 20;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> accounts = new HashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> uploadTokens = new HashMap<>();
    final Map<String, List<JsonObject>> devices = new HashMap<>();
    final Set<String> follows = new LinkedHashSet<>();
    final Map<String, JsonObject> stories = new LinkedHashMap<>();
    final List<JsonObject> served = new ArrayList<>();
    final Set<String> likes = new LinkedHashSet<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    final Map<String, Set<String>> favorites = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, JsonObject> tasks = new HashMap<>();
    final Map<String, JsonObject> feedback = new LinkedHashMap<>();
    final Map<String, JsonObject> reports = new LinkedHashMap<>();
    final Map<String, JsonObject> drafts = new LinkedHashMap<>();
    final Map<String, JsonObject> music = new LinkedHashMap<>();
    final Map<String, JsonObject> squareEntries = new LinkedHashMap<>();
    private int seq = 1000;

    synchronized String nextId() {
        return String.valueOf(++seq);
    }

    /** Adds a record under a new id (also set as its "id") and returns the id. */
    String add(Map<String, JsonObject> table, JsonObject record) {
        String id = nextId();
        record.addProperty("id", id);
        table.put(id, record);
        return id;
    }

    String add(Map<String, JsonObject> table, Map<String, String> params) {
        JsonObject o = new JsonObject();
        params.forEach(o::addProperty);
        return add(table, o);
    }

    JsonObject withUser(Map<String, String> params, String userId) {
        JsonObject o = new JsonObject();
        params.forEach(o::addProperty);
        o.addProperty("user_id", userId == null ? "" : userId);
        o.addProperty("create_time", Api.now());
        return o;
    }

    //------------------------------------ accounts and sessions ------------------------------------

    String accountId(String account) {
        return account == null ? null : accounts.get(account.trim().toLowerCase());
    }

    String register(String account, String password, Map<String, String> p) {
        String id = nextId();
        addUser(id, account.startsWith("third:") ? "" : account,
                p.getOrDefault("name", account.contains("@") ? account.substring(0, account.indexOf('@')) : "用户" + id), p);
        accounts.put(account.trim().toLowerCase(), id);
        if (password != null) {
            passwords.put(id, hash(password));
        }
        return id;
    }

    /** A user under the id; the material square's served uploaders (Api) are users with no account. */
    void addUser(String id, String email, String name, Map<String, String> p) {
        JsonObject u = new JsonObject();
        u.addProperty("id", id);
        u.addProperty("email", email);
        u.addProperty("name", name);
        u.addProperty("image", p.getOrDefault("image", ""));
        u.addProperty("gender", p.getOrDefault("gender", "0"));
        u.addProperty("cover_image", "");
        u.addProperty("desc", p.getOrDefault("desc", ""));
        u.addProperty("city", p.getOrDefault("city", ""));
        u.addProperty("birth", "");
        u.addProperty("age_level", "");
        u.addProperty("register_time", Api.now());
        u.addProperty("userLevel", "0");
        u.addProperty("remainDay", "0");
        u.addProperty("remainTime", "0");
        u.addProperty("dy_url", "");
        u.addProperty("ks_url", "");
        users.put(id, u);
    }

    boolean checkPassword(String uid, String password) {
        return hash(password).equals(passwords.get(uid));
    }

    void unregister(String uid) {
        users.remove(uid);
        accounts.values().removeIf(uid::equals);
        sessions.values().removeIf(uid::equals);
        follows.removeIf(f -> f.startsWith(uid + ">") || f.endsWith(">" + uid));
        devices.remove(uid);
    }

    String newSession(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, uid);
        return token;
    }

    synchronized String userOfToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        String uid = sessions.get(token);
        return uid != null && users.containsKey(uid) ? uid : null;
    }

    /** False when the device is new and the account already has MAX_DEVICES. */
    boolean addDevice(String uid, String deviceId, String info) {
        List<JsonObject> list = devices.computeIfAbsent(uid, k -> new ArrayList<>());
        for (JsonObject d : list) {
            if (d.get("device_id").getAsString().equals(deviceId)) {
                d.addProperty("update_time", Api.now());
                return true;
            }
        }
        if (list.size() >= MAX_DEVICES) {
            return false;
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", nextId());
        d.addProperty("device_id", deviceId);
        d.addProperty("device_info", info);
        d.addProperty("ip_addr", "127.0.0.1");
        d.addProperty("delete_status", "0");
        d.addProperty("create_time", Api.now());
        d.addProperty("update_time", Api.now());
        list.add(d);
        return true;
    }

    /** A user as someone (viewer, may be null) sees them, with counts and is_follow. */
    JsonObject userView(String uid, String viewer) {
        JsonObject v = users.get(uid).deepCopy();
        int fans = 0, following = 0, likedStories = 0;
        for (String l : likes) {
            if (l.startsWith(uid + ">")) likedStories++;
        }
        for (String f : follows) {
            if (f.endsWith(">" + uid)) fans++;
            if (f.startsWith(uid + ">")) following++;
        }
        int storyCount = 0, liked = 0;
        List<JsonObject> works = new ArrayList<>(stories.values());
        works.addAll(served);
        for (JsonObject s : works) {
            if (s.get("user_id").getAsString().equals(uid)) {
                storyCount++;
                for (String l : likes) {
                    if (l.endsWith(">" + s.get("id").getAsString())) liked++;
                }
            }
        }
        v.addProperty("fans_count", String.valueOf(fans));
        v.addProperty("follow_count", String.valueOf(following));
        v.addProperty("story_count", String.valueOf(storyCount));
        v.addProperty("total_like_story_count", String.valueOf(likedStories));
        v.addProperty("total_like_count", String.valueOf(liked));
        boolean isFollow = viewer != null && follows.contains(viewer + ">" + uid);
        v.addProperty("is_follow", isFollow);
        v.addProperty("group_name", "");
        return v;
    }

    /** Nobody is a member: level 0, expired, no authority. */
    JsonObject vipInfo() {
        JsonObject authority = new JsonObject();
        for (String f : new String[]{"isDeleteWatermark", "isDownloadVideo", "isEnaCustomWatermark", "isAblumStorage",
                "isPrivateICloud", "isSuportMake1080P", "isEnableFullAnimate", "isShowIdentityIcon", "isLosslessCompress", "isSupportFiveTime"}) {
            authority.addProperty(f, false);
        }
        authority.addProperty("cloudStoragetNum", 0);
        authority.addProperty("isSuportPhotoNum", 0);
        JsonObject desc = new JsonObject();
        desc.addProperty("remainTime", "0");
        desc.addProperty("remainDay", "0");
        desc.addProperty("openedTime", "");
        desc.addProperty("isExpired", true);
        desc.add("authority", authority);
        JsonObject info = new JsonObject();
        info.addProperty("userLevel", 0);
        info.addProperty("integral", "0");
        info.addProperty("levelMask", "");
        info.add("authorityDesc", desc);
        return info;
    }

    //------------------------------------ messages, favourites, orders ------------------------------------

    /** msg_type 2 like, 3 comment, 4 follow (1 is the system's), with who sent it and the story in ex_info. */
    void message(String to, String type, String from, String storyId, String content) {
        if (to.equals(from) || !users.containsKey(from)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("msg_type", type);
        m.addProperty("title", users.get(from).get("name").getAsString());
        m.addProperty("content", content);
        m.addProperty("img", users.get(from).get("image").getAsString());
        m.addProperty("param", storyId == null ? from : storyId);
        m.addProperty("create_time", Api.now());
        m.addProperty("is_read", false);
        JsonObject ex = new JsonObject();
        ex.addProperty("user_id", from);
        ex.addProperty("user_name", users.get(from).get("name").getAsString());
        ex.addProperty("user_image", users.get(from).get("image").getAsString());
        ex.addProperty("story_id", storyId == null ? "" : storyId);
        JsonObject story = storyId == null ? null : stories.get(storyId);
        ex.addProperty("image1", story != null && story.has("image1") ? story.get("image1").getAsString() : "");
        m.add("ex_info", ex);
        messages.computeIfAbsent(to, k -> new ArrayList<>()).add(m);
    }

    List<JsonObject> messagesOf(String uid) {
        return messages.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    Set<String> favorites(String uid, String kind) {
        return favorites.computeIfAbsent(kind + ":" + uid, k -> new LinkedHashSet<>());
    }

    List<JsonObject> ordersOf(String uid, boolean paidOnly) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("user_id").getAsString().equals(uid) && (!paidOnly || "1".equals(o.get("status_code").getAsString()))) {
                out.add(o);
            }
        }
        return out;
    }

    //------------------------------------ uploads and tasks ------------------------------------

    String uploadToken(String uid, String bucket) {
        String token = bucket + ":" + UUID.randomUUID().toString().replace("-", "");
        uploadTokens.put(token, uid == null ? "" : uid);
        return token;
    }

    String uploadTokenUser(String token) {
        return token == null ? null : uploadTokens.get(token);
    }

    /** Stores the bytes under key (kept inside dir) and returns the key. */
    String saveUpload(File dir, String key, byte[] data) {
        try {
            File f = new File(dir, key).getCanonicalFile();
            if (!f.getPath().startsWith(dir.getCanonicalPath())) {
                throw new IOException("bad key " + key);
            }
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), data == null ? new byte[0] : data);
            return key;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes of a stored upload, given its address (.../files/KEY). */
    byte[] readUpload(File dir, String url) {
        try {
            String key = url.substring(url.indexOf("/files/") + "/files/".length());
            return Files.readAllBytes(new File(dir, key).toPath());
        } catch (IOException | IndexOutOfBoundsException e) {
            return new byte[0];
        }
    }

    /** Stores the uploaded parts of a call and returns the address of the first. */
    String saveFiles(File dir, Server.Req r) {
        String url = null;
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            String name = r.fileNames.getOrDefault(f.getKey(), f.getKey());
            String key = saveUpload(dir, "task/" + nextId() + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_"), f.getValue());
            if (url == null) {
                url = r.base + "files/" + key;
            }
        }
        return url == null ? r.base + "files/placeholder.png" : url;
    }

    /** A task that is done at once with its result; returns its id. */
    String task(String result) {
        JsonObject t = new JsonObject();
        t.addProperty("result", result == null ? "" : result);
        return add(tasks, t);
    }

    String taskResult(String id, String fallback) {
        JsonObject t = tasks.get(id);
        return t == null || t.get("result").getAsString().isEmpty() ? fallback : t.get("result").getAsString();
    }

    static String hash(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
