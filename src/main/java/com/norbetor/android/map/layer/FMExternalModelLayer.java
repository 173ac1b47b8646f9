/*
 * Java-side view of a floor group's external-model layer, caching the models read from native
 * code. getAll fills the cache from the layer and database handles only while it is empty, and
 * getMarker and add both rely on that cache. getCount uses the native count until something is
 * cached. Each cached model gets this layer's map set on it.
 */
package com.norbetor.android.map.layer;

import android.view.MotionEvent;

import com.norbetor.android.map.FMMap;
import com.norbetor.android.map.event.FMGesture;
import com.norbetor.android.map.marker.FMExternalModel;
import com.norbetor.android.map.marker.FMNode;

import java.util.ArrayList;

/**
 * 外部模型图层，行为继承自FMLayer\n
 * 具体使用参照开发者Demo案例
 */
public final class FMExternalModelLayer extends FMLayer{

    /**
     * 外部模型数组
     */
    private ArrayList<FMExternalModel> models = new ArrayList<>();

    protected FMExternalModelLayer(long fmapHandle) {
        super(null, fmapHandle);
    }

    protected FMExternalModelLayer(FMMap fmap, long handle,int groupId) {
        super(fmap, handle);
        this.groupId = groupId;
    }

    protected static FMExternalModelLayer getFMExternalModelLayer(FMMap fmap, int groupId) {
        long layer =  JniModelLayer.getFMExternalModelLayer(fmap.getViewHandle(), groupId);

        return layer == 0 ? null : new FMExternalModelLayer(fmap, layer, groupId);
    }

    /**
     * 获取当前图层的所有外部模型数组\n
     * 从C++底层接口获取外部模型marker数组数据
     *
     * @return - 当前图层下所有marker数组
     */
    public ArrayList<FMExternalModel> getAll() {
        // An empty cache counts as not loaded, so a layer with no models queries native code on
        // every call.
        if (this.models.isEmpty()) {
            ArrayList<FMExternalModel> list = JniModelLayer.getFMExternalModels(this.handle, this.map.getDBHandle());
            for (FMExternalModel model : list) {
                model.setFMMap(map);
                this.models.add(model);
            }
        }

        this.models.trimToSize();

        // The cached list itself is returned, so callers share it with the layer.
        return this.models;
    }

    /**
     * 根据模型指针获取外部模型\n
     * 从保存模型内部数组中获取，如果内部数据不存在，则通过接口获取并加载
     *
     * @param handle - 模型指针
     * @return - 外部模型
     */
    public FMExternalModel getMarker(long handle) {
        FMExternalModel ret = null;
        ArrayList<FMExternalModel> modelArrs = getAll();
        for (FMExternalModel model : modelArrs) {
            if (model.getHandle() == handle) {
                ret = model;
                break;
            }
        }

        return ret;
    }

    /**
     * 获取当前图层下的模型个数
     *
     * @return - 模型个数
     */
    public int getCount(){
        // A zero handle means no native layer exists, so the count is 0.
        if(this.handle == 0 ){
            return 0;
        }else {
            if(!this.models.isEmpty()){
                return models.size();
            }else
            return JniModelLayer.getExternalModelCount(this.handle);
        }
    }

    @Override
    public void removeAll() {
        this.models.clear();
    }

    protected void add(FMExternalModel model) {
        // Loading first stops the cache from holding only the new model, which would keep getAll
        // from ever reading the existing ones.
        if (this.models.isEmpty() && this.handle != 0 && this.map != null) {
            getAll();
        }
        if (!this.models.contains(model)) {
            model.setFMMap(map);
            this.models.add(model);
        }
    }

    @Override
    public boolean onGesture(FMGesture gesture, Object obj, MotionEvent event1, MotionEvent event2, float distanceX, float distanceY, float velocityX, float velocityY) {
        // obj must be an FMNode. Taps and long presses go to the listener with the node's map set,
        // and any other gesture returns false.
        FMNode node = (FMNode) obj;
        node.setFMMap(map);
        if (gesture == FMGesture.SINGLETAP) {
            return this.listener.onClick(node);
        } else if (gesture == FMGesture.LONGPRESS) {
            return this.listener.onLongPress(node);
        }

        return false;
    }
}
