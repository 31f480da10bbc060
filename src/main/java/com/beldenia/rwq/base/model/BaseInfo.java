package com.beldenia.rwq.base.model;

/**
 * 接口返回: {"code":200,"msg":...,"data":...} 或分页 {"code":200,"rows":[...],"total":n}.
 * code is read as a string ("200", "401", "6001"); data and rows stay as parsed JSON
 * (JSONObject, JSONArray or a plain value).
 */
public class BaseInfo {

    private String code;
    private String msg;
    private Object data;
    private Object rows;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getRows() {
        return rows;
    }

    public void setRows(Object rows) {
        this.rows = rows;
    }
}
