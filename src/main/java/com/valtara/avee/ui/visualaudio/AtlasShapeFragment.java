/*
 * Shows a three-row settings list for the atlas, shape and vague (blur) parts of a layer, and
 * opens an editing dialog for whichever control the adapter reports. onAtlasLayerChanged caches
 * the three beans and pushes them into the adapter. The adapter's PlaybackListener callbacks read
 * those cached beans to seed each dialog's starting value, falling back to zero or a default style
 * while a bean is still null. Enable toggles go straight to the hosting SettingsListener.
 * onViewCreated builds the adapter, so it has to run before the first onAtlasLayerChanged call.
 */
package com.valtara.avee.ui.visualaudio;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valtara.avee.R;
import com.valtara.avee.bean.AtlasBean;
import com.valtara.avee.bean.AtlasLayerBean;
import com.valtara.avee.bean.MultiItemBean;
import com.valtara.avee.bean.ShapeBean;
import com.valtara.avee.bean.VagueBean;
import com.valtara.avee.callback.AtlasLayerListener;
import com.valtara.avee.callback.PlaybackListener;
import com.valtara.avee.callback.SettingsListener;
import com.valtara.avee.dialog.AtlasFormDialog;
import com.valtara.avee.dialog.BidirectionalSeekDialog;
import com.valtara.avee.dialog.ColorCustomizationDialog;
import com.valtara.avee.dialog.LineStyleDialog;
import com.valtara.avee.dialog.SeekBarDialog;
import com.valtara.avee.dialog.ShapeStyleDialog;
import com.valtara.avee.engine.com.aveeopen.comp.Visualizer.Elements.Element;
import com.valtara.avee.ui.adapter.AtlasShapeAdapter;

import java.util.ArrayList;
import java.util.List;

public class AtlasShapeFragment extends Fragment implements AtlasLayerListener {
    /**
     * Row descriptors handed to the adapter, one per item type 1, 2 and 3 in that order; the
     * adapter decides what each row renders.
     */
    private List<MultiItemBean> items;
    /**
     * Latest customization list, passed as is to both colour dialogs; it stays null until
     * onCustomizationChanged is called.
     */
    private Element.CustomizationList customizations;
    private SettingsListener listener;
    private AtlasShapeAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The cached layer beans below are null until the first non-null onAtlasLayerChanged, and
     * every dialog handler checks them before reading.
     */
    private VagueBean vague;
    private ShapeBean shape;
    private AtlasBean atlas;


    public AtlasShapeFragment() {
    }

    public static AtlasShapeFragment newInstance() {
        AtlasShapeFragment fragment = new AtlasShapeFragment();
        return fragment;
    }

    @Override
    public void onCustomizationChanged(Element.CustomizationList customizations) {
        this.customizations = customizations;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The cast means the host activity must implement SettingsListener, or attaching throws
        // ClassCastException.
        listener = (SettingsListener) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with attachToRoot false and the container's context, so container must be
        // non-null here.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.visual_audio_fragment_atlas_shape, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once cleared, the null check in onEnableChanged drops any toggle that arrives after
        // destroy.
        listener = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData must run before initView because the adapter is constructed with the items
        // list.
        initData();
        initView();
    }

    @Override
    public void onAtlasLayerChanged(AtlasLayerBean data) {
        // A null update is ignored, so the previously cached beans and adapter state stay as they
        // were.
        if (data == null) return;
        vague = data.getVague();
        shape = data.getShape();
        atlas = data.getAtlas();
        // The adapter only exists after initView, so this needs the view to have been created.
        adapter.setAtlas(atlas);
        adapter.setShape(shape);
        adapter.setVague(vague);
    }

    private void initData() {
        items=new ArrayList<>();
        MultiItemBean item1 = new MultiItemBean();
        item1.setItemType(1);
        MultiItemBean item2 = new MultiItemBean();
        item2.setItemType(2);
        MultiItemBean item3 = new MultiItemBean();
        item3.setItemType(3);
        items.add(item1);
        items.add(item2);
        items.add(item3);
    }

