/*
 * Maps each server action to a typed RxJava Observable. A public method names the module (m), the
 * action (a) and name/value pairs. params, put and spread flatten these into an ordered query map,
 * ApiService sends it as a POST (or a multipart POST with one file), and read parses the body with
 * Gson into the Type the method chose. One lazily built ApiClient holds the ApiService, one Gson
 * is shared, and an OkHttp interceptor copies a returned User-Token header into UserSession. No
 * setup call is needed: the first request builds the client.
 */
package com.syriRa.VCore.net;

import android.text.TextUtils;

import com.brareto.network.Http;
import com.brareto.network.config.ClientConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.syriRa.VCore.activity.edit.dynamic_background.VideoBgTag;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyBean;
import com.syriRa.VCore.activity.edit.face_beauty.FaceBeautyDataResult;
import com.syriRa.VCore.activity.make_ae.FiltersEntity2;
import com.syriRa.VCore.activity.make_ae.bean.AEMaterial;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicList;
import com.syriRa.VCore.activity.make_ae.bean.AeTopicMaterial;
import com.syriRa.VCore.activity.school.ShareItemBean;
import com.syriRa.VCore.entity.*;
import com.syriRa.VCore.entity.gold_coin.ChargeHistoryBean;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.entity.gold_coin.ConsumeHistoryBean;
import com.syriRa.VCore.entity.gold_coin.GoldAccountBean;
import com.syriRa.VCore.entity.material_square.MaterialSquareFlagBean;
import com.syriRa.VCore.entity.material_square.MaterialSquareListBean;
import com.syriRa.VCore.entity.material_square.MaterialSquareTagBaseBean;
import com.syriRa.VCore.entity.new_scene.ParticularRsp;
import com.syriRa.VCore.entity.new_scene.ParticularVideoRsp;
import com.syriRa.VCore.entity.req.ReqThirdLoginBody;
import com.syriRa.VCore.entity.req.ReqUserInfoBody;
import com.syriRa.VCore.entity.rsp.ResultInfo;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.session.UserSession;

import java.io.File;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The app server's client. Every call posts to mobiapi.php on the server that the setting
 * com.syrira.common.AppConfig.baseUrl names; m and a pick the action, the other values go along
 * as query parameters (a JSON request string, a Map or a parameter object is spread into them).
 * Results arrive on the main thread.
 */
public class ApiClient {

    /**
     * The typed methods take m and a as arguments and do not go through params(), so put's null
     * skipping and spreading do not apply to them.
     */
    @ClientConfig(template = HttpConfigTemplate.class)
    public interface ApiService {
        @POST("mobiapi.php")
        Observable<ResponseBody> call(@QueryMap Map<String, String> params);

        /**
         * The same query map plus one multipart file part, built by ApiClient.upload.
         */
        @Multipart
        @POST("mobiapi.php")
        Observable<ResponseBody> upload(@QueryMap Map<String, String> params, @Part MultipartBody.Part file);

        /**
         * Retrofit leaves out a null String argument here by itself; the int page is always sent.
         */
        @POST("mobiapi.php")
        Observable<SearchTransVideoResult> searchTransVideos(@Query("m") String m, @Query("a") String a, @Query("page_index") int page, @Query("tag") String tag, @Query("uid") String uid);

        @POST("mobiapi.php")
        Observable<SearchTransVideoResult> searchTransVideosByApi(@Query("m") String m, @Query("a") String a, @Query("page_index") int page, @Query("tag") String tag, @Query("uid") String uid);

        /**
         * collect is sent as true or false, unlike listFollowers, which turns its boolean into 1
         * or 0.
         */
        @POST("mobiapi.php")
        Observable<SearchTransVideoResult> listTransVideosByApi(@Query("m") String m, @Query("a") String a, @Query("page_index") int page, @Query("is_collect") boolean collect);

        @POST("mobiapi.php")
        Observable<ListResult<MaskShape>> getMaskShapeList(@Query("m") String m, @Query("a") String a, @Query("page_index") int page);

        @POST("mobiapi.php")
        Observable<ListResult<MaskShape>> listNoteStyles(@Query("m") String m, @Query("a") String a, @Query("page_index") int page);

        @POST("mobiapi.php")
        Observable<ListResult<PartPlayShape>> getPartPlayShapeList(@Query("m") String m, @Query("a") String a, @Query("page_index") int page);

        @POST("mobiapi.php")
        Observable<SearchTagStickerResult> listGuideFuncs(@Query("m") String m, @Query("a") String a, @Query("request") String request);

        @POST("mobiapi.php")
        Observable<SearchTagStickerResult> listClassCurriculums(@Query("m") String m, @Query("a") String a, @Query("request") String request);

        @POST("mobiapi.php")
        Observable<ListResult<SearchTagStickerTag>> listKt2Tags(@Query("m") String m, @Query("a") String a, @Query("page_index") int page);

        @POST("mobiapi.php")
        Observable<SearchCountDownVideoResult> listSearchTagStickers(@Query("m") String m, @Query("a") String a);
    }

    /**
     * One thread-safe Gson for every thread. It builds request maps on the caller's thread and
     * parses responses on io threads.
     */
    private static final Gson GSON = new Gson();
    /**
     * Set once under getInstance's lock and never replaced.
     */
    private static ApiClient instance;
    private final ApiService apiService;

    private ApiClient() {
        // The interceptor runs on the io thread of each request before read() parses the body, so
        // a new token is stored before the caller gets the result.
        apiService = Http.from(ApiService.class).addInterceptor(chain -> {
            // A token that the server hands back (on login) is kept for the later requests.
            Response response = chain.proceed(chain.request());
            String token = response.header("User-Token");
            // Writes only when the header is present, non-empty and different. A missing header
            // therefore never clears the stored token, and an unchanged one costs no write.
            if (!TextUtils.isEmpty(token) && !token.equals(UserSession.getToken2())) {
                UserSession.setToken2(token);
            }
            return response;
        }).create();
    }

    /**
     * synchronized so that two threads making the first request at the same time cannot each build
     * a client.
     */
    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Returns the same ApiService as getApiService(), for code that already holds the instance.
     */
    public ApiService getApiServiceInstance() {
        return apiService;
    }

    public static ApiService getApiService() {
        return getInstance().apiService;
    }

    //------------------------------------ plumbing ------------------------------------

    private static Type list(Class<?> item) {
        // Builds ListResult<item> at run time. Gson needs the element class; without it, list
        // items would come back as generic maps instead of item objects. For example,
        // list(Story.class) gives ListResult<Story>.
        return TypeToken.getParameterized(ListResult.class, item).getType();
    }

    /**
     * As list(), for actions whose answer is read into a ResultList wrapper.
     */
    private static Type resultList(Class<?> item) {
        return TypeToken.getParameterized(ResultList.class, item).getType();
    }

    /**
     * As list(), for a single object inside ResultInfo.
     */
    private static Type info(Class<?> item) {
        return TypeToken.getParameterized(ResultInfo.class, item).getType();
    }

    /**
     * As list(), for the ListResult1 wrapper.
     */
    private static Type list1(Class<?> item) {
        return TypeToken.getParameterized(ListResult1.class, item).getType();
    }

