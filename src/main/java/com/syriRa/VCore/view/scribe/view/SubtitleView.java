/*
 * Lays out subtitle segments on a time axis at 300 px per second, each as a numbered
 * SubtitleItemView. Between each pair of neighbouring segments it adds a round joint icon. That
 * icon shows how the earlier segment links to the next, and it opens dialogs to relate, combine,
 * separate or set a transition. Each action is reported to the callback listener as an index pair,
 * previous then current. With an empty list, a single placeholder spanning durationS invites
 * adding a subtitle.
 */
package com.syriRa.VCore.view.scribe.view;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.edit.video_scribe.CombineDlg.CombineBottomDlg;
import com.syriRa.VCore.activity.edit.video_scribe.CombineDlg.OutAniDlg;
import com.syriRa.VCore.view.scribe.VideoScribeTimeAxisView;
import com.syriRa.VCore.view.scribe.bean.Scribe;
import com.syrira.common.utils.util.DensityUtils;

import java.util.List;

public class SubtitleView extends FrameLayout {
    private static final String TAG = "SubtitleView";
    /**
     * Kept for the dialogs, which cast it to FragmentActivity; the view must therefore be created
     * with such an activity.
     */
    private final Context context;
    /**
     * Used only to size the empty-list placeholder, so it must be set before setSubtitleList.
     */
    private float durationS;

    public SubtitleView(Context context) {
        this(context, null);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }
    private void initView() {
    }
    private List<Scribe> subtitleList;

    public List<Scribe> getSubtitleList() {
        return subtitleList;
    }

    private VideoScribeTimeAxisView.CallBackListener listener;

    public void setDurationS(float durationS) {
        this.durationS = durationS;
    }

