/*
 * Holds the state of one chat-style conversation: background choice, bubble padding settings,
 * playback flags, an optional music track, the message list and a table of participants keyed by
 * int id. The participants live in a SparseArray, which is not Serializable, so that field is
 * transient and writeObject and readObject store it by hand as a count followed by key and Client
 * pairs. A new instance starts with four participants at keys 0 to 3. addClientById adds more, and
 * the lookup methods search the table by key, by role or by userId.
 */
package com.syriRa.VCore.activity.weChatMessage.bean;

import android.util.SparseArray;

import com.syriRa.VCore.entity.ChatVideoPromptBean;
import com.syriRa.VCore.entity.ShortMusic;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeChatMessageBean implements Serializable {
    private String bgPicId;
    private String backgroundColor;
    private WeChatPaddingBean paddingBean;
    private ArrayList<MessageBean> messageList;
    private int maxHeight;
    /**
     * Public and also reachable through its getter and setter; it defaults to 1000, and because it
     * is not transient its stored value comes back after deserialization.
     */
    public long intervalSecond = 1000;
    private boolean isShowEdit;
    private boolean isReverser;
    /**
     * Starts true, unlike the other boolean flags, which default to false.
     */
    private boolean isShowTopName = true;
    private int bgColorPosition;
    private String bgFilePath;
    private ShortMusic shortMusic;

    /**
     * clientMap is declared below, but its initializer runs before this body, so the puts here go
     * into an empty table. Keys 0 and 1 use the four-argument Client constructor and keep userId
     * 0, while keys 2 and 3 set userId equal to the key. This constructor does not run on
     * deserialization, so these defaults return only if they were written out.
     */
    public WeChatMessageBean() {
        this.paddingBean = new WeChatPaddingBean();
        clientMap.put(0,new Client(0, WeChatRole.SYSTEM, null, ""));
        clientMap.put(1,new Client(1, WeChatRole.IMAGE_TOAST, null, ""));
        clientMap.put(2,new Client(2, 2, WeChatRole.PROTAGONIST, null, "点击修改昵称"));
        clientMap.put(3,new Client(3, 3, WeChatRole.SUPPORTING_ROLE, null, "点击修改昵称"));
    }

    //SparseArray是一个高效对应Map表
    private transient SparseArray<Client> clientMap = new SparseArray<>();

    /**
     * defaultWriteObject writes the non-transient fields. The table follows as its size and then,
     * for each index, the key and the Client in ascending key order, and readObject must read them
     * back in exactly this order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(clientMap.size());
        for (int i = 0; i < clientMap.size(); i++) {
            out.writeInt(clientMap.keyAt(i));
            out.writeObject(clientMap.valueAt(i));
        }
    }

    /**
     * Deserialization skips this class's constructor and field initializers, so clientMap is null
     * after defaultReadObject and must be recreated before the stored pairs are put back. A stored
     * size of 0 gives an empty table with no default participants.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        clientMap = new SparseArray<>();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            int key = in.readInt();
            clientMap.put(key, (Client) in.readObject());
        }
    }

    /**
     * 以给定id添加一个配角
     * @param id
     */
    public void addClientById(int id){
        // put replaces any entry with the same key, so calling this with 2 swaps the default
        // protagonist for a supporting role. Both rolesId and userId are set to id.
        clientMap.put(id,new Client(id, id,WeChatRole.SUPPORTING_ROLE, null, "点击修改昵称"));
    }

    public String getBackgroundColor() {
        // A null field reads back as an empty string; the other string getters in this class
        // follow the same pattern.
        if (backgroundColor == null) {
            return "";
        }
        return backgroundColor;
    }

    public int getBgColorPosition() {
        return bgColorPosition;
    }

    public String getBgFilePath() {
        if (bgFilePath == null) {
            return "";
        }
        return bgFilePath;
    }

    public String getBgPicId() {
        if (bgPicId == null) {
            return "";
        }
        return bgPicId;
    }

    public Client getClientById(int id){
        // Returns null when no client has this key.
        return clientMap.get(id);
    }

    /**
     * Walks the entries in ascending key order and returns the first one whose role matches, or
     * null. With the defaults, PROTAGONIST resolves to key 2 and SUPPORTING_ROLE to key 3, even
     * after more supporting roles are added at keys above 3.
     */
    public Client getClientByRole(WeChatRole role){
        for (int i = 0; i < clientMap.size(); i++) {
            Client client = clientMap.get(clientMap.keyAt(i));
            if (client.role == role) {
                return client;
            }
        }
        return null;
    }

    /**
     * Does the same walk as getClientByRole but collects every match in key order, and returns an
     * empty list rather than null when nothing matches.
     */
    public List<Client> getClientByRoles(WeChatRole role){
        List<Client> clientList = new ArrayList<>();
        for (int i = 0; i < clientMap.size(); i++) {
            Client client = clientMap.get(clientMap.keyAt(i));
            if (client.role == role) {
                clientList.add(client);
            }
        }

        return clientList;
    }


    public long getIntervalSecond() {
        return intervalSecond;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public ArrayList<MessageBean> getMessageList() {
        // The empty list returned here is not stored, so items added to it are lost;
        // setMessageList has to be called to attach a list.
        if (messageList == null) {
            return new ArrayList<>();
        }
        return messageList;
    }

    public WeChatPaddingBean getPaddingBean() {
        return paddingBean;
    }

    public ShortMusic getShortMusic() {
        return shortMusic;
    }

    public boolean isReverser() {
        return isReverser;
    }

    public boolean isShowEdit() {
        return isShowEdit;
    }

    public boolean isShowTopName() {
        return isShowTopName;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBgColorPosition(int bgColorPosition) {
        this.bgColorPosition = bgColorPosition;
    }

    public void setBgFilePath(String bgFilePath) {
        this.bgFilePath = bgFilePath;
    }

    public void setBgPicId(String bgPicId) {
        this.bgPicId = bgPicId;
    }

    public void setIntervalSecond(long intervalSecond) {
        this.intervalSecond = intervalSecond;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMessageList(ArrayList<MessageBean> messageList) {
        this.messageList = messageList;
    }

    public void setPaddingBean(WeChatPaddingBean paddingBean) {
        this.paddingBean = paddingBean;
    }

    /**
     * These flag setters return this so that calls can be chained.
     */
    public WeChatMessageBean setReverser(boolean reverser) {
        isReverser = reverser;
        return this;
    }

    public void setShortMusic(ShortMusic shortMusic) {
        this.shortMusic = shortMusic;
    }

    public WeChatMessageBean setShowEdit(boolean showEdit) {
        isShowEdit = showEdit;
        return this;
    }

    public WeChatMessageBean setShowTopName(boolean showTopName) {
        isShowTopName = showTopName;
        return this;
    }

    // 按userId查找
    public Client getClientByRole(int userId){
        for (int i = 0; i < clientMap.size(); i++) {
            Client client = clientMap.get(clientMap.keyAt(i));
            if (client.userId == userId) {
                return client;
            }
        }
        return null;
    }

    /**
     * One participant, stored in the outer table and serialized as a whole object. rolesId equals
     * userId for every Client the outer class creates except keys 0 and 1, whose userId stays 0.
     * volumeProgress starts at 10.
     */
    public static class Client implements Serializable{
        public ChatVideoPromptBean messageBeep;
        private int rolesId;
        private int userId;
        private WeChatRole role;
        private String avatar;
        private String roleName;
        public int volumeProgress = 10;

        /**
         * This form leaves the role, avatar and name null and both ids at 0.
         */
        public Client() {
        }

        public Client(int rolesId, WeChatRole role, String avatar, String roleName) {
            this.rolesId = rolesId;
            this.role = role;
            this.avatar = avatar;
            this.roleName = roleName;
        }

        public Client(int rolesId, int userId, WeChatRole role, String avatar,
                      String roleName) {
            this.rolesId = rolesId;
            this.userId = userId;
            this.role = role;
            this.avatar = avatar;
            this.roleName = roleName;
        }

        public String getAvatar() {
            return avatar;
        }

        public ChatVideoPromptBean getMessageBeep() {
            return messageBeep;
        }

        public WeChatRole getRole() {
            return role;
        }

        public String getRoleName() {
            return roleName;
        }

        public int getRolesId() {
            return rolesId;
        }

        public int getUserId() {
            return userId;
        }

        public int getVolumeProgress() {
            return volumeProgress;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Client setMessageBeep(ChatVideoPromptBean messageBeep) {
            this.messageBeep = messageBeep;
            return this;
        }

        public void setRole(WeChatRole role) {
            this.role = role;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setRolesId(int rolesId) {
            this.rolesId = rolesId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Client setVolumeProgress(int volumeProgress) {
            this.volumeProgress = volumeProgress;
            return this;
        }
    }

    /**
     * One chat entry. Its type defaults to NORMAL and volumeProgress to 10, and fromId is stored
     * exactly as given.
     */
    public static class MessageBean implements Serializable {
        public ChatVideoPromptBean messageBeep;
        private int fromId;
        private boolean pullBlack;
        private WeChatMessageTypeEnum messageTypeEnum = WeChatMessageTypeEnum.NORMAL;
        private WeChatVoiceBean voiceBean;
        private WeChatVideoBean videoBean;
        /**
         * Transient, so it is null after deserialization, and getTimeBeanList then reports an
         * empty list.
         */
        private transient List<ThumbnailFrame> timeBeanList;
        private String textMessage;
        private String imagePath;
        private IntHolder mGifPositionBean;
        private String systemMessage;
        private int messageViewWidth;
        private int messageViewHeight;
        private boolean selected;
        public int volumeProgress = 10;

        public int getFromId() {
            return fromId;
        }

        public IntHolder getGifPositionBean() {
            return mGifPositionBean;
        }

        public String getImagePath() {
            if (imagePath == null) {
                return "";
            }
            return imagePath;
        }

        public ChatVideoPromptBean getMessageBeep() {
            return messageBeep;
        }

        public WeChatMessageTypeEnum getMessageTypeEnum() {
            return messageTypeEnum;
        }

        public int getMessageViewHeight() {
            return messageViewHeight;
        }

        public int getMessageViewWidth() {
            return messageViewWidth;
        }

        public boolean getSelected() {
            return selected;
        }

        public String getSystemMessage() {
            if (systemMessage == null) {
                return "";
            }
            return systemMessage;
        }

        public String getTextMessage() {
            if (textMessage == null) {
                return "";
            }
            return textMessage;
        }

        public List<ThumbnailFrame> getTimeBeanList() {
            // As with the outer message list, the empty list returned here is not stored.
            if (timeBeanList == null) {
                return new ArrayList<>();
            }
            return timeBeanList;
        }

        public WeChatVideoBean getVideoBean() {
            return videoBean;
        }

        public WeChatVoiceBean getVoiceBean() {
            return voiceBean;
        }

        public int getVolumeProgress() {
            return volumeProgress;
        }

        public boolean isPullBlack() {
            return pullBlack;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setFromId(int fromId) {
            this.fromId = fromId;
        }

        public void setGifPositionBean(IntHolder gifPositionBean) {
            mGifPositionBean = gifPositionBean;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public MessageBean setMessageBeep(ChatVideoPromptBean messageBeep) {
            this.messageBeep = messageBeep;
            return this;
        }

        public void setMessageTypeEnum(WeChatMessageTypeEnum messageTypeEnum) {
            this.messageTypeEnum = messageTypeEnum;
        }

        public void setMessageViewHeight(int messageViewHeight) {
            // Values below 1 are ignored, so passing 0 or a negative number keeps the height
            // stored before.
            if (messageViewHeight < 1) {
                return;
            }
            if (messageViewHeight == this.messageViewHeight) {
                return;
            }
            this.messageViewHeight = messageViewHeight;
        }

        public void setMessageViewWidth(int messageViewWidth) {
            // Follows the same rule as the height: values below 1 leave the stored width
            // unchanged.
            if (messageViewWidth < 1) {
                return;
            }
            if (messageViewWidth == this.messageViewWidth) {
                return;
            }
            this.messageViewWidth = messageViewWidth;
        }

        /**
         * Returns this so it can be chained with the other setters that return the message.
         */
        public MessageBean setPullBlack(boolean pullBlack) {
            this.pullBlack = pullBlack;
            return this;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public void setSystemMessage(String systemMessage) {
            this.systemMessage = systemMessage;
        }

        public void setTextMessage(String textMessage) {
            this.textMessage = textMessage;
        }

        public void setTimeBeanList(List<ThumbnailFrame> timeBeanList) {
            this.timeBeanList = timeBeanList;
        }

        public void setVideoBean(WeChatVideoBean videoBean) {
            this.videoBean = videoBean;
        }

        public void setVoiceBean(WeChatVoiceBean voiceBean) {
            this.voiceBean = voiceBean;
        }

        public MessageBean setVolumeProgress(int volumeProgress) {
            this.volumeProgress = volumeProgress;
            return this;
        }

    }

}
