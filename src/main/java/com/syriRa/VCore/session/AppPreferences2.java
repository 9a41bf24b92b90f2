/*
 * Persists app settings and per-user draft data in named preference files through SpUtils, behind
 * a single eagerly created instance. Plain flags and watermark settings live in the "common" file.
 * Drafts, the story path and the exception flag live in files suffixed with the logged-in user's
 * id. Lists of Story and TextScene are stored as Java-serialized, URL-encoded strings. serialize
 * and deserialize convert them, and each list writer reads, edits and rewrites the whole list in
 * one pass. Draft writes that succeed post a sticky NotifyEvent with code 533 on the default
 * EventBus.
 */
package com.syriRa.VCore.session;

import android.text.TextUtils;

import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.entity.Story;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.exception.UnLoginException;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.JsonUtils;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.SpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppPreferences2 {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final AppPreferences2 instance = new AppPreferences2();

    private AppPreferences2() {
        BaseApplication.getInstance().getApplicationContext();
    }


    /**
     * Turns any Serializable object into a string that can be stored as a preference value;
     * deserialize is its exact inverse and must stay in step with it.
     */
    private String serialize(Object object) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        objectOutputStream.writeObject(object);
        // ISO-8859-1 maps each byte 0x00 to 0xFF to the char with the same code, so no byte of the
        // serialized stream is lost when it becomes a String.
        String serStr = byteArrayOutputStream.toString("ISO-8859-1");
        // URL-encoding turns control and high chars into plain ASCII, for example byte 0xE9
        // becomes char é and then "%C3%A9".
        serStr = URLEncoder.encode(serStr, "UTF-8");
        objectOutputStream.close();
        byteArrayOutputStream.close();
        return serStr;
    }


    private Object deserialize(String serStr) throws IOException, ClassNotFoundException {
        // Decoding "%C3%A9" gives back é, and the ISO-8859-1 step below turns it into byte 0xE9
        // again, rebuilding the original byte stream.
        String redStr = java.net.URLDecoder.decode(serStr, "UTF-8");
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(redStr.getBytes(StandardCharsets.ISO_8859_1));
        ObjectInputStream objectInputStream = new ObjectInputStream(
                byteArrayInputStream);
        Object obj = objectInputStream.readObject();
        objectInputStream.close();
        byteArrayInputStream.close();
        return obj;
    }


    public static AppPreferences2 getInstance() {
        return instance;
    }


    /**
     * Each corner is a separate boolean key; getCustomWaterPrintPositions reads them back in this
     * same order: lt, lb, rt, rb.
     */
    public void setCustomWaterPrintPositions(boolean ltPos, boolean lbPos, boolean rtPos, boolean rbPos) {

        SpUtils.getInstance("common").put("custom_water_print_pos_lt", ltPos);

        SpUtils.getInstance("common").put("custom_water_print_pos_lb", lbPos);

        SpUtils.getInstance("common").put("custom_water_print_pos_rt", rtPos);

        SpUtils.getInstance("common").put("custom_water_print_pos_rb", rbPos);


    }

    /**
     * Writes to the "common" file; getBoolean2 reads the same file but defaults to true, so a key
     * never written reads as true.
     */
    public void putBoolean(String key, boolean value) {
        SpUtils.getInstance("common").put(key, value);
    }

    /** Remembers that the server confirmed a VIP membership. */
    public void setVip(boolean vip) {
        // Stored under "vip" in the "common" file, so it can be read back through getBoolean2.
        putBoolean("vip", vip);
    }


    /**
     * The first-shown markers only ever write false; their is*First getters default to true, so
     * they report true until the matching mark method runs once.
     */
    public void markCommentFirstShown() {

        SpUtils.getInstance("common").put("COMMENT_FIRST", false);
    }

    public void setDeleteWaterPrint(boolean deleteWaterPrint) {

        SpUtils.getInstance("common").put("delete_water_print", deleteWaterPrint);


    }

    public void markJdWhiteBarFirstShown() {

        SpUtils.getInstance("common").put("JDWHITEBAR_FIRST", false);
    }

    /**
     * Pairs with getInt2, which reads the same "common" file and returns 0 for a key never
     * written.
     */
    public void putInt(String key, int value) {
        SpUtils.getInstance("common").put(key, value);
    }

    public void markMakeFirstShown() {
        SpUtils.getInstance("common").put("make_first", false);
    }

    /**
     * Only true is ever written here; isPrivacyAgreed defaults to false until this runs.
     */
    public void setPrivacyAgreed() {

        SpUtils.getInstance("common").put("PRIVACY_AGREE_STATE", true);
    }

    public void markPushFirstShown() {

        SpUtils.getInstance("common").put("push_first", false);
    }

    public void setCustomWaterPrintImagePath(String path) {

        SpUtils.getInstance("common").put("custom_water_print_image_path", path);


    }

    public void setCustomWaterPrintText(String text) {
        // A blank text, such as "   ", does not overwrite the stored text; it resets the type to
        // -1 instead, which is also the type getter's default.
        if (TextUtils.isEmpty(text.trim())) {
            setCustomWaterPrintType(-1);

        } else {
            SpUtils.getInstance("common").put("custom_water_print_text", text);

        }
    }

    public void setCustomWaterPrintType(int customWatePrintType) {

        // Only -1, 0 and 1 are stored; any other value, for example 2, returns without changing
        // the saved type.
        if (customWatePrintType != -1 && customWatePrintType != 0 && customWatePrintType != 1) {

            return;
        }
        SpUtils.getInstance("common").put("custom_water_print_type", customWatePrintType);

    }


    /**
     * Returns false when no user is logged in; otherwise it writes an empty string under
     * "stories", which the draft readers treat as having no drafts.
     */
    public boolean clearDrafts() {
        boolean isSuccess = false;
        if (!UserSession.isLoggedIn()) {
            return false;
        }

        //清空草稿箱
        isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getAccountId()).putCommitResult("stories", "");
        if (isSuccess) {
            // Sticky posting keeps the last event, so a subscriber that registers later still
            // receives it; every successful draft write posts the same code.
            EventBus.getDefault().postSticky(new NotifyEvent(533));
            LogUtils.w("jdoe", "草稿保存成功,清空");
        } else {
            LogUtils.w("jdoe", "草稿保存失败,清空");
        }
        return true;
    }

    public boolean getBoolean2(String key) {

        // Unlike most readers here, an unset key yields true.
        return SpUtils.getInstance("common").getBoolean(key, true);
    }


    public boolean isCommentFirst() {

        return SpUtils.getInstance("common").getBoolean("COMMENT_FIRST", true);


    }

    /**
     * Throws when no user is logged in. Returns null, not an empty list, when nothing is stored or
     * when decoding fails, so callers must handle null.
     */
    public List<Story> getDrafts() throws UnLoginException {
        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        } else {
            ArrayList<Story> list = null;
            try {
                String storiesStr = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).getString("stories", "");
                if (!TextUtils.isEmpty(storiesStr)) {
                    list = (ArrayList<Story>) deserialize(storiesStr);

                    LogUtils.w("jdoe", "读取草稿：" + list.size());

                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return list;
        }
    }

    public boolean hasExceptionStory() throws UnLoginException {

        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        }
        // Kept in the user's "story_path_" file with the story path; written by setExceptionStory
        // and false until then.
        boolean exception = SpUtils.getInstance("story_path_" + UserSession.getUserInfo().getId()).getBoolean("exception_story", false);

        LogUtils.w("jdoe", "草稿箱是否存在异常上传视频：" + exception);
        return exception;
    }

    public boolean isJdWhiteBarFirst() {

        return SpUtils.getInstance("common").getBoolean("JDWHITEBAR_FIRST", true);
    }

    public int getInt2(String key) {

        // Returns 0 for a key never written through putInt.
        return SpUtils.getInstance("common").getInt(key, 0);

    }

    public boolean isPrivacyAgreed() {
        return SpUtils.getInstance("common").getBoolean("PRIVACY_AGREE_STATE", false);
    }

    public boolean isPushFirst() {
        return SpUtils.getInstance("common").getBoolean("push_first", true);
    }

    public String getStoryPath() throws UnLoginException {
        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        }
        // Returns an empty string both when nothing was saved and after setStoryPath(null), which
        // stores "".
        String storyPath = SpUtils.getInstance("story_path_" + UserSession.getUserInfo().getId()).getString("storypath", "");
        LogUtils.w("jdoe", "读取视频地址：" + storyPath);
        return storyPath;
    }

    /**
     * The flag picks one of two files and keys; neither file name includes a user id. Returns null
     * when nothing is stored or decoding fails.
     */
    public List<TextScene> getTextScenes(boolean isShortVideo) {


        ArrayList<TextScene> list = null;
        try {
            String textScenesStr;
            if (isShortVideo) {
                textScenesStr = SpUtils.getInstance("file_short_video_text_scenes").getString("key_short_video_text_scenes", "");

            } else {
                textScenesStr = SpUtils.getInstance("file_text_scenes").getString("key_text_scenes", "");

            }

            if (!TextUtils.isEmpty(textScenesStr)) {
                list = (ArrayList<TextScene>) deserialize(textScenesStr);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getCustomWaterPrintImagePath() {

        return SpUtils.getInstance("common").getString("custom_water_print_image_path", "");


    }

    /**
     * Returns exactly four flags in the order lt, lb, rt, rb; a corner never set reads as false.
     */
    public ArrayList<Boolean> getCustomWaterPrintPositions() {

        boolean ltPos = SpUtils.getInstance("common").getBoolean("custom_water_print_pos_lt", false);


        boolean lbPos = SpUtils.getInstance("common").getBoolean("custom_water_print_pos_lb", false);


        boolean rtPos = SpUtils.getInstance("common").getBoolean("custom_water_print_pos_rt", false);


        boolean rbPos = SpUtils.getInstance("common").getBoolean("custom_water_print_pos_rb", false);

        ArrayList<Boolean> list = new ArrayList<>();
        list.add(ltPos);
        list.add(lbPos);
        list.add(rtPos);
        list.add(rbPos);
        return list;
    }

    public String getCustomWaterPrintText() {
        return SpUtils.getInstance("common").getString("custom_water_print_text", "");


    }

    public int getCustomWaterPrintType() {

        // -1 is the same value a blank custom text resets the type to.
        return SpUtils.getInstance("common").getInt("custom_water_print_type", -1);

    }

    public boolean isDeleteWaterPrint() {


        // An unset flag reads as true.
        return SpUtils.getInstance("common").getBoolean("delete_water_print", true);


    }

    /**
     * Changes the caller's list in place: selected stories lose their local files and are removed
     * from the list, and the remaining list is then written back as the user's drafts.
     */
    public boolean removeSelectedDrafts(List<Story> stories) {
        try {
            //删除本地草稿
            boolean isSuccess = true;
            // Files are deleted in a first pass while every selected story is still in the list.
            for (int i = 0; i < stories.size(); i++) {
                Story story = stories.get(i);
                if (story.isSelected()) {
                    FileUtils2.delete(story.location);
                }
            }

            //移除列表中的草稿
            Iterator<Story> iterator = stories.iterator();
            while (iterator.hasNext()) {
                Story story = iterator.next();
                if (story.isSelected()) {
                    iterator.remove();
                }
            }

            // A non-empty result is serialized; an empty one is stored as "", so later reads
            // return null rather than an empty list.
            if (stories.size() > 0) {
                //保存草稿
                isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).putCommitResult("stories", serialize(stories));
                if (isSuccess) {
                    EventBus.getDefault().postSticky(new NotifyEvent(533));
                    LogUtils.w("jdoe", "草稿保存成功");
                } else {
                    LogUtils.w("jdoe", "草稿保存失败");
                }
            } else {
                //清空草稿箱
                isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).putCommitResult("stories", "");
                if (isSuccess) {
                    EventBus.getDefault().postSticky(new NotifyEvent(533));
                    LogUtils.w("jdoe", "草稿保存成功,清空");
                } else {
                    LogUtils.w("jdoe", "草稿保存失败,清空");
                }
            }
            return isSuccess;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Throws when no user is logged in. Loads the stored drafts, removes the first one whose id
     * matches, deletes its local file, and rewrites the list or clears it.
     */
    public boolean deleteDraft(String id) throws UnLoginException {
        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        } else {
            try {
                ArrayList<Story> list = null;
                String storiesStr = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).getString("stories", "");
                if (!TextUtils.isEmpty(storiesStr)) {
                    list = (ArrayList<Story>) deserialize(storiesStr);

                    LogUtils.w("jdoe", "读取草稿：" + list.size());

                }

                if (list != null && list.size() > 0) {
                    //移除列表中的草稿
                    for (int i = 0; i < list.size(); i++) {
                        Story story = list.get(i);
                        if (id.equals(story.id)) {
                            LogUtils.w("jdoe", "删除草稿：" + id);
                            //删除本地草稿
                            FileUtils2.delete(story.location);
                            // The loop stops right after the removal, so the shifted indexes are
                            // never visited and only the first matching draft is removed.
                            list.remove(i);
                            break;
                        }
                    }

                    // As in removeSelectedDrafts, an emptied list is saved as "" instead of a
                    // serialized empty list.
                    if (list.size() > 0) {
                        //保存草稿
                        boolean isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).putCommitResult("stories", serialize(list));
                        if (isSuccess) {
                            EventBus.getDefault().postSticky(new NotifyEvent(533));
                            LogUtils.w("jdoe", "草稿保存成功");
                        } else {
                            LogUtils.w("jdoe", "草稿保存失败");
                        }
                        return isSuccess;
                    } else {
                        //清空草稿箱
                        boolean isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).putCommitResult("stories", "");
                        if (isSuccess) {
                            EventBus.getDefault().postSticky(new NotifyEvent(533));
                            LogUtils.w("jdoe", "草稿保存成功,清空");
                        } else {
                            LogUtils.w("jdoe", "草稿保存失败,清空");
                        }
                        return isSuccess;
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * Throws when no user is logged in. Adds the story to the user's stored drafts, or replaces
     * the draft that has the same id, then rewrites the whole list.
     */
    public void saveDraft(Story story) throws UnLoginException {
        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        } else {
            try {
                String storiesStr = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).getString("stories", "");
                ArrayList<Story> list = null;
                if (!TextUtils.isEmpty(storiesStr)) {
                    list = (ArrayList<Story>) deserialize(storiesStr);

                    LogUtils.w("jdoe", "读取草稿：" + list.size());

                }


                if (list != null && list.size() > 0) {
                    //替换同 id 的草稿，没有则追加
                    boolean isReplace = false;
                    for (int i = 0; i < list.size(); i++) {
                        Story story1 = list.get(i);
                        // A match keeps its position in the list, and a new id is appended at the
                        // end. With [a, b], saving b' gives [a, b'] and saving c gives [a, b, c].
                        if (story.id.equals(story1.id)) {
                            list.set(i, story);
                            isReplace = true;
                            break;
                        }
                    }
                    if (!isReplace) {
                        list.add(story);
                    }
                } else {
                    list = new ArrayList<>();
                    list.add(story);
                }
                //保存草稿
                boolean isSuccess = SpUtils.getInstance("story_draft_" + UserSession.getUserInfo().getId()).putCommitResult("stories", serialize(list));
                if (isSuccess) {
                    LogUtils.w("jdoe", "草稿保存成功");
                    EventBus.getDefault().postSticky(new NotifyEvent(533));
                } else {
                    LogUtils.w("jdoe", "草稿保存失败");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    public void setExceptionStory(boolean isExceptionStory) throws UnLoginException {

        if (!UserSession.isLoggedIn()) {
            throw new UnLoginException("用户未登录，无法读取本地数据");
        }
        // Uses the same per-user file that hasExceptionStory reads, under the key
        // "exception_story".
        SpUtils.getInstance("story_path_" + UserSession.getUserInfo().getId()).put("exception_story", isExceptionStory);
        LogUtils.w("jdoe", "保存草稿箱是否存在异常上传视频:" + isExceptionStory);

    }


    /**
     * Unlike the other records here, this one is stored as JSON through JsonUtils, in a file named
     * by the account id; passing null removes the key.
     */
    public void setLastUploadShortVideo(Story story) {
        if (story != null) {
            SpUtils.getInstance(UserSession.getAccountId()).put("last_upload_short_video", JsonUtils.toJson(story));
        } else {
            SpUtils.getInstance(UserSession.getAccountId()).remove("last_upload_short_video");
        }
    }

    public void setStoryPath(String storyPath) {
        // Returns without writing when no user is logged in; the draft readers throw in that case
        // instead.
        if (!UserSession.isLoggedIn()) {
            return;
        }
        // null is stored as "", so getStoryPath never returns null because of this method.
        if (storyPath == null) {
            storyPath = "";
        }
        boolean isSuccess = SpUtils.getInstance("story_path_" + UserSession.getUserInfo().getId()).putCommitResult("storypath", storyPath);
        if (isSuccess) {

            LogUtils.w("jdoe", TextUtils.isEmpty(storyPath) ? "视频地址删除成功" : "视频地址保存成功");

        } else {
            LogUtils.w("jdoe", "视频地址保存失败");
        }
    }

    /**
     * Returns true only when an existing scene with the same id was replaced; it returns false
     * when a new scene was added or when reading or writing failed.
     */
    public boolean saveTextScene(TextScene textScene, boolean isShortVideo) {
        String textScenesStr = null;
        boolean isReplaced = false;
        try {
            String sharePath;
            if (isShortVideo) {
                sharePath = "file_short_video_text_scenes";
                textScenesStr = SpUtils.getInstance("file_short_video_text_scenes").getString("key_short_video_text_scenes", "");

            } else {
                sharePath = "file_text_scenes";
                textScenesStr = SpUtils.getInstance("file_text_scenes").getString("key_text_scenes", "");

            }
            ArrayList<TextScene> list = null;
            if (!TextUtils.isEmpty(textScenesStr)) {
                list = (ArrayList<TextScene>) deserialize(textScenesStr);

            }

            if (list != null && list.size() > 0) {

                for (int i = 0; i < list.size(); i++) {
                    TextScene textScene1 = list.get(i);
                    if (textScene.getId().equals(textScene1.getId())) {
                        list.set(i, textScene);
                        isReplaced = true;

                        break;

                    }

                }
                if (!isReplaced) {

                    // New scenes go to the front, unlike saveDraft, which appends. With [x, y],
                    // saving z gives [z, x, y].
                    list.add(0, textScene);

                }
            } else {

                list = new ArrayList<>();
                list.add(textScene);

            }
            if (isShortVideo) {
                // sharePath holds the file chosen above, so the list is written back to the same
                // file it was read from.
                SpUtils.getInstance(sharePath).put("key_short_video_text_scenes", serialize(list));

            } else {
                SpUtils.getInstance(sharePath).put("key_text_scenes", serialize(list));

            }


        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return isReplaced;
    }

    /**
     * Replaces the whole stored list for the chosen file. null is stored as a serialized empty
     * list, not "", so getTextScenes then returns an empty list rather than null.
     */
    public boolean saveTextScenes(List<TextScene> textScenes, boolean isShortVideo) {

        if (textScenes == null) {

            textScenes = new ArrayList<>();


        }


        boolean isSuccess = false;

        try {
            if (isShortVideo) {
                SpUtils.getInstance("file_short_video_text_scenes").put("key_short_video_text_scenes", serialize(textScenes));

            } else {
                SpUtils.getInstance("file_text_scenes").put("key_text_scenes", serialize(textScenes));

            }


            // Set only after serialization and the put call complete without an IOException.
            isSuccess = true;
        } catch (IOException e) {
            e.printStackTrace();
        }


        return isSuccess;

    }
}
