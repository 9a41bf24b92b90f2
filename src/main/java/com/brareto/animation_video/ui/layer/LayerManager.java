/*
 * Builds an editable layer list for the selected scene, shows it in LayerLevelDialog and applies
 * the dialog's edits back to the scene items. showLayerSheet fills three shared collections
 * through buildLevels: layers in display order, layerPairs mapping each layer id to its item and
 * image path, and layerLevels with one LayerLevel row per layer. It also keeps a cloned snapshot
 * in savedLevels. The dialog then calls back through LayerLevelListener to delete, hide or show,
 * move or select layers, and each change is pushed to the host through LayerActions. onComplete
 * compares the rows with the snapshot and releases the Player when visibility or level differs.
 */
package com.brareto.animation_video.ui.layer;

import android.util.Pair;

import androidx.fragment.app.FragmentManager;

import com.brareto.animation_video.dialog.LayerLevelDialog;
import com.brareto.animation_video.model.LayerLevel;
import com.brareto.animation_video.task.Item;
import com.brareto.animation_video.task.Player;
import com.brareto.animation_video.task.element.BackgroundClip;
import com.brareto.animation_video.task.element.MaterialClip;
import com.brareto.animation_video.task.element.MaterialGroup;
import com.brareto.animation_video.task.element.MotionClip;
import com.brareto.animation_video.task.element.PaintClip;
import com.brareto.animation_video.task.element.Role;
import com.brareto.animation_video.task.element.Scene;
import com.brareto.animation_video.task.element.StickerClip;
import com.brareto.animation_video.task.element.StickerGroup;
import com.brareto.utils_standard.util.LogUtils;
import com.brareto.utils_standard.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerManager implements LayerLevelDialog.LayerLevelListener {
    /**
     * Keyed by item id; the String in each pair is the image path shown for that layer in the
     * dialog.
     */
    private final Map<Integer, Pair<Item, String>> layerPairs;
    private final ArrayList<LayerLevel> layerLevels;
    private final List<Item> layers;
    private final int targetId;
    /**
     * A cloned copy of layerLevels taken at the end of buildLevels; only onComplete reads it, as
     * the state at the moment the dialog opened.
     */
    private List<LayerLevel> savedLevels;
    private final Player scene;
    private final LayerActions actions;

    public LayerManager(int targetId, Player scene, LayerActions actions) {
        this.targetId = targetId;
        this.scene = scene;
        this.actions = actions;
        this.layers = new ArrayList<>();//层级列表，方便排序
        this.layerLevels = new ArrayList<>();//层级列表，List<LayerLevel>
        this.layerPairs = new HashMap<>();//Key: layerId, value: Pair.first[Item] 图层对象, Pair.second[string] 原始图片路径
    }

    private void buildLevels(List<Item> layers, Map<Integer, Pair<Item, String>> layerPairs, List<LayerLevel> layerLevels) {
        // This local Scene shadows the Player field of the same name; every source list below
        // belongs to the currently selected scene.
        Scene scene = this.scene.getSelectedScene();
        //构造layers 和 layerPairs
        List<BackgroundClip> backgrounds = scene.getMaterialTrack().getClips();
        for (BackgroundClip item : backgrounds) {
            layers.add(item);
            layerPairs.put(item.getId(), Pair.create(item, item.getFilePath()));
        }
        List<Role> characters = scene.getMotionTrack().getRoles();
        for (Role item : characters) {
            if (!item.getMotions().isEmpty()) {
                // Only the first motion of each role enters the list, so a role appears as a
                // single layer; roles with no motions are skipped.
                MotionClip spirit = item.getMotions().get(0);//每角色只选一个
                layers.add(spirit);
                layerPairs.put(spirit.getId(), Pair.create(spirit, spirit.getRole().getPath()));
            }
        }
        List<MaterialGroup> materialGroups = scene.getPaintTrack().getGroups();
        for (MaterialGroup group : materialGroups) {
            for (MaterialClip item : group.getMaterials()) {
                layers.add(item);
                layerPairs.put(item.getId(), Pair.create(item, item.getPath()));
            }
        }
        List<StickerGroup> stickerGroups = scene.getMusicTrack().getStickerGroups();
        for (StickerGroup group : stickerGroups) {
            for (StickerClip item : group.getStickers()) {
                layers.add(item);
                layerPairs.put(item.getId(), Pair.create(item, item.getPath()));
            }
        }
        List<PaintClip> paints = scene.getMaterialGroup().getPaintClips();
        for (PaintClip item : paints) {
            layers.add(item);
            layerPairs.put(item.getId(), Pair.create(item, item.getPath()));
        }
        //对图层列表进行排序
        Collections.sort(layers, (lhs, rhs) -> {
            if ((lhs != null) && (rhs != null)) {
                return lhs.getType() > rhs.getType() ? -1 : (lhs.getType() < rhs.getType() ? 1 : 0);
            }
            return 0;
        });
        //构造LayerLevels
        for (Item layer : layers) {
            Pair<Item, String> layerPair = layerPairs.get(layer.getId());
            LayerLevel ll = new LayerLevel();
            ll.id = layerPair.first.getId();
            ll.initLayerLevel = layer.getType();
            // A row counts as visible when its alpha is above zero, which matches the 1 or 0 alpha
            // that onVisibilityChanged writes.
            ll.visible = layerPair.first.getAlpha() > 0.0f;
            ll.imagePath = layerPair.second;
            // Background rows are marked fix, and the flag is passed through to the dialog.
            ll.fix = layerPair.first instanceof BackgroundClip;
            layerLevels.add(ll);
        }
        //缓存层级状态，上一次保存的状态
        this.savedLevels = new ArrayList<>();
        for (LayerLevel ll : layerLevels) {
            this.savedLevels.add(ll.clone());
        }
    }

    @Override
    public boolean confirmDelete(int layerId) {
        Scene scene = this.scene.getSelectedScene();
        Pair<Item, String> pair = layerPairs.get(layerId);
        if (pair != null && pair.first != null) {
            // A background is refused when it is the last clip on the material track, so the scene
            // keeps at least one; the toast tells the user so and the method returns false.
            if (pair.first instanceof BackgroundClip && scene.getMaterialTrack().getClips().size() <= 1) {
                ToastUtils2.showShort("最少保留一个背景");
                return false;
            }
            if (pair.first instanceof MotionClip) {
                MotionClip spirit = (MotionClip) pair.first;
                // A role's layer is cleared through clearMotion rather than deleted outright.
                spirit.clearMotion();
            } else {
                pair.first.delete();
            }
            layerPairs.remove(layerId);
            layers.remove(pair.first);
            actions.refresh();
            // A deletion is both refreshed and saved, whereas visibility and order changes only
            // refresh.
            actions.save();
            return true;
        }
        return false;
    }

    @Override
    public void onVisibilityChanged(int layerId, boolean visible) {
        Pair<Item, String> pair = layerPairs.get(layerId);
        if (pair != null && pair.first != null) {
            float alpha = visible ? 1 : 0;
            if (pair.first instanceof MotionClip) {
                MotionClip spirit = (MotionClip) pair.first;
                // Because a role is listed through its first motion only, the alpha is applied to
                // every motion of that role so the whole role hides or shows together.
                for (MotionClip item : spirit.getRole().getMotions()) {
                    item.setAlpha(alpha);
                }
            } else {
                pair.first.setAlpha(alpha);
            }
            actions.refresh();
        }
    }

    @Override
    public void onItemMoved(int layerId, int newPos) {
        Pair<Item, String> pair = layerPairs.get(layerId);
        if (pair != null && pair.first != null) {
            layers.remove(pair.first);
            layers.add(newPos, pair.first);
            // Ids are rewritten from the new order as size minus index. With three layers, index 0
            // gets 3, index 1 gets 2 and index 2 gets 1, so earlier rows get larger ids. All
            // motions of a role receive that role's new id.
            for (int i = 0; i < layers.size(); i++) {
                Item layer = layers.get(i);
                if (layer instanceof MotionClip) {
                    MotionClip spirit = (MotionClip) layer;
                    for (MotionClip item : spirit.getRole().getMotions()) {
                        item.setId(layers.size() - i);
                    }
                } else {
                    layer.setId(layers.size() - i);
                }
            }
            actions.refresh();
        }
    }

    public void showLayerSheet(int defLayerId, FragmentManager fm) {
        // buildLevels has to run before the dialog is created, because the dialog is given
        // layerLevels and this manager as its listener.
        buildLevels(layers, layerPairs, layerLevels);
        LayerLevelDialog dialog = LayerLevelDialog.newInstance(targetId, defLayerId, layerLevels, this);
        dialog.show(fm);
    }

    @Override
    public void onComplete() {
        // Rows are compared by index with the snapshot; the first difference in visibility or
        // level releases the Player once and stops the loop.
        for (int i = 0; i < savedLevels.size(); i++) {
            LayerLevel sll = savedLevels.get(i);
            LayerLevel ll = layerLevels.get(i);
            Pair<Item, String> pair = layerPairs.get(ll.id);
            if (pair != null) {
                boolean visible = sll.visible != ll.visible;//与打开时的可见性比较
                // The level check compares the snapshot's initial type with the item's current
                // getType.
                boolean level = sll.initLayerLevel != pair.first.getType();//与打开时的层级比较
                if (visible || level) {
                    scene.release();
                    break;
                }
            } else {
                // A row whose id has no pair, such as a layer removed by confirmDelete, is logged
                // and ends the check without a release.
                LogUtils.i("层级对象为空:" + ll);
                break;
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        if (actions != null) {
            actions.select(position);
        }
    }

    public interface LayerActions {
        void refresh();

        /**
         * Receives whatever the dialog passes to onItemSelected as the position.
         */
        void select(int distinctId);

        void save();
    }
}
