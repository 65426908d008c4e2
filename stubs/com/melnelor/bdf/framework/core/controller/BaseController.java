// 替身：代替无法获取的厂商库 com.melnelor.bdf 中的同名类，只含被调用的成员
package com.melnelor.bdf.framework.core.controller;

import com.alibaba.fastjson.JSONObject;

/**
 * 控制器基类，返回统一格式的JSON文本
 */
public class BaseController {
    protected String success() {
        return result(true).toJSONString();
    }

    protected String success(Object data) {
        JSONObject json = result(true);
        json.put("data", data);
        return json.toJSONString();
    }

    protected String fail(String message) {
        JSONObject json = result(false);
        json.put("message", message);
        return json.toJSONString();
    }

    private static JSONObject result(boolean success) {
        JSONObject json = new JSONObject(true);
        json.put("success", success);
        return json;
    }
}
