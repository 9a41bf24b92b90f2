/*
 * Records undo and redo steps for an object's public fields, read by reflection. The constructor
 * snapshots each field into baseline. save compares the object with baseline, inserts the old
 * values of changed fields as one history entry and advances baseline. forward and backward write
 * an entry into the object and swap its values with baseline, so the same entry replays in the
 * opposite direction next time. Fields that are neither primitive nor String are held as Gson JSON
 * text and compared as text.
 */
package com.valtara.timeline.refactor.bean.draft;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HistoryPropertyList<T> {

    /**
     * Position in history: backward applies the entry at this index, and forward applies the one
     * before it.
     */
    private int current =0;
    private Map<Field,Object> baseline = new HashMap<>();

    private List<Map<Field,Object>> history = new ArrayList();
    private Gson gson = new Gson();

    public HistoryPropertyList(T target) {

        Field[] fields = target.getClass().getFields();
        try {
            for (Field f : fields) {
                Class<?> type = f.getType();
                Object value = f.get(target);
                if (!type.isPrimitive()&&type!=String.class) {
                    value =gson.toJson(value);
                }
                baseline.put(f, value);
            }
        }catch (IllegalAccessException e){
            e.printStackTrace();
        }
    }

    private void inflaterProperty(Map<Field,Object> property,T target) throws IllegalAccessException {
        for(Map.Entry<Field,Object> e:property.entrySet()){
            Class<?> type = e.getKey().getType();
            Object value = e.getValue();
            if (value!=null&&!type.isPrimitive()&&type!=String.class) {
                value = gson.fromJson((String) value,e.getKey().getGenericType());
            }
            e.getKey().set(target,value);
            // Swaps the stored form: baseline takes the entry's value and the entry keeps the old
            // baseline, so applying it again reverses the step. Example: an int field saved as 3
            // and then 5 gives entry {f:3}; forward sets 3 and leaves {f:5}; backward then sets 5
            // and leaves {f:3}.
            Object origin = baseline.put(e.getKey(), e.getValue());
            e.setValue(origin);
        }
    }



    public void backward(T target){
        Map<Field, Object> property = null;
        try {
            property = getNext();
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        try {
            inflaterProperty(property, target);
            // current moves only after the entry was applied without an IllegalAccessException.
            current ++;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public void forward(T target){
        Map<Field, Object> property = null;
        try {
            property = getPrevious();
        } catch (IndexOutOfBoundsException e) {
            return;
        }
        try {
            inflaterProperty(property, target);
            current --;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    public Map<Field,Object> getNext(){
        if (!hasNext()){
            throw new IndexOutOfBoundsException("获取下一次历史属性失败，请先检查历史列表长度和当前指向位置");
        }

        return history.get(current);
    }

    public Map<Field,Object> getPrevious(){
        if (!hasPrevious()){
            throw new IndexOutOfBoundsException("获取上一次历史属性失败，请先检查历史列表长度和当前指向位置");
        }
        return history.get(current-1);
    }

    public String getStatus(){
        return current+"/"+history.size();
    }
    
    public boolean hasNext(){
        return current+1<=history.size();
    }

    public boolean hasPrevious(){
        return current>0&&current<=history.size();
    }

    /**
     * 保存与基准值不同的属性到历史记录
     * @param target 要保存属性的对象
     * @return 是否有属性发生变化
     */
    public boolean save(T target){
        Field[] fields = target.getClass().getFields();
        Map<Field, Object> property = new HashMap<>();
        try {
            for (Field f : fields) {
                Object value = f.get(target);
                Object lastValue = baseline.get(f);
                if (!f.getType().isPrimitive()&&f.getType()!=String.class) {
                    value = gson.toJson(value);
                }
                // Fields equal to baseline are skipped, and a changed field puts its old baseline
                // value into the entry.
                if (!Objects.equals(lastValue,value)) {
                    property.put(f, lastValue);
                    baseline.put(f,value);
                    System.out.println("保存历史 "+f.getName()+":"+lastValue+"->"+value);
                }

            }
            if (!property.isEmpty()) {
                // Inserts at current, shifting later entries up, then moves current past the new
                // entry; from an empty list this gives status "1/1".
                history.add(current, property);
                current++;
                return true;
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
