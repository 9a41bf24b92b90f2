/*
 * Bottom sheet that shows a feature's diamond price and the user's remaining diamonds, lists
 * recharge packages fetched from the server, and offers an optional VIP upgrade link. Callers
 * build it with newInstance or newInstanceFull, which pack every setting into the arguments
 * bundle. bindView reads those settings back by the same keys, wires the views and starts the
 * package request. Paying hands the selected package to GoldCoinRechargeDlg, whose callback either
 * dismisses this sheet on failure or reports the purchase and then dismisses it on success.
 */
package com.syriRa.VCore.activity.school;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.applog.game.GameReportHelper;
import com.syriRa.VCore.R;
import com.brareto.utils_standard.util.DensityUtil;
import com.syriRa.VCore.activity.member.NewMemberInfoActivity;
import com.syriRa.VCore.activity.member.gold_coin.GoldCoinRechargeDlg;
import com.syriRa.VCore.callback.VipPermissions;
import com.syriRa.VCore.dialog.BottomDialogFragment;
import com.syriRa.VCore.entity.gold_coin.CoinItemBean;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ResultObserver2;
import com.valtara.timeline.decoration.SpaceItemDecoration;
import com.syriRa.VCore.view.CommonSingleDialog;
import com.syrira.common.utils.util.ToastUtils2;
import com.brareto.route.bean.PayType;

import java.util.Locale;

public class DiamondBuyDialog extends BottomDialogFragment {

   /**
    * VIP level copied from the arguments in bindView; startVipPayment maps it to a PayType.
    */
   private int vipType;
   private RechargeDiamondAdapter adapter;
   /**
    * Feature code copied from the arguments in bindView; startVipPayment turns 2 or 5 into a
    * source label.
    */
   private int funcType;
   /**
    * Source label passed to the membership screen; it stays empty when funcType is neither 2 nor
    * 5.
    */
   private String sourceText = "";

   /**
    * Short form with funcType 5, no VIP row, vipType 0 and an empty description, so a VIP request
    * from it would carry the 学堂课程 label.
    */
   public static DiamondBuyDialog newInstance(int remainDiamond, int price) {
      return newInstanceFull(remainDiamond, price, 5, false, 0, "");
   }

   /**
    * The keys written here must match those read in bindView; a key that is not found reads back
    * as 0, false or the default given there.
    */
   public static DiamondBuyDialog newInstanceFull(int remainDiamond
           , int price, int funcType, boolean openVip, int vipType, String vipDesc) {
      Bundle args = new Bundle();
      args.putInt("price", price);
      args.putInt("diamondRemain", remainDiamond);
      args.putInt("funcType", funcType);
      args.putBoolean("showOpenVip", openVip);
      args.putInt("vipType", vipType);
      args.putString("vipDesc", vipDesc);
      DiamondBuyDialog fragment = new DiamondBuyDialog();
      fragment.setArguments(args);
      return fragment;
   }

   @Override
   protected int getLayoutId() {
      return R.layout.school_dialog_diamond_buy;
   }

   @Override
   protected void bindView() {

      TextView priceView = findViewById(R.id.price);
      TextView remainView = findViewById(R.id.remainDiamond);
      RecyclerView rvList = findViewById(R.id.list);
      TextView openVipText = findViewById(R.id.tv_open_vip);
      TextView openVipDescText = findViewById(R.id.tv_open_vip_desc);
      LinearLayout llOpenVip = findViewById(R.id.ll_open_vip);
      rvList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
      rvList.addItemDecoration(new SpaceItemDecoration(0, DensityUtil.dpToPx(20), 0));
      // The adapter is created before loadCoinItems and the pay listener so that both find it in
      // place.
      adapter = new RechargeDiamondAdapter();
      // Example: a price of 30 is shown as 30钻石.
      priceView.setText(String.format(Locale.getDefault(), "%d钻石", getArguments().getInt("price")));
      remainView.setText(String.format(Locale.getDefault(), "%d钻石", getArguments().getInt("diamondRemain")));
      rvList.setAdapter(adapter);
      findViewById(R.id.pay).setOnClickListener(this::onPayClicked);
      findViewById(R.id.ruleDescription).setOnClickListener(this::showRules);
      loadCoinItems();
      funcType = getArguments().getInt("funcType");
      // The VIP row is shown only when showOpenVip is true, but its texts and click listener are
      // set either way.
      llOpenVip.setVisibility(getArguments().getBoolean("showOpenVip", false)?View.VISIBLE:View.GONE);
      vipType = getArguments().getInt("vipType");
      openVipText.setText("开通"+ VipPermissions.getUserLevelName(vipType, ""));
      openVipDescText.setText(getArguments().getString("vipDesc",""));
      openVipText.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            startVipPayment();
         }
      });
   }

   private void startVipPayment() {
      PayType type = PayType.TYPE_OPEN_BLACK_VIP;
      // vipType 10 selects company VIP and 3 selects diamond VIP; any other value keeps the black
      // VIP default.
      switch (vipType) {
         case 10:
            type = PayType.TYPE_OPEN_COMPANY_VIP;
            break;
         case 3:
            type = PayType.TYPE_OPEN_DIAMOND_VIP;
            break;
         default:
            break;
      }
      if(funcType == 2){
         sourceText = "功能消费";
      } else if(funcType == 5){
         sourceText = "学堂课程";
      }
      // The fixed label records that the request came from this diamond payment sheet.
      NewMemberInfoActivity.startWithFunc(getActivity(), type, false, sourceText, "钻石支付弹窗");
   }

   private void onPayClicked(View view) {
      // Pays for whichever package the adapter reports as selected.
      CoinItemBean bean = adapter.getItem(adapter.getSelectedPosition());
      // A failed recharge closes this sheet without a toast, while a successful one goes through
      // onRechargeSuccess.
      new GoldCoinRechargeDlg().showDialog(getFragmentManager(), "recharge", bean, new OperationCallback() {
         @Override
         public void onFailed() {
            dismiss();
         }

         @Override
         public void onSuccess() {
            onRechargeSuccess();
         }
      });
   }

   private void showRules(View view) {
      CommonSingleDialog dialog;
      (dialog = new CommonSingleDialog(getContext())).setContent("规则说明", 18,
              "1、1元人民币=1钻石\n" +
                      "2、当前功能钻石购买后使用期限为1年\n" +
                      "3、充值未完成前，请不要退出应用程序，否则可能出现充值未到账的情况。\n" +
                      "4、充值订单支付完成后，钻石将在1分钟内到账。\n" +
                      "5、钻石及购买服务一经充值后不支持退款，最终解释权归示例官方所有，如有疑问，请咨询客服。",
              14,"我知道了",18);
      dialog.show();
   }

   private void onRechargeSuccess() {
      // Reports a one-unit diamond purchase marked as successful, then shows a toast and closes
      // the sheet.
      GameReportHelper.onEventPurchase("diamond", "钻石", "", 1, "", "¥", true, 1);
      ToastUtils2.showLong("充值成功");
      dismiss();
   }

   private void loadCoinItems() {
      // Runs asynchronously, and the list that arrives replaces the adapter's data, so the package
      // row stays empty until then.
      ApiClient.listCoinItems().subscribe(new ResultObserver2<ResultList<CoinItemBean>>() {
         @Override
         public void onResult(ResultList<CoinItemBean> coinItemBeans) {
            adapter.setNewData(coinItemBeans.getList());
         }
      });
   }
}
