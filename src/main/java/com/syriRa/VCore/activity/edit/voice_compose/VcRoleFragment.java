/*
 * Shows the voice roles of one category in a pull-to-refresh list and lets the user preview or
 * pick one. fetchData loads the roles, marks those recorded in the shared VoiceComposeFlags map as
 * paid, then waits for the user's VIP info before handing both level and list to RoleAdapter,
 * whose level decides which action button each row shows. A row tap sends the role's voice URL to
 * the host activity and marks that row as the one previewing. A button tap posts the chosen role
 * on EventBus and closes the activity. A purchase event marks the last button-tapped role as paid.
 */
package com.syriRa.VCore.activity.edit.voice_compose;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.syriRa.VCore.R;
import com.syriRa.VCore.base.LazyFragment;
import com.syriRa.VCore.entity.UservipInfoResult;
import com.syriRa.VCore.entity.VoiceRole;
import com.syriRa.VCore.entity.VoiceSortType;
import com.syriRa.VCore.entity.eventbus.NotifyEvent;
import com.syriRa.VCore.entity.rsp.ResultList;
import com.syriRa.VCore.net.ApiClient;
import com.syriRa.VCore.net.ImageLoader;
import com.syriRa.VCore.net.Result;
import com.syriRa.VCore.net.ResultObserver;
import com.syriRa.VCore.session.UserSession;
import com.syriRa.VCore.view.CircleImageView;
import com.syrira.common.event.BaseEvent;
import com.syrira.common.utils.util.ToastUtils2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按分类展示的配音角色列表
 */
public class VcRoleFragment extends LazyFragment {

   @BindView(R.id.rv_content)
   RecyclerView rvContent;
   @BindView(R.id.swipeRefreshLayout)
   SwipeRefreshLayout swipeRefreshLayout;

   /**
    * Created in onViewCreated, so it is null before the view exists; the event handler checks for
    * that.
    */
   RoleAdapter adapter;

   protected VoiceSortType sortType;


   /**
    * Instances must come from here, because onCreate reads sortType from the arguments Bundle and
    * getArguments() would otherwise be null.
    */
   public static VcRoleFragment newInstance(VoiceSortType sortType) {
      VcRoleFragment fragment = new VcRoleFragment();
      Bundle bundle = new Bundle();
      bundle.putSerializable("sortType", sortType);
      fragment.setArguments(bundle);
      return fragment;
   }


   /**
    * Set on each button tap, even when the tap is not on a handled id, so the purchase event
    * always refers to the last row whose button was touched.
    */
   private VoiceRole selectedRole;

   private StringCallback listener;
   /**
    * Adapter index of the row currently marked as previewing, or -1 when none is, so the next tap
    * knows which row to clear.
    */
   private int playingPosition = -1;

   @Override
   public void fetchData() {
      // Without a category there is nothing to request, and the refresh spinner is left as it is.
      if (sortType == null) {
         return;
      }
      ApiClient.listVoiceRoles(sortType.getId(),"1")
              .subscribe(new ResultObserver<ResultList<VoiceRole>>() {
                 @Override
                 public void onResult(ResultList<VoiceRole> result) {
                    super.onResult(result);

                    List<VoiceRole> roles = result.getList();

                    if (roles != null) {
                       for (int i = 0; i < roles.size(); i++) {
                          // Role ids in the shared flags map survive refreshes, so a role bought
                          // earlier still shows as paid in a fresh list.
                          if (VoiceComposeFlags.getInstance().getFlags()
                                  .containsKey(roles.get(i).getId())) {
                             roles.get(i).setPaid(true);
                          }
                       }

                       // The list is only shown after the VIP info arrives, so every row is drawn
                       // with the right user level rather than the default of 0.
                       UserSession.getVipInfo()
                               .subscribe(new ResultObserver<UservipInfoResult>() {
                                  @Override
                                  public void onResult(UservipInfoResult resultList) {
                                     super.onResult(resultList);
                                     adapter.setUserLevel(resultList.getInfo().userLevel);
                                     // The new list replaces the old rows, so any stored preview
                                     // index would point at the wrong role.
                                     playingPosition = -1;
                                     adapter.setNewData(roles);
                                  }
                               });
                    }
                 }

                 @Override
                 public void onComplete() {
                    // The binding may already have nulled this field, so the check avoids touching
                    // a released view.
                    if (swipeRefreshLayout != null) {
                       swipeRefreshLayout.setRefreshing(false);
                    }
                 }

                 @Override
                 public void onFailed(Result result) {
                    // A "NO_RESULT" code only means the category is empty, so it gets a short
                    // notice in place of the default failure handling.
                    if (!"NO_RESULT".equals(result.code)) {
                       super.onFailed(result);
                    } else {
                       ToastUtils2.showShort("暂无此类数据哦");
                    }
                 }
              });
   }


