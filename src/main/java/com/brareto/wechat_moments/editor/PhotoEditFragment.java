/*
 * Edits the photo list of a moments post, a grid of up to nine entries filled from the
 * MomentsDataBean's photo paths. Unless the post is a video, a blank entry after the last photo
 * serves as the add slot. Tapping that slot starts a pick through MediaPicker, tapping a photo
 * starts a replace pick, and tapping delete removes the entry. Results come back through
 * onActivityResult, which updates both the adapter and the bean at the same index. After every
 * change, code 6 is posted on the default EventBus with the whole bean. This fragment only posts
 * on the bus; it does not register for events.
 */
package com.brareto.wechat_moments.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.brareto.route.ServiceRouter;
import com.brareto.route.callback.StringCallback;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.adapter.PhotoDialogAdapter;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.event.BaseEvent;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.helper.media.MediaCallback;
import com.brareto.wechat_moments.helper.media.MediaPicker;
import com.brareto.wechat_moments.utils.FileUtils3;
import com.brareto.wechat_moments.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoEditFragment extends BaseFragment2 {

    RecyclerView photoList;
    MomentsDataBean momentsData;
    PhotoDialogAdapter photoAdapter;
    MediaPicker photoPicker;
    /**
     * The adapter's list: the bean's paths plus the blank add slot when there is one, so its
     * indices match the bean's paths for every real entry.
     */
    List<String> photoPaths = new ArrayList<>();
    /**
     * The index chosen for a replace pick. It stays -1 until a photo is tapped and is never reset,
     * so a later replace result uses the last photo tapped.
     */
    int selectedIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View core = inflater.inflate(R.layout.wechat_moments_fragment_photo, container, false);
        photoList = core.findViewById(R.id.rv_photo);
        Bundle b = getArguments();
        if (b != null) {
            try {
                momentsData = (MomentsDataBean) b.getSerializable("data");
            } catch (ClassCastException e) {
                e.printStackTrace();
                momentsData = new MomentsDataBean();
            }
        }

        return core;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        photoPicker = new MediaPicker();
        photoAdapter = new PhotoDialogAdapter();
        photoPaths.clear();
        photoPaths.addAll(momentsData.getPhotoPath());
        // A video post and a full list of nine get no add slot. For example, 4 photos give 5
        // adapter entries, and 9 photos give 9.
        if (!momentsData.getIsVideo() && photoPaths.size() < 9) {
            photoPaths.add("");
        }
        photoAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_photo) {
                    // The add slot is the only entry at the index equal to the bean's photo count.
                    // Index 0 in this branch means the list is empty.
                    if (position == momentsData.getPhotoPath().size()) {
                        if (position == 0) {
                            photoPicker.pickMedia(getActivity(), false);
                        } else {
                            photoPicker.pickMedia(getActivity(), true);
                        }
                    } else {
                        selectedIndex = position;
                        // replace pictures
                        if (position == 0) {
                            // In this branch, index 0 is a real entry, so the photo count is at
                            // least 1. The choice therefore depends only on whether the post is a
                            // video.
                            if (momentsData.getPhotoPath().size() > 0 && !momentsData.getIsVideo()) {
                                photoPicker.pickMediaAlt(getActivity(), true);
                            } else {
                                photoPicker.pickMediaAlt(getActivity(), false);
                            }
                        } else {
                            photoPicker.pickMediaAlt(getActivity(), true);
                        }
                    }
                } else if (view.getId() == R.id.iv_delete) {
                    // Removing from the adapter and from the bean at the same index keeps the two
                    // lists aligned.
                    photoAdapter.remove(position);
                    momentsData.getPhotoPath().remove(position);
                    // keep an empty slot for adding a new item
                    if (momentsData.getIsVideo()) {
                        // A video post had no add slot, so one is added back. Otherwise a slot is
                        // added only when the last entry is a real path, which happens when the
                        // list was full. For example, deleting from 9 photos leaves 8 plus a new
                        // slot, while deleting from 5 photos plus a slot leaves 4 plus the
                        // existing slot.
                        photoAdapter.addData("");
                    } else if (!StringUtils2.isEmpty(photoAdapter.getData().get(photoAdapter.getData().size() - 1))) {
                        photoAdapter.addData("");
                    }
                    // After any delete the post is treated as images only.
                    momentsData.setIsVideo(false);
                    BaseEvent baseEvent = new CodeEvent(6);
                    baseEvent.putSerializable("photo", momentsData);
                    EventBus.getDefault().post(baseEvent);
                }
            }
        });
        photoAdapter.setNewInstance(photoPaths);
        photoList.setLayoutManager(new GridLayoutManager(getContext(), 5, RecyclerView.VERTICAL, false));
        photoList.setAdapter(photoAdapter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPicker != null) {
            // requestCode is captured from the method parameter. Codes 2 and 4 add a new entry,
            // and codes 3 and 5 replace the entry at selectedIndex. Only the first returned Uri is
            // used.
            photoPicker.handleResult(getActivity(), requestCode, resultCode, data, new MediaCallback() {
                @Override
                public void onPicked(List<Uri> uris) {
                    switch (requestCode) {
                        case 2:
                            if (uris.size() > 0) {
                                Uri uri = uris.get(0);
                                String path = FileUtils3.getPathFromUri(getActivity(), uri);
                                photoAdapter.addData(path);
                                // The bean never holds more than nine paths. When it already holds
                                // nine, the ninth is overwritten instead of appending a tenth.
                                if (momentsData.getPhotoPath().size() == 9) {
                                    momentsData.getPhotoPath().set(8, path);
                                } else {
                                    momentsData.getPhotoPath().add(path);
                                }
                                momentsData.setIsVideo(false);
                                BaseEvent baseEvent = new CodeEvent(6);
                                baseEvent.putSerializable("photo", momentsData);
                                EventBus.getDefault().post(baseEvent);
                            }
                            break;
                        case 3:
                            // Without a tapped entry, selectedIndex is -1 and there is nothing to
                            // replace, so the result is dropped.
                            if (uris.size() > 0 && selectedIndex != -1) {
                                Uri uri = uris.get(0);
                                String path = FileUtils3.getPathFromUri(getActivity(), uri);
                                photoAdapter.setPhotoAt(selectedIndex, path);
                                momentsData.getPhotoPath().set(selectedIndex, path);
                                momentsData.setIsVideo(false);
                                BaseEvent baseEvent = new CodeEvent(6);
                                baseEvent.putSerializable("photo", momentsData);
                                EventBus.getDefault().post(baseEvent);
                            }
                            break;
                        case 4:
                            if (uris.size() > 0) {
                                Uri uri = uris.get(0);
                                String path = FileUtils3.getPathFromUri(getActivity(), uri);
                                // A video is handed to the service as a list of Uris. The bean and
                                // adapter are updated only when the service calls back with a
                                // path, which may happen after this method returns.
                                if (FileUtils3.isVideoFile(path)) {
                                    ArrayList<Uri> uris1 = new ArrayList<>(uris);
                                    ServiceRouter.getInstance().getWechatMomentsService().shareImages(getActivity(), uris1, new StringCallback() {
                                        @Override
                                        public void onResult(String s) {
                                            momentsData.setIsVideo(true);
                                            photoAdapter.addPhoto(s, false);
                                            momentsData.getPhotoPath().add(s);
                                            BaseEvent baseEvent = new CodeEvent(6);
                                            baseEvent.putSerializable("photo", momentsData);
                                            EventBus.getDefault().post(baseEvent);
                                        }
                                    });
                                } else {
                                    momentsData.setIsVideo(false);
                                    photoAdapter.addData(path);
                                    // Same nine-entry cap as request code 2.
                                    if (momentsData.getPhotoPath().size() == 9) {
                                        momentsData.getPhotoPath().set(8, path);
                                    } else {
                                        momentsData.getPhotoPath().add(path);
                                    }
                                    BaseEvent baseEvent = new CodeEvent(6);
                                    baseEvent.putSerializable("photo", momentsData);
                                    EventBus.getDefault().post(baseEvent);
                                }
                            }
                            break;
                        case 5:
                            if (uris.size() > 0 && selectedIndex != -1) {
                                Uri uri = uris.get(0);
                                String path = FileUtils3.getPathFromUri(getActivity(), uri);
                                if (FileUtils3.isVideoFile(path)) {
                                    ArrayList<Uri> uris1 = new ArrayList<>(uris);
                                    ServiceRouter.getInstance().getWechatMomentsService().shareImages(getActivity(), uris1, new StringCallback() {
                                        @Override
                                        public void onResult(String s) {
                                            // The video path from the callback replaces the tapped
                                            // entry, and the post is marked as video.
                                            photoAdapter.setPhotoAt(selectedIndex, s);
                                            momentsData.setIsVideo(true);
                                            momentsData.getPhotoPath().set(selectedIndex, s);
                                            BaseEvent baseEvent = new CodeEvent(6);
                                            baseEvent.putSerializable("photo", momentsData);
                                            EventBus.getDefault().post(baseEvent);
                                        }
                                    });
                                } else {
                                    photoAdapter.setPhotoAt(selectedIndex, path);
                                    // Going from a video to an image brings back the add slot that
                                    // a video post does not have.
                                    if (momentsData.getIsVideo()) {
                                        photoAdapter.addData("");
                                    }
                                    momentsData.getPhotoPath().set(selectedIndex, path);
                                    momentsData.setIsVideo(false);
                                    BaseEvent baseEvent = new CodeEvent(6);
                                    baseEvent.putSerializable("photo", momentsData);
                                    EventBus.getDefault().post(baseEvent);
                                }
                            }
                            break;
                    }
                }
            });
        }
    }
}
