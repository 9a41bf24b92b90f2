/*
 * Renders chat rows for a two-party chat editor, with every row built from one shared item layout.
 * convert takes the current message data from the callback, finds the sender client and picks a
 * binder by that client's role: protagonist, supporting role, system line or image toast. Each
 * binder shows its own container and hides the others, because holders are recycled. Long-presses
 * open a bubble popup placed above or below the row, and its buttons pass the row position to the
 * WeChatEditListener. setCallback and setScreenWidth must be called before binding, because
 * binding calls the callback and sizes voice and image content from the screen width.
 */
package com.syriRa.VCore.activity.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.callback.WeChatEditListener;
import com.syriRa.VCore.activity.edit.core.TimeLogger;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageBean;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatMessageTypeEnum;
import com.syriRa.VCore.activity.weChatMessage.bean.WeChatRole;
import com.syriRa.VCore.activity.weChatMessage.view.BubbleLinearLayout;
import com.syriRa.VCore.tools.BitmapUtils;
import com.syriRa.VCore.view.popupWindow.BubblePopupWindow;
import com.syrira.common.utils.util.ObjectUtils;

/**
 * 双人聊天框
 */
public class ChatMessageAdapter extends BaseQuickAdapter<WeChatMessageBean.MessageBean, BaseViewHolder> {

    /**
     * Replaced on every convert call by callback.currentMessage(); the binders read its padding
     * bean for row padding and avatar corner radius.
     */
    public WeChatMessageBean messageData;
    /**
     * Read by both message binders when they set the name label and the top margin of the content
     * block; changing it through setNameHidden rebinds every row.
     */
    private boolean nameHidden = false;
    /**
     * Parsed with Color.parseColor on every name bind, so it must be a colour string that method
     * accepts, such as "#RRGGBB".
     */
    private String textColor = "#FFFFFF";
    private WeChatEditListener callback;
    /**
     * Both stay 0 until setScreenWidth is called; maxImageWidth is derived from screenWidth there
     * and is never set on its own.
     */
    private int screenWidth,maxImageWidth;
    /**
     * Passed unchanged to every BubblePopupWindow this adapter creates.
     */
    private final int bubbleHeight;
    /**
     * Captured once in the constructor, so it is 0 if the RecyclerView had not been measured yet,
     * and it is not refreshed later.
     */
    private final int recyclerHeight;
    /**
     * Measured width and height of the layout view passed to the constructor; index 0 is the popup
     * width and index 1 both the popup height and the space threshold in showPopupAt.
     */
    private final int[] anchorSize;
    /**
     * Screen x and y of the RecyclerView, captured once at construction; showPopupAt uses index 1
     * as the list's top edge.
     */
    private final int[] recyclerLocation = new int[2];
    /**
     * Holds the AnimationDrawable of the voice row bound most recently; each bindVoice call
     * overwrites it.
     */
    private AnimationDrawable voiceAnimation;
    /**
     * Shared by all voice rows; 0 means not yet measured, and after the first measurement it is
     * reused without measuring again.
     */
    private int voiceAnimationHeight;
    /**
     * Stays 0 until a posted measurement of an avatar view reports a positive width; each bind
     * retries while it is still 0.
     */
    public int avatarWidth;
    /**
     * Points to the most recent popup; each showPopupMenu call replaces it, and dismissPopup and
     * the popup buttons act on whatever it holds at that moment.
     */
    private BubblePopupWindow popupWindow;

    /**
     * Should run after the RecyclerView has been laid out, since its measured height and screen
     * location are read only here.
     */
    public ChatMessageAdapter(View layoutView, RecyclerView recyclerView, int bubbleHeight) {
        super(R.layout.item_wechat_message, null);
        this.bubbleHeight = bubbleHeight;
        this.recyclerHeight = recyclerView.getMeasuredHeight();
        recyclerView.getLocationOnScreen(recyclerLocation);
        anchorSize = measureView(layoutView);

    }

    /**
     * Builds measure specs from the view's layout params and measures it outside any parent. A
     * positive width or height becomes EXACTLY; MATCH_PARENT, WRAP_CONTENT or 0 become
     * UNSPECIFIED, so the view reports its natural size. For example, width 200px and height
     * WRAP_CONTENT measure as 200 wide and as tall as the content needs. It returns null when the
     * view has no layout params.
     */
    private int[] measureView(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            return null;
        }