   @Override
   public void onAttach(Context context) {
      super.onAttach(context);
      // The host activity must implement StringCallback, or this cast throws ClassCastException.
      listener = (StringCallback) context;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Paired with the unregister in onDestroy so this fragment receives NotifyEvent only while
      // it exists.
      EventBus.getDefault().register(this);
      sortType = (VoiceSortType) getArguments().getSerializable("sortType");
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      EventBus.getDefault().unregister(this);
   }

   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onNotifyEvent(NotifyEvent event) {
      switch (event.getCode()) {
         //用户完成了购买
         case 529: {
            // Also stored in the shared flags so that a later fetchData keeps the role marked as
            // paid.
            if (selectedRole != null) {
               selectedRole.setPaid(true);
               VoiceComposeFlags.getInstance().getFlags()
                       .put(selectedRole.getId(), true);
            }
            if (adapter != null) {
               // Redraws every row so the bought role switches from the trial button to the
               // confirm button.
               adapter.notifyDataSetChanged();
            }
         }
         break;
      }
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      adapter = new RoleAdapter();

      rvContent.setLayoutManager(new LinearLayoutManager(getContext()));
      rvContent.setAdapter(adapter);
      adapter.setOnItemClickListener(new OnItemClickListener() {
         @Override
         public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // This is the adapter's own backing list, so set() changes the shown data in place
            // before replaceData redraws it.
            List<VoiceRole> dataList = VcRoleFragment.this.adapter.getData();
            VoiceRole vocRole = VcRoleFragment.this.adapter.getItem(position);
            if (vocRole == null || listener == null) {
               return;
            }
            // The host gets the voice URL on every tap, including a repeat tap on the row already
            // previewing.
            listener.onResult(vocRole.getVoice_url());

            // Only one row may show the play state, so the row marked before is cleared first.
            if (playingPosition != -1) {
               VoiceRole pre = VcRoleFragment.this.adapter.getItem(playingPosition);
               if (pre != null) {
                  pre.setShowPlay(false);
                  dataList.set(playingPosition, pre);
               }
            }
            vocRole.setShowPlay(true);

            dataList.set(position, vocRole);
            VcRoleFragment.this.adapter.replaceData(dataList);
            playingPosition = position;
         }
      });

      adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
         @Override
         public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
            selectedRole = VcRoleFragment.this.adapter.getItem(position);
            if (selectedRole == null) {
               return;
            }

