package com.beldenia.rwq.library.base;

/**
 * Describe:列表数据的基类，id 供 Adapter 的 getItemId 使用
 */
public class BaseModel {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * 数据是否可用（已绑定，不为 null）
     * @param data
     * @return
     */
    public static boolean isCorrect(BaseModel data) {
        return data != null;
    }
}