        int widthSpec;
        int heightSpec;
        int lpWidth = p.width;

        if (lpWidth > 0) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lpWidth, View.MeasureSpec.EXACTLY);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        int lpHeight = p.height;
        if (lpHeight > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(widthSpec, heightSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Scales uniformly so the result is w pixels wide. scaleHeight works out to the same factor as
     * scaleWidth, so the aspect ratio is kept: 1000x500 with w=340 gives a factor of 0.34 and a
     * 340x170 result. The true flag turns on filtering for smoother output.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int w) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth;
        float scaleHeight;
        scaleWidth = w / (float) width;
        scaleHeight = scaleWidth * height / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Binding invokes this listener from convert, clicks, popups and posted measurements, so it
     * must be set before the first bind.
     */
    public void setCallback(WeChatEditListener callback) {
        this.callback = callback;
    }


    /**
     * 重置文字颜色
     *
     * @param textColor
     */
    public void setTextColor(String textColor) {
        // Takes effect only on the next bind, since no notify call is made here.
        this.textColor = textColor;
    }

    public void bindProtagonistItem(BaseViewHolder holder, final WeChatMessageBean.MessageBean bean, WeChatMessageBean.Client user, final int position) {
        // Shows the protagonist container and hides every other container and content variant
        // first; the type branch below then reveals just one variant, so no content from a
        // recycled holder's earlier type stays visible.
        holder.setGone(R.id.rl_protagonist_item, false);
        holder.setGone(R.id.rl_role_item, true);
        holder.setGone(R.id.rl_time_item, true);
        holder.setGone(R.id.iv_image_toast, true);
        holder.setGone(R.id.iv_protagonist_video_play, true);
        holder.setGone(R.id.tv_protagonist_video_s, true);
        holder.setGone(R.id.fl_protagonist_message, true);
        holder.setGone(R.id.tv_protagonist_message_item, true);
        holder.setGone(R.id.rl_protagonist_voice_animation, true);


        holder.setGone(R.id.tv_protagonist_name_item, !nameHidden);
        holder.setText(R.id.tv_protagonist_name_item, user.getRoleName());
        // Protagonist rows get right and bottom padding, mirroring the left padding of
        // supporting-role rows.
        holder.getView(R.id.rl_protagonist_item).setPadding(0, 0, messageData.getPaddingBean().getLeftRight(), messageData.getPaddingBean().getTopBottom());
        bindAvatar(user,(AppCompatImageView) holder.getView(R.id.iv_protagonist_avatar_item),(RoundRectView) holder.getView(R.id.rv_protagonist_avatar_item),getContext().getResources().getDrawable(R.drawable.ic_wechat_man));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getView(R.id.rl_protagonist_content).getLayoutParams();
        layoutParams.topMargin = nameHidden ? 0 : DensityUtil.dpToPx(6.0f);
        holder.getView(R.id.rl_protagonist_content).setLayoutParams(layoutParams);


        // The width can only be read after layout, so the read is posted, and a result of 0 leaves
        // avatarWidth unset for a later bind to retry.
        if (avatarWidth == 0) {
            holder.getView(R.id.iv_protagonist_avatar_item).post(new Runnable() {
                @Override
                public void run() {
                    if (holder.getView(R.id.iv_protagonist_avatar_item).getMeasuredWidth() > 0) {
                        avatarWidth = holder.getView(R.id.iv_protagonist_avatar_item).getMeasuredWidth();
                    }
                }
            });
        }
        // The pull marker is visible only when the message is flagged isPullBlack.
        holder.setGone(R.id.iv_protagonist_message_pull, !bean.isPullBlack());
        // Clears the listeners left on the recycled holder; only the NORMAL branch sets new ones
        // on this container.
        holder.getView(R.id.fl_protagonist_item).setOnClickListener(null);
        holder.getView(R.id.fl_protagonist_item).setOnLongClickListener(null);
        // Videos show their album thumbnail through the shared media binder, with the play icon
        // and duration text laid over it.
        if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
            bindProtagonistMedia(holder, bean.getMessageTypeEnum(), bean.getVideoBean().getVideoAlbumPath(), position);
            holder.setText(R.id.tv_protagonist_video_s, bean.getVideoBean().getVideoDurationS());
            holder.setGone(R.id.iv_protagonist_video_play, false);
            holder.setGone(R.id.tv_protagonist_video_s, false);
        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.VOICE) {
            holder.setGone(R.id.rl_protagonist_voice_animation, false);
            // Seconds are shown followed by two apostrophes, so 7 displays as 7''.
            holder.setText(R.id.tv_protagonist_voice_animation, bean.getVoiceBean().getSeconds() + "''");
            // Passes the holder's adapter position, not the position argument; both come from
            // getAdapterPosition in convert, so they agree while binding.
            bindVoice(holder, bean,user,holder.getView(R.id.ll_protagonist_voice_animation),holder.getView(R.id.iv_protagonist_voice_animation), holder.getAdapterPosition());
            holder.getView(R.id.rl_protagonist_voice_animation).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupAt(position, holder.getView(R.id.rl_protagonist_voice_animation));
                    return true;
                }
            });
            holder.getView(R.id.rl_protagonist_voice_animation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 // Tapping a voice row calls onItemSplit; long-pressing it opens the popup
                 // instead.
                 callback.onItemSplit(position);
                }
            });

        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE) {
            bindProtagonistMedia(holder, bean.getMessageTypeEnum(), bean.getImagePath(), position);

        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.NORMAL) {
            holder.setGone(R.id.tv_protagonist_message_item, false);
            holder.setText(R.id.tv_protagonist_message_item, bean.getTextMessage());

            // Tapping toggles the bean's selected flag first and then tells the callback, which is
            // expected to refresh the row so the selection overlay below updates.
            holder.getView(R.id.fl_protagonist_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setSelected(!bean.getSelected());
                    callback.onItemSelected( position);
                }
            });
            // Measured size is only known after layout, so it is posted and sent to
            // onItemRangeChanged once the text has been measured.
            holder.getView(R.id.tv_protagonist_message_item).post(new Runnable() {
                @Override
                public void run() {
                    callback.onItemRangeChanged( position, holder.getView(R.id.tv_protagonist_message_item).getMeasuredWidth(), holder.getView(R.id.tv_protagonist_message_item).getMeasuredHeight());
                }
            });
            holder.getView(R.id.fl_protagonist_item).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupAt(position, holder.getView(R.id.fl_protagonist_item));

                    return true;
                }
            });
        }

        // The selection overlay is shown only when the bean is selected, for every message type.
        holder.setGone(R.id.fl_protagonist_message_item, !bean.getSelected());
        // Avatar taps call onItemHidden and name taps call onItemTrimmed, with the position
        // captured at bind time.
        holder.getView(R.id.iv_protagonist_avatar_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemHidden(position);
            }
        });
        holder.getView(R.id.tv_protagonist_name_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemTrimmed(position);
            }
        });
        holder.setTextColor(R.id.tv_protagonist_name_item, Color.parseColor(textColor));
    }

    /**
     * Loads the image, rounds its corners with a radius of 10px, and scales it down only when it
     * is wider than maxImageWidth. With maxImageWidth 367 and an 800px-wide bitmap, the rounded
     * bitmap is scaled by 367/800, so the 10px corners shrink to about 4.6px. Narrower images keep
     * their size.
     */
    public void bindProtagonistMedia(BaseViewHolder holder, final WeChatMessageTypeEnum type, String imagePath, final int position) {
        holder.setGone(R.id.fl_protagonist_message, false);
        Bitmap bitmap =BitmapUtils.loadScaledBitmap(imagePath);
        if (bitmap.getWidth() > maxImageWidth) {
            holder.setImageBitmap(R.id.iv_protagonist_message_item, scaleBitmap(roundBitmap(bitmap, 10), maxImageWidth));
        } else {
            holder.setImageBitmap(R.id.iv_protagonist_message_item, roundBitmap(bitmap, 10));
        }
        holder.getView(R.id.iv_protagonist_message_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only video thumbnails respond to a tap. Repeat taps inside the two-second
                // throttle are dropped, and the callback gets the holder's current position rather
                // than the bound one.
                if (ObjectUtils.equals(type, WeChatMessageTypeEnum.VIDEO)) {
                    if (TimeLogger.checkThrottle2s()){
                        return;
                    }
                     callback.onItemInserted(holder.getPosition());
                }
            }
        });
        holder.getView(R.id.iv_protagonist_message_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupAt(position, holder.getView(R.id.iv_protagonist_message_item));
                return true;
            }
        });
    }

    /**
     * Same image loading, rounding and scaling as the protagonist media binder, applied to the
     * supporting-role views.
     */
    public void bindRoleMedia(BaseViewHolder holder, final WeChatMessageTypeEnum type, String imagePath, final int position) {

        holder.setGone(R.id.fl_role_message, false);
        Bitmap bitmap = BitmapUtils.loadScaledBitmap(imagePath);
        if (bitmap.getWidth() > maxImageWidth) {
            holder.setImageBitmap(R.id.iv_role_message_item, scaleBitmap(roundBitmap(bitmap, 10), maxImageWidth));
        } else {
            holder.setImageBitmap(R.id.iv_role_message_item, roundBitmap(bitmap, 10));
        }
        holder.getView(R.id.fl_role_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectUtils.equals(type, WeChatMessageTypeEnum.VIDEO);
            }
        });

        holder.getView(R.id.iv_role_message_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As on the protagonist side, only a video tap acts, throttled to one per two
                // seconds and reported with the holder's current position.
                if (ObjectUtils.equals(type, WeChatMessageTypeEnum.VIDEO)) {
                    if (TimeLogger.checkThrottle2s()){
                        return;
                    }
                    callback.onItemInserted( holder.getPosition());
                }
            }
        });
        holder.getView(R.id.iv_role_message_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupAt(position, holder.getView(R.id.iv_role_message_item));
                return true;
            }
        });
    }

    /**
     * Makes an ARGB_8888 bitmap of the same size, clears it to transparent and draws an opaque
     * rounded rectangle as a mask. Drawing the source with SRC_IN then keeps source pixels only
     * where the mask is, so the corners outside the radius stay transparent. The grey colour
     * matters only as an opaque mask.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, float rx) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 建立矩形
        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        // 開始畫圓角矩形
        canvas.drawRoundRect(rectF, rx, rx, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // 剛開始建立的bitmap畫圓(截圖)
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Rebinds every row, since the name label and the content margin are set during binding.
     */
    public void setNameHidden(boolean nameHidden) {
        this.nameHidden = nameHidden;
        notifyDataSetChanged();
    }

    /**
     * Calls onItemDuplicated first, then works out the space between the anchor's bottom and the
     * list's bottom. If that space is smaller than the popup height, the popup opens above the
     * anchor, otherwise below. Example: the list starts at y=200 and is 1600 tall, so its bottom
     * is 1800; an anchor at y=1500 that is 150 tall leaves 150; with a popup 300 tall, 150 < 300
     * selects Gravity.TOP.
     */
    public void showPopupAt(final int position, View anchorView) {
        callback.onItemDuplicated(position);
        final int[] anchorLocation = new int[2];
        int anchorHeight = anchorView.getMeasuredHeight();
        anchorView.getLocationOnScreen(anchorLocation);

        int bottomMargin = (recyclerLocation[1] + recyclerHeight) - anchorLocation[1] - anchorHeight;
        if (bottomMargin < anchorSize[1]) {
            showPopupMenu(anchorView, 3, Gravity.TOP, position);
        } else {
            showPopupMenu(anchorView, 3, Gravity.BOTTOM, position);
        }
    }

    /**
     * Inflates a new menu layout and creates a new BubblePopupWindow on each call, sized from the
     * screen width and the bubble height and shown at the measured anchor size. Each of the eight
     * buttons forwards the position to its own callback method and then dismisses the popup held
     * in the field.
     */
    public void showPopupMenu(View anchorView, int xOffSetDp, int gravity, final int position) {
        View layout = LayoutInflater.from(getContext()).inflate(R.layout.popup_window_we_chat, null);
        popupWindow = new BubblePopupWindow(getContext(), screenWidth, bubbleHeight);
        popupWindow.setBubbleView(layout);
        popupWindow.show(anchorView, anchorSize[0], anchorSize[1], xOffSetDp, gravity);
        layout.findViewById(R.id.tv_pp_delete_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemStretched(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_insert_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemCleared(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_prompt_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemLocked(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_image_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemUpdated( position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_video_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemRemoved(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_voice_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemMoved(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_pull_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemShifted(position);
                popupWindow.dismiss();
            }
        });
        layout.findViewById(R.id.tv_pp_beep_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemFaded( position );

                popupWindow.dismiss();
            }
        });
    }


    @Override
    protected void convert(BaseViewHolder holder, WeChatMessageBean.MessageBean item) {
        // The message data is fetched again on every bind, so later edits made through the
        // callback show up without the adapter keeping a copy.
        messageData = callback.currentMessage();
        // Looks the sender up by role first and then falls back to an id lookup, both keyed by the
        // message's fromId.
        WeChatMessageBean.Client user =messageData.getClientByRole( item.getFromId() );
        if (user==null){
            user=messageData.getClientById( item.getFromId() );
        }
        WeChatRole role = user.getRole();
        // A role that matches none of the four branches leaves the holder as it was last bound.
        if (role == WeChatRole.PROTAGONIST) {
            bindProtagonistItem(holder, item, user, holder.getAdapterPosition());
        } else if (role == WeChatRole.SUPPORTING_ROLE) {
            bindRoleItem(holder, item, user, holder.getAdapterPosition());
        }  else if (role == WeChatRole.SYSTEM) {
            bindSystemItem(holder, item);
        }else if (role == WeChatRole.IMAGE_TOAST) {
            bindImageToast(holder, item);
        }
    }

    /**
     * Mirrors the protagonist binder with left padding and the woman default avatar. Unlike that
     * binder, the long-press on the row container is attached for every message type, not only for
     * text.
     */
    private void bindRoleItem(BaseViewHolder holder, WeChatMessageBean.MessageBean bean, final WeChatMessageBean.Client client, final int position) {
        holder.setGone(R.id.rl_protagonist_item, true);
        holder.setGone(R.id.rl_time_item, true);
        holder.setGone(R.id.iv_image_toast, true);
        holder.setGone(R.id.rl_role_item, false);
        holder.setGone(R.id.rl_role_voice_animation, true);
        holder.setGone(R.id.tv_role_message_item, true);
        holder.setGone(R.id.fl_role_message, true);
        holder.setGone(R.id.iv_role_video_play, true);
        holder.setGone(R.id.tv_role_video_s, true);

        // Name visibility and the content top margin follow the same nameHidden rules as
        // protagonist rows.
        holder.setGone(R.id.tv_role_name_item, !nameHidden);
        holder.setText(R.id.tv_role_name_item, client.getRoleName());
        holder.getView(R.id.rl_role_item).setPadding(messageData.getPaddingBean().getLeftRight(), 0, 0, messageData.getPaddingBean().getTopBottom());
        bindAvatar(client,(AppCompatImageView) holder.getView(R.id.iv_role_avatar_item),(RoundRectView) holder.getView(R.id.rv_role_avatar_item),getContext().getResources().getDrawable(R.drawable.ic_wechat_woman));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.getView(R.id.rl_role_content).getLayoutParams();
        layoutParams.topMargin= nameHidden ? 0 : DensityUtil.dpToPx(6.0f);
        holder.getView(R.id.rl_role_content).setLayoutParams(layoutParams);

        if (avatarWidth == 0) {
            holder.getView(R.id.iv_role_avatar_item).post(new Runnable() {
                @Override
                public void run() {
                    if (holder.getView(R.id.iv_role_avatar_item).getMeasuredWidth() > 0) {
                        avatarWidth = holder.getView(R.id.iv_role_avatar_item).getMeasuredWidth();
                    }
                }
            });
        }
        holder.setGone(R.id.iv_role_message_pull, !bean.isPullBlack());
        // Only the click listener is cleared here; the long-click listener is always replaced
        // further down.
        holder.getView(R.id.fl_role_item).setOnClickListener(null);
        if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.VIDEO) {
            bindRoleMedia(holder, bean.getMessageTypeEnum(), bean.getVideoBean().getVideoAlbumPath(), position);
            holder.setText(R.id.tv_role_video_s, bean.getVideoBean().getVideoDurationS());
            holder.setGone(R.id.iv_role_video_play, false);
            holder.setGone(R.id.tv_role_video_s, false);
        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.VOICE) {
            holder.setGone(R.id.rl_role_voice_animation, false);
            holder.setText(R.id.tv_role_voice_animation, bean.getVoiceBean().getSeconds() + "''");
            // Voice sizing, height measurement and animation state are handled by the shared
            // bindVoice.
            bindVoice(holder,bean,client,holder.getView(R.id.ll_role_voice_animation),holder.getView(R.id.iv_role_voice_animation),holder.getAdapterPosition());
            holder.getView(R.id.rl_role_voice_animation).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showPopupAt(position, holder.getView(R.id.rl_role_voice_animation));
                    return true;
                }
            });
            holder.getView(R.id.rl_role_voice_animation).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemSplit(position);
                }
            });

        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.IMAGE) {
            bindRoleMedia(holder, bean.getMessageTypeEnum(), bean.getImagePath(), position);
        } else if (bean.getMessageTypeEnum() == WeChatMessageTypeEnum.NORMAL) {
            holder.setGone(R.id.tv_role_message_item, false);
            holder.setText(R.id.tv_role_message_item, bean.getTextMessage());


            holder.getView(R.id.fl_role_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bean.setSelected(!bean.getSelected());
                    callback.onItemSelected( position);
                }
            });
            // Posted so the text view has been laid out before its measured size is reported to
            // onItemRangeChanged.
            holder.getView(R.id.tv_role_message_item).post(new Runnable() {
                @Override
                public void run() {
                    callback.onItemRangeChanged(position, holder.getView(R.id.tv_role_message_item).getMeasuredWidth(),  holder.getView(R.id.tv_role_message_item).getMeasuredHeight());
                }
            });
        }
        // This also applies to media and voice rows, whose inner views set their own long-press
        // handlers on top of this one.
        holder.getView(R.id.fl_role_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showPopupAt(position, holder.getView(R.id.fl_role_item));
                return true;
            }
        });

        holder.setGone(R.id.fl_role_message_item, !bean.getSelected());
        holder.getView(R.id.iv_role_avatar_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemHidden(position);
            }
        });
        holder.getView(R.id.tv_role_name_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemTrimmed( position);

            }
        });
        holder.setTextColor(R.id.tv_role_name_item, Color.parseColor(textColor));
    }

    /**
     * System lines reuse the time container and hide both message containers and the image toast.
     * Taps and long-presses read holder.getPosition() when the event fires, not a position
     * captured at bind time.
     */
    private void bindSystemItem(BaseViewHolder holder, final WeChatMessageBean.MessageBean item) {

        holder.setGone(R.id.rl_time_item, false);
        holder.setGone(R.id.iv_image_toast, true);
        holder.setGone(R.id.rl_protagonist_item, true);
        holder.setGone(R.id.rl_role_item, true);
        holder.setText(R.id.tv_system_item, item.getSystemMessage());
        // The selection overlay follows the item's selected flag, which the tap handler below
        // toggles.
        holder.setGone(R.id.fl_system_item, !item.getSelected());
        holder.getView(R.id.rl_time_item).setPadding( 0, 0 , 0,messageData.getPaddingBean().getTopBottom());

        holder.getView(R.id.rl_time_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.setSelected(!item.getSelected());
                callback.onItemSelected( holder.getPosition());
            }
        });
        holder.getView(R.id.rl_time_item).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The long-press covers the whole row, but the popup is anchored to the text view,
                // so the above-or-below choice depends on the text's bounds.
                showPopupAt( holder.getPosition(), holder.getView(R.id.tv_system_item));
                return true;
            }
        });

        holder.getView(R.id.tv_system_item).post(new Runnable() {
            @Override
            public void run() {
                callback.onItemRangeChanged( holder.getPosition(), holder.getView(R.id.tv_system_item).getMeasuredWidth(),  holder.getView(R.id.tv_system_item).getMeasuredHeight());
            }
        });


    }


    /**
     * The bubble width grows with the duration in integer steps. Ten seconds or more give half the
     * screen; shorter clips give (half/100)*(seconds*10), floored at (half/100)*50. With
     * screenWidth 1080: 540/100=5, so 3s gives 150 and is raised to 250, 7s gives 350, and 12s
     * gives 540. The width is written into the existing layout params and reported through
     * onItemMerged.
     */
    public void bindVoice(BaseViewHolder holder, WeChatMessageBean.MessageBean bean,WeChatMessageBean.Client client , View root, ImageView icon, final int position) {

        ViewGroup.LayoutParams vl = root.getLayoutParams();
        if (bean.getVoiceBean().getSeconds() >= 10) {
            vl.width = screenWidth / 2;
        } else {
            vl.width = (screenWidth / 2) / 100 * (bean.getVoiceBean().getSeconds() * 10);
        }
        if (vl.width <= (screenWidth / 2) / 100 * 50) {
            vl.width = (screenWidth / 2) / 100 * 50;
        }
        callback.onItemMerged( position, vl.width);

        // The first voice row measures a layout measuring view after layout. Two posts are queued,
        // and each checks again for zero so that only the first one to run sets the shared height
        // and reports it.
        if (voiceAnimationHeight == 0) {
            holder.getView(R.id.tv_voice_animation_height).post(new Runnable() {
                @Override
                public void run() {

                    if (voiceAnimationHeight == 0) {
                        voiceAnimationHeight = holder.getView(R.id.tv_voice_animation_height).getMeasuredHeight();
                        callback.onItemsSwapped( position, voiceAnimationHeight);

                        vl.height = voiceAnimationHeight;
                    }
                }
            });
            holder.getView(R.id.tv_protagonist_animation_height).post(new Runnable() {
                @Override
                public void run() {
                    if (voiceAnimationHeight == 0) {
                        voiceAnimationHeight = holder.getView(R.id.tv_protagonist_animation_height).getMeasuredHeight();
                        callback.onItemsSwapped(position, voiceAnimationHeight);

                        vl.height = voiceAnimationHeight;
                    }
                }
            });

        } else {
            vl.height = voiceAnimationHeight;
            callback.onItemsSwapped(position, voiceAnimationHeight);

        }

        // The icon's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        voiceAnimation = (AnimationDrawable) icon.getBackground();
        if (bean.getVoiceBean().isPlay()) {
            voiceAnimation.start();
        } else {
            // Stopping alone would leave the animation frozen on its current frame, so it is reset
            // to frame 0 to show the idle icon.
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
        }

    }

    /**
     * Closes only the most recently created popup, and only when one exists and is showing.
     */
    public void dismissPopup() {
        if (ObjectUtils.isNotEmpty(popupWindow) && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public int getAvatarWidth() {
        return avatarWidth;
    }

    public int getMaxImageWidth() {
        return maxImageWidth;
    }

    public boolean isNameHidden() {
        return nameHidden;
    }

    /**
     * Decodes the client's avatar file on every bind when a path is set, or uses the given default
     * drawable when the path is empty. All four corner radii of the avatar frame come from the
     * padding bean's radius.
     */
    public void bindAvatar(WeChatMessageBean.Client user,AppCompatImageView avatarIv,RoundRectView roundRectView,Drawable drawable) {
        if (!TextUtils.isEmpty(user.getAvatar())){
            avatarIv.setImageDrawable(new BitmapDrawable(getContext().getResources(),
                    BitmapFactory.decodeFile(user.getAvatar())));
        }else {
            avatarIv.setImageDrawable(drawable);
        }

        roundRectView.setTopLeftRadius(messageData.getPaddingBean().getRadius());
        roundRectView.setTopRightRadius(messageData.getPaddingBean().getRadius());
        roundRectView.setBottomLeftRadius(messageData.getPaddingBean().getRadius());
        roundRectView.setBottomRightRadius(messageData.getPaddingBean().getRadius());

    }


    /**
     * Image toasts hide the other containers and show one image scaled to screenWidth minus 220
     * pixels, whatever its original width, so smaller images are enlarged too. For a 1080 screen
     * the target is 860px, with the corners rounded before scaling.
     */
    public void bindImageToast(BaseViewHolder holder, WeChatMessageBean.MessageBean bean) {

        holder.setGone(R.id.iv_image_toast, false);
        holder.setGone(R.id.rl_time_item, true);
        holder.setGone(R.id.rl_protagonist_item, true);
        holder.setGone(R.id.rl_role_item, true);
        holder.setImageBitmap(R.id.iv_image_toast, scaleBitmap(roundBitmap(BitmapUtils.loadScaledBitmap(bean.getImagePath()), 10), screenWidth - 220));
        holder.getView(R.id.iv_image_toast).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The position is read when the press happens, so it follows any moves made after
                // this bind.
                showPopupAt( holder.getPosition(), holder.getView(R.id.iv_image_toast));
                return true;
            }
        });
    }

    /**
     * maxImageWidth is about 34% of the screen: integer division first, then the result truncated.
     * For 1080, 108*3.4=367.2 gives 367; for 1440, 144*3.4=489.6 gives 489. Rows already bound
     * keep their old sizes until they are rebound.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
        this.maxImageWidth = (int) ((screenWidth / 10) * 3.4);
    }
}
