/*
 * Presents a bottom-anchored dialog with a grid of six share targets and a cancel link. show()
 * fills in the title, link, content and thumbnail, then displays the dialog. The constructor
 * builds the dialog once through initViews, and show can be called repeatedly, each call
 * overwriting the fields that the grid click handler reads. Positions 0 and 1 go to
 * WxShareUtils.shareWebpage, 2 to 4 go through shareTo with a platform key, and 5 copies the link
 * to the clipboard; every tap then dismisses. With previewMode set, each tap also records a
 * MobclickAgent event carrying the target's label.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.core.AVFileEditor;
import com.syriRa.VCore.base.BaseApplication;
import com.syriRa.VCore.callback.VipPermissions.Callback2;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.tools.ShareContent;
import com.syrira.common.utils.util.ImageUtils;
import com.syrira.common.utils.util.ToastUtils2;
import com.syrira.commonlib.share.WxShareUtils;
import com.umeng.analytics.MobclickAgent;

public class ShareDialog {
    /**
     * shareNames and shareIcons are parallel arrays indexed by grid position. getCount uses
     * shareNames.length, so both arrays must stay the same length and keep the order the click
     * switch expects.
     */
    private static final String[] shareNames = {
            "微信好友", "微信朋友圈",
            "QQ好友", "QQ空间",
            "新浪微博", "拷贝链接"};
    private static final int[] shareIcons = {
            R.drawable.icon_wechat, R.drawable.icon_pengyouquan,
            R.drawable.icon_qq, R.drawable.icon_qqzone, R.drawable.icon_weibo,
             R.drawable.ic_copy};


    private GridView gridView;
    private Dialog dialog;
    /**
     * Set by show, either later through the image loader callback or at once from the launcher
     * icon. shareTo fills it with a 150x150 scaled icon if it is still null.
     */
    private Bitmap thumbnail;
    private String link, title,content;
    private final Activity activity;

    /**
     * Only decides whether analytics events are sent; the sharing itself does not change.
     */
    private boolean previewMode=false;


    public ShareDialog(Activity activity) {
        this.activity = activity;
        initViews();
    }

    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }


    private void shareTo(String platform){
        // Falls back to the launcher icon scaled to 150x150 with filtering. The decoded source is
        // recycled once the scaled copy exists.
        if (thumbnail==null){
            Bitmap logo = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.ic_launcher);
            thumbnail = Bitmap.createScaledBitmap(logo, 150, 150, true);
            logo.recycle();
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(title);
        shareContent.setContent(content);
        shareContent.setUrl(link);
        shareContent.setThumbnail(thumbnail);
        // platform is "qq", "qqZone" or "weibo", as passed from the grid click handler.
        shareContent.share(activity,platform);
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.layout_share, null);
        gridView = contentView.findViewById(R.id.gridView);
        gridView.setAdapter(new ShareGridAdapter());
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "微信好友");
                        }
                        // The final flag picks the destination: false for position 0 and true for
                        // position 1. thumbnail is passed as it is, without shareTo's fallback.
                        WxShareUtils.shareWebpage(activity,thumbnail, title, content, link, false);
                        break;
                    case 1:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "微信朋友圈");
                        }
                       WxShareUtils.shareWebpage(activity,thumbnail, title, content, link, true);
                        break;
                    case 2:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "QQ好友");
                        }
                        shareTo("qq");
                        break;
                    case 3:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "QQ空间");
                        }
                        shareTo("qqZone");
                        break;
                    case 4:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "新浪微博");
                        }
                       shareTo("weibo");
                        break;
                    case 5:
                        if (previewMode) {
                            MobclickAgent.onEvent(activity.getApplicationContext(), "Click_AE_Preview_Mode", "拷贝链接");
                        }
                        // Copies link as plain text and confirms with a toast.
                        ClipboardManager clipMgr = (ClipboardManager) activity.getSystemService(activity.CLIPBOARD_SERVICE);
                        clipMgr.setText(link);
                        ToastUtils2.showShort("拷贝链接成功，快去分享给好友吧！");
                        break;
                }
                // Every position, including one the switch does not list, ends by closing the
                // dialog.
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Built once with the custom_dialog style, then pinned to the bottom of the screen at full
        // width and content height.
        dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(contentView);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void show(String title, String imgUrl, String content, String shareUrl) {
        // The bitmap arrives later through the callback, skipping both memory and disk cache,
        // centre-cropped, with the launcher icon as placeholder. A non-square result, such as
        // 300x200, goes through cropToSquare with size 150, while a square one, such as 200x200,
        // is kept as it is.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageLoader.loadBitmap(activity, imgUrl, new RequestOptions().skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().placeholder(R.mipmap.ic_launcher), new Callback2<Bitmap>() {
                @Override
                public void call(Bitmap bitmap) {
                    if (bitmap.getWidth() != bitmap.getHeight()) {
                        thumbnail = AVFileEditor.cropToSquare(bitmap, 150);
                    } else {
                        thumbnail = bitmap;
                    }
                }
            });
        } else {
            // With no URL the launcher icon bitmap is used directly, so shareTo's fallback is not
            // needed.
            thumbnail = ImageUtils.getBitmap(R.mipmap.ic_launcher);
        }
        this.title = title;
        this.link = shareUrl;
        // A null or empty title falls back to share_title_def, and content is always taken from
        // share_content_def.
        if (TextUtils.isEmpty(title)) {
            this.title = BaseApplication.getInstance().getString(R.string.share_title_def);
        }
        this.content = BaseApplication.getInstance().getString(R.string.share_content_def);
        dialog.show();

    }

    /**
     * getView reuses convertView when one is offered, so the name and icon are set again on every
     * call to avoid showing a previous row's values.
     */
    class ShareGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return shareNames.length;
        }

        @Override
        public Object getItem(int position) {
            return shareNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_share, null);
            }
            TextView name = (TextView) ViewFinder.findView(convertView, R.id.tv_name);
            ImageView image = (ImageView) ViewFinder.findView(convertView, R.id.iv_1);
            name.setText(shareNames[position]);
            image.setImageResource(shareIcons[position]);
            return convertView;
        }
    }
}
