/*
 * Lets the user create a new script or edit a stored one, chosen by the "librettoId" extra, where
 * 0 means new. Saving goes through LibrettoViewModel, using addLibretto for a new script or
 * saveLibretto for a stored one, and returns result code 10001 to the caller of start. A
 * full-screen popup lists remote copy tags and their texts, fetched through AlibrettoInterface,
 * and can paste a chosen text into the editors. A teleprompter provider looked up through ARouter
 * is shown on create, drives a loading dialog through its callback, and is released on destroy.
 * The back key and back(View) both open a save popup instead of leaving at once.
 */
package com.brareto.libretto.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brareto.libretto.R;
import com.brareto.libretto.adapter.CopyTagAdapter;
import com.brareto.libretto.adapter.CopyTextAdapter;
import com.brareto.libretto.bean.LibrettoBean;
import com.brareto.libretto.bean.LibrettoCopyTagBean;
import com.brareto.libretto.bean.LibrettoCopyTextListBean;
import com.brareto.libretto.net.AlibrettoInterface;
import com.brareto.libretto.viewmodel.LibrettoViewModel;
import com.brareto.network.Http;
import com.brareto.network.template.result.MainListSubscriber;
import com.brareto.route.provider.alibretto.MainSubscrideAlibretto;
import com.brareto.utils_standard.util.ClickUtils;
import com.brareto.utils_standard.util.ToastUtils2;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class EditLibrettoActivity extends AppCompatActivity {
    
    private LibrettoViewModel viewModel;
    /**
     * 0 means a new script. Any other value is the stored id loaded through the view model, and it
     * decides whether saving updates or adds.
     */
    private int librettoId;
    /**
     * Bean of the script being edited, set by the LiveData observer in onCreate. It is only used
     * when librettoId is not 0, and saving changes and passes this same object.
     */
    private LibrettoBean libretto;

    private TextView titleView;

    private TextView copyButton;

    private EditText titleEdit;

    private EditText contentEdit;
    /**
     * Editor text read at save time; titleInput may then be replaced by a prefix of the content.
     */
    private String titleInput, contentInput;

    private TextView wordCountView;

    private TextView audioView;
    private TextView saveView;
    
    /**
     * Adapter for the texts of a tag. It is created anew each time the copy popup opens, so
     * loadTextContent is only reached after showCopyPopup.
     */
    private CopyTextAdapter textAdapter;

    private Dialog loadingDialog;

    /**
     * Provider found by ARouter path in onCreate. The audio button resets it, and it reports
     * progress through AlibrettoCallback.
     */
    private MainSubscrideAlibretto teleprompter;

    /**
     * Title of the text last opened in the copy popup's detail pane; it is written into titleEdit
     * when the paste is confirmed.
     */
    private String copiedTitle;
    
    /**
     * Requests the texts of one tag and replaces the whole list of the shared textAdapter with the
     * result.
     */
    private void loadTextContent(String id) {
        Http.create(AlibrettoInterface.class).getTextContent(id).subscribe(new MainListSubscriber<LibrettoCopyTextListBean>() {
            @Override
            protected void onResult(List<LibrettoCopyTextListBean> list) {
                textAdapter.setList(list);
            }
        });
    }

    /**
     * Created in onCreate before loadCopyTags runs, because the request callback writes into it.
     */
    private CopyTagAdapter tagAdapter;
    
    private RecyclerView contentListView;
    /**
     * Fetched once per activity in onCreate; every copy popup reuses the filled adapter.
     */
    private void loadCopyTags() {
        Http.create(AlibrettoInterface.class).getCopyTagModel().subscribe(new MainListSubscriber<LibrettoCopyTagBean>() {
            @Override
            protected void onResult(List<LibrettoCopyTagBean> list) {
                tagAdapter.setList(list);
            }
        });
    }

    /**
     * Clears focus and hides the soft keyboard before the popup opens, and logs an analytics event
     * for the copy library.
     */
    private void onCopyClick(View v) {
        titleEdit.clearFocus();
        contentEdit.clearFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        MobclickAgent.onEvent(EditLibrettoActivity.this, "Teleprompter_Copy_Library", "文案库");
        showCopyPopup();
    }

    private void onSaveClick(View v) {
        // Ignores a tap that ClickUtils treats as too fast, so one burst of taps cannot save
        // twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        titleInput = titleEdit.getText().toString();
        contentInput = contentEdit.getText().toString();
        // Empty content is rejected with a toast of white text on the primary color, and the
        // screen stays open.
        if (TextUtils.isEmpty(contentInput)) {
            int colorReturn = getResources().getColor(R.color.white);
            ToastUtils2.setMsgColor(colorReturn);
            int colorPrimary = getResources().getColor(R.color.colorPrimary);
            ToastUtils2.setBgColor(colorPrimary);
            ToastUtils2.showShort("创作不易，请添加脚本内容~");
        } else {
            // A missing title is taken from the content. With 20 characters of content, the first
            // 15 become the title; with 10 characters, the whole content becomes the title.
            if (TextUtils.isEmpty(titleInput)) {
                if (contentInput.length() > 15) {
                    titleInput = contentInput.substring(0, 15);
                } else {
                    titleInput = contentInput;
                }
            }
            // Edit mode writes into the loaded bean and saves it. New mode builds a fresh bean and
            // adds it.
            if (librettoId != 0) {
                libretto.title = titleInput;
                libretto.content = contentInput;
                viewModel.saveLibretto(libretto);
            } else {
                LibrettoBean librettoBean = new LibrettoBean(titleInput, contentInput);
                viewModel.addLibretto(librettoBean);
            }
            // 10001 matches the request code used by start, so the caller can tell that a save
            // happened.
            setResult(10001);
            
            EditLibrettoActivity.this.finish();
            teleprompter.onDestroy();
        }
    }

    /**
     * Only resets the teleprompter. The loading dialog and any error text follow from the callback
     * set in onCreate.
     */
    private void onAudioClick(View v) {
        teleprompter.reset();
    }
    
    /**
     * 文案列表的详细内容点击处理
     */
    private void bindTextItem(TextView contentTitleText,
                              TextView contentText,
                              LinearLayout textList,
                              View detailIcon,
                              BaseQuickAdapter adapter,
                              View view,
                              int position) {
        // Fills the detail pane from the tapped text and hides the list. Positions start at zero,
        // so position 0 is shown as "1." before the title.
        LibrettoCopyTextListBean item = (LibrettoCopyTextListBean) adapter.getData().get(position);
        copiedTitle = item.title;
        contentTitleText.setText((position + 1) + "." + item.title);
        contentText.setText(item.content);
        textList.setVisibility(View.GONE);
        detailIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new full-screen copy library popup on every call and links the tag list, the text
     * list, the detail pane and the paste dialog.
     */
    private void showCopyPopup() {
        View view = View.inflate(EditLibrettoActivity.this, R.layout.item_libretto_edit, null);
        LinearLayout ll_text_list = view.findViewById(R.id.ll_text_list);
        ImageView iv_cloes_text = view.findViewById(R.id.iv_cloes_text);
        contentListView = view.findViewById(R.id.rv_primary_title);
        View ic_edit_detais = view.findViewById(R.id.ic_edit_detais);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        TextView tv_content_title = view.findViewById(R.id.tv_content_title);
        TextView tv_content = view.findViewById(R.id.tv_content);
        Button btn_apply = view.findViewById(R.id.btn_apply);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.measure(0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        // Keeps the soft keyboard hidden while the popup is up.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        contentListView.setAdapter(tagAdapter);
        // Each popup gets a new text adapter, and the tag rows expanded in it show lists loaded
        // into this adapter.
        textAdapter = new CopyTextAdapter();
        tagAdapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every tap, whether it expands or collapses the row, starts a new load for that
                // tag. All rows share textAdapter, so an expanded row shows whichever list arrived
                // last.
                LibrettoCopyTagBean item = (LibrettoCopyTagBean) adapter.getData().get(position);
                loadTextContent(item.id);
                ImageView ic_strat_text = (ImageView) view.findViewById(R.id.ic_strat_text);
                RecyclerView contentView = (RecyclerView) view.findViewById(R.id.rv_content);
                // Toggles this row's text list and swaps the arrow icon to match.
                if (contentView.getVisibility() == View.VISIBLE) {
                    ic_strat_text.setImageResource(R.mipmap.ic_copy_shrink);
                    contentView.setVisibility(View.GONE);
                } else {
                    ic_strat_text.setImageResource(R.mipmap.ic_copy_open);
                    contentView.setVisibility(View.VISIBLE);
                }
                contentView.setAdapter(textAdapter);
                
            }
        });

        // Opening a text records its title in copiedTitle and swaps the list for the detail pane.
        textAdapter.setOnItemClickListener((adapter, view1, position) -> {
            bindTextItem(tv_content_title,
                    tv_content,
                    ll_text_list,
                    ic_edit_detais,
                    adapter,
                    view1,
                    position);
        });
        iv_cloes_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Only returns from the detail pane to the list; the popup stays open.
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ic_edit_detais.setVisibility(View.GONE);
                ll_text_list.setVisibility(View.VISIBLE);
            }
        });
        
        // Applying asks for confirmation in an AlertDialog, and only the positive button changes
        // the editors.
        btn_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View dialog_view = View.inflate(EditLibrettoActivity.this, R.layout.item_edit_content_dialog, null);
                AlertDialog alertDialog = new AlertDialog.Builder(EditLibrettoActivity.this).create();
                alertDialog.setView(dialog_view);
                alertDialog.show();
                dialog_view.findViewById(R.id.tv_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                dialog_view.findViewById(R.id.tv_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Replaces both editors rather than appending: the title comes from
                        // copiedTitle and the body from the detail text currently shown. Both the
                        // dialog and the popup then close.
                        titleEdit.setText(copiedTitle);
                        contentEdit.setText(tv_content.getText().toString());
                        alertDialog.dismiss();
                        popupWindow.dismiss();
                    }
                });
                
            }
        });
    }
    

    /**
     * Asks what to do on leaving: save and finish, finish without saving, or stay on the screen.
     */
    private void showSavePopup() {
        View view = View.inflate(EditLibrettoActivity.this, R.layout.item_save_dialog, null);
        TextView tv_save_finish = view.findViewById(R.id.tv_save_finish);
        TextView tv_finish = view.findViewById(R.id.tv_finish);
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.measure(0, 0);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        tv_save_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the same save path as onSaveClick, but it has no fast-click guard, shows
                // a plain Toast on empty content, and does not release the teleprompter here.
                titleInput = titleEdit.getText().toString();
                contentInput = contentEdit.getText().toString();
                if (TextUtils.isEmpty(contentInput)) {
                    Toast.makeText(EditLibrettoActivity.this, "还未添加数据", Toast.LENGTH_SHORT).show();
                } else {
                    if (TextUtils.isEmpty(titleInput)) {
                        if (contentInput.length() > 15) {
                            titleInput = contentInput.substring(0, 15);
                        } else {
                            titleInput = contentInput;
                        }
                    }
                    if (librettoId != 0) {
                        libretto.title = titleInput;
                        libretto.content = contentInput;
                        viewModel.saveLibretto(libretto);
                    } else {
                        LibrettoBean librettoBean = new LibrettoBean(titleInput, contentInput);
                        viewModel.addLibretto(librettoBean);
                    }
                    popupWindow.dismiss();
                    setResult(10001);
                    EditLibrettoActivity.this.finish();
                }
            }
        });
        // Leaves without saving and without setting a result.
        tv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                EditLibrettoActivity.this.finish();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }


    /**
     * Opens the editor for a result with request code 10001. Pass 0 to create a new script, or a
     * stored id to edit it.
     */
    public static void start(Activity activity, int intentId) {
        Intent intent = new Intent(activity, EditLibrettoActivity.class);
        intent.putExtra("librettoId", intentId);
        activity.startActivityForResult(intent, 10001);
    }

    /**
     * Shows the save popup instead of closing directly, the same as the back key.
     */
    public void back(View v) {
        showSavePopup();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_libretto_edit);
        viewModel = androidx.lifecycle.ViewModelProviders.of(this).get(LibrettoViewModel.class);
        // Looks up the teleprompter provider by ARouter path and shows it on this activity when it
        // is found. The loading dialog and the callback below also come from it.
        teleprompter = (MainSubscrideAlibretto) com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/mian_provider/AlibrettoToMain").navigation();
        if (teleprompter != null) {
            teleprompter.show(this);
        }
        loadingDialog = teleprompter.createDialog(this);
        
        // A missing extra defaults to 0, so the screen opens in new-script mode.
        librettoId = getIntent().getIntExtra("librettoId", 0);

        titleView = (TextView) findViewById(R.id.tv_title);
        copyButton = (TextView) findViewById(R.id.tv_copy);
        titleEdit = (EditText) findViewById(R.id.edit_title);
        contentEdit = (EditText) findViewById(R.id.edit_msg);
        saveView = (TextView) findViewById(R.id.tv_save);
        wordCountView = (TextView) findViewById(R.id.tv_text_num);
        audioView = (TextView) findViewById(R.id.tv_audio);
        // Edit mode hides the copy library button. The editors are filled once the LiveData from
        // loadById delivers a bean.
        if (librettoId != 0) {
            titleView.setText("编辑脚本");
            copyButton.setVisibility(View.GONE);
            //如果传过来的id不为0则根据id获取到该对象
            viewModel.loadById(librettoId);
            viewModel.getLibrettoData().observe(this, new Observer<LibrettoBean>() {
                @Override
                public void onChanged(LibrettoBean librettoBean) {
                    libretto = librettoBean;
                    // Concatenating with "" turns a null title or content into the text "null".
                    titleEdit.setText("" + libretto.title);
                    contentEdit.setText("" + libretto.content);
                }
            });
        } else {
            // New mode shows the copy library button and starts with empty editors.
            titleView.setText("新建脚本");
            copyButton.setVisibility(View.VISIBLE);
            titleEdit.setText("");
            contentEdit.setText("");
        }
        copyButton.setOnClickListener((View v) -> {
            onCopyClick(v);
        });
        saveView.setOnClickListener((View v) -> {
            onSaveClick(v);
        });
        audioView.setOnClickListener((View v) -> {
            onAudioClick(v);
        });
        // The loading dialog follows teleprompter events: it is shown on onCancel and dismissed on
        // onDone and onError.
        teleprompter.setCallback(new MainSubscrideAlibretto.AlibrettoCallback() {


            @Override
            public void onDone() {
                loadingDialog.dismiss();
            }

            @Override
            public void onCancel() {
                loadingDialog.show();
            }

            @Override
            public void onError(String error) {
                // The error message goes into the content editor, on its own line after any text
                // already there.
                if (contentEdit.length() == 0) {
                    contentEdit.setText(""+error);
                } else {
                    contentEdit.setText(contentEdit.getText() + "\n" + error);
                }
                loadingDialog.dismiss();
            }
        });
        
        // Sets the initial count for text already present; for example, 12 characters show "共12字".
        // LiveData reaches the observer only once the activity is started, so loaded text normally
        // arrives through the watcher below.
        if (contentEdit.length() != 0) {
            wordCountView.setText("共" + contentEdit.length() + "字");
        }
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Keeps the count in step with every edit, and blanks it when the editor becomes
                // empty.
                if (editable.length() != 0) {
                    wordCountView.setText("共" + editable.length() + "字");
                } else {
                    wordCountView.setText("");
                }
            }
        });
        // The adapter must exist before loadCopyTags, because its callback fills it.
        tagAdapter = new CopyTagAdapter();
        loadCopyTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the teleprompter and cancels the loading dialog, each only if it exists.
        if (teleprompter != null) {
            teleprompter.onDestroy();
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens the save popup and is not passed to super.onKeyDown, so the popup's
        // buttons decide whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //弹出保存
            showSavePopup();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
