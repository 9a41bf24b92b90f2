import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The server's actions, keyed "m.a" (or by path for the timeline's REST calls), answered in the
 * two envelopes the app reads: status "OK" with list / info / fields (Result, MainBaseResult),
 * or code "200" with data (ResultJava, SecondResult).
 *
 * Person and sky segmentation (baidu.bodySeg, aliyun.segment), saliency matting and face beauty do their
 * work on the picture that was sent (Picture). The other processing actions (face detection,
 * enhancement, effects, speech synthesis and recognition, song search) are plain
 * stand-ins: nothing served here can do that work, so they answer in the shape the app expects,
 * handing back the uploaded input (or a placeholder file) as the result. Payments never complete:
 * orders stay unpaid, coin balances stay 0, purchase checks refuse.
 */
class Api {
    interface Action extends Function<Server.Req, JsonElement> {
    }

    private final Server server;
    private final Catalog catalog;
    private final Store store;
    private final Map<String, Action> actions = new HashMap<>();

    Api(Server server) {
        this.server = server;
        this.catalog = server.catalog;
        this.store = server.store;
        // The square's served materials and the served stories name their uploaders and authors: each is a user here, the stories among their works.
        for (String list : new String[] {"vm_square", "stories"}) {
            for (JsonObject m : catalog.all(list, "")) {
                store.addUser(m.get("user_id").getAsString(), "", m.get("user_name").getAsString(), Map.of("image", m.get("user_image").getAsString()));
            }
        }
        store.served.addAll(catalog.all("stories", ""));
        routes();
    }

    JsonElement dispatch(Server.Req r) {
        String key;
        if (!r.get("m").isEmpty() && !r.get("a").isEmpty()) {
            key = r.get("m") + "." + r.get("a");
        } else {
            // REST calls: the last two segments of the path, e.g. /vcore-timeline/music/getTags.
            String[] seg = r.path.replaceAll("/+$", "").split("/");
            key = seg.length >= 2 ? seg[seg.length - 2] + "/" + seg[seg.length - 1] : r.path;
        }
        Action action = actions.get(key);
        if (action == null) {
            return fail("NO_ACTION", "unknown action " + key);
        }
        synchronized (store) {
            return Catalog.out(action.apply(r), r.base);
        }
    }

