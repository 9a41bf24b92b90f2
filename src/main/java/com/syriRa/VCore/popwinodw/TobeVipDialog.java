/*
 * Builds and shows, at construction, a bottom-anchored full-width dialog for buying a VIP plan
 * from the given OrderItemResult. The list adapter and selectedItem track the chosen plan,
 * starting with the first, and a tap on a row moves both. The agreement line holds two clickable
 * spans that open protocol pages. The open button creates an order through ApiClient with pay type
 * "3"; on success the order id is stored in payId, passed to the host WebViewActivity through
 * updateVipInfo, and then handed to BillingManager, which launches a purchase of the plan's Google
 * product id.
 */
package com.syriRa.VCore.popwinodw;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.syriRa.VCore.R;
import com.syriRa.VCore.activity.AboutProtocolActivity;
import com.syriRa.VCore.activity.member.BillingManager;
import com.syriRa.VCore.activity.topic.WebViewActivity;
import com.syriRa.VCore.adapter.VipItemAdapter;
import com.syriRa.VCore.entity.OrderItemResult;
import com.syriRa.VCore.entity.RspPayParam;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver;
import com.syrira.common.utils.util.LogUtils;
import com.syrira.common.utils.util.ToastUtils2;

public class TobeVipDialog {
    private final WebViewActivity activity ;
    private Dialog dialog;

    TextView titleView;
    LinearLayout closeLayout;
    RecyclerView recyclerView;

    VipItemAdapter adapter;

    TextView openVipView;

    TextView attentionView;

    /**
     * Created and given its callback in buildView before the dialog is shown, so it exists by the
     * time any order can be created.
     */
    BillingManager billingClient;

    /**
     * Written by the row click listener and read by requestPayment, its result callback and
     * handlePaymentResult.
     */
    OrderItemResult.OrderItem selectedItem;
    OrderItemResult orderResult;
    /**
     * Order id from createOrder; it must be set before handlePaymentResult passes it to the
     * billing client.
     */
    private String payId;

    public TobeVipDialog(WebViewActivity activity, OrderItemResult rspVipCenter) {
        this.activity = activity;
        this.orderResult = rspVipCenter;
        buildView();
    }

    private void buildView() {
        // With no plans nothing is built and no dialog is shown, leaving dialog and billingClient
        // null.
        if (orderResult == null || orderResult.getList().size() ==0) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_tobe_vip, null);

        LinearLayout itemLayout = layout.findViewById(R.id.ll_select_item);
        closeLayout = layout.findViewById(R.id.ll_close);
        titleView = layout.findViewById(R.id.tv_title);
        recyclerView = layout.findViewById(R.id.rv_tobe_vip);
        openVipView = layout.findViewById(R.id.tv_open_vip);
        attentionView = layout.findViewById(R.id.tv_attention);
        LinearLayout goldCoinLayout = layout.findViewById(R.id.ll_buy_gold_coin);


        adapter = new VipItemAdapter(activity, orderResult.getList());
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The adapter highlight and selectedItem are updated together so the order uses
                // the plan that looks selected.
                TobeVipDialog.this.adapter.setSelectedId(orderResult.getList().get(position).getId());
                selectedItem = orderResult.getList().get(position);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        // The first plan is preselected, so an order can be created without any row tap.
        adapter.setSelectedId(orderResult.getList().get(0).getId());
        selectedItem = orderResult.getList().get(0);

        titleView.setText(activity.getResources().getString(R.string.vip_center_recommend));

        SpannableStringBuilder spannable = new SpannableStringBuilder();
        String clickFront = activity.getResources().getString(R.string.vip_center_click_agree);
        int length1 = clickFront.length();
        String userProtocol = activity.getResources().getString(R.string.homepage_sub_user);
        int length2 = userProtocol.length();
        String symbol = activity.getResources().getString(R.string.homepage_sub_symbol);
        int length3 = symbol.length();
        String privacyProtocol = activity.getResources().getString(R.string.homepage_sub_pp);
        int length4 = privacyProtocol.length();
        // Span offsets come from the piece lengths: with pieces of 5, 4, 1 and 4 characters, the
        // user agreement span covers 5 to 9 and the privacy span 10 to 14, end indexes exclusive.
        String result = clickFront + userProtocol + symbol + privacyProtocol;
        spannable.append(result);
        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                // Opens the protocol page with argument 1; the privacy span below passes 3.
                AboutProtocolActivity.start(activity, 1);
            }

        }, length1, length1 + length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Removes the underline that ClickableSpan draws by default.
        spannable.setSpan(new NoUnderlineSpan(), length1, length1 + length2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), length1, length1 + length2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(new ClickableSpan() {

            @Override
            public void onClick(@NonNull View view) {
                AboutProtocolActivity.start(activity, 3);
            }

        }, length1 + length2 + length3, length1 + length2 + length3 + length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new NoUnderlineSpan(), length1 + length2 + length3, length1 + length2 + length3 + length4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), length1 + length2 + length3, length1 + length2 + length3 + length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod lets the ClickableSpans receive taps, and the transparent highlight
        // hides the background it would paint on a tapped link.
        attentionView.setMovementMethod(LinkMovementMethod.getInstance());
        attentionView.setText(spannable);
        attentionView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));

        openVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pay type 3 is the value handlePaymentResult treats as Google Pay; no product id
                // is passed to createOrder.
                int payType = 3;
                requestPayment(String.valueOf(payType), null);
            }
        });

        dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(layout);
        Window dialogWindow = dialog.getWindow();
        // Bottom gravity, zero decor padding and MATCH_PARENT width make the dialog run edge to
        // edge along the bottom of the screen.
        dialogWindow.setGravity(Gravity.BOTTOM);
        View view = dialogWindow.getDecorView();
        view.setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        billingClient = new BillingManager();
        billingClient.init(activity);
        // A successful purchase needs no action here; a failure shows the open-VIP-failed toast.
        billingClient.setCallback(new BillingManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                // nothing to do
            }

            @Override
            public void onPayFailure() {
                ToastUtils2.showShort(activity.getResources().getString(R.string.open_vip_failed));
            }
        });

        dialog.show();
    }

    /**
     * Creates the order for selectedItem; on success it records payId, reports the plan's day
     * count, the order id and the pay type to the activity, then starts payment.
     */
    private void requestPayment(String payType, String productId) {
        ApiClient.createOrder(
                selectedItem.getId(),
                payType,
                productId
        ).subscribe(new ResultObserver<RspPayParam>() {
            @Override
            public void onResult(RspPayParam result) {
                super.onResult(result);

                payId = result.getId();

                if (TobeVipDialog.this.selectedItem != null) {
                    activity.updateVipInfo(11, TobeVipDialog.this.selectedItem.getDay_num(), payId, payType);
                }

                // Runs after payId is set, since the billing client receives it as its product id.
                handlePaymentResult(payType);
            }
        });
    }

    private void handlePaymentResult(String payType) {
        // 如果是谷歌pay：启动谷歌pay
        if ("3".equals(payType)) {
            if (billingClient == null) {
                LogUtils.e("billingClient为null");
                return;
            }

            // The server order id goes to setProductId and the plan's Google product id to
            // launchPurchase.
            billingClient.setProductId(payId);
            billingClient.launchPurchase(selectedItem.getProduct_id_google(), true);
        }
    }

    /**
     * Keeps the span's text in the paint's link colour but turns the underline off.
     */
    class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(@NonNull TextPaint p) {
            p.setColor(p.linkColor);
            p.setUnderlineText(false);
        }
    }
}