    /**
     * Pairs of name and value; a null value is left out. A value that is a JSON object string
     * (the request bodies of entity.req), a Map or another object is spread into its fields.
     */
    static Map<String, String> params(String m, String a, Object... pairs) {
        // LinkedHashMap keeps m and a first and the rest in call order. A later put of the same
        // key replaces the earlier value, so a spread field named m or a would override the
        // action.
        Map<String, String> map = new LinkedHashMap<>();
        map.put("m", m);
        map.put("a", a);
        // Walks two at a time and stops before a lone last element, so an odd count drops the
        // final value: ("id", "9", "page_index") sends only id=9.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(map, String.valueOf(pairs[i]), pairs[i + 1]);
        }
        return map;
    }

    private static void put(Map<String, String> map, String key, Object value) {
        // Dropping null keeps the literal text null out of the query and keeps nulls away from
        // Retrofit's @QueryMap, which rejects them. For example, addStoryComment with a null
        // replyId sends no reply_id.
        if (value == null) {
            return;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            String s = String.valueOf(value);
            // Only a value under the key request is parsed, and only when it starts with { after
            // trimming: {"id":"5","page":2} becomes id=5 and page=2, and no request key is sent.
            // Other strings, such as a request that is a JSON array, go as one parameter. A
            // request that starts with { but is not valid JSON makes Gson throw
            // JsonSyntaxException from the public method itself, before any Observable exists.
            if ("request".equals(key) && s.trim().startsWith("{")) {
                spread(map, GSON.fromJson(s, JsonObject.class));
            } else {
                // Numbers and booleans become their text: 2 gives 2, true gives true.
                map.put(key, s);
            }
        } else {
            // Any other object, such as a Map or a params bean, becomes a JSON tree whose fields
            // become parameters, and the key passed in is not sent. The value must serialize to a
            // JSON object, otherwise getAsJsonObject throws IllegalStateException. Gson leaves out
            // null fields by default, so those are not sent.
            spread(map, GSON.toJsonTree(value).getAsJsonObject());
        }
    }

    private static void spread(Map<String, String> map, JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            // Explicit JSON nulls, for example from buildParams with a null value, are skipped
            // like null values in put.
            if (v.isJsonNull()) {
                continue;
            }
            // Primitives lose their quotes, so "5" gives 5. Nested objects and arrays go as
            // compact JSON text, so ids:[1,2] gives ids=[1,2]. A key already in the map is
            // replaced.
            map.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    /**
     * The Type decides what Gson builds, and nothing checks it against T. The Type and the
     * declared return type must therefore match, or the subscriber gets a ClassCastException. The
     * map is built now, but the request goes out only when the Observable is subscribed, and again
     * on each new subscription.
     */
    private static <T> Observable<T> call(Type type, String m, String a, Object... pairs) {
        return read(getApiService().call(params(m, a, pairs)), type);
    }

    private static <T> Observable<T> upload(Type type, String path, String m, String a, Object... pairs) {
        // The file is only wrapped here. Its bytes are read when the request is written on the io
        // thread, so a missing file fails through onError.
        File file = new File(path);
        // The part is named file and typed application/octet-stream, with the local file's name as
        // its file name.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return read(getApiService().upload(params(m, a, pairs), part), type);
    }

    private static <T> Observable<T> read(Observable<ResponseBody> body, Type type) {
        // Parsing runs inside map on the io thread chosen by subscribeOn, so network and Gson
        // errors reach onError. An empty body makes Gson return null, which RxJava's map turns
        // into a NullPointerException sent to onError. observeOn then moves delivery to the main
        // thread.
        return body.map(b -> GSON.<T>fromJson(b.string(), type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * A JSON request string from pairs of name and value, for the calls that take one.
     */
    public static String buildParams(String... pairs) {
        // For example, buildParams("id", "7", "tag", null) gives {"id":"7","tag":null}. Passed as
        // request, put spreads it to id=7, and spread skips the null tag. An odd count drops the
        // last element, as in params.
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            json.addProperty(pairs[i], pairs[i + 1]);
        }
        return json.toString();
    }

    //------------------------------------ account ------------------------------------

    public static Observable<LoginInfoResult> loginUser(String account, String password, String deviceId, String deviceInfo,
                                                        String deviceCode, String clientKey, String channel) {
        // Any null argument is left out of the query. A User-Token header on the answer is stored
        // by the interceptor before this Observable emits.
        return call(LoginInfoResult.class, "user", "login", "account", account, "password", password, "device_id", deviceId,
                "device_info", deviceInfo, "device_code", deviceCode, "client_key", clientKey, "channel", channel);
    }

    /**
     * Subscribes at once instead of returning the Observable. The explicit type argument is needed
     * because T has no return target to infer from. The body's non-null fields become parameters.
     */
    public static void loginThirdParty(ResultObserver<LoginInfoResult> observer, ReqThirdLoginBody body) {
        ApiClient.<LoginInfoResult>call(LoginInfoResult.class, "user", "thirdLogin", "request", body).subscribe(observer);
    }

    /**
     * Sends email, device_id and device_info; the answer is read as a bare Result.
     */
    public static Observable<Result> findPassword(String mail, String deviceId, String deviceInfo) {
        return call(Result.class, "user", "findPassword", "email", mail, "device_id", deviceId, "device_info", deviceInfo);
    }

    public static Observable<ResultInfo<InfoByOrder>> getInfoByOrder(String order) {
        // The order id goes as order_id, and the answer is read into ResultInfo<InfoByOrder>
        // through info().
        return call(info(InfoByOrder.class), "user", "infoByOrder", "order_id", order);
    }

    public static Observable<LoginInfoResult> getUserInfo(String userId) {
        // uid selects the user; the answer shares LoginInfoResult with the login calls.
        return call(LoginInfoResult.class, "user", "info", "uid", userId);
    }

    public static Observable<Result> updateUser(String request) {
        // A JSON object string is spread into its fields; any other string goes as a single
        // request parameter.
        return call(Result.class, "user", "update", "request", request);
    }

    public static Observable<Result> updateUser(ReqUserInfoBody body) {
        // Same action as the String overload; here the body's non-null fields are spread, so both
        // forms can reach the server as the same parameters.
        return call(Result.class, "user", "update", "request", body);
    }

    public static Observable<Result> unregister() {
        // Sends only m and a.
        return call(Result.class, "user", "unregister");
    }

    public static Observable<DeviceList> listDevices(String userId) {
        // uid names whose devices are listed.
        return call(DeviceList.class, "user", "deviceList", "uid", userId);
    }

    public static Observable<Result> unbindDevice(String request) {
        // The request string is spread like any JSON request.
        return call(Result.class, "user", "unbindDevice", "request", request);
    }

    public static Observable<UservipInfoResult> getUservipInfo() {
        return call(UservipInfoResult.class, "user", "vipInfo");
    }

    public static Observable<ListResult<AuthorityBean>> listAuthorities() {
        return call(list(AuthorityBean.class), "user", "authorityList");
    }

    public static Observable<UserFeedCountResult> getUserFeedCount() {
        return call(UserFeedCountResult.class, "user", "feedCount");
    }

    public static Observable<ListResult<MessageBean>> getMessages() {
        return call(list(MessageBean.class), "user", "messageList");
    }

    public static Observable<ListResult<MsgCountBean>> getMsgCount() {
        return call(list(MsgCountBean.class), "user", "messageCount");
    }

    public static Observable<Result> markMessageRead(String type) {
        // The type goes as msg_type.
        return call(Result.class, "user", "messageRead", "msg_type", type);
    }

    public static Observable<Result> addFollow(String userId) {
        // Follow and unfollow differ only in the action name; both send uid.
        return call(Result.class, "user", "follow", "uid", userId);
    }

    public static Observable<Result> removeFollow(String userId) {
        return call(Result.class, "user", "unfollow", "uid", userId);
    }

    /**
     * fans: the users that follow userId; otherwise those that userId follows.
     */
    public static Observable<FollowListResult> listFollowers(boolean fans, String userId, int page) {
        // fans becomes 1 or 0, not true or false. For example, fans true and page 2 give
        // is_fans=1, then uid, then page_index=2.
        return call(FollowListResult.class, "user", "followList", "is_fans", fans ? 1 : 0, "uid", userId, "page_index", page);
    }

    public static Observable<SearchUserResult> searchUsers(String keyword, int page) {
        // Paging goes as page_index, as in every paged call here.
        return call(SearchUserResult.class, "user", "search", "keyword", keyword, "page_index", page);
    }

    public static Observable<MixSearchResult> searchMix(String keyword) {
        // Uses the app module with one keyword and no paging.
        return call(MixSearchResult.class, "app", "searchMix", "keyword", keyword);
    }

    //------------------------------------ stories ------------------------------------

    public static Observable<StoryPublishResult> publishStory(String topicNames, String request) {
        // topic_names is put before the request fields, so a request field of the same name would
        // replace it.
        return call(StoryPublishResult.class, "story", "publish", "topic_names", topicNames, "request", request);
    }

    public static Observable<StoryDetailResult> getStoryInfo(String storyId) {
        // The story id goes as id.
        return call(StoryDetailResult.class, "story", "info", "id", storyId);
    }

    public static Observable<Result> updateStory(String request) {
        // updateStory and updateStoryItem send the same action, and both spread the request
        // string.
        return call(Result.class, "story", "update", "request", request);
    }

    public static Observable<Result> updateStoryItem(String request) {
        return call(Result.class, "story", "update", "request", request);
    }

    public static Observable<Result> deleteStoryItem(String request) {
        // deleteStoryItem and deleteStoryEntry send the same action.
        return call(Result.class, "story", "delete", "request", request);
    }

    public static Observable<Result> deleteStoryEntry(String request) {
        return call(Result.class, "story", "delete", "request", request);
    }

    public static Observable<Result> addStoryLike(String storyId) {
        return call(Result.class, "story", "like", "id", storyId);
    }

    public static Observable<LikeListResult> listStoryLikes(String request, int page, int pageSize) {
        // The request fields come first and page_index and page_size after, so the explicit paging
        // values replace any of the same name inside request.
        return call(LikeListResult.class, "story", "likeList", "request", request, "page_index", page, "page_size", pageSize);
    }

    public static Observable<ListResult<StoryCommentBean>> listStoryComments(String storyId, int page) {
        // Each list item is a top-level comment with its replies, read through
        // list(StoryCommentBean.class).
        return call(list(StoryCommentBean.class), "story", "commentList", "id", storyId, "page_index", page);
    }

    public static Observable<Result> addStoryComment(String storyId, String replyId, String content) {
        // A null replyId is dropped, so the comment is sent without reply_id.
        return call(Result.class, "story", "comment", "id", storyId, "reply_id", replyId, "content", content);
    }

    public static Observable<Result> deleteComment(String commentId) {
        return call(Result.class, "story", "deleteComment", "id", commentId);
    }

    public static Observable<Result> submitReport(String storyId, String reason) {
        // The reason text goes as reason, next to the story id.
        return call(Result.class, "story", "report", "id", storyId, "reason", reason);
    }

    /**
     * type 1 is a story, 2 an AE template.
     */
    public static Observable<WebShareUrlResult> getShareUrl(String id, int type) {
        // The type goes as its decimal text.
        return call(WebShareUrlResult.class, "story", "shareUrl", "id", id, "type", type);
    }

    public static Observable<StoryListResult> searchStories(String keyword, int page) {
        // searchStories and searchStoriesAlt share story/list; one sends keyword, the other uid.
        return call(StoryListResult.class, "story", "list", "keyword", keyword, "page_index", page);
    }

    public static Observable<StoryListResult> searchStoriesAlt(String userId, int page) {
        return call(StoryListResult.class, "story", "list", "uid", userId, "page_index", page);
    }

    public static Observable<ListResult<Story>> listHomeStories(String keyword, int page) {
        // Same action and parameters as searchStories, but read into ListResult<Story> instead of
        // StoryListResult.
        return call(list(Story.class), "story", "list", "keyword", keyword, "page_index", page);
    }

    public static Observable<ListResult<Story>> listNewStories(String tag, int page) {
        // tag plus page_index, read into ListResult<Story>. listTagStories, getHomeTagStories and
        // listXtStories send the same keys but read StoryListResult.
        return call(list(Story.class), "story", "list", "tag", tag, "page_index", page);
    }

    public static Observable<StoryListResult> listNewStories2(int page) {
        // Sends only page_index beyond m and a.
        return call(StoryListResult.class, "story", "list", "page_index", page);
    }

    public static Observable<StoryListResult> listHotStories(int page) {
        // Differs from listNewStories2 only by order=hot.
        return call(StoryListResult.class, "story", "list", "order", "hot", "page_index", page);
    }

    public static Observable<StoryListResult> listTagStories(String tagName, int page) {
        return call(StoryListResult.class, "story", "list", "tag", tagName, "page_index", page);
    }

    public static Observable<StoryListResult> listBestStories() {
        // Sends order=hot without page_index.
        return call(StoryListResult.class, "story", "list", "order", "hot");
    }

    public static Observable<StoryListResult> getHomeTagStories(String tagId, int page) {
        return call(StoryListResult.class, "story", "list", "tag", tagId, "page_index", page);
    }

    public static Observable<StoryListResult> listTopicStories(String topicId, String sortType, int page) {
        // A null sortType leaves order out.
        return call(StoryListResult.class, "story", "list", "topic", topicId, "order", sortType, "page_index", page);
    }

    public static Observable<StoryListResult> listXtStories(String tagId, int page) {
        return call(StoryListResult.class, "story", "list", "tag", tagId, "page_index", page);
    }

    public static Observable<UploadLimitResult> getUploadLimit(String request) {
        // The request string is spread; the answer is read as UploadLimitResult.
        return call(UploadLimitResult.class, "story", "uploadLimit", "request", request);
    }

    public static Observable<UploadMusicResult> uploadMusic(String request) {
        return call(UploadMusicResult.class, "story", "uploadMusic", "request", request);
    }

    public static Observable<Result> saveDraft(String typeDesc, String coverKey, String zipKey) {
        // The keys are cover and zip, taking coverKey and zipKey.
        return call(Result.class, "story", "saveDraft", "type_desc", typeDesc, "cover", coverKey, "zip", zipKey);
    }

    public static Observable<TopicInfoResult> getTopicInfo(String topicId) {
        return call(TopicInfoResult.class, "story", "topicInfo", "id", topicId);
    }

    public static Observable<TopicListResult> listTopicList(int page) {
        // listTopicList and listNewTopics send the same request and read different wrappers.
        return call(TopicListResult.class, "story", "topicList", "page_index", page);
    }

    public static Observable<ListResult<HomeTopicList>> listNewTopics(int page) {
        return call(list(HomeTopicList.class), "story", "topicList", "page_index", page);
    }

    public static Observable<ListResult<HomeTopicNewList>> getHomeTopicList(String tagId, int page) {
        // Adds tag to the topicList request.
        return call(list(HomeTopicNewList.class), "story", "topicList", "tag", tagId, "page_index", page);
    }

    public static Observable<ListResult<AeTopicMaterial>> listTopicAeMaterials(String topicId) {
        // The topic id goes as id, under the app module.
        return call(list(AeTopicMaterial.class), "app", "topicAeList", "id", topicId);
    }

    //------------------------------------ feedback and logs ------------------------------------

    public static Observable<Result> sendFeedback(String request) {
        // sendFeedback spreads a request string, while submitFeedback sends contact, type and
        // content itself; both use app/feedback.
        return call(Result.class, "app", "feedback", "request", request);
    }

    public static Observable<Result> submitFeedback(String contact, String type, String content) {
        return call(Result.class, "app", "feedback", "contact", contact, "type", type, "content", content);
    }

    public static Observable<Result> logCollect(String request) {
        // The request string is spread like the others.
        return call(Result.class, "app", "logCollect", "request", request);
    }

    public static Observable<Result> trackBetaDownload(String versionName) {
        // versionName goes as version.
        return call(Result.class, "app", "betaDownload", "version", versionName);
    }

    public static Observable<UpdateVersionResult> checkUpdate() {
        // Sends only m and a; the answer is read as UpdateVersionResult.
        return call(UpdateVersionResult.class, "app", "checkUpdate");
    }

    public static Observable<QQGroupInfo> getQqGroupInfo() {
        return call(QQGroupInfo.class, "app", "qqGroup");
    }

    public static Observable<MusicDownloadSettingResult> getMusicDownloadSetting() {
        return call(MusicDownloadSettingResult.class, "app", "musicDownloadSetting");
    }

    //------------------------------------ uploads ------------------------------------

    /**
     * bucket is vcorephoto or vcorevideo.
     */
    public static Observable<UpTokenResult> getUploadToken(String bucket) {
        return call(UpTokenResult.class, "app", "uploadToken", "bucket", bucket);
    }

    public static Observable<OssBean> getOssToken() {
        // Sends only m and a, under the aliyun module.
        return call(OssBean.class, "aliyun", "ossToken");
    }

    //------------------------------------ orders and coins ------------------------------------

    public static Observable<OrderItemResult> getOrderItems(String payType, int upgrade) {
        // upgrade goes as its decimal text, next to pay_type.
        return call(OrderItemResult.class, "pay", "orderItems", "pay_type", payType, "upgrade", upgrade);
    }

    public static Observable<OrderItemResult> listOrderItemsByType(String type, String payType) {
        // Same action as getOrderItems, with type in place of upgrade.
        return call(OrderItemResult.class, "pay", "orderItems", "type", type, "pay_type", payType);
    }

    public static Observable<ListResult<VipListBean>> getVipList() {
        return call(list(VipListBean.class), "pay", "vipList");
    }

    public static Observable<RspPayParam> createOrder(String itemId, String payType, String extra) {
        // A null extra is left out; the answer is read into RspPayParam.
        return call(RspPayParam.class, "pay", "createOrder", "item_id", itemId, "pay_type", payType, "extra", extra);
    }

    public static Observable<RspPayParam> createCoinOrder(String itemId, String payType) {
        // createCoinOrder and createRechargeOrder add kind=diamond and kind=gold in place of
        // extra.
        return call(RspPayParam.class, "pay", "createOrder", "item_id", itemId, "pay_type", payType, "kind", "diamond");
    }

    public static Observable<RspPayParam> createRechargeOrder(String itemId, String payType) {
        return call(RspPayParam.class, "pay", "createOrder", "item_id", itemId, "pay_type", payType, "kind", "gold");
    }

    public static Observable<ResultInfo<QueryPayOrder>> queryPayOrder(String orderId, String payType) {
        // The order id goes as id, read into ResultInfo<QueryPayOrder>.
        return call(info(QueryPayOrder.class), "pay", "queryOrder", "id", orderId, "pay_type", payType);
    }

    public static Observable<Result> verifyGooglePurchase(String orderId, String purchaseToken) {
        // purchaseToken goes as token.
        return call(Result.class, "pay", "verifyGoogle", "id", orderId, "token", purchaseToken);
    }

    /**
     * Pays an item with coins from the account.
     */
    public static Observable<Result> chargeItem(int sceneId, String itemId) {
        // For example, sceneId 3 and itemId "42" give scene=3 and id=42.
        return call(Result.class, "pay", "charge", "scene", sceneId, "id", itemId);
    }

    public static Observable<ResultInfo<GoldCoinAccountBean>> getGoldCoinAccount() {
        // getGoldCoinAccount and getGoldAccountInfo send the same request. One reads it into
        // ResultInfo<GoldCoinAccountBean>, the other into GoldAccountBean.
        return call(info(GoldCoinAccountBean.class), "pay", "coinAccount");
    }

    public static Observable<GoldAccountBean> getGoldAccountInfo() {
        return call(GoldAccountBean.class, "pay", "coinAccount");
    }

    public static Observable<ChargeHistoryBean> getChargeHistory(String page, String pageSize) {
        // page and pageSize are taken as strings and sent unchanged.
        return call(ChargeHistoryBean.class, "pay", "chargeHistory", "page_index", page, "page_size", pageSize);
    }

    public static Observable<ResultList<ConsumeHistoryBean>> listConsumeHistory(String type, String page, String pageSize, String tag) {
        // A null type or tag is left out.
        return call(resultList(ConsumeHistoryBean.class), "pay", "consumeHistory", "type", type, "page_index", page, "page_size", pageSize, "tag", tag);
    }

    public static Observable<ListResult<ShareItemBean>> listConsumeHistoryPage(int page) {
        // Fixes type=school and reads ShareItemBean entries.
        return call(list(ShareItemBean.class), "pay", "consumeHistory", "type", "school", "page_index", page);
    }

    public static Observable<ResultList<CoinItemBean>> listCoinItems() {
        // listCoinItems and getCoinItemList send the same kind=diamond request;
        // listCoinItemsRecharge sends kind=gold.
        return call(resultList(CoinItemBean.class), "pay", "coinItems", "kind", "diamond");
    }

    public static Observable<ResultList<CoinItemBean>> getCoinItemList() {
        return call(resultList(CoinItemBean.class), "pay", "coinItems", "kind", "diamond");
    }

    public static Observable<ResultList<CoinItemBean>> listCoinItemsRecharge() {
        return call(resultList(CoinItemBean.class), "pay", "coinItems", "kind", "gold");
    }

    public static Observable<ListResult<FuncSalesModel>> listFuncSales(int funcId, String text) {
        // funcId goes as id and the text as text.
        return call(list(FuncSalesModel.class), "pay", "funSalesModel", "id", funcId, "text", text);
    }

    public static Observable<Result> saveFunc(int funcId) {
        return call(Result.class, "pay", "funSave", "id", funcId);
    }

    //------------------------------------ favourites and the material square ------------------------------------

    public static Observable<Result> addFavoriteAe(String id) {
        // Favorite and unfavorite differ only in the action name.
        return call(Result.class, "aestore", "favorite", "id", id);
    }

    public static Observable<Result> removeFavoriteAe(String id) {
        return call(Result.class, "aestore", "unfavorite", "id", id);
    }

    public static Observable<ListResult<AEMaterial>> getAeFavoriteList(int page) {
        // Paging by page_index.
        return call(list(AEMaterial.class), "aestore", "favoriteList", "page_index", page);
    }

    public static Observable<Result> addTextFavorite(String id) {
        // Under textscene rather than aestore.
        return call(Result.class, "textscene", "favorite", "id", id);
    }

    public static Observable<Result> uploadVmEntry(String type, String tagIds, String image, String url) {
        // tagIds goes as tag; null arguments are left out.
        return call(Result.class, "vm", "upload", "type", type, "tag", tagIds, "image", image, "url", url);
    }

    public static Observable<ListResult<MaterialSquareListBean>> listMaterialSquareVmList(String userId, int page) {
        // Sends uid plus page_index.
        return call(list(MaterialSquareListBean.class), "vm", "list", "uid", userId, "page_index", page);
    }

    public static Observable<ListResult<MaterialSquareListBean>> listVmSquare(String tag, String keyword, int page) {
        // A null tag or keyword is left out.
        return call(list(MaterialSquareListBean.class), "vm", "list", "tag", tag, "keyword", keyword, "page_index", page);
    }

    public static Observable<Result> downloadMaterialSquare(String id) {
        return call(Result.class, "vm", "download", "id", id);
    }

    public static Observable<ListResult<MaterialSquareFlagBean>> listVmSquareTags(String keyword) {
        // The three flagList forms send a keyword, a tag and page, or only m and a.
        return call(list(MaterialSquareFlagBean.class), "vm", "flagList", "keyword", keyword);
    }

    public static Observable<ListResult<MaterialSquareFlagBean>> listVmTags(String tag, int page) {
        return call(list(MaterialSquareFlagBean.class), "vm", "flagList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<MaterialSquareFlagBean>> listVmFlags() {
        return call(list(MaterialSquareFlagBean.class), "vm", "flagList");
    }

    public static Observable<ListResult<MaterialSquareTagBaseBean>> listVmTagBase() {
        // listVmTagBase and listVmTagsLv send the same request.
        return call(list(MaterialSquareTagBaseBean.class), "vm", "tagList");
    }

    public static Observable<ListResult<MaterialSquareTagBaseBean>> listVmTagsLv() {
        return call(list(MaterialSquareTagBaseBean.class), "vm", "tagList");
    }

    public static Observable<ListResult<SelectMaterialFromWorksListBean>> listSelectMaterials() {
        return call(list(SelectMaterialFromWorksListBean.class), "vm", "worksList");
    }

    //------------------------------------ processing ------------------------------------

    public static Observable<AliYunCropDataBean> segmentAliyun(String action, String imageUrl) {
        // The keys Action and ImageURL are sent capitalised exactly as written.
        return call(AliYunCropDataBean.class, "aliyun", "segment", "Action", action, "ImageURL", imageUrl);
    }

    public static Observable<AliYunCropDataBean> enhanceImageAliyun(Map<String, String> params) {
        // Each Map entry becomes its own parameter, and the key request itself is not sent; for
        // example, {ImageURL=u} sends ImageURL=u.
        return call(AliYunCropDataBean.class, "aliyun", "enhance", "request", params);
    }

    public static Observable<AliYunCropDataBean> enhanceVideoAliyun(Map<String, String> params) {
        // Same action as enhanceImageAliyun.
        return call(AliYunCropDataBean.class, "aliyun", "enhance", "request", params);
    }

    public static Observable<AliYunSubmit> submitAliyunTask(Map<String, String> params) {
        // submitTask and taskResult spread their Maps the same way.
        return call(AliYunSubmit.class, "aliyun", "submitTask", "request", params);
    }

    public static Observable<AliYunTaskResult> queryAliyunResult(Map<String, String> params) {
        return call(AliYunTaskResult.class, "aliyun", "taskResult", "request", params);
    }

    public static Observable<BaiduTokenBean> getBaiduToken() {
        return call(BaiduTokenBean.class, "baidu", "token");
    }

    public static Observable<BaiduBodySeqBean> getBaiduBodySeg(String accessToken, String imageBase64) {
        // The base64 image goes in the query string as the image parameter.
        return call(BaiduBodySeqBean.class, "baidu", "bodySeg", "access_token", accessToken, "image", imageBase64);
    }

    public static Observable<BaiduBodySeqBean> requestBaiduBodySeg(String accessToken, String imageBase64) {
        // requestBaiduBodySeg and the two-argument segmentBodyBaidu both forward to
        // getBaiduBodySeg.
        return getBaiduBodySeg(accessToken, imageBase64);
    }

    public static Observable<BaiduBodySeqBean> segmentBodyBaidu(String accessToken, String imageBase64) {
        return getBaiduBodySeg(accessToken, imageBase64);
    }

    /**
     * Uploads the image and starts a body segmentation task; searchMeituResult asks for it.
     */
    public static Observable<VoiceRewriteSubmitResult> segmentBodyBaidu(String appId, String appSecret, String imagePath) {
        // Overloads the two-argument segmentBodyBaidu by argument count. This one uploads
        // imagePath as the file part and sends app_id.
        return upload(VoiceRewriteSubmitResult.class, imagePath, "meitu", "submit", "app_id", appId);
    }

    public static Observable<MeituSearchResult> searchMeituResult(String taskId) {
        // taskId goes as id.
        return call(MeituSearchResult.class, "meitu", "result", "id", taskId);
    }

    public static Observable<BaiduFaceDetectBean> detectFaceBaidu(String imagePath) {
        // Uploads imagePath with only m and a in the query.
        return upload(BaiduFaceDetectBean.class, imagePath, "baidu", "faceDetect");
    }

    public static Observable<VoiceRewriteSubmitResult> createSaliencyMattingSubmitTask(String imagePath) {
        // Pairs with createSaliencyMattingSearchTask, which sends a task id back as id.
        return upload(VoiceRewriteSubmitResult.class, imagePath, "matting", "submit");
    }

    public static Observable<ImgCutoutSearchResult> createSaliencyMattingSearchTask(String taskId) {
        return call(ImgCutoutSearchResult.class, "matting", "result", "id", taskId);
    }

    public static Observable<FaceBeautyDataResult> getFaceBeauty(String request) {
        // Spreads the request string.
        return call(FaceBeautyDataResult.class, "ai", "faceBeauty", "request", request);
    }

    public static Observable<ResultList<FaceBeautyBean>> listFaceBeautyFuncs() {
        return call(resultList(FaceBeautyBean.class), "ai", "faceBeautyList");
    }

    public static Observable<AliTTSResult> synthesizeTts(AliyunTTSParams params) {
        // The params object's non-null fields become parameters.
        return call(AliTTSResult.class, "tts", "submit", "request", params);
    }

    public static Observable<AliTTSResult> requestAliTts(AliyunTTSParams params) {
        // Forwards to synthesizeTts.
        return synthesizeTts(params);
    }

    public static Observable<AliTTSResult> queryTtsResult(String taskId) {
        return call(AliTTSResult.class, "tts", "result", "id", taskId);
    }

    public static Observable<AliTTSResult> queryAliTts(String taskId) {
        // Forwards to queryTtsResult.
        return queryTtsResult(taskId);
    }

    public static Observable<VoiceRewriteSubmitResult> rewriteVoice(String audioPath, String language, int retry, int section) {
        // audioPath is the uploaded file; retry and section go as decimal text, alongside
        // language.
        return upload(VoiceRewriteSubmitResult.class, audioPath, "voice", "submit", "language", language, "retry", retry, "section", section);
    }

    public static Observable<VoiceRewriteSearchResult> getVoiceRewriteResult(String taskId, String language, String section) {
        // section is a String here but an int in rewriteVoice; both reach the query as text.
        return call(VoiceRewriteSearchResult.class, "voice", "result", "id", taskId, "language", language, "section", section);
    }

    //------------------------------------ music and songs ------------------------------------

    public static Observable<BaiDuSongListRsp> searchBaiduSongs(String keyword) {
        // keyword goes as keyword.
        return call(BaiDuSongListRsp.class, "music", "songSearch", "keyword", keyword);
    }

    public static Observable<BaiDuSongLryRsp> getBaiduSongLyric(String songId) {
        // songId goes as id.
        return call(BaiDuSongLryRsp.class, "music", "songLyric", "id", songId);
    }

    public static Observable<ListResult<Song>> searchLrcSongs(String keyword) {
        return call(list(Song.class), "music", "lrcSearch", "keyword", keyword);
    }

    public static Observable<MusicInfoBuShareUrlResult> getMusicInfoByShareUrl(String url) {
        // The whole share URL goes as url.
        return call(MusicInfoBuShareUrlResult.class, "music", "byShareUrl", "url", url);
    }

    public static Observable<SearMusicResult> searchMusicByTag(String tag, String keyword, int page) {
        // A null tag or keyword is left out; page goes as page_index.
        return call(SearMusicResult.class, "music", "list", "tag", tag, "keyword", keyword, "page_index", page);
    }

    public static Observable<SearchMaterialResult> searchMaterials(String keyword, String page) {
        // page is a String and is sent as it is.
        return call(SearchMaterialResult.class, "music", "materialSearch", "keyword", keyword, "page_index", page);
    }

    public static Observable<SearchShortMusicResult> listMaterials(int page, String tag) {
        // Takes page first but sends tag first.
        return call(SearchShortMusicResult.class, "music", "shortList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<ShortMusicTag>> listMaterialTypes() {
        return call(list(ShortMusicTag.class), "music", "shortTagList");
    }

    public static Observable<ListResult<MusicTag>> listMusicTagList() {
        // listMusicTagList and listMusicTags send the same request, read into ListResult and
        // ResultList respectively.
        return call(list(MusicTag.class), "music", "tagList");
    }

    public static Observable<ResultList<MusicTag>> listMusicTags() {
        return call(resultList(MusicTag.class), "music", "tagList");
    }

    public static Observable<ListResult1<SoundEffects>> listSoundEffects(SoundEffectsParams params) {
        // SoundEffectsParams is spread by field name. A new instance sends pageNum=1, and a null
        // tagId is left out. Its key is pageNum, not page_index.
        return call(list1(SoundEffects.class), "music", "soundList", "request", params);
    }

    public static Observable<ListResult1<SoundEffectsTag>> listSoundEffectTags(SoundEffectsParams params) {
        // Takes the same params object, so pageNum is sent here too.
        return call(list1(SoundEffectsTag.class), "music", "soundTagList", "request", params);
    }

    public static Observable<ResultList<VoiceSortType>> listVoiceSortTypes(String type) {
        return call(resultList(VoiceSortType.class), "tts", "sortList", "type", type);
    }

    public static Observable<ResultList<VoiceRole>> listVoiceRoles(String sortId, String type) {
        // sortId goes as tag.
        return call(resultList(VoiceRole.class), "tts", "roleList", "tag", sortId, "type", type);
    }

    public static Observable<ListResult<ChatVideoPromptBean>> listLttsPrompts() {
        return call(list(ChatVideoPromptBean.class), "tts", "promptList");
    }

    //------------------------------------ home, banners and topics ------------------------------------

    public static Observable<ListResult<NewBanner>> listNewBannersByTag(int type, int page, String ageLevel) {
        // type and page go as decimal text and ageLevel as age_level; a null ageLevel is left out.
        return call(list(NewBanner.class), "app", "bannerList", "type", type, "page_index", page, "age_level", ageLevel);
    }

    public static Observable<ListResult<NewBanner>> getBanners(int type, int page, String ageLevel) {
        // Forwards to listNewBannersByTag.
        return listNewBannersByTag(type, page, ageLevel);
    }

    public static Observable<ListResult<NewBanner>> listNewBannerItems() {
        // Fixed type=0 with no paging.
        return call(list(NewBanner.class), "app", "bannerList", "type", 0);
    }

    public static Observable<ListResult<NewBanner>> listNewBanners() {
        // listNewBanners and listNewBannerList both send type=5.
        return call(list(NewBanner.class), "app", "bannerList", "type", 5);
    }

    public static Observable<ListResult<NewBanner>> listNewBannerList() {
        return call(list(NewBanner.class), "app", "bannerList", "type", 5);
    }

    public static Observable<ListResult<MainActivityItem>> listPopupBanners(String sourceType, String channel, String type, String page) {
        // All four arguments are strings; page goes as page_index.
        return call(list(MainActivityItem.class), "app", "popupList", "source_type", sourceType, "channel", channel, "type", type, "page_index", page);
    }

    public static Observable<ListResult<MemberPopup>> listVipPopups() {
        return call(list(MemberPopup.class), "app", "vipPopupList");
    }

    public static Observable<HomeTagResult> listHotTags() {
        return call(HomeTagResult.class, "app", "homeTagList");
    }

    public static Observable<HomeTagResult> listStoryTypeTags() {
        // Adds type=story to the same action that listHotTags sends.
        return call(HomeTagResult.class, "app", "homeTagList", "type", "story");
    }

    public static Observable<ListResult<HomeTopicLabel>> listHomeTopicLabels() {
        return call(list(HomeTopicLabel.class), "app", "topicLabelList");
    }

    public static Observable<ResultList<HomeTopicTag>> listHomeTopicTags() {
        // listHomeTopicTags and listNewTopicTags send the same request into different wrappers.
        return call(resultList(HomeTopicTag.class), "app", "topicTagList");
    }

    public static Observable<ListResult<NewTopicTagListBean>> listNewTopicTags() {
        return call(list(NewTopicTagListBean.class), "app", "topicTagList");
    }

    public static Observable<VideoToolResult> listVideoTools() {
        return call(VideoToolResult.class, "app", "videoToolList");
    }

    public static Observable<ListResult<LearningTag>> listLearningTags() {
        return call(list(LearningTag.class), "app", "learningTagList");
    }

    public static Observable<ListResult<SchoolCurriculumListBean>> listClassCurriculums(int page, int type) {
        // Sends page_index, then type, both as decimal text.
        return call(list(SchoolCurriculumListBean.class), "app", "curriculumList", "page_index", page, "type", type);
    }

    public static Observable<ListResult<GuideItem>> listGuideFuncs() {
        return call(list(GuideItem.class), "app", "guideList");
    }

    public static Observable<ListResult<SavedGuide>> listSavedGuides() {
        return call(list(SavedGuide.class), "app", "savedGuideList");
    }

    public static Observable<ListResult<ZhiShiDeng>> listZsdItems() {
        return call(list(ZhiShiDeng.class), "app", "zsdList");
    }

    public static Observable<GiphyImgResult> searchGiphy(String text, int page) {
        // The text goes as keyword.
        return call(GiphyImgResult.class, "app", "gifSearch", "keyword", text, "page_index", page);
    }

    //------------------------------------ AE templates and 3D ------------------------------------

    public static Observable<ListResult<HomeTag>> getAeTagList() {
        // getAeTagList and listAeTags send the same request.
        return call(list(HomeTag.class), "aestore", "tagList");
    }

    public static Observable<ListResult<HomeTag>> listAeTags() {
        return call(list(HomeTag.class), "aestore", "tagList");
    }

    public static Observable<ListResult<AEMaterial>> getAeMaterialList(String tag, String keyword, int page) {
        // A null tag or keyword is left out.
        return call(list(AEMaterial.class), "aestore", "list", "tag", tag, "keyword", keyword, "page_index", page);
    }

    public static Observable<ListResult<AEMaterial>> listAeMaterials(String tag, String keyword, int page) {
        return getAeMaterialList(tag, keyword, page);
    }

    public static Observable<ListResult<AEMaterial>> getAeMaterialListByPage(int page, String tag, String keyword) {
        // Takes page first and reorders the arguments for getAeMaterialList.
        return getAeMaterialList(tag, keyword, page);
    }

    public static Observable<ListResult<AEMaterial>> listAeMaterialsByDj(int page, String tag, String keyword) {
        // Same as getAeMaterialList plus type=dj, taking page first.
        return call(list(AEMaterial.class), "aestore", "list", "tag", tag, "keyword", keyword, "page_index", page, "type", "dj");
    }

    public static Observable<ListResult<AeTopicList>> getAeTopicList(String tag, int page) {
        return call(list(AeTopicList.class), "aestore", "topicList", "tag", tag, "page_index", page);
    }

    public static Observable<ResultInfo<AEMaterial>> getAeInfo(String id) {
        // The id goes as id, read into ResultInfo<AEMaterial>.
        return call(info(AEMaterial.class), "aestore", "info", "id", id);
    }

    public static Observable<Result1Info<FiltersEntity2>> getFilterEntity(String id) {
        // No helper builds Result1Info, so the type is made inline with TypeToken.
        return call(TypeToken.getParameterized(Result1Info.class, FiltersEntity2.class).getType(), "aestore", "filterInfo", "id", id);
    }

    public static Observable<Phantom3DTagListResult> get3DTags(String m, String a) {
        // m and a come from the caller, so neither the module nor the action is fixed here.
        return call(Phantom3DTagListResult.class, m, a);
    }

    public static Observable<Phantom3DItemResult> search3DItems(String m, String a, String tag, String keyword) {
        // A null tag or keyword is left out.
        return call(Phantom3DItemResult.class, m, a, "tag", tag, "keyword", keyword);
    }

    public static Observable<Phantom3DItemResult> get3DItem(String m, String a, String tag, String keyword) {
        // Forwards to search3DItems.
        return search3DItems(m, a, tag, keyword);
    }

    public static Observable<ResultList<Response3DToolTag>> listResponse3DToolTags() {
        return call(resultList(Response3DToolTag.class), "aestore", "djTagList");
    }

    //------------------------------------ editor materials ------------------------------------

    public static Observable<FontListResult> listFontLibraries(String tag) {
        // The tag goes as tag; the answer is read as FontListResult.
        return call(FontListResult.class, "textscene", "fontLibraryList", "tag", tag);
    }

    public static Observable<ListResult<BookDecorateTag>> listFontTags() {
        // Font tags reuse BookDecorateTag.
        return call(list(BookDecorateTag.class), "textscene", "fontTagList");
    }

    public static Observable<ResultList<NewSubtitleStyle>> listSubtitleStyles(String request) {
        // Spreads the request string.
        return call(resultList(NewSubtitleStyle.class), "textscene", "subtitleStyleList", "request", request);
    }

    public static Observable<ResultList<SubtitleStyleTag>> listSubtitleStyleTags() {
        return call(resultList(SubtitleStyleTag.class), "textscene", "subtitleStyleTagList");
    }

    public static Observable<ResultList<SubtitleStyleTag>> getSubtitleStyleTags() {
        // Forwards to listSubtitleStyleTags.
        return listSubtitleStyleTags();
    }

    public static Observable<ListResult<NoteStyle>> listNoteStyles(int page) {
        return call(list(NoteStyle.class), "textscene", "noteStyleList", "page_index", page);
    }

    public static Observable<ListResult<KtvThemeItem>> listKtvThemes(int page) {
        return call(list(KtvThemeItem.class), "textscene", "ktvList", "page_index", page);
    }

    public static Observable<ListResult<Wings>> getWingsList() {
        // The wingList forms are plain, type=cbzm with tag and page, and type=jdzm with page.
        return call(list(Wings.class), "textscene", "wingList");
    }

    public static Observable<ListResult<Wings>> listCbzmWings(String tag, int page) {
        return call(list(Wings.class), "textscene", "wingList", "type", "cbzm", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<Wings>> listJdzmWings(int page) {
        return call(list(Wings.class), "textscene", "wingList", "type", "jdzm", "page_index", page);
    }

    public static Observable<ListResult<TypingLines>> listDzzmTypings(int page) {
        return call(list(TypingLines.class), "textscene", "typingList", "page_index", page);
    }

    public static Observable<ListResult<HandEffect>> listHandEffects(int page) {
        return call(list(HandEffect.class), "textscene", "handEffectList", "page_index", page);
    }

    public static Observable<ListResult<ColorsAniItem>> getColorsAniList() {
        // getColorsAniList and listXdhColors send the same request.
        return call(list(ColorsAniItem.class), "textscene", "colorAniList");
    }

    public static Observable<ListResult<ColorsAniItem>> listXdhColors() {
        return call(list(ColorsAniItem.class), "textscene", "colorAniList");
    }

    public static Observable<ListResult<ColorsBorderItem>> listXcBorders(int page) {
        return call(list(ColorsBorderItem.class), "textscene", "colorBorderList", "page_index", page);
    }

    public static Observable<ListResult<GradientItem>> listGradientItems(int page) {
        return call(list(GradientItem.class), "textscene", "gradientList", "page_index", page);
    }

    public static Observable<ListResult<OpeningAnimation>> listOpeningAnimations() {
        return call(list(OpeningAnimation.class), "textscene", "openingList");
    }

    public static Observable<ListResult<ProgressBarItem>> listProgressBars(String tag, int page) {
        // A null tag is left out.
        return call(list(ProgressBarItem.class), "textscene", "progressBarList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<SearchTagStickerTag>> listSearchTagStickers() {
        // Reads progressBarTagList into SearchTagStickerTag.
        return call(list(SearchTagStickerTag.class), "textscene", "progressBarTagList");
    }

    public static Observable<ListResult<ParticleThemeItem>> listParticleThemes(int page) {
        return call(list(ParticleThemeItem.class), "textscene", "particleList", "page_index", page);
    }

    public static Observable<ListResult<TransVideoTag>> listCmTags() {
        return call(list(TransVideoTag.class), "textscene", "cmTagList");
    }

    public static Observable<ListResult<BookTheme>> listBookThemes(String tag, int page) {
        return call(list(BookTheme.class), "textscene", "bookThemeList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<BookDecorateTag>> listBookThemeTags() {
        return call(list(BookDecorateTag.class), "textscene", "bookThemeTagList");
    }

    public static Observable<ListResult<BookBackground>> getBookBackgrounds(int page) {
        return call(list(BookBackground.class), "textscene", "bookBgList", "page_index", page);
    }

    public static Observable<ListResult<BookDecorate>> getBookDecorates(String tag, int page) {
        return call(list(BookDecorate.class), "textscene", "bookDecorateList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<BookDecorate>> listBookDecorates(String tag, int page) {
        // Forwards to getBookDecorates.
        return getBookDecorates(tag, page);
    }

    public static Observable<ListResult<BookDecorateTag>> getBookDecorateTags() {
        return call(list(BookDecorateTag.class), "textscene", "bookDecorateTagList");
    }

    public static Observable<ListResult<BookDecorateTag>> listBookDecorateTags() {
        // Forwards to getBookDecorateTags.
        return getBookDecorateTags();
    }

    public static Observable<ListResult<BookDecorate>> listTzBookDecorates(String tag, int page) {
        return call(list(BookDecorate.class), "textscene", "tzList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<BookDecorateTag>> listTzTags() {
        return call(list(BookDecorateTag.class), "textscene", "tzTagList");
    }

    public static Observable<ListResult<StoryTheme>> getStoryThemes(String tag, int page) {
        return call(list(StoryTheme.class), "textscene", "storyThemeList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<StoryTheme>> listSpztThemes(String tag, int page) {
        // Forwards to getStoryThemes.
        return getStoryThemes(tag, page);
    }

    public static Observable<ListResult<StoryDecorateTag>> getStoryDecorateTags() {
        // Reads storyThemeTagList into StoryDecorateTag.
        return call(list(StoryDecorateTag.class), "textscene", "storyThemeTagList");
    }

    public static Observable<ResultList<TextSceneTag>> listSptags() {
        return call(resultList(TextSceneTag.class), "textscene", "verticalTagList");
    }

    public static Observable<ResultList<VerticalTextTheme>> listVerticalTextThemes(String tag, int page) {
        return call(resultList(VerticalTextTheme.class), "textscene", "verticalList", "tag", tag, "page_index", page);
    }

    public static Observable<ResultList<TextSceneTag>> listTextSceneTagsBs() {
        // emojiTagList shares TextSceneTag with listSptags.
        return call(resultList(TextSceneTag.class), "textscene", "emojiTagList");
    }

    public static Observable<ResultList<EmojiItem>> listBslEmojis(String request) {
        return call(resultList(EmojiItem.class), "textscene", "emojiList", "request", request);
    }

    public static Observable<ListResult<TextSenseMaterialTag>> listTextSenseTags() {
        return call(list(TextSenseMaterialTag.class), "textscene", "themeTagList");
    }

    public static Observable<ListResult<TextSenseMaterialTag>> listTextSenseTagsByTag() {
        return listTextSenseTags();
    }

    public static Observable<TextSenseMaterialListResult> listTextSenseMaterials(String request) {
        // listTextSenseMaterials and listTextSenseVi send the same request.
        return call(TextSenseMaterialListResult.class, "textscene", "themeList", "request", request);
    }

    public static Observable<TextSenseMaterialListResult> listTextSenseVi(String request) {
        return call(TextSenseMaterialListResult.class, "textscene", "themeList", "request", request);
    }

    public static Observable<ListResult1<CoverTransitions>> getCoverTransitions(CoverTransitionsParams params) {
        // CoverTransitionsParams is spread by field name, like SoundEffectsParams.
        return call(list1(CoverTransitions.class), "textscene", "coverTransitionList", "request", params);
    }

    public static Observable<ListResult1<CoverTransitions>> listCoverTransitions(CoverTransitionsParams params) {
        // Forwards to getCoverTransitions.
        return getCoverTransitions(params);
    }

    public static Observable<ListResult<SearchTagStickerTag>> listBwTags() {
        // The bw and dt tag lists share SearchTagStickerTag, and their item lists share TagItem.
        return call(list(SearchTagStickerTag.class), "textscene", "bwTagList");
    }

    public static Observable<ListResult<TagItem>> listBwItems(String tag, int page) {
        return call(list(TagItem.class), "textscene", "bwList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<SearchTagStickerTag>> listDtTags() {
        return call(list(SearchTagStickerTag.class), "textscene", "dtTagList");
    }

    public static Observable<ListResult<TagItem>> listDtItems(String tag, int page) {
        return call(list(TagItem.class), "textscene", "dtList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<DanceLifeBean>> listDancingLifeEffects() {
        return call(list(DanceLifeBean.class), "textscene", "danceLifeList");
    }

    public static <T extends SearchVideoBgResult> Observable<T> listBgVideos(String request, int page) {
        return call(SearchVideoBgResult.class, "textscene", "bgVideoList", "request", request, "page_index", page);
    }

    public static Observable<ListResult<VideoBgTag>> listVideoBgTags() {
        return call(list(VideoBgTag.class), "textscene", "bgVideoTagList");
    }

    public static Observable<ListResult<VideoBackgroundTagListDTO>> listPjTags(String type) {
        // The type goes as type.
        return call(list(VideoBackgroundTagListDTO.class), "textscene", "pjTagList", "type", type);
    }

    public static Observable<ListResult<ParticularRsp>> listParticularTags() {
        return call(list(ParticularRsp.class), "textscene", "particularTagList");
    }

    public static Observable<ListResult<ParticularVideoRsp>> listParticularVideos(String tag, int page) {
        return call(list(ParticularVideoRsp.class), "textscene", "particularList", "tag", tag, "page_index", page);
    }

    //------------------------------------ scribble ------------------------------------

    public static Observable<ListResult<ScribePicTag>> listScribePicTags() {
        // The hd module serves the scribble lists below.
        return call(list(ScribePicTag.class), "hd", "elTagList");
    }

    public static Observable<ListResult<ScribePic>> listScribePics(int tag, int page) {
        // tag is an int here, sent as decimal text.
        return call(list(ScribePic.class), "hd", "elList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<ScribePic>> listScribePicsByText(String text, int page) {
        // Same action, with text in place of tag.
        return call(list(ScribePic.class), "hd", "elList", "text", text, "page_index", page);
    }

    public static Observable<ListResult<HomeTag>> listScribeHandTags() {
        // Hand tags reuse HomeTag.
        return call(list(HomeTag.class), "hd", "handTagList");
    }

    public static Observable<ListResult<ScribeHand>> listScribeHands(String tag, int page) {
        return call(list(ScribeHand.class), "hd", "handList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<ScribeBg>> listScribeBgs(int page) {
        return call(list(ScribeBg.class), "hd", "xzbgList", "page_index", page);
    }

    public static Observable<ResultList<ScribeBg>> listScribeBgsByTag(String tag, int page) {
        // Same action as listScribeBgs, plus tag, read into a ResultList.
        return call(resultList(ScribeBg.class), "hd", "xzbgList", "tag", tag, "page_index", page);
    }

    public static Observable<ListResult<ScribeGuiderBean>> listScribeGuiders() {
        return call(list(ScribeGuiderBean.class), "hd", "guiderList");
    }

    //------------------------------------ cut-out, crop and matting ------------------------------------

    public static Observable<ListResult<CropPictureBean>> listEverythingCrops() {
        // The crop module serves the lists below, up to listLbSongs.
        return call(list(CropPictureBean.class), "crop", "list");
    }

    public static Observable<ListResult<CropPictureBgTagBean>> listCutoutBgTags() {
        return call(list(CropPictureBgTagBean.class), "crop", "bgTagList");
    }

    public static Observable<ListResult<CropPictureBgBean>> listCutoutBackgrounds(String tag) {
        return call(list(CropPictureBgBean.class), "crop", "bgList", "tag", tag);
    }

    public static Observable<ListResult<ResponseCropShape>> listTycjShapes(String tag) {
        // The tag goes as tag.
        return call(list(ResponseCropShape.class), "crop", "shapeList", "tag", tag);
    }

    public static Observable<ResultList<MusicTag>> listKtTags(int page) {
        // Tag lists in this section reuse MusicTag.
        return call(resultList(MusicTag.class), "crop", "ktTagList", "page_index", page);
    }

    public static Observable<ImageMattingTheme> listKtImageMatting(int page, String tag) {
        // Takes page first but sends tag first; the answer is read as ImageMattingTheme itself,
        // not inside a wrapper.
        return call(ImageMattingTheme.class, "crop", "ktList", "tag", tag, "page_index", page);
    }

    public static Observable<ResultList<MusicTag>> listKt2Tags(int page) {
        return call(resultList(MusicTag.class), "crop", "kt2TagList", "page_index", page);
    }

    public static Observable<ResultList<CropImgTheme>> listKt2Themes(int page, String tag) {
        return call(resultList(CropImgTheme.class), "crop", "kt2List", "tag", tag, "page_index", page);
    }

    public static Observable<ResultList<MusicPageThemeListBean>> listKtElMusic(String tag) {
        return call(resultList(MusicPageThemeListBean.class), "crop", "kt2MusicList", "tag", tag);
    }

    public static Observable<ResultList<MusicTag>> listKxTags() {
        return call(resultList(MusicTag.class), "crop", "kxTagList");
    }

    public static Observable<ResultList<CropImgTheme>> listKxImgThemes(String tag) {
        return call(resultList(CropImgTheme.class), "crop", "kxList", "tag", tag);
    }

    public static Observable<ResultList<MusicTag>> listKxtzTags() {
        return call(resultList(MusicTag.class), "crop", "kxtzTagList");
    }

    public static Observable<ResultList<CropStickerDetailBean>> listKxtzStickers(String tag) {
        return call(resultList(CropStickerDetailBean.class), "crop", "kxtzList", "tag", tag);
    }

    public static Observable<ResultList<MusicTag>> listLbTags() {
        return call(resultList(MusicTag.class), "crop", "lbTagList");
    }

    public static Observable<ListResult<MusicPageThemeListBean>> listLbSongs(String tag) {
        return call(list(MusicPageThemeListBean.class), "crop", "lbList", "tag", tag);
    }

    public static Observable<ListResult<MusicPageThemeTagBean>> listTfTags() {
        // These two use the music module, though they sit with the crop calls.
        return call(list(MusicPageThemeTagBean.class), "music", "pageThemeTagList");
    }

    public static Observable<ListResult<MusicPageThemeListBean>> listTfSongs(String tag, int page) {
        // Sends tag, then page_index.
        return call(list(MusicPageThemeListBean.class), "music", "pageThemeList", "tag", tag, "page_index", page);
    }
}