    private void initView() {
        recyclerView=getView().findViewById(R.id.rv_atlas_shape);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new AtlasShapeAdapter(items, new PlaybackListener() {

            @Override
            public void onIndexSelected(int index) {
                // Indexes 0 and 1 select the first or second entry of the atlas list, and any
                // other index or a missing atlas falls back to STYLE_NONE; for example, index 1
                // with an atlas present reads getAtlasList().get(1).getShapeStyle().
                String shapeStyle;
                if (atlas==null) {
                    shapeStyle ="STYLE_NONE";
                } else if (index==0) {
                    shapeStyle=atlas.getAtlasList().get(0).getShapeStyle();
                } else if (1==index) {
                    shapeStyle=atlas.getAtlasList().get(1).getShapeStyle();
                }else{
                    shapeStyle ="STYLE_NONE";
                }
                new LineStyleDialog().showWithStyle(getChildFragmentManager(), "线条样式", index, shapeStyle);
            }


            @Override
            public void onApply() {
                // No dialog opens until a shape bean has arrived.
                if (shape == null) return;
                new ShapeStyleDialog().showWithStyle(getChildFragmentManager(), "图谱形态", shape.getShapeName());
            }

            @Override
            public void onModeChanged(int index) {
                // The float bar width is truncated to int, so 3.7 becomes 3; an index other than 0
                // or 1 leaves the value at 0.
                int value= 0;
                if (atlas==null) {
                    value=0;
                } else if (index==0) {
                    value=(int) atlas.getAtlasList().get(0).getBarWidth();
                } else if (1==index) {
                    value=(int) atlas.getAtlasList().get(1).getBarWidth();
                }
                new SeekBarDialog().showWithParams(getChildFragmentManager(), "线条宽度",index, value);
            }

            @Override
            public void onPause() {
                // Passes -1 as the index, unlike the per-entry handlers that pass 0 or 1; the
                // ratio is truncated to int.
                new BidirectionalSeekDialog().showWithParams(getChildFragmentManager(), "波动幅度", -1, atlas==null?0:(int)atlas.getMaxHeightRatio());
            }

            @Override
            public void onResume() {
                new SeekBarDialog().showWithParams(getChildFragmentManager(), "缩放", -1, shape==null?0:(int) shape.getScale());
            }

            @Override
            public void onReset() {
                new SeekBarDialog().showWithParams(getChildFragmentManager(), "边数", -1, shape==null?0:shape.getEdge());
            }

            @Override
            public void onEnableChanged(int index, boolean e) {
                if (listener != null) {
                    // The row index and the enabled flag reach the host unchanged.
                    listener.onToggle(index, e);
                }
            }

            @Override
            public void onRefresh() {
                new SeekBarDialog().showWithParams(getChildFragmentManager(), "模糊比例", -1, vague==null?0:(int) vague.getScale());
            }

            @Override
            public void onSave() {
                new SeekBarDialog().showWithParams(getChildFragmentManager(), "模糊半径", -1, vague==null?0:vague.getRadius());
            }

            @Override
            public void onLevelChanged(int index) {
                // Height stays 0 when there is no atlas or the index is outside 0..1, and the cast
                // below drops the fraction.
                float height=0;
                if (atlas==null) {
                    height=0;
                } else if (index==0) {
                    height=atlas.getAtlasList().get(0).getAtlasHeight();
                } else if(1==index){
                    height=atlas.getAtlasList().get(1).getAtlasHeight();
                }
                new BidirectionalSeekDialog().showWithParams(getChildFragmentManager(), "固定高度", index, (int) height);
            }

            @Override
            public void onClear() {
                new BidirectionalSeekDialog().showWithParams(getChildFragmentManager(), "基础高度", -1, atlas==null?0:(int) atlas.getMinHeightRatio());
            }

            @Override
            public void onStart() {
                // The colour dialog gets the latest customization list, which is still null if
                // none was received.
                ColorCustomizationDialog.newInstance(getChildFragmentManager(), customizations, "图谱颜色");
            }

            @Override
            public void onStop() {
                // Without an atlas the form dialog opens preselected on SPECTROGRAM.
                new AtlasFormDialog().showWithMode(getChildFragmentManager(), "图谱形态", atlas==null?"SPECTROGRAM":atlas.getStyle());
            }

            @Override
            public void onClose() {
                ColorCustomizationDialog.newInstance(getChildFragmentManager(), customizations, "模糊颜色");
            }

        });
        // The adapter is attached only after all of its callbacks are wired.
        recyclerView.setAdapter(adapter);
    }
}
