package stand.remote;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * In-memory tables of the stand-in: seeded from data.json, writes kept here and read back.
 */
@Component
public class Store {

    private final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();

    private final AtomicInteger ids = new AtomicInteger(1000);

    public Store(ObjectMapper objectMapper) throws IOException {
        try (InputStream in = getClass().getResourceAsStream("/data.json")) {
            Map<String, List<Map<String, Object>>> seed = objectMapper.readValue(in, new TypeReference<Map<String, List<Map<String, Object>>>>() {
            });
            seed.forEach((name, rows) -> tables.put(name, new ArrayList<>(rows)));
        }
    }

    public synchronized List<Map<String, Object>> all(String table) {
        return new ArrayList<>(tables.computeIfAbsent(table, t -> new ArrayList<>()));
    }

    /** rows whose field equals value (compared as text) */
    public List<Map<String, Object>> where(String table, String field, Object value) {
        return all(table).stream().filter(r -> Objects.equals(text(r.get(field)), text(value))).collect(Collectors.toList());
    }

    public Map<String, Object> one(String table, String field, Object value) {
        return where(table, field, value).stream().findFirst().orElse(null);
    }

    /** stores a row, numbering it when it has no id */
    public synchronized Map<String, Object> add(String table, Map<String, Object> row) {
        Map<String, Object> copy = new LinkedHashMap<>(row);
        copy.putIfAbsent("id", ids.incrementAndGet());
        tables.computeIfAbsent(table, t -> new ArrayList<>()).add(copy);
        return copy;
    }

    /** removes the rows that match, returns how many were removed */
    public synchronized int remove(String table, Predicate<Map<String, Object>> match) {
        List<Map<String, Object>> rows = tables.computeIfAbsent(table, t -> new ArrayList<>());
        int before = rows.size();
        rows.removeIf(match);
        return before - rows.size();
    }

    static String text(Object o) {
        return o == null ? null : o.toString();
    }

    static boolean blank(Object o) {
        return o == null || o.toString().trim().isEmpty();
    }

    /** keeps the rows whose field equals the request's, for each field the request fills */
    static void keepEqual(List<Map<String, Object>> rows, Map<String, Object> req, String... fields) {
        for (String field : fields) {
            if (!blank(req.get(field))) {
                rows.removeIf(r -> !Objects.equals(text(r.get(field)), text(req.get(field))));
            }
        }
    }

    /** one page of rows by the request's current/size (size defaultSize when not sent; no paging when size <= 0) */
    static Map<String, Object> page(List<Map<String, Object>> rows, Map<String, Object> req, long defaultSize) {
        long current = blank(req.get("current")) ? 1 : Long.parseLong(text(req.get("current")));
        long size = blank(req.get("size")) ? defaultSize : Long.parseLong(text(req.get("size")));
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("records", size <= 0 ? rows : rows.stream().skip((current - 1) * size).limit(size).collect(Collectors.toList()));
        page.put("total", rows.size());
        page.put("current", current);
        page.put("size", size);
        return page;
    }
}
