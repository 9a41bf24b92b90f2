/*
 * Edits a chat-style message script that is held in the inherited adapter list, and plays its
 * audio. New voice and system messages go into the adapter's data, and their sender comes from the
 * current client or role that switchClient and switchRole set. The sounding dialogs report beep
 * choices through editListener. It stores each beep on a role or on one message, fills in the
 * beep's local file paths (downloading the files first when they are absent) and plays them.
 * Background music and beeps share the PlayerGroup that the constructor creates, keyed by track
 * name. calculateTotalSeconds rebuilds each message's time frames from the interval and the
 * message durations.
 */
package com.syriRa.VCore.activity.weChatMessageEdit;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.dlg.MusicCallbackHelper;
import com.syriRa.VCore.activity.edit.dlg.NewSelectAndCutMusicDlg;
import com.syriRa.VCore.activity.edit.dlg.SelectMusicParams;
import com.syriRa.VCore.activity.hand_write.PlayerGroup;
import com.syriRa.VCore.activity.make_ae.MaterialDownloader;
import com.syriRa.VCore.activity.weChatMessage.bean.ThumbnailFrame;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageTypeEnum;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatVoiceBean;
import com.syriRa.VCore.activity.weChatMessage.dialog.FunctionSwitchDialog;
import com.syriRa.VCore.activity.weChatMessage.dialog.MessageIntervalDlg;
import com.syriRa.VCore.activity.weChatMessage.dialog.RecordStateControl;
import com.syriRa.VCore.activity.weChatMessage.dialog.SoundingDlg;
import com.syriRa.VCore.activity.weChatMessage.dialog.WeChatPaddingDialog;
import com.syriRa.VCore.activity.callback.PromptPlaybackListener;
import com.syriRa.VCore.activity.view.WeChatEditorPanel;
import com.syriRa.VCore.core.DirectoryManager;
import com.syriRa.VCore.entity.ChatVideoPromptBean;
import com.syriRa.VCore.entity.ShortMusic;
import com.syriRa.VCore.media.SoundPlayer2;
import com.syrira.common.utils.util.EncryptUtils;
import com.syrira.common.utils.util.FileUtils2;
import com.syrira.common.utils.util.KeyboardUtils;
import com.syrira.common.utils.util.ObjectUtils;
import com.syrira.common.utils.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeChatMessageEditor extends WeChatEditorPanel {


    /**
     * The player group is created here so that every later playback call finds it set.
     */
    public WeChatMessageEditor(WeChatEditorPanel.Builder builder) {
        super(builder);
        initAudioManager();
    }

    /**
     * Builds a voice message and inserts it at selectedIndex, or appends it when selectedIndex is
     * -1, then tells the refresh listener. Example: with three messages and selectedIndex 1, the
     * new message becomes the second item.
     */
    public void addVoiceMessage(int voiceDuration, String voiceMd5) {
        WeChatVoiceBean weChatVoiceBean = new WeChatVoiceBean(voiceDuration, voiceMd5);
        List<WeChatMessageBean.MessageBean> dataList = adapter.getData();
        WeChatMessageBean.MessageBean messageBean = new WeChatMessageBean.MessageBean();
        messageBean.setMessageTypeEnum(WeChatMessageTypeEnum.VOICE);
        // The sender comes from the current client when one is set, otherwise from the client of
        // the current role. currentClient starts as an empty Client, so the second branch is taken
        // until that field is replaced.
        if (currentClient == null) {
            messageBean.setFromId(this.messageBean.getClientByRole(this.currentRole).getUserId());
        } else {
            messageBean.setFromId(this.messageBean.getClientByRole(currentClient.getUserId()).getUserId());
        }

        messageBean.setVoiceBean(weChatVoiceBean);
        if (selectedIndex == -1) {
            dataList.add(dataList.size(), messageBean);
        } else {
            dataList.add(selectedIndex, messageBean);
        }
        listener.notifyDataChanged();
    }


    /**
     * Stops all playing tracks, then opens the music dialog preset with the current music and the
     * background volume. isBgMusic decides whether a chosen clip becomes the looping background
     * track or is added as a voice message.
     */
    public void showMusicSelector(long maxCutMills, long defCutMills, boolean isBgMusic, FragmentManager fragmentManager) {
        if (ObjectUtils.isNotEmpty(audioManager)) {
            audioManager.stopAll();
        }
        SelectMusicParams selectMusicParams = SelectMusicParams.builder().setDefCutMills(defCutMills).
                setMaxCutMills(maxCutMills).setHighQuality(true).setMusicTypeMp3(true).setSelectShortMusic(true).
                setMusic(shortMusic).setSupperMusicVol(true).setMusicVol(musicVolume).
                setOpenFrom3D(false);

        NewSelectAndCutMusicDlg newSelectAndCutMusicDlg = new NewSelectAndCutMusicDlg();
        newSelectAndCutMusicDlg.setSelectMusicCallbak(new NewSelectAndCutMusicDlg.MusicCutCallback() {
            @Override
            public void onMusicVolumeChange(float volume) {
                // The new volume is stored first so that updateBgMusic starts its player at that
                // level.
                musicVolume = volume;
                if (ObjectUtils.isNotEmpty(audioManager)) {
                    updateBgMusic();
                }
            }

            @Override
            public void onMusicChosen(ShortMusic music) {
                // A null choice only closes the dialog.
                if (music == null) {
                    newSelectAndCutMusicDlg.dismiss();
                } else if (isBgMusic) {
                    shortMusic = music;
                    updateBgMusic();
                } else {
                    // The int cast truncates the clip's intercept duration, and the cut file path
                    // is passed as the voice identifier.
                    addVoiceMessage((int) music.getInterceptDuration(), music.getCut_music());
                }
            }

            @Override
            public void onDismiss() {
                // Background music starts again on dismiss, since it was stopped when the dialog
                // opened.
                if (ObjectUtils.isNotEmpty(audioManager)) {
                    updateBgMusic();
                }
            }

            @Override
            public void onOrgVolume1Change(float percent) {
                // These three callbacks pass the callback object itself to the helper, which keeps
                // the start and end fractions and confirms the range.
                MusicCallbackHelper.setEndFraction(this, percent);
            }

            @Override
            public void onVideoBgVolumeChange(float percent) {
                MusicCallbackHelper.setStartFraction(this, percent);
            }

            @Override
            public void onStartView() {
                MusicCallbackHelper.confirmRange(this);
            }
        });

        newSelectAndCutMusicDlg.show(fragmentManager, "", selectMusicParams);
    }

    public ShortMusic getBgMusic() {
        return shortMusic;
    }

    public WeChatMessageBean.Client getCurrentClient() {
        return currentClient;
    }

    public WeChatRole getCurrentRole() {
        return currentRole;
    }


    /**
     * Replaces the player group with a fresh one; tracks in the old group can no longer be reached
     * through this field.
     */
    public void initAudioManager() {
        audioManager = new PlayerGroup();
    }


    /**
     * Gap between messages in milliseconds, so 1000 means one second. It is passed to the interval
     * dialog, and onPromptRemoved stores it on the message bean for calculateTotalSeconds.
     */
    public long intervalMillis = 1000;
    //提示音音量滑动条进度
    public int sliderProgress = 10;
    private SoundingDlg soundingDialog;
    /**
     * Holds the background, beep and follow-up beep players under the keys "bg_audio",
     * "content_url" and "content_url2".
     */
    public PlayerGroup audioManager;

    //背景音乐音量
    public float musicVolume = 1.0f;
    //对话音量
    public float voiceVolume = 1.0f;
    //角色的切换
    public WeChatRole currentRole = WeChatRole.PROTAGONIST;
    //当前用户 判断是否要如果不设置 就选择当前角色
    public WeChatMessageBean.Client currentClient = new WeChatMessageBean.Client();


    //聊天提示音视觉接口监听类
    public PromptPlaybackListener editListener = new PromptPlaybackListener() {
        // The sounding and interval dialogs receive editListener and report through it; when
        // playback starts, it resumes the background track.
        @Override
        public void onPlaybackStart() {
            updateBgMusic();
        }

        @Override
        public void onProgressChanged(float volume, int progress) {
            // voiceVolume sets the level for beep players created from now on; sliderProgress is
            // handed to the next sounding dialog so its slider reopens where it was left.
            voiceVolume = volume;
            sliderProgress = progress;
        }


        @Override
        public String currentPromptText() {
            // Rebuilding the timeline here also rewrites every message's time frames as a side
            // effect.
            return calculateTotalSeconds();
        }

        @Override
        public void onPromptSelected(ChatVideoPromptBean bean, boolean isRecipient, int position) {
            // Position -1 means a beep for a whole role; any other value is the index of one
            // message. For a role, a recipient maps to the protagonist client and a non-recipient
            // to every supporting-role client.
            if (position == -1) {
                // The per-message beeps of that sender are cleared first so the role beep takes
                // effect, because showSoundingDialog falls back to the client beep only when a
                // message has none.
                int fromId;
                if (isRecipient){
                    fromId = messageBean.getClientByRole(WeChatRole.PROTAGONIST).getRolesId();
                }else {
                    fromId = messageBean.getClientByRole(WeChatRole.SUPPORTING_ROLE).getRolesId();
                }
                //角色提示音一块换
                clearBeepForRole(fromId);
                //不是收件人
                if (!isRecipient) {
                    // Every supporting-role client gets the same bean, so they all share one
                    // object and one set of paths.
                    for (int i = 0; i < messageBean.getClientByRoles(WeChatRole.SUPPORTING_ROLE).size(); i++) {
                        messageBean.getClientByRoles(WeChatRole.SUPPORTING_ROLE).get(i).
                                setMessageBeep(bean);
                    }
                } else {
                    messageBean.getClientByRole(WeChatRole.PROTAGONIST).setMessageBeep(bean);
                }
                // Kept so the role-wide beep's file paths can be filled in below. A finished
                // download fills in its own bean, as a later selection replaces this one.
                pendingBeep = bean;

            } else {
                //主要是 position 显示内容提示音
                //收件人和发件人的内容提示音
                adapter.getData().get(position).setMessageBeep(bean);
            }
            //没有设置提示音
            if (bean == null) {
                // A null bean has already been stored above, which removes the beep; no file work
                // follows.
                return;
            }

            // Local files are named by the MD5 of each URL plus ".mp3" in the hidden music
            // directory, so a URL that was downloaded once is found again by its name.
            String contentUrlMd5 = EncryptUtils.encryptMD5ToString(bean.getContentUrl());
            String contentUrl2Md5 = EncryptUtils.encryptMD5ToString(bean.getContentUrl2());
            File contentUrlFile = new File(DirectoryManager.getInstance().getHiddenMusicDir(), contentUrlMd5 + ".mp3");
            File contentUrl2File = new File(DirectoryManager.getInstance().getHiddenMusicDir(), contentUrl2Md5 + ".mp3");
            // When the first URL's digest string is empty, both paths are set to empty strings and
            // nothing is played.
            if (ObjectUtils.isEmpty(contentUrlMd5)) {
                if (position == -1) {
                    if (isRecipient) {
                        setBeepPaths(pendingBeep, "", "");
                    } else {
                        setBeepPaths(pendingBeep, "", "");
                    }
                } else {
                    //主要是 position 显示内容提示音
                    //将文件路径填入
                    setBeepPaths(adapter.getData().get(position).setMessageBeep(bean).getMessageBeep(), "", "");
                }
            } else {
                // Only the first file's existence is checked; playVoiceFiles checks the second
                // file before playing it. In the single-message branch, the chained call stores
                // the bean on the message again and reads it back from there.
                if (contentUrlFile.exists()) {
                    if (position == -1) {
                        if (isRecipient) {
                            setBeepPaths(pendingBeep, contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                        } else {
                            setBeepPaths(pendingBeep, contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                        }
                    } else {
                        //主要是 position 显示内容提示音
                        setBeepPaths(adapter.getData().get(position).setMessageBeep(bean).getMessageBeep(), contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                    }
                    playVoiceFiles(contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                } else {
                    // Both URLs are fetched in one batch; the paths are filled in and playback
                    // starts only inside onComplete.
                    List<MaterialDownloader.DownloadTask> downloadTasks = new ArrayList<>();
                    MaterialDownloader.DownloadTask downloadTask = new MaterialDownloader.DownloadTask();
                    downloadTask.setUrl(bean.getContentUrl());
                    downloadTask.setFilePath(contentUrlFile.getAbsolutePath());
                    downloadTasks.add(downloadTask);
                    MaterialDownloader.DownloadTask downloadTask2 = new MaterialDownloader.DownloadTask();
                    downloadTask2.setUrl(bean.getContentUrl2());
                    downloadTask2.setFilePath(contentUrl2File.getAbsolutePath());
                    downloadTasks.add(downloadTask2);
                    // The downloader is created once and reused for later selections.
                    if (null == aeDownloader) {
                        aeDownloader = new MaterialDownloader(editorActivity);
                    }
                    aeDownloader.downloadAllWithProgress(downloadTasks, new MaterialDownloader.DownloadCallback() {
                        @Override
                        public void onComplete() {
                            if (position == -1) {
                                if (isRecipient) {
                                    setBeepPaths(bean, contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                                } else {
                                    setBeepPaths(bean, contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());

                        }
                            } else {
                                //主要是 position 显示内容提示音
                                setBeepPaths(adapter.getData().get(position).setMessageBeep(bean).getMessageBeep(), contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());

                            }
                            playVoiceFiles(contentUrlFile.getAbsolutePath(), contentUrl2File.getAbsolutePath());
                        }
                    });
                }
            }
        }


        // Converts the dialog's seconds to milliseconds (2 becomes 2000) and stores the result on
        // the message bean; calculateTotalSeconds then multiplies that interval by 1000.
        @Override
        public void onPromptRemoved(int intervalSeconds) {
            //对话间隔时间
            intervalMillis = intervalSeconds * 1000;
            messageBean.setIntervalSecond(intervalMillis);

        }

        // Removes the per-message beep from every message whose fromId equals the given id.
        public void clearBeepForRole(int userId) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                //谁的提示音
                if (adapter.getData().get(i).getFromId() == userId) {
                    adapter.getData().get(i).setMessageBeep(null);
                }
            }
        }
    };
    /**
     * The last role-wide beep chosen; role-level path updates are written to this object.
     */
    private ChatVideoPromptBean pendingBeep = null;
    private MaterialDownloader aeDownloader;
    private MessageIntervalDlg intervalDialog;

    /**
     * Plays the first beep file at voiceVolume under "content_url". When it finishes, plays the
     * second file under "content_url2" if that file exists. If the first file is missing, neither
     * file plays.
     */
    private void playVoiceFiles(String contentUrlPath, String contentUrl2Path) {
        boolean fileExists = FileUtils2.isFileExists(contentUrlPath);
        if (fileExists) {
            SoundPlayer2 player = new SoundPlayer2();
            player.setVolume(voiceVolume);
            audioManager.putTrack("content_url", player);
            player.play(contentUrlPath);
            // The second player is created only inside this completion listener, so the two beep
            // files play one after the other and never overlap.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    boolean con2Exists = FileUtils2.isFileExists(contentUrl2Path);
                    if (con2Exists) {
                        SoundPlayer2 player2 = new SoundPlayer2();
                        player2.setVolume(voiceVolume);
                        player2.play(contentUrl2Path);
                        player2.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {

                            }
                        });
                        audioManager.putTrack("content_url2", player2);
                    }
                }
            });

        }
    }

    /**
     * Inserts a system placeholder message at messagePosition, which must lie between 0 and the
     * list size or List.add throws. An insert at the end goes through the refresh listener; an
     * insert in the middle refreshes the whole adapter. Example: with four messages, position 4
     * makes the size 5, which equals 4 + 1, so the listener path is used.
     */
    public void addSystemMessage(int messagePosition) {
        List<WeChatMessageBean.MessageBean> dataList = adapter.getData();
        WeChatMessageBean.MessageBean systemBean = new WeChatMessageBean.MessageBean();
        systemBean.setFromId(messageBean.getClientByRole(WeChatRole.SYSTEM).getRolesId());
        systemBean.setSystemMessage("点击编辑系统消息");
        dataList.add(messagePosition, systemBean);
        if (dataList.size() == messagePosition + 1) {
            listener.notifyDataChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the message's own beep if it has one, otherwise its sender's role beep, together with
     * the saved slider progress and the message index.
     */
    public void showSoundingDialog(FragmentManager fragmentManager, int messageIndex) {
        soundingDialog = new SoundingDlg();
        // messageIndex must be a valid index and getClientById must find the sender, since client
        // is dereferenced directly.
        WeChatMessageBean.Client client = messageBean.getClientById(adapter.getData().get(messageIndex).getFromId());
        //当前对话的提示音
        ChatVideoPromptBean roleBeep = null;
        if (adapter.getData().get(messageIndex).messageBeep == null) {
            roleBeep = client.getMessageBeep();
        } else {
            roleBeep = adapter.getData().get(messageIndex).messageBeep;
        }

        soundingDialog.showWithRoleAndMode(fragmentManager,
                editListener, roleBeep, null, sliderProgress, messageIndex);
    }

    /**
     * Does nothing when no music is chosen. Otherwise it starts a new looping player on the cut
     * music file at musicVolume and registers it as "bg_audio".
     */
    public void updateBgMusic() {
        if (ObjectUtils.isNotEmpty(shortMusic)) {
            if (ObjectUtils.isNotEmpty(audioManager)) {
                SoundPlayer2 player2 = new SoundPlayer2();
                player2.setVolume(musicVolume);
                player2.setLooping(true);
                player2.play(shortMusic.getCut_music());
                audioManager.putTrack("bg_audio", player2);
            }
        }

    }

    /**
     * beep must not be null. Both path fields are overwritten, and callers pass empty strings when
     * no file applies.
     */
    public void setBeepPaths(ChatVideoPromptBean beep, String contentUrlPath, String contentUrl2Path) {
        beep.setPathContentUrl(contentUrlPath);
        beep.setPathContentUrl2(contentUrl2Path);
    }


    /**
     * The dialog opens with the current interval in milliseconds and reports changes through
     * editListener.
     */
    public void showIntervalDialog(FragmentManager fragmentManager) {
        intervalDialog = new MessageIntervalDlg();
        intervalDialog.setMessageAndInterval(editListener, intervalMillis);
        intervalDialog.show(fragmentManager, intervalDialog.getTag());
    }

    /**
     * A role's beep is null when that client is missing; both beeps are shown together with the
     * saved slider progress.
     */
    public void showDefaultSoundingDialog(FragmentManager fragmentManager) {
        soundingDialog = new SoundingDlg();
        WeChatMessageBean.Client client = messageBean.getClientByRole(WeChatRole.PROTAGONIST);
        WeChatMessageBean.Client client2 = messageBean.getClientByRole(WeChatRole.SUPPORTING_ROLE);
        //主角色的提示音
        ChatVideoPromptBean roleBeep = null;
        if (client == null) {
            roleBeep = null;
        } else {
            roleBeep = client.getMessageBeep();
        }
        //副角色的提示音
        ChatVideoPromptBean roleBeep2 = null;
        if (client2 == null) {
            roleBeep2 = null;
        } else {
            roleBeep2 = client2.getMessageBeep();
        }
        soundingDialog.showWithRoles(fragmentManager, editListener, roleBeep, roleBeep2, sliderProgress);
    }


    /**
     * The keyboard is hidden first, and the dialog opens 260 ms later from the anchor's message
     * queue, so it appears after the hide request.
     */
    public void showFunctionSwitch(View anchor, RecordStateControl recordStateControl) {
        //隐藏键盘
        KeyboardUtils.hideSoftInput(editorActivity);
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                FunctionSwitchDialog.newInstance(recordStateControl).show(editorActivity.getSupportFragmentManager());
            }
        }, 260);
    }


    /**
     * Applies the stored content padding and a highlight background to the list while the dialog
     * is open; onDismissed sets them back to zero padding and a transparent background.
     */
    public void showPaddingDialog(FragmentManager fragmentManager) {
        WeChatPaddingDialog weChatPaddingDialog = new WeChatPaddingDialog();
        weChatPaddingDialog.setCallbackAndMessage(new WeChatPaddingDialog.PaddingCallback() {
            /**
             *  调整内容区域
             */
            @Override
            public void onContentAreaChanged(int value, int pro) {
                //修改内容内边距
                messageBean.getPaddingBean().setContentDisplay(value);
                // The content display value changes only the layout's bottom padding.
                messageBean.getPaddingBean().setContentDisplayProgress(pro);
                layout.setPadding(0, 0, 0, messageBean.getPaddingBean().getContentDisplay());

            }

            @Override
            public int getMaxRadius() {
                // Half the avatar width gives fully round avatars. Example: a 120 px avatar allows
                // a radius of 60.
                return adapter.getAvatarWidth() / 2;
            }

            /*
             * 圆角修改
             * */
            @Override
            public void onRoundedCornersChanged(int distincePixel, int pro) {
                // The same radius goes to all four corners, and the adapter is redrawn so the
                // items pick up the stored value.
                roundView.setTopLeftRadius(distincePixel);
                roundView.setTopRightRadius(distincePixel);
                roundView.setBottomLeftRadius(distincePixel);
                roundView.setBottomRightRadius(distincePixel);
                messageBean.getPaddingBean().setRadius(distincePixel);
                messageBean.getPaddingBean().setRadiusProgress(pro);
                adapter.notifyDataSetChanged();
            }

            //边框内边距
            @Override
            public void onFrameMarginChanged(int distincePixel, int pro) {
                // Each spacing callback stores the pixel value and the slider progress on the
                // padding bean, then redraws the list.
                messageBean.getPaddingBean().setLeftRight(distincePixel);
                messageBean.getPaddingBean().setLeftRightProgress(pro);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onChatBoxSpacingChanged(int distincePixel, int pro) {
                messageBean.getPaddingBean().setTopBottom(distincePixel);
                messageBean.getPaddingBean().setTopBottomProgress(pro);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onDismissed() {
                recyclerView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                layout.setPadding(0, 0, 0, 0);
            }
        }, this.messageBean);
        layout.setPadding(0, 0, 0, this.messageBean.getPaddingBean().getContentDisplay());

        weChatPaddingDialog.show(fragmentManager, weChatPaddingDialog.getTag());
        recyclerView.setBackground(context.getResources().getDrawable(R.drawable.btn_round_red_pressed4));
    }

    /**
     * 切换用户，也就是切换角色
     */
    public void switchClient(WeChatMessageBean.Client mClient) {
        // The role and client come from the chosen client. The avatar comes from the bean's client
        // found by user id; when there is no such client or no avatar path, a default image for
        // the role is shown.
        currentRole = mClient.getRole();
        this.currentClient = mClient;
        ToastUtils2.showShort(String.format("切换为%s", (this.currentRole == WeChatRole.PROTAGONIST) ? "主角色" : "副角色") + "：" +
                mClient.getRoleName());
        //设置头像
        WeChatMessageBean.Client serviceClient = this.messageBean.getClientByRole(mClient.getUserId());
        if (serviceClient == null || ObjectUtils.isEmpty(serviceClient.getAvatar())) {
            if (currentRole == WeChatRole.PROTAGONIST) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_man));
            } else {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_woman));
            }
        } else {
            // The avatar file is decoded at full size on the calling thread.
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(serviceClient.getAvatar())));
        }
    }


    /*
     * 角色的切换
     * */
    public void switchRole(int itemPosition) {
        // The role flips on every call, whatever itemPosition is. Position 0 takes the client of
        // the new role. Other positions take the protagonist client, or, for a supporting role,
        // the client looked up by itemPosition.
        currentRole = currentRole == WeChatRole.PROTAGONIST ? WeChatRole.SUPPORTING_ROLE :
                WeChatRole.PROTAGONIST;
        switch (itemPosition) {
            case 0:
                ToastUtils2.showShort(String.format("切换为%s",
                        (currentRole == WeChatRole.PROTAGONIST) ? "主角色" : "副角色"));
                this.currentClient = this.messageBean.getClientByRole(this.currentRole);
                break;
            default:
                // For a supporting role, position 2 shows no number and higher positions append
                // itemPosition - 2, so position 3 shows the supporting-role label followed by 1.
                // The number is attached only to the supporting-role text.
                if (itemPosition - 2 == 0) {
                    ToastUtils2.showShort(String.format("切换为%s",
                            (currentRole == WeChatRole.PROTAGONIST) ? "主角色" : "副角色"));
                } else {
                    ToastUtils2.showShort(String.format("切换为%s",
                            (currentRole == WeChatRole.PROTAGONIST) ? "主角色" : "副角色" + (itemPosition - 2)));
                }
                if (currentRole == WeChatRole.PROTAGONIST) {
                    this.currentClient = this.messageBean.getClientByRole(WeChatRole.PROTAGONIST);
                } else {
                    this.currentClient = this.messageBean.getClientByRole(itemPosition);
                }
                break;
        }
        // currentClient must be non-null here. A default image is set only for the two main roles;
        // for any other role without an avatar, the previous image stays.
        if (ObjectUtils.isEmpty(this.currentClient.getAvatar())) {
            if (currentRole == WeChatRole.PROTAGONIST) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_man));
            } else if (currentRole == WeChatRole.SUPPORTING_ROLE) {
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_wechat_woman));
            }
        } else {
            imageView.setImageDrawable(new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(this.currentClient.getAvatar())));
        }


    }

    /**
     * 计算出总视频时长
     */
    public String calculateTotalSeconds() {
        // Rebuilds every message's time frames in microseconds and returns the last frame's end
        // divided by 1000, which is milliseconds, as text; an empty list gives "0". The message
        // bean's interval is in milliseconds and is multiplied by 1000.
        List<WeChatMessageBean.MessageBean> dataList = adapter.getData();

        if (dataList.size() == 0) {
            return "0";
        }
        long totalInTotal = 0L;
        for (int i = 0; i < dataList.size(); i++) {
            List<ThumbnailFrame> keyFrame = new ArrayList<>();
            messageBean.getClientById(adapter.getData().get(i).getFromId()).getRole();
            //语音类型
            if (dataList.get(i).getMessageTypeEnum() == WeChatMessageTypeEnum.VOICE) {
                keyFrame.clear();
                // Each voice second becomes three frames of 330000, 330000 and 340000, tagged 2, 1
                // and 0. On the last second, the interval is added and the final frame is replaced
                // by one running from that frame's start to the new total. Example: 2 seconds with
                // a 1000 ms interval give frames ending at 330000, 660000, 1000000, 1330000 and
                // 1660000, then a last frame from 1660000 to 3000000, so the result is "3000".
                for (int k = 0; k < dataList.get(i).getVoiceBean().getSeconds(); k++) {
                    // 每秒分为三段
                    long endTime = totalInTotal + 330000;
                    keyFrame.add(new ThumbnailFrame(totalInTotal, endTime, 2));
                    long endTime2 = endTime + 330000;
                    keyFrame.add(new ThumbnailFrame(endTime, endTime2, 1));
                    keyFrame.add(new ThumbnailFrame(endTime2, endTime2 + 340000, 0));
                    totalInTotal += 1000000;

                    if ((dataList.get(i).getVoiceBean().getSeconds() - 1) == k) {
                        totalInTotal += messageBean.getIntervalSecond() * 1000L;
                        long binarySearchStart = keyFrame.get(keyFrame.size()- 1).getStartTime();
                        keyFrame.remove(keyFrame.size() - 1);

                        keyFrame.add(new ThumbnailFrame(binarySearchStart, totalInTotal));
                    }
                }
                // A voice message of zero seconds gets a single frame as long as the interval.
                if (keyFrame.isEmpty()) {
                    keyFrame.add(new ThumbnailFrame(totalInTotal, totalInTotal + messageBean.getIntervalSecond() * 1000L));
                    totalInTotal += messageBean.getIntervalSecond() * 1000L;
                }


            } else if (dataList.get(i).getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
                // A video takes its duration in seconds, plus the interval, plus half a second;
                // for example, 3 s with a 1000 ms interval adds 4500000.
                keyFrame.add(new ThumbnailFrame(totalInTotal, totalInTotal + dataList.get(i).getVideoBean().getVideoDuration() * 1000000L + messageBean.getIntervalSecond() * 1000L + 500000L));
                totalInTotal += dataList.get(i).getVideoBean().getVideoDuration() * 1000000L + messageBean.getIntervalSecond() * 1000L + 500000L;
            } else {
                // All other message types take only the interval.
                keyFrame.add(new ThumbnailFrame(totalInTotal, totalInTotal + messageBean.getIntervalSecond() * 1000L));
                totalInTotal += messageBean.getIntervalSecond() * 1000L;
            }
            dataList.get(i).setTimeBeanList(keyFrame);
        }
        // Reads the end of the last message's last frame; every branch above adds at least one
        // frame, so that list is never empty.
        return String.valueOf(dataList.get(dataList.size() - 1).getTimeBeanList().get(dataList.get(dataList.size() - 1).getTimeBeanList().size() - 1).
                getEndTime() / 1000);
    }


}