    //------------------------------------ envelopes ------------------------------------

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("version", 1);
        o.addProperty("status", "OK");
        o.addProperty("code", "OK");
        o.addProperty("message", "success");
        return o;
    }

    static JsonObject fail(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("version", 1);
        o.addProperty("status", "ERROR");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject needLogin() {
        return fail("NEED_LOGIN", "请先登录");
    }

    static JsonObject info(JsonElement info) {
        JsonObject o = ok();
        o.add("info", info);
        return o;
    }

    /** A page of items (page_index from 1, page_size 20 unless asked) under list. */
    static JsonObject page(List<JsonObject> items, Server.Req r) {
        return page(items, r, 20);
    }

    /** A page of items (page_index from 1, page_size as asked, else pageSize) under list. */
    static JsonObject page(List<JsonObject> items, Server.Req r, int pageSize) {
        int size = Math.max(1, r.getInt("page_size", r.getInt("pageSize", pageSize)));
        int index = Math.max(1, r.getInt("page_index", r.getInt("pageNum", 1)));
        int total = (items.size() + size - 1) / size;
        JsonArray list = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) {
            list.add(items.get(i));
        }
        JsonObject o = ok();
        o.addProperty("page_index", index);
        o.addProperty("page_size", size);
        o.addProperty("total_page", total);
        o.addProperty("size", String.valueOf(items.size()));
        o.add("list", list);
        return o;
    }

    /** The envelope of the Java-side calls: code "200", msg, data. */
    static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", "200");
        o.addProperty("msg", "success");
        o.add("data", data);
        return o;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    //------------------------------------ the table ------------------------------------

    private void on(String key, Action action) {
        actions.put(key, action);
    }

    /** A catalog list, filtered by tag (the parameter tagParam) and keyword, paged. */
    private void list(String key, String collection, String tagParam) {
        on(key, r -> page(select(collection, r, tagParam), r));
    }

    private void list(String key, String collection) {
        list(key, collection, "tag");
    }

    /** A catalog list in the code "200" envelope, data holding the page's items. */
    private void dataList(String key, String collection, String tagParam) {
        on(key, r -> {
            List<JsonObject> items = select(collection, r, tagParam);
            JsonObject o = data(page(items, r).get("list"));
            o.addProperty("count", items.size());
            return o;
        });
    }

    private List<JsonObject> select(String collection, Server.Req r, String tagParam) {
        List<JsonObject> items = catalog.all(collection, r.base);
        items = Catalog.byTag(items, r.get(tagParam));
        String keyword = !r.get("keyword").isEmpty() ? r.get("keyword") : r.get("text");
        return Catalog.byKeyword(items, keyword);
    }

    /** Copies of the items, each carrying under field what fill gives for it. */
    private static List<JsonObject> carrying(List<JsonObject> items, String field, Function<JsonObject, JsonElement> fill) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject c = o.deepCopy();
            c.add(field, fill.apply(o));
            out.add(c);
        }
        return out;
    }

    private void routes() {
        // accounts and sessions
        on("user.login", this::login);
        on("user.thirdLogin", this::thirdLogin);
        on("user.findPassword", r -> store.accountId(r.get("email")) != null ? ok() : fail("NO_USER", "该邮箱未注册"));
        on("user.infoByOrder", this::infoByOrder);
        on("user.info", this::userInfo);
        on("user.update", this::updateUser);
        on("user.unregister", this::unregister);
        on("user.deviceList", this::deviceList);
        on("user.unbindDevice", this::unbindDevice);
        on("user.vipInfo", r -> r.userId == null ? needLogin() : info(store.vipInfo()));
        on("user.authorityList", r -> {
            // One entry a member level, in the order the member pages index: 0-3, 10, 11, 20.
            List<JsonObject> l = new ArrayList<>();
            for (int level : new int[]{0, 1, 2, 3, 10, 11, 20}) {
                JsonObject a = store.vipInfo().getAsJsonObject("authorityDesc").getAsJsonObject("authority");
                a.addProperty("level", level);
                l.add(a);
            }
            return page(l, r);
        });
        on("user.feedCount", this::feedCount);
        on("user.messageList", this::messageList);
        on("user.messageCount", this::messageCount);
        on("user.messageRead", this::messageRead);
        on("user.follow", r -> follow(r, true));
        on("user.unfollow", r -> follow(r, false));
        on("user.followList", this::followList);
        on("user.search", this::searchUsers);
        on("app.searchMix", this::searchMix);

        // stories, comments, likes, topics
        on("story.publish", this::publishStory);
        on("story.info", r -> {
            JsonObject s = store.stories.get(r.get("id"));
            if (s == null) {
                s = Catalog.byId(catalog.all("stories", r.base), r.get("id"));
            }
            return s == null ? fail("NO_RESULT", "作品不存在") : info(storyView(s, r.userId));
        });
        on("story.update", this::updateStory);
        on("story.delete", this::deleteStory);
        on("story.like", this::likeStory);
        on("story.likeList", this::likeList);
        on("story.commentList", this::commentList);
        on("story.comment", this::comment);
        on("story.deleteComment", this::deleteComment);
        on("story.report", r -> {
            store.add(store.reports, r.params);
            return ok();
        });
        on("story.shareUrl", r -> {
            JsonObject o = ok();
            o.addProperty("link", r.base + "share?type=" + r.get("type") + "&id=" + r.get("id"));
            return o;
        });
        on("story.list", this::storyList);
        on("story.uploadLimit", r -> {
            JsonObject l = new JsonObject();
            l.addProperty("isLimit", false);
            l.addProperty("dayLimit", 20);
            l.addProperty("totalLimit", 1000);
            return info(l);
        });
        on("story.uploadMusic", r -> {
            if (r.userId == null) return needLogin();
            JsonObject o = ok();
            o.addProperty("id", store.add(store.music, store.withUser(r.params, r.userId)));
            return o;
        });
        on("story.saveDraft", r -> {
            if (r.userId == null) return needLogin();
            store.add(store.drafts, store.withUser(r.params, r.userId));
            return ok();
        });
        on("story.topicInfo", r -> {
            JsonObject t = Catalog.byId(catalog.all("topics", r.base), r.get("id"));
            return t == null ? fail("NO_RESULT", "话题不存在") : info(t);
        });
        on("story.topicList", r -> page(carrying(select("topics", r, "tag"), "list", t -> {
            // A topic's row holds the first page of the stories that its "more" finds by its keyword.
            Server.Req q = new Server.Req();
            q.base = r.base;
            q.userId = r.userId;
            q.params.put("keyword", t.get("keyword").getAsString());
            return storyList(q).get("list");
        }), r));
        list("app.topicAeList", "ae_topic_materials", "id");

        // feedback, logs, settings
        on("app.feedback", r -> {
            store.add(store.feedback, store.withUser(r.params, r.userId));
            return ok();
        });
        on("app.logCollect", r -> {
            store.add(store.feedback, store.withUser(r.params, r.userId));
            return ok();
        });
        on("app.betaDownload", r -> ok());
        on("app.checkUpdate", r -> {
            JsonObject o = fields(catalog.all("settings_update", r.base).get(0));
            server.settings.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        on("app.qqGroup", r -> info(catalog.all("qq_group", r.base).get(0)));
        on("app.musicDownloadSetting", r -> {
            JsonObject o = ok();
            o.addProperty("is_enable", "1");
            return o;
        });
        on("update.system", r -> fields(catalog.all("switch_config", r.base).get(0)));
        on("video.getConfig", r -> {
            JsonObject o = ok();
            o.add("data", catalog.all("extract_switch", r.base).get(0));
            return o;
        });
        on("video.getUrl", r -> {
            // Stand-in for the link parser: the data set's sample video is what any link gives.
            JsonObject link = catalog.all("extract_links", r.base).get(0).deepCopy();
            link.addProperty("source", r.get("url"));
            JsonObject o = ok();
            o.add("data", link);
            return o;
        });
        on("app.localImgConfig", r -> fields(catalog.all("local_img_config", r.base).get(0)));

        // uploads
        on("app.uploadToken", r -> {
            if (r.userId == null) return needLogin();
            JsonObject o = ok();
            o.addProperty("token", store.uploadToken(r.userId, r.get("bucket")));
            o.addProperty("prefix", r.base + "files");
            return o;
        });
        on("aliyun.ossToken", this::ossToken);

        // orders, coins and purchases
        on("pay.orderItems", r -> {
            List<JsonObject> items = Catalog.byTag(catalog.all("order_items", r.base), r.get("type"));
            return page(items, r);
        });
        list("pay.vipList", "vip_list");
        on("pay.createOrder", this::createOrder);
        on("pay.queryOrder", this::queryOrder);
        on("pay.verifyGoogle", r -> fail("NOT_PAID", "支付未完成"));
        on("pay.charge", this::charge);
        on("pay.coinAccount", this::coinAccount);
        on("pay.chargeHistory", r -> r.userId == null ? needLogin() : page(store.ordersOf(r.userId, true), r));
        on("pay.consumeHistory", r -> r.userId == null ? needLogin() : page(store.ordersOf(r.userId, true), r));
        list("pay.coinItems", "coin_items", "kind");
        on("pay.funSalesModel", this::salesModel);
        on("pay.funSave", this::funSave);

        // favourites
        on("aestore.favorite", r -> favorite(r, "ae", true));
        on("aestore.unfavorite", r -> favorite(r, "ae", false));
        on("aestore.favoriteList", r -> r.userId == null ? needLogin() : page(favorites(r, "ae", "ae_materials"), r));
        on("textscene.favorite", r -> favorite(r, "text", !store.favorites(r.userId, "text").contains(r.get("id"))));

        // the material square
        on("vm.upload", r -> {
            if (r.userId == null) return needLogin();
            JsonObject e = store.withUser(r.params, r.userId);
            e.addProperty("image1", r.get("image"));
            e.addProperty("download_count", "0");
            JsonArray tags = new JsonArray(); // its flags (ids or new names), as the square's categories list it
            for (String t : r.get("tag").split(",")) tags.add(t);
            e.add("_tags", tags);
            store.add(store.squareEntries, e);
            return ok();
        });
        on("vm.list", this::squareList);
        on("vm.download", r -> {
            JsonObject e = store.squareEntries.get(r.get("id"));
            if (e != null) {
                e.addProperty("download_count", String.valueOf(Integer.parseInt(e.get("download_count").getAsString()) + 1));
            }
            return ok();
        });
        list("vm.flagList", "vm_flags");
        list("vm.tagList", "vm_tags");
        on("vm.worksList", r -> r.userId == null ? needLogin() : page(catalog.all("vm_works", r.base), r));

        // processing stand-ins
        on("aliyun.segment", this::segment);
        on("aliyun.enhance", this::enhance);
        on("aliyun.submitTask", r -> {
            JsonObject o = ok();
            String id = store.task(inputUrl(r));
            o.addProperty("RequestId", id);
            o.addProperty("id", id);
            return o;
        });
        on("aliyun.taskResult", r -> {
            String url = store.taskResult(r.get("JobId").isEmpty() ? r.get("id") : r.get("JobId"), placeholder(r, "placeholder.mp4"));
            JsonObject o = ok();
            o.addProperty("url", url);
            o.addProperty("videoUrl", url);
            return o;
        });
        on("ef.submit", r -> {
            JsonObject o = ok();
            o.addProperty("id", store.task(r.get("url")));
            return o;
        });
        on("ef.result", r -> {
            JsonObject o = ok();
            o.addProperty("url", store.taskResult(r.get("id"), placeholder(r, "placeholder.mp4")));
            o.addProperty("retType", "video");
            return o;
        });
        on("baidu.token", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("access_token", "local-" + UUID.randomUUID());
            o.addProperty("expires_in", 2592000);
            o.addProperty("scope", "body_seg");
            return o;
        });
        on("baidu.bodySeg", r -> {
            // Person segmentation: the foreground is the subject cut out of the image that was sent.
            JsonObject o = new JsonObject();
            o.addProperty("log_id", store.nextId());
            byte[] cut = Picture.cutOut(java.util.Base64.getMimeDecoder().decode(r.get("image")));
            if (cut == null) {
                o.addProperty("error_code", 216201);
                o.addProperty("error_msg", "image format error");
                return o;
            }
            o.addProperty("foreground", java.util.Base64.getEncoder().encodeToString(cut));
            return o;
        });
        on("baidu.faceDetect", r -> {
            // Stand-in for face detection: one face in every picture.
            JsonObject o = ok();
            store.saveFiles(server.uploads, r);
            o.addProperty("face_num", "1");
            return o;
        });
        on("ai.submitTask", this::aiSubmit);
        on("ai.getResult", this::aiResult);
        on("ai.cancelTask", r -> {
            store.tasks.remove(r.get("id"));
            store.notifyAll(); // a look waiting for it answers now
            return ok();
        });
        on("matting.submit", this::imageTask);
        on("matting.result", r -> {
            // Saliency matting: the subject of the picture that was sent, cut out of its background.
            JsonObject o = imageTaskResult(r, "body_image");
            byte[] cut = o.has("body_image") ? Picture.cutOut(java.util.Base64.getDecoder().decode(o.get("body_image").getAsString())) : null;
            if (cut != null) {
                o.addProperty("body_image", java.util.Base64.getEncoder().encodeToString(cut));
            }
            return o;
        });
        on("meitu.submit", this::imageTask);
        on("meitu.result", r -> imageTaskResult(r, "media_data"));
        list("ai.faceBeautyList", "face_beauty_funcs");
        on("ai.faceBeauty", r -> {
            // Face beauty of the picture at the given address, by the strengths smooth and white (0 to 1).
            byte[] done = Picture.beautify(store.readUpload(server.uploads, inputUrl(r)),
                    Float.parseFloat(r.get("smooth").isEmpty() ? "0.5" : r.get("smooth")),
                    Float.parseFloat(r.get("white").isEmpty() ? "0" : r.get("white")));
            if (done == null) {
                JsonObject o = fail("IMAGE_ERROR", "图片无法读取");
                o.addProperty("ErrorCode", "IMAGE_ERROR");
                o.addProperty("ErrorMessage", "图片无法读取");
                return o;
            }
            String id = store.nextId();
            JsonObject o = ok();
            o.addProperty("id", id);
            o.addProperty("url", r.base + "files/" + store.saveUpload(server.uploads, "task/" + id + "-beauty.png", done));
            return o;
        });
        on("tts.submit", r -> {
            // The voice and the text asked for are written to the log (start.sh's server-PORT.log).
            System.out.println("tts.submit voice=" + r.get("voice") + " text=" + r.get("text"));
            JsonObject o = ok();
            o.addProperty("id", store.task(r.base + "files/placeholder.mp3"));
            return o;
        });
        on("tts.result", r -> {
            // Stand-in for speech synthesis: a placeholder sound for every text.
            String url = store.taskResult(r.get("id"), r.base + "files/placeholder.mp3");
            JsonObject o = ok();
            o.addProperty("id", r.get("id"));
            o.addProperty("url", url);
            JsonArray urls = new JsonArray();
            urls.add(url);
            o.add("url_list", urls);
            return o;
        });
        on("voice.submit", r -> {
            JsonObject o = ok();
            o.addProperty("id", store.task(store.saveFiles(server.uploads, r)));
            return o;
        });
        on("voice.result", r -> {
            // Stand-in for speech recognition: no words are found.
            JsonObject o = ok();
            o.add("data", new JsonArray());
            return o;
        });
        on("vip/translate", Translate::answer);
        on("music.songSearch", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("error_code", 22000);
            o.add("song", array(Catalog.byKeyword(catalog.all("baidu_songs", r.base), r.get("keyword"))));
            return o;
        });
        on("music.songLyric", r -> {
            JsonObject song = null;
            for (JsonObject s : catalog.all("baidu_songs", r.base)) {
                if (s.get("songid").getAsString().equals(r.get("id"))) song = s;
            }
            JsonObject o = new JsonObject();
            o.addProperty("error_code", song == null ? "22001" : "22000");
            o.addProperty("title", song == null ? "" : song.get("songname").getAsString());
            o.addProperty("lrcContent", song == null ? "" : song.get("_lrc").getAsString());
            return o;
        });
        on("music.lrcSearch", r -> page(Catalog.byKeyword(catalog.all("songs", r.base), r.get("keyword")), r));
        on("music.byShareUrl", r -> {
            // Stand-in for reading a music app's share link: the data set's first song.
            JsonObject o = data(catalog.all("music", r.base).get(0));
            return o;
        });
        on("app.gifSearch", r -> {
            JsonObject o = new JsonObject();
            o.add("data", array(Catalog.byKeyword(catalog.all("gifs", r.base), r.get("keyword"))));
            JsonObject p = new JsonObject();
            p.addProperty("total_count", catalog.all("gifs", r.base).size());
            p.addProperty("count", catalog.all("gifs", r.base).size());
            p.addProperty("offset", 0);
            o.add("pagination", p);
            return o;
        });
        on("app.aveeThemeList", r -> page(catalog.all("avee_themes", r.base), r));

        catalogRoutes();
    }

    /** The material lists of the data set. */
    private void catalogRoutes() {
        list("music.list", "music");
        list("music.materialSearch", "story_materials");
        list("music.shortList", "short_music");
        list("music.shortTagList", "short_music_tags");
        list("music.tagList", "music_tags");
        dataList("music.soundList", "sound_effects", "tagId");
        dataList("music.soundTagList", "sound_effect_tags", "none");
        list("music.pageThemeTagList", "page_theme_tags");
        list("music.pageThemeList", "page_themes");
        list("tts.sortList", "voice_sorts", "none");
        list("tts.roleList", "voice_roles");
        list("tts.promptList", "ltts_prompts");

        on("app.bannerList", r -> page(Catalog.byTag(catalog.all("banners", r.base), r.get("type")), r));
        list("app.popupList", "popups", "type");
        list("app.vipPopupList", "vip_popups");
        list("app.homeTagList", "home_tags", "type");
        list("app.topicLabelList", "topic_labels");
        on("app.topicTagList", r -> {
            // Each tag carries the topics filed under it.
            List<JsonObject> tags = new ArrayList<>();
            for (JsonObject t : catalog.all("topic_tags", r.base)) {
                JsonObject tag = t.deepCopy();
                tag.add("topic_list", array(Catalog.byTag(catalog.all("topics", r.base), tag.get("id").getAsString())));
                tags.add(tag);
            }
            return page(tags, r);
        });
        list("app.videoToolList", "video_tools");
        list("app.learningTagList", "learning_tags");
        list("app.curriculumList", "curriculums", "none");
        list("app.guideList", "guides");
        list("app.savedGuideList", "saved_guides");
        list("app.zsdList", "zsd");

        list("aestore.tagList", "ae_tags");
        on("aestore.list", r -> page(aeView(select("ae_materials", r, "tag"), r.userId), r));
        on("aestore.info", r -> {
            JsonObject ae = Catalog.byId(catalog.all("ae_materials", r.base), r.get("id"));
            return ae == null ? fail("NO_RESULT", "模板不存在") : info(aeView(Collections.singletonList(ae), r.userId).get(0));
        });
        // A topic's row holds the templates of its tag, as its "more" lists them.
        on("aestore.topicList", r -> page(carrying(select("ae_topics", r, "tag"), "ae_list",
                t -> array(aeView(Catalog.byTag(catalog.all("ae_materials", r.base), t.get("tag").getAsString()), r.userId))), r));
        on("aestore.filterInfo", r -> {
            JsonObject f = Catalog.byId(catalog.all("filters", r.base), r.get("id"));
            return f == null ? fail("404", "no such filter") : data(f);
        });
        list("aestore.hybjTagList", "phantom_tags");
        list("aestore.hyscTagList", "phantom_tags");
        list("aestore.hybjList", "phantom_items");
        list("aestore.hyscList", "phantom_elements");
        list("aestore.djTagList", "tool3d_tags");
        list("aestore.sfList", "cover_stickers");
        list("aestore.sfTagList", "cover_sticker_tags");
        list("aestore.bzlist", "tag_stickers");
        // the animation video module
        list("aestore.dhbgList", "anim_backgrounds");
        list("aestore.dhbgTagList", "anim_background_tags");
        list("aestore.dhcgList", "anim_scenes");
        list("aestore.dhcgTagList", "anim_scene_tags");
        list("aestore.rwList", "anim_roles");
        list("aestore.rwTagList", "anim_role_tags");
        list("aestore.rwdzList", "anim_role_motions", "mid");
        list("aestore.dhtzList", "anim_stickers");
        list("aestore.dhtzTagList", "anim_sticker_tags");
        list("aestore.zmqpList", "anim_bubbles");
        list("aestore.zmdhList", "anim_caption_animations");
        list("aestore.zmdhTagList", "anim_animation_tags");
        list("aestore.tzdhList", "anim_sticker_animations");
        list("aestore.tzdhTagList", "anim_animation_tags");
        // dynamic pictures, sky change, moments
        list("aestore.dtzpList", "dynamic_pics");
        list("aestore.dtzpTagList", "dynamic_pic_tags");
        list("aestore.dtspList", "dynamic_videos");
        list("aestore.tkList", "skies");
        list("aestore.tkTagList", "sky_tags");
        list("aestore.pqbgList", "moments_backgrounds");
        list("aestore.pqztList", "moments_themes");
        // green-screen backgrounds, the 3D editor's models (zips holding .obj files)
        list("aestore.lmbjTagList", "lmbj_tags", "none");
        list("aestore.lmbjList", "lmbj_themes");
        list("time3d.modelList", "time3d_models", "none");

        list("textscene.fontLibraryList", "fonts");
        list("textscene.fontTagList", "font_tags");
        list("textscene.subtitleStyleList", "subtitle_styles");
        list("textscene.subtitleStyleTagList", "subtitle_style_tags");
        list("textscene.noteStyleList", "note_styles");
        list("textscene.dsList", "mask_shapes");
        list("textscene.jyList", "part_play_shapes");
        on("textscene.cmlist", r -> "true".equals(r.get("is_collect"))
                ? (r.userId == null ? needLogin() : page(favorites(r, "text", "trans_videos"), r))
                : page(select("trans_videos", r, "tag"), r));
        list("textscene.cmTagList", "trans_video_tags");
        list("textscene.cdlist", "count_down_videos");
        list("textscene.ktvList", "ktv_themes");
        list("textscene.wingList", "wings", "type");
        list("textscene.typingList", "typings");
        list("textscene.handEffectList", "hand_effects");
        list("textscene.colorAniList", "color_animations");
        list("textscene.colorBorderList", "color_borders");
        list("textscene.gradientList", "gradients");
        list("textscene.openingList", "opening_animations");
        list("textscene.progressBarList", "progress_bars");
        list("textscene.progressBarTagList", "progress_bar_tags");
        list("textscene.particleList", "particle_themes");
        list("textscene.bookThemeList", "book_themes");
        list("textscene.bookThemeTagList", "book_theme_tags");
        list("textscene.bookBgList", "book_backgrounds");
        list("textscene.bookDecorateList", "book_decorates");
        list("textscene.bookDecorateTagList", "book_decorate_tags");
        list("textscene.tzList", "tag_decorates");
        list("textscene.tzTagList", "tag_decorate_tags");
        list("textscene.storyThemeList", "story_themes");
        list("textscene.storyThemeTagList", "story_theme_tags");
        list("textscene.verticalTagList", "vertical_tags");
        list("textscene.verticalList", "vertical_themes");
        list("textscene.emojiTagList", "emoji_tags");
        list("textscene.emojiList", "emojis");
        list("textscene.themeTagList", "text_theme_tags");
        list("textscene.themeList", "text_themes");
        dataList("textscene.coverTransitionList", "cover_transitions", "none");
        list("textscene.bwTagList", "bw_tags");
        list("textscene.bwList", "bw_items");
        list("textscene.dtTagList", "dt_tags");
        list("textscene.dtList", "dt_items");
        list("textscene.danceLifeList", "dance_life_effects");
        list("textscene.bgVideoList", "bg_videos");
        list("textscene.bgVideoTagList", "bg_video_tags");
        list("textscene.pjTagList", "pj_tags", "none");
        list("textscene.particularTagList", "particular_tags");
        list("textscene.particularList", "particular_videos");

        list("hd.elTagList", "scribe_pic_tags");
        list("hd.elList", "scribe_pics");
        list("hd.handTagList", "scribe_hand_tags");
        list("hd.handList", "scribe_hands");
        list("hd.xzbgList", "scribe_bgs");
        list("hd.xzbgTagList", "scribe_bg_tags");
        list("hd.guiderList", "scribe_guiders");
        list("hd.tcwbTagList", "copy_text_tags");
        list("hd.tcwbList", "copy_texts", "id");

        list("app.rxTagList", "face_attribute_tags");
        list("app.rxList", "face_tag_items");

        list("crop.list", "crop_items");
        list("crop.bgTagList", "crop_bg_tags");
        list("crop.bgList", "crop_bgs");
        list("crop.shapeList", "crop_shapes");
        list("crop.ktTagList", "kt_tags");
        list("crop.ktList", "kt_themes");
        list("crop.kt2TagList", "kt2_tags");
        list("crop.kt2List", "kt2_themes");
        list("crop.kt2MusicList", "kt2_music");
        list("crop.kxTagList", "kx_tags");
        list("crop.kxList", "kx_themes");
        list("crop.kxtzTagList", "kxtz_tags");
        list("crop.kxtzList", "kxtz_stickers");
        list("crop.lbTagList", "lb_tags");
        list("crop.lbList", "page_themes");

        // the timeline editor and the modules' REST calls (code "200" envelope)
        dataList("filter/getFilters", "tl_filters", "none");
        dataList("music/getTags", "tl_music_tags", "none");
        dataList("music/getMusicList", "tl_music", "tag");
        dataList("ponceyFont/getPonceyFonts", "tl_rich_words", "none");
        dataList("soundEffect/getSoundEffectTags", "tl_sound_tags", "none");
        dataList("soundEffect/getSoundEffectsByTagId", "tl_sounds", "tagId");
        dataList("specialEffect/getSpecialEffectTags", "tl_special_effect_tags", "none");
        dataList("specialEffect/getSpecialEffectsByTagId", "tl_special_effects", "tagId");
        dataList("sticker/getStickerTags", "tl_sticker_tags", "none");
        dataList("sticker/getStickers", "tl_stickers", "tagId");
        dataList("textAnimation/getTextAnimations", "tl_text_animations", "none");
        dataList("transition/getTransitions", "tl_transitions", "none");
        list("timeline.labelTagList", "tl_label_tags");
        list("timeline.labelList", "tl_labels");
        list("timeline.videoBgList", "tl_video_backgrounds");
    }

    /** The fields of one catalog entry in the OK envelope. */
    private static JsonObject fields(JsonObject entry) {
        JsonObject o = ok();
        for (Map.Entry<String, JsonElement> e : entry.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    //------------------------------------ accounts ------------------------------------

    private JsonObject loginAnswer(Server.Req r, String uid, boolean isNew) {
        String deviceId = r.get("device_id");
        if (!deviceId.isEmpty() && !store.addDevice(uid, deviceId, r.get("device_info"))) {
            JsonObject o = fail("USER_DEVICE_LIMIT", "已达登录设备上限(" + Store.MAX_DEVICES + "台)");
            o.addProperty("id", uid);
            return o;
        }
        String token = store.newSession(uid);
        r.issuedToken = token;
        JsonObject o = info(store.userView(uid, uid));
        o.getAsJsonObject("info").addProperty("isNew", isNew);
        o.addProperty("id", uid);
        o.addProperty("token", token);
        return o;
    }

    private JsonObject login(Server.Req r) {
        String account = r.get("account");
        String password = r.get("password");
        if (account.isEmpty() || password.length() < 6) {
            return fail("PARAM_ERROR", "请输入账号和至少六位数的密码");
        }
        String uid = store.accountId(account);
        if (uid == null) {
            // The first login of an account registers it.
            uid = store.register(account, password, r.params);
            return loginAnswer(r, uid, true);
        }
        if (!store.checkPassword(uid, password)) {
            return fail("PASSWORD_ERROR", "账号或密码错误");
        }
        return loginAnswer(r, uid, false);
    }

    private JsonObject thirdLogin(Server.Req r) {
        String openId = !r.get("union_id").isEmpty() ? r.get("union_id") : r.get("ouId");
        if (openId.isEmpty()) {
            return fail("PARAM_ERROR", "缺少第三方账号");
        }
        String account = "third:" + openId;
        String uid = store.accountId(account);
        boolean isNew = uid == null;
        if (isNew) {
            uid = store.register(account, null, r.params);
        }
        return loginAnswer(r, uid, isNew);
    }

    private JsonObject infoByOrder(Server.Req r) {
        JsonObject order = store.orders.get(r.get("order_id"));
        if (order == null) {
            return fail("NO_RESULT", "没有找到该订单");
        }
        return info(store.userView(order.get("user_id").getAsString(), null));
    }

    private JsonObject userInfo(Server.Req r) {
        String uid = r.get("uid").isEmpty() ? r.userId : r.get("uid");
        if (uid == null) {
            return needLogin();
        }
        if (!store.users.containsKey(uid)) {
            return fail("NO_USER", "用户不存在");
        }
        JsonObject o = info(store.userView(uid, r.userId));
        o.addProperty("id", uid);
        return o;
    }

    private JsonObject updateUser(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject user = store.users.get(r.userId);
        for (String f : new String[]{"name", "image", "gender", "cover_image", "desc", "city", "birth", "age_level", "dy_url", "ks_url", "email"}) {
            if (r.params.containsKey(f)) {
                user.addProperty(f, r.get(f));
            }
        }
        return ok();
    }

    private JsonObject unregister(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        store.unregister(r.userId);
        return ok();
    }

    private JsonObject deviceList(Server.Req r) {
        String uid = r.get("uid").isEmpty() ? r.userId : r.get("uid");
        if (uid == null || !store.users.containsKey(uid)) {
            return fail("NO_USER", "用户不存在");
        }
        JsonObject o = ok();
        o.add("info", array(store.devices.getOrDefault(uid, new ArrayList<>())));
        return o;
    }

    /** An unbind application: the old device (device_id) gives way to the new one (new_device_id). */
    private JsonObject unbindDevice(Server.Req r) {
        String uid = !r.get("uid").isEmpty() ? r.get("uid") : r.userId;
        if (uid == null || !store.users.containsKey(uid)) {
            return fail("NO_USER", "用户不存在");
        }
        List<JsonObject> devices = store.devices.getOrDefault(uid, new ArrayList<>());
        boolean removed = devices.removeIf(d -> d.get("device_id").getAsString().equals(r.get("device_id")));
        if (!removed) {
            return fail("NO_RESULT", "没有找到该设备");
        }
        if (!r.get("new_device_id").isEmpty()) {
            store.addDevice(uid, r.get("new_device_id"), r.get("new_device_info"));
        }
        return ok();
    }

    private JsonObject feedCount(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject o = ok();
        int like = 0, comment = 0, follow = 0;
        String lastType = "", lastImage = "";
        for (JsonObject m : store.messagesOf(r.userId)) {
            if (m.get("is_read").getAsBoolean()) continue;
            String type = m.get("msg_type").getAsString();
            if ("2".equals(type)) like++;
            else if ("3".equals(type)) comment++;
            else follow++;
            lastType = type;
            lastImage = m.getAsJsonObject("ex_info").get("user_image").getAsString();
        }
        o.addProperty("like_count", like);
        o.addProperty("comment_count", comment);
        o.addProperty("follow_count", follow);
        o.addProperty("at_count", 0);
        o.addProperty("last_type", lastType);
        o.addProperty("last_user_image", lastImage);
        return o;
    }

    private JsonObject messageList(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : store.messagesOf(r.userId)) {
            // Whether the reader follows the sender now.
            JsonObject c = m.deepCopy();
            c.getAsJsonObject("ex_info").addProperty("is_follow", store.follows.contains(r.userId + ">" + c.getAsJsonObject("ex_info").get("user_id").getAsString()) ? 1 : 0);
            l.add(c);
        }
        Collections.reverse(l);
        return page(l, r);
    }

    private JsonObject messageCount(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (String type : new String[]{"2", "3", "4"}) {
            int n = 0;
            for (JsonObject m : store.messagesOf(r.userId)) {
                if (type.equals(m.get("msg_type").getAsString()) && !m.get("is_read").getAsBoolean()) n++;
            }
            JsonObject c = new JsonObject();
            c.addProperty("msg_type", Integer.parseInt(type));
            c.addProperty("count", n);
            out.add(c);
        }
        return page(out, r);
    }

    private JsonObject messageRead(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        for (JsonObject m : store.messagesOf(r.userId)) {
            if (r.get("msg_type").isEmpty() || r.get("msg_type").equals(m.get("msg_type").getAsString())) {
                m.addProperty("is_read", true);
            }
        }
        return ok();
    }

    private JsonObject follow(Server.Req r, boolean on) {
        if (r.userId == null) {
            return needLogin();
        }
        String target = r.get("uid");
        if (!store.users.containsKey(target)) {
            return fail("NO_USER", "用户不存在");
        }
        if (target.equals(r.userId)) {
            return fail("FOLLOW_SELF", "不能关注自己");
        }
        if (on && store.follows.add(r.userId + ">" + target)) {
            store.message(target, "4", r.userId, null, "关注了你");
        } else if (!on) {
            store.follows.remove(r.userId + ">" + target);
        }
        return ok();
    }

    private JsonObject followList(Server.Req r) {
        String uid = r.get("uid").isEmpty() ? r.userId : r.get("uid");
        if (uid == null) {
            return needLogin();
        }
        boolean fans = "1".equals(r.get("is_fans")) || "true".equals(r.get("is_fans"));
        List<JsonObject> out = new ArrayList<>();
        for (String f : store.follows) {
            String[] ab = f.split(">");
            String other = fans ? (ab[1].equals(uid) ? ab[0] : null) : (ab[0].equals(uid) ? ab[1] : null);
            if (other != null && store.users.containsKey(other)) {
                out.add(listed(store.userView(other, r.userId)));
            }
        }
        return page(out, r);
    }

    /** A user in a list (FollowUser, SearchUser): is_follow as "1" or "0". */
    private static JsonObject listed(JsonObject user) {
        user.addProperty("is_follow", user.get("is_follow").getAsBoolean() ? "1" : "0");
        return user;
    }

    private JsonObject searchUsers(Server.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String uid : store.users.keySet()) {
            JsonObject u = store.userView(uid, r.userId);
            if (u.get("name").getAsString().contains(r.get("keyword"))) {
                out.add(listed(u));
            }
        }
        return page(out, r);
    }

    private JsonObject searchMix(Server.Req r) {
        JsonObject o = ok();
        o.add("func_list", new JsonArray());
        o.add("ae_list", array(Catalog.byKeyword(catalog.all("ae_materials", r.base), r.get("keyword"))));
        o.add("xt_list", storyList(r).get("list"));
        o.add("user_list", searchUsers(r).get("list"));
        return o;
    }

    //------------------------------------ stories ------------------------------------

    private JsonObject publishStory(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        if (r.get("url").isEmpty()) {
            return fail("PARAM_ERROR", "缺少视频地址");
        }
        JsonObject s = new JsonObject();
        for (String f : new String[]{"url", "title", "is_public", "mid", "content", "image1", "style_type", "tags",
                "music_name", "music_author", "enter_param", "resource_url"}) {
            s.addProperty(f, r.get(f));
        }
        if (s.get("is_public").getAsString().isEmpty()) {
            s.addProperty("is_public", "1");
        }
        s.addProperty("topic_name", r.get("topic_names"));
        s.addProperty("user_id", r.userId);
        s.addProperty("create_time", now());
        s.addProperty("play_count", "0");
        s.addProperty("share_count", "0");
        String id = store.add(store.stories, s);
        s.addProperty("story_id", id);
        JsonObject o = ok();
        o.addProperty("id", id);
        return o;
    }

    /** A story as the viewer sees it: author, counts, is_like, is_follow. */
    private JsonObject storyView(JsonObject s, String viewer) {
        JsonObject v = s.deepCopy();
        String id = s.get("id").getAsString();
        String author = s.has("user_id") ? s.get("user_id").getAsString() : "";
        if (store.users.containsKey(author)) {
            JsonObject u = store.users.get(author);
            v.addProperty("user_name", u.get("name").getAsString());
            v.addProperty("user_image", u.get("image").getAsString());
        }
        int likes = 0;
        for (String l : store.likes) {
            if (l.endsWith(">" + id)) likes++;
        }
        int comments = 0;
        for (JsonObject c : store.comments.values()) {
            if (c.get("story_id").getAsString().equals(id)) comments++;
        }
        v.addProperty("like_count", String.valueOf(likes + (s.has("like_count") && !store.stories.containsKey(id) ? s.get("like_count").getAsInt() : 0)));
        v.addProperty("comment_count", String.valueOf(comments));
        v.addProperty("is_like", viewer != null && store.likes.contains(viewer + ">" + id) ? "1" : "0");
        v.addProperty("is_follow", viewer != null && store.follows.contains(viewer + ">" + author) ? "1" : "0");
        return v;
    }

    private JsonObject storyOf(Server.Req r) {
        return store.stories.get(r.get("id"));
    }

    private JsonObject updateStory(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject s = storyOf(r);
        if (s == null) {
            return fail("NO_RESULT", "作品不存在");
        }
        if (!s.get("user_id").getAsString().equals(r.userId)) {
            return fail("NO_PERMISSION", "只能修改自己的作品");
        }
        for (String f : new String[]{"is_public", "tags", "title", "content"}) {
            if (r.params.containsKey(f)) {
                s.addProperty(f, r.get(f));
            }
        }
        return ok();
    }

    private JsonObject deleteStory(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject s = storyOf(r);
        if (s == null) {
            return fail("NO_RESULT", "作品不存在");
        }
        if (!s.get("user_id").getAsString().equals(r.userId)) {
            return fail("NO_PERMISSION", "只能删除自己的作品");
        }
        store.stories.remove(r.get("id"));
        store.comments.values().removeIf(c -> c.get("story_id").getAsString().equals(r.get("id")));
        store.likes.removeIf(l -> l.endsWith(">" + r.get("id")));
        return ok();
    }

    private JsonObject likeStory(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject s = storyOf(r);
        if (s == null && Catalog.byId(catalog.all("stories", r.base), r.get("id")) == null) {
            return fail("NO_RESULT", "作品不存在");
        }
        if (store.likes.add(r.userId + ">" + r.get("id")) && s != null) {
            store.message(s.get("user_id").getAsString(), "2", r.userId, r.get("id"), "赞了你的作品");
        }
        return ok();
    }

    private JsonObject likeList(Server.Req r) {
        String uid = !r.get("userid").isEmpty() ? r.get("userid") : r.userId;
        if (uid == null) {
            return needLogin();
        }
        List<JsonObject> out = new ArrayList<>();
        for (String l : store.likes) {
            if (l.startsWith(uid + ">")) {
                String id = l.substring(uid.length() + 1);
                JsonObject s = store.stories.containsKey(id) ? store.stories.get(id) : Catalog.byId(catalog.all("stories", r.base), id);
                if (s != null) out.add(storyView(s, r.userId));
            }
        }
        return page(out, r);
    }

    private JsonObject commentList(Server.Req r) {
        String storyId = r.get("id");
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject c : store.comments.values()) {
            if (c.get("story_id").getAsString().equals(storyId) && "0".equals(c.get("comment_id").getAsString())) {
                JsonObject t = commentView(c);
                JsonArray replies = new JsonArray();
                for (JsonObject reply : store.comments.values()) {
                    if (reply.get("comment_id").getAsString().equals(c.get("id").getAsString())) {
                        replies.add(commentView(reply));
                    }
                }
                JsonObject wrap = new JsonObject();
                wrap.add("list", replies);
                t.add("comment_list", wrap);
                top.add(t);
            }
        }
        Collections.reverse(top);
        return page(top, r);
    }

    private JsonObject commentView(JsonObject c) {
        JsonObject v = c.deepCopy();
        JsonObject u = store.users.get(c.get("user_id").getAsString());
        v.addProperty("user_name", u == null ? "" : u.get("name").getAsString());
        v.addProperty("user_image", u == null ? "" : u.get("image").getAsString());
        JsonObject to = store.users.get(c.get("comment_user_id").getAsString());
        v.addProperty("comment_user_name", to == null ? "" : to.get("name").getAsString());
        return v;
    }

    private JsonObject comment(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        String content = r.get("content").trim();
        if (content.isEmpty()) {
            return fail("PARAM_ERROR", "评论不能为空");
        }
        String today = now().substring(0, 10);
        int count = 0;
        for (JsonObject c : store.comments.values()) {
            if (c.get("user_id").getAsString().equals(r.userId) && c.get("create_time").getAsString().startsWith(today)) count++;
        }
        if (count >= Store.MAX_COMMENTS_A_DAY) {
            return fail("OVER_LIMIT", "一个账号一天最多只能评论" + Store.MAX_COMMENTS_A_DAY + "条");
        }
        String storyId = r.get("id");
        JsonObject s = store.stories.get(storyId);
        if (s == null && Catalog.byId(catalog.all("stories", r.base), storyId) == null) {
            return fail("NO_RESULT", "作品不存在");
        }
        String replyId = r.get("reply_id");
        JsonObject parent = replyId.isEmpty() || "0".equals(replyId) ? null : store.comments.get(replyId);
        JsonObject c = new JsonObject();
        c.addProperty("story_id", storyId);
        c.addProperty("user_id", r.userId);
        c.addProperty("comment", content);
        c.addProperty("create_time", now());
        // A reply to a reply hangs under the same top-level comment.
        c.addProperty("comment_id", parent == null ? "0"
                : ("0".equals(parent.get("comment_id").getAsString()) ? parent.get("id").getAsString() : parent.get("comment_id").getAsString()));
        c.addProperty("comment_user_id", parent == null ? "" : parent.get("user_id").getAsString());
        store.add(store.comments, c);
        if (s != null) {
            store.message(s.get("user_id").getAsString(), "3", r.userId, storyId, content);
        }
        JsonObject o = ok();
        o.add("info", commentView(c));
        return o;
    }

    private JsonObject deleteComment(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject c = store.comments.get(r.get("id"));
        if (c == null) {
            return fail("NO_RESULT", "评论不存在");
        }
        JsonObject s = store.stories.get(c.get("story_id").getAsString());
        boolean own = c.get("user_id").getAsString().equals(r.userId)
                || (s != null && s.get("user_id").getAsString().equals(r.userId));
        if (!own) {
            return fail("NO_PERMISSION", "只能删除自己的评论");
        }
        store.comments.remove(r.get("id"));
        store.comments.values().removeIf(x -> x.get("comment_id").getAsString().equals(r.get("id")));
        return ok();
    }

    /** Stories by author (uid), tag, topic or keyword: the users' public ones first, newest first, then the data set's. */
    private JsonObject storyList(Server.Req r) {
        String uid = r.get("uid");
        List<JsonObject> all = new ArrayList<>();
        List<JsonObject> own = new ArrayList<>(store.stories.values());
        Collections.reverse(own);
        own.addAll(catalog.all("stories", r.base));
        for (JsonObject s : own) {
            boolean mine = r.userId != null && r.userId.equals(s.get("user_id").getAsString());
            if (!uid.isEmpty() && !uid.equals(s.get("user_id").getAsString())) continue;
            if (!"1".equals(s.get("is_public").getAsString()) && !mine) continue;
            all.add(s);
        }
        String tag = !r.get("tag").isEmpty() ? r.get("tag") : r.get("topic");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : Catalog.byKeyword(all, r.get("keyword"))) {
            if (tag.isEmpty() || s.has("_tags") || s.get("tags").getAsString().contains(tag)
                    || (s.has("topic_name") && s.get("topic_name").getAsString().contains(tag))) {
                out.add(s);
            }
        }
        out = Catalog.byTag(out, tag);
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject s : out) {
            views.add(storyView(s, r.userId));
        }
        if ("hot".equals(r.get("order"))) {
            views.sort((a, b) -> Integer.parseInt(b.get("like_count").getAsString()) - Integer.parseInt(a.get("like_count").getAsString()));
        }
        return page(views, r);
    }

    //------------------------------------ uploads ------------------------------------

    /** Qiniu-like form upload: token, key, file; answered with key, hash and address. */
    JsonElement formUpload(Server.Req r) {
        if (store.uploadTokenUser(r.get("token")) == null) {
            JsonObject o = new JsonObject();
            o.addProperty("error", "bad token");
            return o;
        }
        String key = r.get("key").isEmpty() ? "u/" + UUID.randomUUID() : r.get("key");
        byte[] data = r.files.get("file");
        key = store.saveUpload(server.uploads, key, data);
        JsonObject o = new JsonObject();
        o.addProperty("key", key);
        o.addProperty("hash", Server.md5(data));
        o.addProperty("url", r.base + "files/" + key);
        return o;
    }

    private JsonObject ossToken(Server.Req r) {
        JsonObject o = ok();
        o.addProperty("AccessKeyId", "local");
        o.addProperty("AccessKeySecret", "local");
        o.addProperty("SecurityToken", store.uploadToken(r.userId, "oss"));
        o.addProperty("Expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600_000)));
        o.addProperty("bucket", "oss");
        o.addProperty("endpoint", r.base.substring(0, r.base.length() - 1));
        return o;
    }

    /** The address of the input of a processing call: an uploaded part, or the URL it names. */
    private String inputUrl(Server.Req r) {
        if (!r.files.isEmpty()) {
            return store.saveFiles(server.uploads, r);
        }
        for (String k : new String[]{"ImageURL", "imageUrl", "Url", "url", "VideoUrl", "VideoURL", "videoUrl", "image_url"}) {
            if (!r.get(k).isEmpty()) {
                return localAddress(r, r.get(k));
            }
        }
        return r.base + "files/placeholder.png";
    }

    /**
     * The app writes object-store addresses as http://bucket.host/key; what the OSS stand-in
     * (stubs/aliyun-oss) put here as bucket/key is served as files/bucket/key.
     */
    private String localAddress(Server.Req r, String url) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("^https?://([^./]+)\\.[^/]+/(.*)$").matcher(url);
        if (m.find() && !m.group(2).contains("..")) {
            java.io.File stored = new java.io.File(server.uploads, m.group(1) + "/" + m.group(2));
            if (stored.isFile()) {
                return r.base + "files/" + m.group(1) + "/" + m.group(2);
            }
        }
        return url;
    }

    private String placeholder(Server.Req r, String name) {
        return r.base + "files/" + name;
    }

    //------------------------------------ processing stand-ins ------------------------------------

    private JsonObject segment(Server.Req r) {
        // Cut-out: the subject of the picture that was sent, cut out of its background, or for SegmentSky its sky (Picture).
        byte[] picture = store.readUpload(server.uploads, inputUrl(r));
        byte[] cut = "SegmentSky".equals(r.get("Action")) ? Picture.sky(picture) : Picture.cutOut(picture);
        if (cut == null) {
            return fail("IMAGE_ERROR", "图片无法读取");
        }
        JsonObject o = ok();
        String id = store.nextId();
        o.addProperty("RequestId", id);
        JsonObject d = new JsonObject();
        d.addProperty("ImageURL", r.base + "files/" + store.saveUpload(server.uploads, "task/" + id + "-segment.png", cut));
        d.add("Elements", new JsonArray());
        o.add("Data", d);
        return o;
    }

    private JsonObject enhance(Server.Req r) {
        // Stand-in for enhancement: a job that ends at once with the input as its result.
        JsonObject o = ok();
        JsonObject d = new JsonObject();
        if ("GetAsyncJobResult".equals(r.get("Action"))) {
            String url = store.taskResult(r.get("JobId"), placeholder(r, "placeholder.png"));
            o.addProperty("RequestId", r.get("JobId"));
            d.addProperty("JobId", r.get("JobId"));
            d.addProperty("Status", "PROCESS_SUCCESS");
            JsonObject result = new JsonObject();
            result.addProperty("VideoUrl", url);
            result.addProperty("Url", url);
            result.addProperty("ImageURL", url);
            d.addProperty("Result", result.toString());
            d.addProperty("Url", url);
            d.addProperty("VideoUrl", url);
        } else {
            String input = inputUrl(r);
            String job = store.task(input);
            o.addProperty("RequestId", job);
            d.addProperty("JobId", job);
            // A video job runs asynchronously: its result comes from GetAsyncJobResult.
            if (!"SuperResolveVideo".equals(r.get("Action"))) {
                d.addProperty("Url", input);
                d.addProperty("ImageURL", input);
            }
        }
        o.add("Data", d);
        return o;
    }

    private JsonObject aiSubmit(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject o = ok();
        String id = store.task(inputUrl(r));
        // A face task (it names a platform) hands back a list of pictures.
        store.tasks.get(id).addProperty("list", !r.get("platform").isEmpty());
        // A task of the AI queue (it names no platform) takes its turn: done 6 s after it came.
        long queued = r.get("platform").isEmpty() ? 6000 : 0;
        store.tasks.get(id).addProperty("ready", System.currentTimeMillis() + queued);
        o.addProperty("id", id);
        o.addProperty("et", String.valueOf(queued / 1000));
        return o;
    }

    private JsonObject aiResult(Server.Req r) {
        // Stand-in for the AI tasks (effects, face, wiping): done at once (code "0"), the input is
        // the result. A queued one not yet done is still running (another code, its seconds left in
        // et); the answer waits for it up to a second, the store's lock let go meanwhile.
        JsonObject task = store.tasks.get(r.get("id"));
        long left = task == null || !task.has("ready") ? 0 : task.get("ready").getAsLong() - System.currentTimeMillis();
        if (left > 0) {
            try {
                store.wait(Math.min(left, 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            task = store.tasks.get(r.get("id"));
            left = task == null ? 0 : task.get("ready").getAsLong() - System.currentTimeMillis();
            if (left > 0) {
                JsonObject running = ok();
                running.addProperty("code", "1");
                running.addProperty("id", r.get("id"));
                running.addProperty("et", String.valueOf((left + 999) / 1000));
                return running;
            }
        }
        if (task == null) {
            return fail("NO_RESULT", "任务不存在");
        }
        String url = task.get("result").getAsString();
        JsonObject o = ok();
        o.addProperty("code", "0");
        o.addProperty("id", r.get("id"));
        o.addProperty("et", "0");
        JsonObject info = new JsonObject();
        if (task.has("list") && task.get("list").getAsBoolean()) {
            JsonArray urls = new JsonArray();
            urls.add(url);
            info.add("url", urls);
        } else {
            info.addProperty("url", url);
        }
        o.add("info", info);
        return o;
    }

    private JsonObject imageTask(Server.Req r) {
        if (r.files.isEmpty()) {
            return fail("PARAM_ERROR", "没有图片");
        }
        JsonObject o = ok();
        o.addProperty("id", store.task(store.saveFiles(server.uploads, r)));
        return o;
    }

    /**
     * The picture tasks: done at once, the picture that was sent, as Base64 under the given field
     * (the matting action cuts its subject out of it).
     */
    private JsonObject imageTaskResult(Server.Req r, String field) {
        JsonObject task = store.tasks.get(r.get("id"));
        if (task == null) {
            return fail("NO_RESULT", "任务不存在");
        }
        JsonObject o = ok();
        o.addProperty(field, java.util.Base64.getEncoder().encodeToString(store.readUpload(server.uploads, task.get("result").getAsString())));
        return o;
    }

    //------------------------------------ orders and coins ------------------------------------

    private JsonObject createOrder(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        String itemId = r.get("item_id");
        JsonObject item = Catalog.byId(catalog.all("order_items", r.base), itemId);
        if (item == null) {
            item = Catalog.byId(catalog.all("coin_items", r.base), itemId);
        }
        if (item == null) {
            return fail("NO_RESULT", "商品不存在");
        }
        JsonObject order = new JsonObject();
        order.addProperty("user_id", r.userId);
        order.addProperty("item_id", itemId);
        order.addProperty("pay_type", r.get("pay_type"));
        order.addProperty("total_fee", item.has("price") ? item.get("price").getAsString() : "0");
        order.addProperty("title", item.has("title") ? item.get("title").getAsString() : "");
        order.addProperty("status_code", "0");
        order.addProperty("status_desc", "未支付");
        order.addProperty("create_time", now());
        String id = store.add(store.orders, order);
        // Payment parameters that no payment service will ever accept: the order stays unpaid.
        JsonObject o = ok();
        o.addProperty("id", id);
        o.addProperty("total_fee", order.get("total_fee").getAsString());
        o.addProperty("appid", "local");
        o.addProperty("mch_id", "local");
        o.addProperty("prepay_id", "unpaid-" + id);
        o.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        o.addProperty("sign", "unsigned");
        return o;
    }

    private JsonObject queryOrder(Server.Req r) {
        JsonObject order = store.orders.get(r.get("id"));
        if (order == null) {
            return fail("NO_RESULT", "订单不存在");
        }
        JsonObject q = new JsonObject();
        q.addProperty("id", r.get("id"));
        q.addProperty("user_id", order.get("user_id").getAsString());
        q.addProperty("total_fee", order.get("total_fee").getAsString());
        q.addProperty("status_code", order.get("status_code").getAsString());
        q.addProperty("status_desc", order.get("status_desc").getAsString());
        q.addProperty("prepay_id", "unpaid-" + r.get("id"));
        return info(q);
    }

    private JsonObject charge(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        // The balance is never above 0: nothing here can be paid for.
        return fail("BALANCE_NOT_ENOUGH", "余额不足，请先充值");
    }

    private JsonObject coinAccount(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        JsonObject a = new JsonObject();
        a.addProperty("id", r.userId);
        a.addProperty("userId", r.userId);
        a.addProperty("amount", 0);
        a.addProperty("amount2", 0);
        return info(a);
    }

    private JsonObject salesModel(Server.Req r) {
        JsonObject m = Catalog.byId(catalog.all("func_sales", r.base), r.get("id"));
        if (m == null) {
            m = catalog.all("func_sales", r.base).get(0).deepCopy();
            m.addProperty("id", r.get("id"));
        }
        m = m.deepCopy();
        // No free uses and nothing paid: the app asks for payment.
        m.addProperty("remain_count", "0");
        m.addProperty("is_paid", "false");
        List<JsonObject> l = new ArrayList<>();
        l.add(m);
        return page(l, r);
    }

    private JsonObject funSave(Server.Req r) {
        if (r.userId == null) {
            return needLogin();
        }
        return fail("NO_FREE_COUNT", "免费次数已用完");
    }

    //------------------------------------ favourites and the material square ------------------------------------

    private JsonObject favorite(Server.Req r, String kind, boolean on) {
        if (r.userId == null) {
            return needLogin();
        }
        if (on) {
            store.favorites(r.userId, kind).add(r.get("id"));
        } else {
            store.favorites(r.userId, kind).remove(r.get("id"));
        }
        return ok();
    }

    private List<JsonObject> favorites(Server.Req r, String kind, String collection) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : catalog.all(collection, r.base)) {
            if (store.favorites(r.userId, kind).contains(o.get("id").getAsString())) {
                out.add(o);
            }
        }
        return "ae".equals(kind) ? aeView(out, r.userId) : out;
    }

    private List<JsonObject> aeView(List<JsonObject> items, String viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : items) {
            JsonObject v = o.deepCopy();
            v.addProperty("is_favorite", viewer != null && store.favorites(viewer, "ae").contains(o.get("id").getAsString()));
            out.add(v);
        }
        return out;
    }

    private JsonObject squareList(Server.Req r) {
        List<JsonObject> all = new ArrayList<>();
        String uid = r.get("uid");
        for (JsonObject e : store.squareEntries.values()) {
            if (uid.isEmpty() || uid.equals(e.get("user_id").getAsString())) {
                JsonObject v = e.deepCopy();
                JsonObject u = store.users.get(e.get("user_id").getAsString());
                v.addProperty("user_name", u == null ? "" : u.get("name").getAsString());
                v.addProperty("user_image", u == null ? "" : u.get("image").getAsString());
                all.add(v);
            }
        }
        Collections.reverse(all);
        if (uid.isEmpty()) {
            all.addAll(catalog.all("vm_square", r.base));
            all = Catalog.byTag(all, r.get("tag"));
        }
        // The square's screens take a page of fewer than 30 as the last one.
        return page(Catalog.byKeyword(all, r.get("keyword")), r, 30);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
