/*
 * Shows face-beauty templates as grid cards. Each bind sizes the card from the screen width, the
 * span count and the bean's aspect-ratio string, and loads the background with Glide and the
 * foreground bitmap into a RenderingView. After layout, the bind also starts an endlessly
 * reversing sweep of a divider line while two labels crossfade. View tags keyed by view ids tie
 * async results and running animators to the bean now bound to a recycled holder, so stale
 * callbacks are dropped and old animators are cancelled. Title clicks go to the ItemClickListener
 * given at construction.
 */
package com.syriRa.VCore.activity.edit.face_beauty;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.net.ImageLoader;
import com.syrira.common.utils.util.DensityUtils;
import com.syrira.common.utils.util.ScreenUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FaceBeautyAdapter extends RecyclerView.Adapter<BaseViewHolder> implements Animation.AnimationListener {

    private final Context context;
    /**
     * Holds the very list passed in or given to replaceData, not a copy; getData hands back this
     * same reference.
     */
    List<FaceBeautyBean> data;

    /**
     * Column count. The margin of 12 dp per column is subtracted from the screen width, and the
     * remainder is divided by this count to get each card's width.
     */
    private int spanCount = 3;
    private final ItemClickListener listener;

    public FaceBeautyAdapter(Context context, List<FaceBeautyBean> data, int spanCount, ItemClickListener listener) {
        this.context = context;
        this.data = data;
        this.spanCount = spanCount;
        this.listener = listener;
    }

    public List<FaceBeautyBean> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Swaps the list reference wholesale and redraws every item; there is no per-item diffing.
     */
    public void replaceData(List<FaceBeautyBean> newData) {
        data = newData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        LinearLayout layoutContent = holder.getView(R.id.layout_item);
        RenderingView renderingView = holder.getView(R.id.renderview);
        FaceBeautyBean bean = data.get(position);
        ImageView iv_bg = holder.getView(R.id.iv_bg);
        TextView tv_Beauty = holder.getView(R.id.tv_beauty);
        TextView tv_original = holder.getView(R.id.tv_original);
        LinearLayout ll_line = holder.getView(R.id.ll_line);
        TextView tv_beauty_title = holder.getView(R.id.tv_beauty_title);
        CardView layout_content = holder.getView(R.id.layout_content);
        TextView tv_title = holder.getView(R.id.tv_title);

        // Example: on a 1080 px screen with 2 columns, if the 24 dp margin converts to 72 px, 1008
        // px remain and each card is 504 px wide.
        int screenWidth = ScreenUtils2.getScreenWidth() - DensityUtils.dp2px(12 * spanCount);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout_content.getLayoutParams();
        params.width = (int) ((screenWidth * 1.0f) / spanCount);

        // Height follows the ratio string, e.g. "9:16" gives 504 * 16 / 9 = 896 px for a 504 px
        // card. An unmatched string keeps whatever height the params already had, which on a
        // recycled view is the previous item's.
        switch (bean.getSize_img()) {
            case "9:16":
                //高
                params.height = (int) ((screenWidth * 1.0f) / spanCount * 16 / 9);
                break;
            case "16:9":
                //宽
                params.height = (int) ((screenWidth * 1.0f) / spanCount * 9 / 16);
                break;
            case "1:1":
                params.height = (int) ((screenWidth * 1.0f) / spanCount);
                break;
            case "3:4":
                //竖屏3:4
                params.height = (int) ((screenWidth * 1.0f) / spanCount * 4 / 3);
                break;
            case "4:3":
                params.height = (int) ((screenWidth * 1.0f) / spanCount * 3 / 4);
                break;
            default:
                break;
        }

        layout_content.setLayoutParams(params);
        Glide.with(context).load(bean.getBg_img()).into(iv_bg);

        // Tagging the view with its bean before the async load lets the callback detect that the
        // holder has since been rebound.
        renderingView.setTag(R.id.renderview, bean);
        ImageLoader.loadBitmapDefault(context, bean.getFg_img(), new VipPermissions.Callback2<Bitmap>() {
            @Override
            public void call(Bitmap bitmap) {
                // The holder was recycled for another bean while the bitmap loaded, so this result
                // is dropped instead of showing the wrong image.
                if (renderingView.getTag(R.id.renderview) != bean) {
                    return;
                }
                renderingView.setImageBitmap(bitmap);
            }
        });

        tv_beauty_title.setText(bean.getTitle());

        // Posted so it runs after layout; before that, getRight and getWidth return 0 and the
        // sweep range would be wrong.
        ll_line.post(new Runnable() {
            @Override
            public void run() {

                // Cancels the set left on this recycled view by its previous bind; otherwise
                // infinite animators would pile up and fight over the same views.
                Object oldSet = ll_line.getTag(R.id.ll_line);
                if (oldSet instanceof AnimatorSet) {
                    ((AnimatorSet) oldSet).cancel();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                ll_line.setTag(R.id.ll_line, animatorSet);

                ObjectAnimator tvAnimator = ObjectAnimator.ofFloat(tv_Beauty, "alpha", 0, 1);
                tvAnimator.setRepeatMode(ValueAnimator.REVERSE);
                tvAnimator.setRepeatCount(ValueAnimator.INFINITE);
                tvAnimator.setInterpolator(new DecelerateInterpolator());
                tvAnimator.setDuration(3000);


                int right = iv_bg.getRight();
                int width = tv_Beauty.getWidth();
                int width2 = tv_original.getWidth();

                // The line sweeps from 10% of the background's right edge, less the beauty label's
                // width, to 90% of it, less the original label's width. Example: right 500, both
                // labels 60 wide gives a sweep from -10 to 390.
                ObjectAnimator lineAnimator = ObjectAnimator.ofFloat(ll_line, "translationX", 0.1f * right - width, 0.90f * right - width2);
                lineAnimator.setRepeatMode(ValueAnimator.REVERSE);
                lineAnimator.setRepeatCount(ValueAnimator.INFINITE);
                lineAnimator.setInterpolator(new LinearInterpolator());
                lineAnimator.setDuration(3000);

                ObjectAnimator originalAnimator = ObjectAnimator.ofFloat(tv_original, "alpha", 1, 0);
                originalAnimator.setRepeatMode(ValueAnimator.REVERSE);
                originalAnimator.setRepeatCount(ValueAnimator.INFINITE);
                originalAnimator.setInterpolator(new AccelerateInterpolator());
                originalAnimator.setDuration(3000);

                // All three share a 3000 ms duration and REVERSE repeat, so they stay in phase. As
                // the line moves right, the beauty label fades in and the original fades out, and
                // the reverse happens on the way back.
                animatorSet.play(tvAnimator).with(lineAnimator).with(originalAnimator);
                animatorSet.start();

                renderingView.startAnimation();

            }
        });
        tv_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event tagged with the title before handing the bean to the
                // listener.
                MobclickAgent.onEvent(context, "Click_BeautyPic_Compose_DoTheSame", bean.getTitle());
                listener.onItemClick(bean);
            }
        });
    }


    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every item inflates the same layout; bind then overrides the card height per aspect
        // ratio.
        return new BaseViewHolder(LayoutInflater.from(context).inflate(R.layout.item_face_beauty_9_16, parent, false));
    }

    public interface ItemClickListener {
        void onItemClick(FaceBeautyBean bean);
    }
}