    public void setListener(VideoScribeTimeAxisView.CallBackListener listener) {
        this.listener = listener;
    }
    public void setSubtitleList(List<Scribe> subtitleList) {
        this.subtitleList = subtitleList;

        // The height is 90% of the current height; before layout this is 0 and every item
        // collapses.
        int height = getHeight() * 9/10;
        Log.e(TAG, "setSubtitleList: height = "+height );
        this.removeAllViews();
        for (int i = 0; i < subtitleList.size(); i++) {
            Scribe subtitle = subtitleList.get(i);
            String text = subtitle.getText();
            float startS = subtitle.getBeginS();
            float endS = subtitle.getEndS();

            // Example: begin 2.0 s and end 4.0 s give left margin 600 and width 599.
            int width = (int) ((endS - startS) * 300.0F) -1;
            MarginLayoutParams pParams = new LayoutParams(width, height);
            pParams.leftMargin = (int) (startS * 300.0F);
            pParams.topMargin = 0;
            pParams.bottomMargin = 0;
            SubtitleItemView subtitleView = new SubtitleItemView(getContext());
            subtitleView.setId(i);
            // The badge is 1-based, while the id stays the 0-based index reported on click.
            subtitleView.setTag(i+1);
            subtitleView.setText(text);
            subtitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.clickItemId(v.getId(), -1);
                    }
                }
            });
            Log.e("SubtitleView", "setSubtitleList: "+ (i+1) + ":"+text );
            addView(subtitleView, pParams);

            // A joint is added before every segment except the first, centred on the boundary
            // between segment i-1 and segment i.
            if (i > 0 && i < subtitleList.size()) {
                ImageView ivCombineItem = new ImageView(getContext());
                Scribe lastScript = subtitleList.get(i-1);
                // Icon priority: related first, then a transition when the previous segment's
                // out-animation type is non-zero, else the combine icon.
                if (lastScript.isRelatedNext()) {
                    ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_relate);
                }else if (lastScript.getLensOutAniType() != 0) {
                    ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_trans);
                } else {
                    ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_combine);
                }
                // A generated id keeps joints apart from the item ids 0..n-1. The index stored as
                // the tag is autoboxed and read back on click.
                ivCombineItem.setId(generateViewId());
                ivCombineItem.setTag(i);
                int imgSize = height / 3;
                LayoutParams pCombine = new LayoutParams(imgSize, imgSize);
                // Example: height 90 gives a 30 px icon with top margin 30, whose left edge sits
                // 15 px before the segment's start.
                pCombine.leftMargin = pParams.leftMargin - imgSize/2;
                pCombine.topMargin = (height - imgSize)/2;
                addView(ivCombineItem, pCombine);
                ivCombineItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // cur is the later segment's index, so each action reports the pair (cur -
                        // 1, cur).
                        int cur = (int) v.getTag();
                        new CombineBottomDlg().showWithListener(((FragmentActivity)context).getSupportFragmentManager(),
                                "CombineBottomDlg",
                                lastScript.isRelatedNext(), new CombineBottomDlg.CombineActionListener() {
                            @Override
                            public void relate() {
                                if (null != listener) {
                                    listener.relateItemId(cur -1, cur);
                                }
                                ((ImageView)v).setImageResource(R.mipmap.ic_scribe_item_relate);
                            }

                            @Override
                            public void combine() {
                                // Combining goes through a confirmation dialog first.
                                myAlertDialog(v);
                            }

                            @Override
                            public void separate() {
                                if (null != listener) {
                                    listener.separateItemId(cur -1, cur);
                                }
                                ((ImageView)v).setImageResource(R.mipmap.ic_scribe_item_combine);
                            }

                            @Override
                            public void trans() {
                                tansAniAlertDialog(cur ,lastScript.getLensOutAniType(),(ImageView) v,lastScript.isRelatedNext());
                            }
                        });
                    }
                });
            }
        }
        // An empty list gets one placeholder over the whole duration; its click asks the listener
        // to add an item.
        if (subtitleList.size() == 0) {
            int width = (int) ((durationS - 0) * 300.0F) -1;
            MarginLayoutParams pParams = new LayoutParams(width, height);
            pParams.leftMargin = (int) (0 * 300.0F);
            pParams.topMargin = 0;
            pParams.bottomMargin = 0;
            SubtitleItemView subtitleView = new SubtitleItemView(getContext());
            subtitleView.setId(-1);
            // A negative tag hides the number badge.
            subtitleView.setTag(-1);
            subtitleView.setText("点击添加字幕" );
            subtitleView.setTxtPadding(DensityUtils.dp2px(10.0F),0,0,0);
            subtitleView.setTxtIcon(R.mipmap.ic_add_size, 0, 0, 0);
            subtitleView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onClickAddItem();
                    }
                }
            });
            addView(subtitleView, pParams);
        }
    }

    /**
     * Asks for confirmation and only then reports the combine pair, taken from the joint's tag;
     * cancelling reports nothing.
     */
    private void myAlertDialog(final View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("确定要合并镜头？");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int cur = (int) v.getTag();
                        if (null != listener) {
                            listener.combineItemId(cur -1, cur);
                        }
                    }
                });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setCancelable(true);
        builder.show();
    }

    /**
     * Opens the transition picker preselected with the current out-animation type, then reports
     * the chosen type and related flag for the pair (curId - 1, curId).
     */
    private void tansAniAlertDialog(final int curId, int lensOutAniType, final ImageView ivCombineItem, boolean isRelatedNext) {
        final OutAniDlg dlg = new OutAniDlg();
        dlg.showWithSelection(((FragmentActivity) context).getSupportFragmentManager(),
                "OutAniDlg",lensOutAniType,
                new OutAniDlg.OnApplyListener() {
            @Override
            public void trans(int type,boolean ifRelated) {
                if (null != listener) {
                    listener.transItemId(curId -1, curId, type,ifRelated);
                }
                // A non-zero type shows the transition icon. Otherwise the icon falls back by
                // isRelatedNext, as captured when the joint was clicked, not the dialog's
                // ifRelated.
                if(type != 0){
                    ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_trans);
                }else {
                    if(isRelatedNext){
                        ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_relate);
                    }else {
                        ivCombineItem.setImageResource(R.mipmap.ic_scribe_item_combine);
                    }
                }
            }
        });
    }
}
