/*
 * Supplies preview tiles for a list or grid of EmojiItem objects, recycling rows through a
 * ViewHolder stored in the view tag. Each tile loads its preview image, with a gray placeholder
 * only for .gif files. A tile whose item id is in a scene-id list, loaded once from
 * AppPreferences2 at construction, hides its mask and progress bar; all other tiles show them. A
 * click on the image view carries the row position in its tag and is forwarded to
 * OnEmojiClickListener.
 */
package com.syriRa.VCore.activity.edit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syriRa.VCore.R;
import com.syriRa.VCore.entity.EmojiItem;
import com.syriRa.VCore.entity.TextScene;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.session.AppPreferences2;
import com.syrira.common.utils.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WebEmojiListAdapter extends BaseAdapter implements View.OnClickListener {

    private OnEmojiClickListener itemClickListener = null;

    public interface OnEmojiClickListener {
        void onEmojiClick(EmojiItem emoji, int position);
    }

    public void setOnItemClickListener(OnEmojiClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * -1 means nothing is selected. onClick stores the clicked position here before notifying the
     * listener.
     */
    private int selectedPosition = -1;
    private final Context context;

    private ArrayList<EmojiItem> emojiItems;

    public WebEmojiListAdapter(Context context, ArrayList<EmojiItem> emojiItems) {
        this.context = context;
        this.emojiItems = emojiItems;
        selectedPosition = -1;
        sceneIds = loadSceneIds();
    }

    /**
     * This is a snapshot taken in the constructor; later changes to the stored scenes are not seen
     * by this adapter.
     */
    ArrayList<String> sceneIds;

    private ArrayList<String> loadSceneIds(){
        ArrayList<String> sceneIds = new ArrayList<>();
        // A null scene list leaves the ids empty, so every tile then shows its mask and progress
        // bar.
        List<TextScene> textScenes = AppPreferences2.getInstance().getTextScenes(true);
        if (textScenes!=null){
            for(TextScene textScene:textScenes){
                sceneIds.add(textScene.getId());
            }
        }
        return sceneIds;
    }

    /**
     * notifyDataSetChanged makes the list rebind its visible rows after the change.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emojiItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    // 列表项视图持有者
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.view_image)
        View view_image;
        @BindView(R.id.iv_image)
        ImageView iv_image;
        @BindView(R.id.iv_image_mask)
        ImageView iv_image_mask;
        @BindView(R.id.pb_wait)
        ProgressBar pb_wait;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(ViewHolder.this, view);
        }

    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_web_theme, parent, false);
            // Forces each newly inflated row to 140 dp, converted to pixels.
            convertView.getLayoutParams().height = DensityUtils.dp2px(140.0F);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show an earlier image, so its background is reset to white
        // before the new load.
        viewHolder.iv_image.setBackgroundResource(R.color.white);

        EmojiItem emoji = emojiItems.get(pos);
        String previewImg = emoji.getPreview_img();
        // The extension test ignores case, so "a.GIF" takes the gray-placeholder path as well.
        boolean isGif = ".gif".equalsIgnoreCase(previewImg.substring(previewImg.lastIndexOf(".")));
        if (isGif) {
           ImageLoader.loadImageWithGrayPlaceholder(context, previewImg, viewHolder.iv_image);
        } else{
            ImageLoader.loadImageNoPlaceholder(context, previewImg, viewHolder.iv_image);
        }
        // The tag is set again on every bind because recycled views move between positions.
        viewHolder.view_image.setTag(pos);
        viewHolder.view_image.setOnClickListener(this);

        // A non-negative index means the item's id is in the scene list.
        if (sceneIds.indexOf(emoji.getId())>=0){
            viewHolder.iv_image_mask.setVisibility(View.GONE);
            viewHolder.pb_wait.setVisibility(View.GONE);
        } else {
            viewHolder.iv_image_mask.setVisibility(View.VISIBLE);
            viewHolder.pb_wait.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Without a listener, clicks are ignored and selectedPosition stays unchanged.
        if (itemClickListener == null) {
            return;
        }
        if (view.getId() == R.id.view_image) {
            // The position comes from the tag set in getView, so it matches the row the view is
            // currently bound to.
            selectedPosition = (int) view.getTag();
            itemClickListener.onEmojiClick(emojiItems.get(selectedPosition), selectedPosition);
        }
    }
}
