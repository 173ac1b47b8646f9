/*
 * Immutable link between a map id, a model feature id and a model name, set once through the
 * public constructor and read back through getters.
 */
package com.norbetor.android.wrapmv.entity;

public class FMExternalModelRelation {
    /**
     * Package-private no-argument constructor that leaves all three fields null.
     */
    FMExternalModelRelation() {

    }

    private String model_fid;
    private String map_mid;
    private String model_name;

    /**
     * 构造器
     * @param mapId
     * @param modelFid
     * @param modelName
     */
    public FMExternalModelRelation(String mapId, String modelFid, String modelName) {
        this.map_mid = mapId;
        this.model_fid = modelFid;
        this.model_name = modelName;
    }

    public String getMapId() {
        return map_mid;
    }

    public String getModelFid() {
        return model_fid;
    }

    public String getModelName() {
        return model_name;
    }
}