            // Both buttons take the same path: the chosen role travels in event 294 and the host
            // activity closes.
            switch (view.getId()) {
               case R.id.btn_confirm:
               case R.id.btn_gold_pay: {
                  BaseEvent event = new NotifyEvent(294);
                  event.getData().putSerializable("VoiceRole", selectedRole);
                  EventBus.getDefault().post(event);
                  getActivity().finish();
               }
               break;
            }
         }
      });
      // Child clicks only fire for ids registered here, so a new button must be added to this list
      // as well as to the switch above.
      adapter.addChildClickViewIds(R.id.btn_confirm, R.id.btn_gold_pay);

      swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
         @Override
         public void onRefresh() {
            fetchData();
         }
      });
   }

   @Override
   public String getTitle() {
      // Returns an empty string when no category was passed.
      return sortType == null ? "" : sortType.getName();
   }

   @Override
   public int getLayoutId() {
      return R.layout.layout_recycler;
   }

   /**
    * Draws one role row, choosing its buttons from userLevel, the role's sales mode, its paid flag
    * and whether it is the row previewing.
    */
   class RoleAdapter extends BaseQuickAdapter<VoiceRole, BaseViewHolder> {
      public RoleAdapter() {
         super(R.layout.item_vc_role, null);
      }

      /**
       * Stays 0 until fetchData sets it.
       */
      private int userLevel;

      public void setUserLevel(int userLevel) {
         this.userLevel = userLevel;
      }

      @Override
      protected void convert(BaseViewHolder helper, VoiceRole item) {
         CircleImageView roleIcon = helper.getView(R.id.iv_head);
         Glide.with(getContext()).load(item.getIcon_url()).into(roleIcon);
         helper.setText(R.id.tv_user_name, item.getName());
         helper.setText(R.id.tv_type_name, item.getDesc());
         helper.setText(R.id.tv_type_name, item.getDesc());
         helper.setText(R.id.tv_type_name, item.getDesc());

         // At level 11 or higher the pay button is never shown, and the confirm button appears
         // only on the previewing row.
         if (userLevel >= 11) {
            helper.setGone(R.id.btn_gold_pay, true);
            helper.setGone(R.id.btn_confirm, !item.isShowPlay());
         } else {
            // A trial is offered only when sales_mode is "0" and sales_mode_desc parses to a
            // number above 0 for an unpaid role; for example "3" on an unpaid role shows the trial
            // button, while "0" or a paid role shows confirm. sales_mode_desc must be an integer
            // string, or parseInt throws.
            if ("0".equals(item.getSales_mode())) {
               if (!TextUtils.isEmpty(item.getSales_mode_desc())) {
                  if (Integer.parseInt(item.getSales_mode_desc()) > 0 && !item.isPaid()) {
                     helper.setText(R.id.btn_gold_pay, "免费试用");
                     helper.setGone(R.id.btn_confirm, true);
                     helper.setGone(R.id.btn_gold_pay, !item.isShowPlay());
                  } else {
                     helper.setGone(R.id.btn_gold_pay, true);
                     helper.setGone(R.id.btn_confirm, !item.isShowPlay());
                  }
               } else {
                  helper.setGone(R.id.btn_gold_pay, true);
                  helper.setGone(R.id.btn_confirm, !item.isShowPlay());
               }
            } else {
               helper.setGone(R.id.btn_gold_pay, true);
               helper.setGone(R.id.btn_confirm, !item.isShowPlay());
            }
         }



         // The two icons swap places: iv_pre is hidden and iv_play shown on the previewing row,
         // and the reverse on every other row.
         helper.setGone(R.id.iv_pre, item.isShowPlay());
         helper.setGone(R.id.iv_play, !item.isShowPlay());

         // Each tag image is hidden explicitly when its URL is empty, because recycled rows keep
         // the visibility of the role they showed before.
         if (!TextUtils.isEmpty(item.getTag_img1())) {
            helper.setGone(R.id.iv_tag1, false);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getTag_img1(),
                    helper.getView(R.id.iv_tag1));
         } else {
            helper.setGone(R.id.iv_tag1, true);
         }
         if (!TextUtils.isEmpty(item.getTag_img2())) {
            helper.setGone(R.id.iv_tag2, false);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getTag_img2(),
                    helper.getView(R.id.iv_tag2));
         } else {
            helper.setGone(R.id.iv_tag2, true);
         }
         if (!TextUtils.isEmpty(item.getTag_img3())) {
            helper.setGone(R.id.iv_tag3, false);
            ImageLoader.loadImageWithBlackPlaceholder(getContext(), item.getTag_img3(),
                    helper.getView(R.id.iv_tag3));
         } else {
            helper.setGone(R.id.iv_tag3, true);
         }
      }

   }


}
