package server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app server's database: named tables of JSON rows, held in memory and seeded from
 * the classpath files /seed-base.json, /seed-patient.json and /seed-circle.json.
 */
public class Store {

    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private long lastId = 9000;

    public Store() {
        for (String seed : new String[]{"/seed-base.json", "/seed-patient.json", "/seed-circle.json"}) {
            load(seed);
        }
    }

    private void load(String resource) {
        try (InputStream in = Store.class.getResourceAsStream(resource)) {
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            JSONObject seed = new JSONObject(new String(out.toByteArray(), "UTF-8"));
            Iterator<String> names = seed.keys();
            while (names.hasNext()) {
                String name = names.next();
                JSONArray rows = seed.getJSONArray(name);
                for (int i = 0; i < rows.length(); i++) {
                    table(name).add(rows.getJSONObject(i));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad seed " + resource + ": " + e.getMessage(), e);
        }
    }

    public synchronized List<JSONObject> table(String name) {
        List<JSONObject> rows = tables.get(name);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(name, rows);
        }
        return rows;
    }

    public synchronized JSONObject find(String table, String key, String value) {
        for (JSONObject row : table(table)) {
            if (value != null && row.has(key) && value.equals(row.optString(key))) {
                return row;
            }
        }
        return null;
    }

    /**
     * Like find, but a missing row is an error whose message the app shows.
     */
    public JSONObject get(String table, String key, String value, String missing) {
        JSONObject row = find(table, key, value);
        if (row == null) {
            throw new IllegalArgumentException(missing);
        }
        return row;
    }

    public synchronized List<JSONObject> where(String table, String key, String value) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject row : table(table)) {
            if (value != null && row.has(key) && value.equals(row.optString(key))) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized String newId() {
        return String.valueOf(++lastId);
    }

    /**
     * A copy of the room row with its "members" (rows of roomMembers with its roomId), as the room
     * answers read it.
     */
    public JSONObject roomWithMembers(JSONObject room) throws Exception {
        JSONObject answer = new JSONObject(room.toString());
        answer.put("members", new JSONArray(where("roomMembers", "roomId", room.optString("roomId"))));
        return answer;
    }

    /**
     * The current time as the seed rows write it, e.g. "2016-05-12 09:30:00".
     */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static JSONObject ok(Object data) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("result", "200");
            answer.put("msg", "操作成功");
            if (data instanceof Collection) {
                data = new JSONArray((Collection<?>) data);
            }
            if (data != null) {
                answer.put("data", data);
            }
            return answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static JSONObject fail(String msg) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("result", "500");
            answer.put("msg", msg);
            return answer;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * One page of rows, page_current counting from 1 (default 1, below 1 read as 1) and page_limit
     * rows a page (default 10); the count of all rows goes in "total" and "pager.total".
     */
    public static JSONObject page(List<JSONObject> rows, Map<String, String> p) {
        int current = number(p.get("page_current"), 1);
        int limit = number(p.get("page_limit"), 10);
        if (current < 1) {
            current = 1;
        }
        if (limit < 1) {
            limit = 10;
        }
        int from = Math.min((current - 1) * limit, rows.size());
        int to = Math.min(from + limit, rows.size());
        JSONObject answer = ok(new ArrayList<>(rows.subList(from, to)));
        try {
            answer.put("total", rows.size());
            JSONObject pager = new JSONObject();
            pager.put("total", rows.size());
            answer.put("pager", pager);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return answer;
    }

    private static int number(String text, int dflt) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return dflt;
        }
    }
}
