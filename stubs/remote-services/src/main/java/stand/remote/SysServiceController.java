package stand.remote;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * Stand-in for sys-service (the product's system service: departments, doctors, users, dictionaries,
 * system parameters, drugs and stock, materials, operation log), as SysServiceFeign calls it.
 */
@RestController
@RequestMapping("/sys-service")
public class SysServiceController {

    private final Store store;

    public SysServiceController(Store store) {
        this.store = store;
    }

    /** 新增user操作记录 */
    @PostMapping("sysOperLog/addSysOperLog")
    public Map<String, Object> addSysOperLog(@RequestBody Map<String, Object> log) {
        return Result.ok(store.add("sysOperLog", log));
    }

    /** 获取数据字典值：按 type（及 value）过滤，current/size 分页（size 为空或 -1 时不分页） */
    @PostMapping("sysDict/value/select")
    public Map<String, Object> sysDictValueSelect(@RequestBody Map<String, Object> dto) {
        List<Map<String, Object>> rows = store.where("sysDictValue", "type", dto.get("type"));
        if (dto.get("value") != null) {
            rows.removeIf(r -> !String.valueOf(dto.get("value")).equals(String.valueOf(r.get("value"))));
        }
        long current = dto.get("current") == null ? 1 : Long.parseLong(dto.get("current").toString());
        long size = dto.get("size") == null ? -1 : Long.parseLong(dto.get("size").toString());
        List<Map<String, Object>> records = size <= 0 ? rows
                : rows.stream().skip((current - 1) * size).limit(size).collect(Collectors.toList());
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", records);
        page.put("total", rows.size());
        page.put("size", size);
        page.put("current", current);
        return Result.ok(page);
    }

    /** 操作记录（读回，供检查） */
    @GetMapping("sysOperLog/list")
    public Map<String, Object> sysOperLogList(@RequestParam(required = false) String operation) {
        List<Map<String, Object>> rows = operation == null ? store.all("sysOperLog") : store.where("sysOperLog", "operation", operation);
        return Result.ok(rows);
    }
}
