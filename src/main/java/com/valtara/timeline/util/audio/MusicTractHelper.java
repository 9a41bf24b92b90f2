/*
 * Keeps a sorted list of music clip records in step with one audio track of an editing timeline,
 * and works out the limits for placing, moving, stretching, splitting and removing clips so that
 * they stay inside the timeline and do not run into each other. setNvsTimeline must be called
 * first, because it supplies both the timeline and the audio track that the other methods read.
 * Each method that changes clip positions or trim points edits the records and then calls
 * reAddMusic, which clears the track and rebuilds it from the list. currentMusicIndex marks the
 * selected clip, and -1 means nothing is selected; it decides what setVolumeGain(float),
 * isExceedMusic and getLeftToPointerShowLength act on.
 */
package com.valtara.timeline.util.audio;

import android.util.Log;

import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.valtara.timeline.bean.MusicInfoBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MusicTractHelper {
    /**
     * Shared instance that getInstance creates lazily; the constructor is public, so other
     * instances with their own separate state can still exist.
     */
    private static MusicTractHelper helper;
    /**
     * Track that setNvsTimeline appends to the timeline; methods that guard against a null track
     * throw IllegalArgumentException when it is not set.
     */
    private NvsAudioTrack nvsAudioTrack;
    private NvsTimeline nvsTimeline;
    /**
     * Clip records that every rebuild of the track reads; addMusic sorts the list, and neighbour
     * lookups by index (index - 1 and index + 1) rely on that order.
     */
    private List<MusicInfoBean> musicInfoBeans;
    //是否点中音乐
    private int currentMusicIndex;


    public static MusicTractHelper getInstance() {
        if (null == helper) {
            synchronized (MusicTractHelper.class) {
                if (null == helper) {
                    helper = new MusicTractHelper();
                }
            }
        }
        return helper;
    }

    public MusicTractHelper() {
        musicInfoBeans = new ArrayList<>();
        // -1 marks that no clip is selected.
        currentMusicIndex = -1;
    }

    /**
     * Clears the track and adds one clip per record, in list order, at the record's inPoint using
     * its trim range, so the track always matches the list after a change.
     */
    private void reAddMusic() {
        nvsAudioTrack.removeAllClips();
        NvsClip nvsClip;
        //添加音频片段
        for (MusicInfoBean musicInfoBean : musicInfoBeans) {
            nvsClip = nvsAudioTrack.addClip(musicInfoBean.getFilePath(), musicInfoBean.getInPoint(), musicInfoBean.getTrimInPoint(), musicInfoBean.getTrimOutPoint());
            Log.e("reAddMusic", "***********" + nvsTimeline.getDuration() + musicInfoBean.toString());
            //设置音量
            if (null != nvsClip) {
                // The same gain goes to both channels.
                nvsClip.setVolumeGain(musicInfoBean.getVolume(), musicInfoBean.getVolume());
            }
        }
    }


    /**
     * 添加音乐
     */
    public MusicInfoBean addMusic(String musicName, String filePath, long duration, long inPoint, List<Float> sectrums) {
        if (null == nvsAudioTrack) {
            throw new IllegalArgumentException("音轨不存在");
        }
        long showDuration;
        long outPoint;
        long trimInPoint;
        long trimOutPoint;
        // Finds the free gap around inPoint first; the clip's visible length is cut to end at that
        // gap's end.
        MusicInfoBean.AreaBean areaBean = calculateArea(inPoint, duration);
        MusicInfoBean musicInfoBean = new MusicInfoBean();
        musicInfoBean.setName(musicName);
        musicInfoBean.setSpectrums(sectrums);
        musicInfoBean.setAreaBean(areaBean);
        musicInfoBean.setFilePath(filePath);
        musicInfoBean.setDuration(duration);
        musicInfoBean.setInPoint(inPoint);
        trimInPoint = 0;
        musicInfoBean.setTrimInPoint(trimInPoint);
        //用户设置出点，但是出点不应该大于文件总时长
        showDuration = areaBean.getAreaOutPoint() - inPoint;
        musicInfoBean.setShowDuration(showDuration);
        // Visible length is the smaller of the file length and the gap length. For example, with a
        // gap ending at 6 and inPoint 4, a 5-long file gets outPoint 6 and trimOutPoint 2.
        outPoint = inPoint + (duration > showDuration ? showDuration : duration);
        musicInfoBean.setOutPoint(outPoint);
        trimOutPoint = duration > showDuration ? showDuration : duration;
        musicInfoBean.setTrimOutPoint(trimOutPoint);
        musicInfoBeans.add(musicInfoBean);
        // Sorting happens before the rebuild, so the new clip takes its ordered place among the
        // others.
        Collections.sort(musicInfoBeans);
        reAddMusic();
        return musicInfoBean;
    }

    /**
     * 计算音频可移动区域
     */
    public MusicInfoBean.AreaBean calculateArea(long inPoint, long duration) {
        //工程总时长
        long length = nvsTimeline.getDuration();
        //音频区域的起始点
        long areaInPoint = 0;
        for (int i = 0; i < musicInfoBeans.size(); i++) {
            // Raises the area start to the latest end among clips that end before inPoint, and
            // lowers the limit to the earliest start among clips that start after it.
            if (musicInfoBeans.get(i).getOutPoint() < inPoint) {
                if (areaInPoint < musicInfoBeans.get(i).getOutPoint()) {
                    areaInPoint = musicInfoBeans.get(i).getOutPoint();
                }
            }
            if (musicInfoBeans.get(i).getInPoint() > inPoint) {
                if (length > musicInfoBeans.get(i).getInPoint()) {
                    length = musicInfoBeans.get(i).getInPoint();
                }
            }
        }
        //音频区域的结束点
        long areaOutPoint = areaInPoint + duration;
        if (areaOutPoint < inPoint) {
            areaOutPoint = inPoint + duration;
        }
        areaOutPoint = areaOutPoint < length ? areaOutPoint : length;
        MusicInfoBean.AreaBean areaBean = new MusicInfoBean.AreaBean();
        areaBean.setAreaInPoint(areaInPoint);
        areaBean.setAreaOutPoint(areaOutPoint);
        return areaBean;
    }

    /**
     * 获取指定位置的音乐
     */
    public MusicInfoBean getCurrentMusic(int previous) {
        // Throws IndexOutOfBoundsException for an index outside the list; it never returns null
        // for a valid index unless a null record was stored.
        return musicInfoBeans.get(previous);
    }

    /**
     * 获取当前音乐已显示长度
     */
    public long getLeftToPointerShowLength(long timeLength) {
        if (-1 != currentMusicIndex ) {
            MusicInfoBean musicInfoBean = getCurrentMusic(currentMusicIndex);
            if (null != musicInfoBean) {
                long pointerPosition = NvsStreamingContext.getInstance().getTimelineCurrentPosition(nvsTimeline);
                // When a clip is selected and the playhead is more than 500000 from its start, a
                // length whose left edge lands within 500000 of the playhead snaps to end there.
                // For example, with outPoint 5000000, timeLength 3200000 and playhead 2000000, the
                // difference is 200000, so the method returns 3000000.
                if (Math.abs(pointerPosition - musicInfoBean.getInPoint()) > 500000) {
                    long temp = musicInfoBean.getOutPoint() - timeLength;
                    if (0 < temp && Math.abs(temp - pointerPosition) < 500000) {
                        return musicInfoBean.getOutPoint() - pointerPosition;
                    }
                }
            }
        }
        return timeLength;
    }

    public List<MusicInfoBean> getMusicInfoBeans() {
        // Returns the live list, so changes made through it skip reAddMusic until another method
        // rebuilds the track.
        return musicInfoBeans;
    }

    public long getShowLength(String filePath) {
        for (MusicInfoBean musicInfoBean : musicInfoBeans) {
            // With duplicate paths the first record wins; 0 means no record uses that path.
            if (musicInfoBean.getFilePath().equals(filePath)) {
                return musicInfoBean.getShowDuration();
            }
        }
        return 0;
    }

    /**
     * 获取工程时长
     */
    public long getTimeLineDuration() {
        if (null == nvsTimeline) {
            throw new IllegalArgumentException("请先设置时间轴参数");
        }
        return nvsTimeline.getDuration();
    }

    /**
     * 获取音频音量
     */
    public float getVolumeGain(int index) {
        if (null == nvsAudioTrack) {
            throw new IllegalArgumentException("音轨不存在");
        }
        MusicInfoBean musicInfoBean = musicInfoBeans.get(index);
        if (null != musicInfoBean) {
            Log.e("volumeGain", "**********" + musicInfoBean.getVolume());
            return musicInfoBean.getVolume();
        } else {
            return 1f;
        }
    }

    /**
     * 判断当前裁剪的音乐是否超出音乐轨道
     */
    public int isExceedMusic(long thumbTimelinePosition) {
        // Returns 0 when nothing valid is selected, 1 when the position lies strictly inside the
        // selected clip, and 2 otherwise; a position exactly on an edge gives 2.
        if (-1 != currentMusicIndex && currentMusicIndex < musicInfoBeans.size()) {
            MusicInfoBean musicInfoBean = musicInfoBeans.get(currentMusicIndex);
            if (musicInfoBean.getInPoint() < thumbTimelinePosition && musicInfoBean.getOutPoint() > thumbTimelinePosition) {
                return 1;
            }
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * 判断手指是否在音乐可允许移动的区域内
     */
    public boolean isInArea(long currentPosition) {
        for (MusicInfoBean musicInfoBean : musicInfoBeans) {
            Log.e("isInArea", "*******" + currentPosition);
            Log.e("musicInfo", "*******" + musicInfoBean.toString());
            // Both edges count as inside, and any clip matching ends the search.
            if (musicInfoBean.getInPoint() <= currentPosition && musicInfoBean.getOutPoint() >= currentPosition) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移动左侧出点后判断是否溢出
     */
    public long isInPointOverlap(int index, long temp) {
        //新入点距离上一个音乐出点小于0
        MusicInfoBean musicInfoBean = musicInfoBeans.get(index);
        // temp is a proposed visible length for a drag on the left edge. It is first capped at
        // trimOutPoint, so the new trim start cannot go below 0.
        long trimOutPoint = musicInfoBean.getTrimOutPoint();
        if ((trimOutPoint - temp) < 0) {
           temp = trimOutPoint - 0;
        }
        long outPoint = musicInfoBean.getOutPoint();
       // The new start (outPoint - temp) may not pass the previous clip's end, or 0 for the first
       // clip. For example, with the previous clip ending at 3 and this clip [5,8] with trimOut 6,
       // temp 7 is capped to 6, 8-6=2 is below 3, so 5 is returned. The result is meant for
       // leftExpand.
       if ((outPoint - temp) < (index == 0 ? 0 : musicInfoBeans.get(index - 1).getOutPoint())) {
           return outPoint - (index == 0 ? 0 : musicInfoBeans.get(index - 1).getOutPoint());
       }
        return temp;
    }

    /**
     * 移动右侧出点后判断是否溢出
     */
    public long isOutPointOverlap(int index, long temp) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(index);
        long currentInPoint = musicInfoBean.getInPoint();
        long existOutPoint = currentInPoint + temp;
        // Each clip starting after this one can pull the end back to its start, and the end only
        // ever shrinks, so the nearest following clip wins whatever the list order is. For
        // example, starting at 2 with temp 6, the end is 8; clips starting at 7 and 5 cut it to 5,
        // so temp becomes 3.
        for (int i = 0; i < musicInfoBeans.size(); i++) {
            if (i == index) {
                continue;
            }
            MusicInfoBean otherMusicInfoBean = musicInfoBeans.get(i);
            //其他音乐的inpoint在当前inpoint之后
            if (currentInPoint < otherMusicInfoBean.getInPoint()) {
                if (existOutPoint > otherMusicInfoBean.getInPoint()) {
                    existOutPoint = otherMusicInfoBean.getInPoint();
                    temp = existOutPoint - currentInPoint;
                }
            }

        }
        // Finally, the length cannot be longer than the whole file.
        if (temp > musicInfoBean.getDuration()) {
            temp = musicInfoBean.getDuration();
        }
        return temp;
    }

    /**
     * 判断是否重叠，返回矫正后的入点
     */
    public long isOverlap(int index, long showDuration) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(index);
        long animationShowDuration = musicInfoBean.getShowDuration();
        long maxPosition;
        long minPosition;
        //矫正后允许的最大入点
        long maxInPoint;
        //判断是否有超出下一个音频进点
        if (0 == index) {
            minPosition = 0;
            // For a single clip this branch applies, and the timeline end is the limit.
            if (musicInfoBeans.size() - 1 > index) {
                maxPosition = musicInfoBeans.get(index + 1).getInPoint();
            } else {
                maxPosition = nvsTimeline.getDuration();
            }
            maxInPoint = maxPosition - animationShowDuration;
        } else if (musicInfoBeans.size() - 1 == index) {
            maxPosition = nvsTimeline.getDuration();
            maxInPoint = maxPosition - animationShowDuration;
            minPosition = musicInfoBeans.get(index - 1).getOutPoint();
        } else {
            minPosition = musicInfoBeans.get(index - 1).getOutPoint();
            maxPosition = musicInfoBeans.get(index + 1).getInPoint();
            maxInPoint = maxPosition - animationShowDuration;
        }
        if (showDuration < minPosition) {
            showDuration = minPosition;
        } else if (showDuration > maxInPoint) {
            showDuration = maxInPoint;
        }
        return showDuration;
    }

    /**
     * 重新显示音轨显示长度
     */
    public void reShowLength() {
        long timeLineLength = nvsTimeline.getDuration();
        // Walks from the last record and removes those that start at or after the timeline's end.
        // It stops at the first one that starts before the end, so the records in front of it are
        // not checked. For example, on a 10-long timeline with [2,6], [8,12] and [11,13], the last
        // is removed, [8,12] becomes [8,10] with a visible length of 2, and [2,6] is left as is.
        for (int i = musicInfoBeans.size() - 1; i >= 0; i--) {
            MusicInfoBean musicInfoBean = musicInfoBeans.get(i);
            long musicInPoint = musicInfoBean.getInPoint();
            long musicOutPoint = musicInfoBean.getOutPoint();

            //如果当前音乐的inpoint大于时间轴长度则删除音乐
            if (musicInPoint >= timeLineLength) {
                musicInfoBeans.remove(i);
                continue;
            }

            //如果当前音乐的outpoint大于时间轴长度则截断音乐
            if (musicOutPoint > timeLineLength) {
                musicInfoBean.setOutPoint(timeLineLength);
                //更新显示时长
                long showDuration = timeLineLength - musicInPoint;
                musicInfoBean.setShowDuration(showDuration);
                //更新裁剪尾部
                musicInfoBean.setTrimOutPoint(musicInfoBean.getTrimInPoint() + showDuration);
            }
            break;
        }
    }

    /**
     * 从音轨中移除音频
     */
    public void removeMusic(int previous) {
        if (null == nvsAudioTrack) {
            throw new IllegalArgumentException("音轨不存在");
        }
        // The selection index is not changed here.
        musicInfoBeans.remove(previous);
        nvsAudioTrack.removeAllClips();
        reAddMusic();
        Log.e("removeMusic", "removeMusic:" + nvsAudioTrack.getClipCount());
    }

    /**
     * 按时间轴长度调整音乐后重新添加到音轨
     */
    public void reMusicTract() {
        // Order matters: records are cut to the timeline first, so the rebuild adds only clips
        // that fit.
        reShowLength();
        reAddMusic();
    }

    /**
     * 音乐左边拉长
     */
    public void leftExpand(int previous, long showDuration) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(previous);
        musicInfoBean.setShowDuration(showDuration);
        // Only the start moves: outPoint and trimOutPoint stay fixed, and inPoint and trimInPoint
        // move back by the new length, each clamped at 0. For example, with out 8, trimOut 6 and
        // length 4, the start becomes 4 and trimIn becomes 2.
        long newInPosition = musicInfoBean.getOutPoint() - showDuration;
        newInPosition = 0 > newInPosition ? 0 : newInPosition;
        musicInfoBean.setInPoint(newInPosition);
        long trimInPosition = musicInfoBean.getTrimOutPoint() - showDuration;
        trimInPosition = 0 <= trimInPosition ? trimInPosition : 0;
        musicInfoBean.setTrimInPoint(trimInPosition);
        reAddMusic();
    }

    /**
     * 移动音乐
     */
    public void move(int position, long currentMovePosition) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(position);
        // No limits are checked here (isOverlap provides a clamped in point), and the list is not
        // re-sorted, so index neighbours keep their old order.
        musicInfoBean.setInPoint(currentMovePosition);
        //显示长度不变
        musicInfoBean.setOutPoint(currentMovePosition + musicInfoBean.getShowDuration());
        reAddMusic();
    }

    /**
     * 音乐右边拉长
     */
    public void rightExpand(int previous, long showDuration) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(previous);
        musicInfoBean.setShowDuration(showDuration);
        //判断是否有上限
        long maxPosition = nvsTimeline.getDuration();
        //判断是否有超出下一个音频进点
        if (musicInfoBeans.size() - 1 > previous) {
            maxPosition = musicInfoBeans.get(previous + 1).getInPoint();
        }
        //如果大于最大进点只能小于当前显示长度
        long temp = musicInfoBean.getInPoint() + showDuration;
        // If the stretched end passes the limit, the length is cut to reach exactly the limit. For
        // example, starting at 2 with the next clip at 5, a length of 4 becomes 3 and the end
        // becomes 5.
        if (temp > maxPosition) {
            showDuration = maxPosition - musicInfoBean.getInPoint();
            musicInfoBean.setShowDuration(showDuration);
        } else {
            maxPosition = temp;
        }
        musicInfoBean.setOutPoint(maxPosition);
        // The trim end follows the length, so the source window keeps matching the visible part.
        musicInfoBean.setTrimOutPoint(musicInfoBean.getTrimInPoint() + showDuration);
        reAddMusic();
    }

    /**
     * 设置当前轨道
     */
    public void setCurrentMusicIndex(int previous) {
        // Pass -1 to clear the selection.
        currentMusicIndex = previous;
    }

    /**
     * 设置时间轴参数对象
     */
    public void setNvsTimeline(NvsTimeline nvsTimeline) {
        this.nvsTimeline = nvsTimeline;
        //获取音频轨道
        this.nvsAudioTrack = nvsTimeline.appendAudioTrack();
    }

    /**
     * 设置音频音量
     */
    public void setVolumeGain(int index, float volumeGain) {
        Log.e("volumeGain", "**********" + volumeGain);
        if (null == nvsAudioTrack) {
            throw new IllegalArgumentException("音轨不存在");
        }
        MusicInfoBean musicInfoBean = musicInfoBeans.get(index);
        if (null != musicInfoBean) {
            musicInfoBean.setVolume(volumeGain);
        }
        // No rebuild happens here: the clip at the same index as the record gets the gain, which
        // relies on the track's clip order matching the list order.
        NvsClip nvsClip = nvsAudioTrack.getClipByIndex(index);
        if (null != nvsClip) {
            nvsClip.setVolumeGain(volumeGain, volumeGain);
        }
    }

    /**
     * 音乐分割后原音乐的出点为分割点，size++，插入到原来位置
     * 新音乐的入点为分割点，size++，插入到原来位置的后面
     * 分割音乐
     */
    public boolean splitMusic(int previous, long splitPosition) {
        MusicInfoBean musicInfoBean = musicInfoBeans.get(previous);
        long inPoint = musicInfoBean.getInPoint();
        long outPoint = musicInfoBean.getOutPoint();
        // Only a split point strictly inside the clip works; otherwise nothing changes and false
        // is returned.
        if (inPoint < splitPosition && outPoint > splitPosition) {
            MusicInfoBean cloneMusicInfoBean = musicInfoBean.clone();
            //现有音乐
            //outPoint显示长度 裁剪结束
            musicInfoBean.setOutPoint(splitPosition);
            long showDuration = splitPosition - inPoint;
            musicInfoBean.setShowDuration(showDuration);
            // The first half keeps its start and trim start and ends at the split point.
            long trimOutPoint = musicInfoBean.getTrimInPoint() + showDuration;
            musicInfoBean.setTrimOutPoint(trimOutPoint);
            //新的音乐
            outPoint = cloneMusicInfoBean.getOutPoint();
            //inPoint显示长度、裁剪起始
            cloneMusicInfoBean.setInPoint(splitPosition);
            showDuration = outPoint - splitPosition;
            cloneMusicInfoBean.setShowDuration(showDuration);
            // The second half takes its trim start back from the clone's trim end. For example,
            // with in 2, out 8, trimIn 1, trimOut 7 and a split at 5, the first half gets trimOut
            // 4, and if the clone carries trimOut 7 it gets trimIn 4, so the halves meet in the
            // source.
            long trimInPoint = cloneMusicInfoBean.getTrimOutPoint() - showDuration;
            cloneMusicInfoBean.setTrimInPoint(trimInPoint);
            // Either branch puts the new half directly after the original.
            if (musicInfoBeans.size() - 1 == previous) {
                musicInfoBeans.add(cloneMusicInfoBean);
            } else {
                musicInfoBeans.add(previous + 1, cloneMusicInfoBean);
            }
            reAddMusic();
        } else {
            return false;
        }
        return true;
    }

    /**
     * 从音轨中移除音频
     */
    public void removeMusic() {
        if (null == nvsAudioTrack) {
            throw new IllegalArgumentException("音轨不存在");
        }
        // The timeline and track stay set, so addMusic can be used again right away.
        musicInfoBeans.clear();
        nvsAudioTrack.removeAllClips();
    }

    /**
     * 未选中音乐时设置所有音乐音量，否则设置当前音乐音量
     */
    public void setVolumeGain(float volumeGain) {
        // With no selection, every record and every clip on the track gets the gain; otherwise
        // only the selected clip is changed, through the indexed overload.
        if (-1 == currentMusicIndex) {
            Log.e("volumeGain", "**********" + volumeGain);
            if (null == nvsAudioTrack) {
                throw new IllegalArgumentException("音轨不存在");
            }
            for (MusicInfoBean musicInfoBean : musicInfoBeans) {
                musicInfoBean.setVolume(volumeGain);
            }
            NvsClip nvsClip;
            for (int i = 0; i < nvsAudioTrack.getClipCount(); i++) {
                nvsClip = nvsAudioTrack.getClipByIndex(i);
                if (null != nvsClip) {
                    nvsClip.setVolumeGain(volumeGain, volumeGain);
                }
            }
        } else {
            setVolumeGain(currentMusicIndex, volumeGain);
        }
    }
}
