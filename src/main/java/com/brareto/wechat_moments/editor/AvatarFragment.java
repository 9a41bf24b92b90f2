/*
 * Lets the user pick a photo as the moment's avatar and shows it. onCreateView reads the moment
 * bean from the "data" argument, onViewCreated shows any stored avatar and makes a tap on the
 * image open the media picker, and onActivityResult hands results to that picker. When a picture
 * comes back for request code 1, its path is loaded into the image and posted on the EventBus as
 * code 1 under "avatarPath".
 */
package com.brareto.wechat_moments.editor;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.brareto.wechat_moments.R;
import com.brareto.wechat_moments.bean.MomentsDataBean;
import com.brareto.wechat_moments.helper.media.MediaCallback;
import com.brareto.wechat_moments.helper.media.MediaPicker;
import com.brareto.wechat_moments.event.CodeEvent;
import com.brareto.wechat_moments.utils.FileUtils3;
import com.brareto.wechat_moments.utils.StringUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AvatarFragment extends BaseFragment2 {

    ImageView avatarView;

    /**
     * Created in onViewCreated; a result that arrives before then is dropped by the null check in
     * onActivityResult.
     */
    MediaPicker imagePicker;

    /**
     * Read from the "data" argument; a value of the wrong type is replaced by an empty bean.
     */
    MomentsDataBean momentsData;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (imagePicker != null) {
            imagePicker.handleResult(getActivity(),
                    requestCode, resultCode, data, new MediaCallback() {
                @Override
                public void onPicked(List<Uri> uris) {
                    // Only request code 1 is acted on, and only the first Uri is used; an empty
                    // list is skipped, so get(0) cannot fail.
                    if (requestCode == 1
                            && uris.size() > 0) {
                        Uri uri = uris.get(0);
                        String path = FileUtils3.getPathFromUri(getActivity(), uri);
                        Glide.with(getContext()).load(path).into(avatarView);

                        // The path is not written into momentsData here; code that needs it
                        // receives it from this event.
                        EventBus.getDefault().post(new CodeEvent(1)
                            .putString("avatarPath", path));
                    }

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wechat_moments_fragment_avatar, container, false);
        avatarView = view.findViewById(R.id.iv_add_avatar);

        Bundle bundle = getArguments();
        if (bundle != null) {
            try {
                momentsData = (MomentsDataBean) bundle.getSerializable("data");
            } catch (ClassCastException e) {
                e.printStackTrace();
                momentsData = new MomentsDataBean();
            }
        }

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Shows the avatar already stored in the bean; when its path is empty nothing is loaded
        // and the image keeps its layout content.
        if (!StringUtils2.isEmpty(momentsData.getAvatarPath())) {
            Glide.with(getContext()).load(momentsData.getAvatarPath()).into(avatarView);
        }

        imagePicker = new MediaPicker();

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imagePicker.pickPhoto(getActivity());
            }
        });
    }
}
