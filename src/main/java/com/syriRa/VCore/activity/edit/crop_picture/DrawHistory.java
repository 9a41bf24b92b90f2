/*
 * Keeps undo and redo stacks of PathRecord entries, plus two separate lists of Path objects and
 * stroke widths that callers fill and read, which are not tied to the stacks. Adding a path pushes
 * onto the undo stack and empties the redo stack. Undo moves an entry from the undo stack to the
 * end of the redo stack, and redo pops that end back onto the undo stack. A HistoryListener hears
 * about these changes.
 */
package com.syriRa.VCore.activity.edit.crop_picture;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * 画笔记录
 * <p>
 * 记录画图的撤销、恢复历史
 *
 */
public class DrawHistory {

    private List<Path> paths;
    private List<Float> strokeSizes;

    public void addStrokeSize(float strokeWidth){
        if(strokeSizes==null)
            strokeSizes = new ArrayList<>();
        strokeSizes.add(strokeWidth);
    }

    /**
     * The undo stack is created on first use. Clearing redo after the push drops any redo entries
     * once new drawing starts.
     */
    public void addPath(Path drawPath, Matrix matrix, int width,int height) {
        if (undoStack == null) {
            undoStack = new ArrayList<PathRecord>();
        }
        undoStack.add(new PathRecord(drawPath, matrix,width,height));
        listener.onDrawChanged();
        clearRedo();
    }

    /**
     * 画图撤销历史栈
     */
    private List<PathRecord> undoStack;

    /**
     * 画图恢复历史栈
     */
    private List<PathRecord> redoStack;

    public interface HistoryListener {
        void onRedoChanged();

        void onUndoEmpty();

        void onUndoChanged();

        void onDrawChanged();
    }

    private HistoryListener listener;

    public DrawHistory(){

    }
    /**
     * Reports the redo and undo stacks as empty right away, before any path exists.
     */
    public DrawHistory(HistoryListener listener) {
        this.listener = listener;
        listener.onRedoChanged();
        this.listener.onUndoEmpty();
    }

    /**
     * 新画了一条路径，清空恢复历史栈
     */
    public void clearRedo() {
        if (getRedoStack() !=null) {
            getRedoStack().clear();
            if (listener != null) {
                listener.onRedoChanged();
            }
        }
    }
    public void ignore(String s){

    }

    public void clearStrokeSizes(){
        if(strokeSizes==null)
            return;
        strokeSizes.clear();
    }

    public List<Float> getStrokeSizes(){
        if(strokeSizes==null)
            strokeSizes = new ArrayList<>();
        return strokeSizes;
    }


    public List<Path> getPaths(){
        if(paths==null)
            paths = new ArrayList<>();
        return paths;
    }


    public List<PathRecord> getRedoStack() {
        return redoStack;
    }

    public int getRedoCount() {
        if(redoStack==null)
            return 0;
        return redoStack.size();
    }

    public List<PathRecord> getUndoStack() {
        return undoStack;
    }

    public int getUndoCount() {
        if(undoStack==null)
            return 0;
        return undoStack.size();
    }

    /**
     * Example: redo [A, B] and undo [C] give undo [C, B] and redo [A]. onRedoChanged fires only
     * once redo runs dry. Returns the live undo list, or a fresh empty list when there is nothing
     * to redo.
     */
    public List<PathRecord> redo() {
        if (getRedoCount() > 0) {
            getUndoStack().add(getRedoStack().get(getRedoCount() - 1));
            getRedoStack().remove(getRedoCount() - 1);
            if (getRedoCount() == 0) {
                listener.onRedoChanged();
            }

            listener.onDrawChanged();
            return getUndoStack();
        }
        return new ArrayList<PathRecord>();
    }

    /**
     * Looks only at the paths and stroke-size lists, not at the undo stack.
     */
    public boolean hasContent() {
        return !getPaths().isEmpty() || !getStrokeSizes().isEmpty();
    }

    /**
     * An index past the end is ignored silently. When the last entry leaves, onUndoEmpty comes
     * before onUndoChanged.
     */
    public void undo(int index) {
        if (undoStack.size() - 1 >= index) {
            if (redoStack == null) {
                redoStack = new ArrayList<PathRecord>();
            }
            redoStack.add(undoStack.get(index));
            undoStack.remove(index);
            if (listener != null) {
                if (undoStack.size() == 0) {
                    listener.onUndoEmpty();
                }
                listener.onUndoChanged();
            }
        }
    }

}
