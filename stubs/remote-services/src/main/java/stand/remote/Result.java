package stand.remote;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The answer shape of the product's services: code "200", msg, data (as the outpatient service's ResponseData).
 */
public final class Result {

    private Result() {
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "200");
        r.put("msg", "操作成功");
        r.put("data", data);
        return r;
    }

    public static Map<String, Object> error(String msg) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", "500");
        r.put("msg", msg);
        return r;
    }
}
