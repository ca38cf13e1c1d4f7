package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The stand-in's data: named tables of rows (Gson JsonObjects, every row with an "id"), files by
 * path (uploads and seeded images), sessions and SMS codes. Seeded from stubs/server/seed/*.json.
 */
public class Store {
    private final Map<String, List<JsonObject>> tables = new HashMap<String, List<JsonObject>>();
    /** Files served back under their path (e.g. /Uploads/2/5.png), under any prefix. */
    public final Map<String, byte[]> files = new HashMap<String, byte[]>();
    private final SecureRandom random = new SecureRandom();

    public synchronized List<JsonObject> table(String name) {
        List<JsonObject> t = tables.get(name);
        if (t == null) {
            t = new ArrayList<JsonObject>();
            tables.put(name, t);
        }
        return t;
    }

    /** The row with this "id", or null. */
    public JsonObject get(String table, String id) {
        return find(table, "id", id);
    }

    /** The first row whose field has this value (compared as text), or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (Json.s(row, field).equals(value)) {
                return row;
            }
        }
        return null;
    }

    public List<JsonObject> where(String table, String field, String value) {
        List<JsonObject> out = new ArrayList<JsonObject>();
        for (JsonObject row : table(table)) {
            if (Json.s(row, field).equals(value)) {
                out.add(row);
            }
        }
        return out;
    }

    public int count(String table, String field, String value) {
        return where(table, field, value).size();
    }

    /** Adds the row, giving it the next "id" when it has none; returns it. */
    public JsonObject insert(String table, JsonObject row) {
        if (Json.s(row, "id").isEmpty()) {
            row.addProperty("id", nextId(table));
        }
        table(table).add(row);
        return row;
    }

    /** One more than the largest numeric id of the table. */
    public String nextId(String table) {
        long max = 0;
        for (JsonObject row : table(table)) {
            max = Math.max(max, (long) Json.n(row, "id"));
        }
        return String.valueOf(max + 1);
    }

    public boolean delete(String table, String id) {
        return table(table).remove(get(table, id));
    }

    /** Unix seconds, as text. */
    public String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** Digits made by the server, e.g. an SMS code. */
    public String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** A new session token for the user, kept in table "sessions" (session, user_id). */
    public String newSession(String userId) {
        String token = Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        insert("sessions", Json.obj("session", token, "user_id", userId, "time", now()));
        return token;
    }

    /** The "users" row of a session, or null. */
    public JsonObject userBySession(String session) {
        if (session == null || session.isEmpty()) {
            return null;
        }
        JsonObject s = find("sessions", "session", session);
        return s == null ? null : get("users", Json.s(s, "user_id"));
    }

    /** The name of a province, city or district id (table "regions" from the area database). */
    public String regionName(String id) {
        return Json.s(get("regions", id), "name");
    }

    /** The "title" (or "name") of each row whose id is in "3-7-", joined with spaces. */
    public String names(String table, String ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : Json.ids(ids)) {
            JsonObject row = get(table, id);
            if (row != null) {
                String t = row.has("title") ? Json.s(row, "title") : Json.s(row, "name");
                sb.append(sb.length() == 0 ? "" : " ").append(t);
            }
        }
        return sb.toString();
    }

    /** Regions (id, parent, name) from the SQL that makes the app's area database. */
    public void loadRegions(File sql) {
        try {
            String text = new String(Files.readAllBytes(sql.toPath()), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("\\('(\\d+)', (?:'(\\d+)', )?'([^']*)'\\)").matcher(text);
            while (m.find()) {
                insert("regions", Json.obj("id", m.group(1), "parent", m.group(2) == null ? "0" : m.group(2), "name", m.group(3)));
            }
        } catch (Exception e) {
            throw new RuntimeException("reading " + sql, e);
        }
    }

    /** Loads every *.json of the folder: tables are joined, "files" become served files. */
    public void load(File dir) {
        String[] names = dir.list();
        if (names == null) {
            throw new RuntimeException("no seed folder " + dir.getAbsolutePath());
        }
        Arrays.sort(names);
        for (String n : names) {
            if (!n.endsWith(".json")) {
                continue;
            }
            try {
                String text = new String(Files.readAllBytes(new File(dir, n).toPath()), StandardCharsets.UTF_8);
                JsonObject seed = new JsonParser().parse(text).getAsJsonObject();
                for (Entry<String, JsonElement> e : seed.entrySet()) {
                    for (JsonElement row : e.getValue().getAsJsonArray()) {
                        JsonObject o = row.getAsJsonObject();
                        times(o);
                        if (e.getKey().equals("files")) {
                            seedFile(o);
                        } else {
                            insert(e.getKey(), o);
                        }
                    }
                }
            } catch (Exception ex) {
                throw new RuntimeException("seed file " + n, ex);
            }
        }
    }

    // "@now", "@now-3d", "@now+2h", "@now+30m" -> unix seconds
    private void times(JsonObject o) {
        for (Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsString().startsWith("@now")) {
                String rel = v.getAsString().substring(4);
                long t = System.currentTimeMillis() / 1000;
                if (!rel.isEmpty()) {
                    long k = Long.parseLong(rel.substring(0, rel.length() - 1).replace("+", ""));
                    char unit = rel.charAt(rel.length() - 1);
                    t += k * (unit == 'd' ? 86400 : unit == 'h' ? 3600 : 60);
                }
                e.setValue(new JsonPrimitive(String.valueOf(t)));
            } else if (v.isJsonObject()) {
                times(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                JsonArray a = v.getAsJsonArray();
                for (JsonElement x : a) {
                    if (x.isJsonObject()) {
                        times(x.getAsJsonObject());
                    }
                }
            }
        }
    }

    // {"path", "color": "#rrggbb", "w", "h"} -> a solid PNG; {"path", "text"} -> the text's bytes
    private void seedFile(JsonObject f) throws Exception {
        String path = Json.s(f, "path");
        if (f.has("text")) {
            files.put(path, Json.s(f, "text").getBytes(StandardCharsets.UTF_8));
        } else {
            int w = f.has("w") ? f.get("w").getAsInt() : 64;
            int h = f.has("h") ? f.get("h").getAsInt() : 64;
            files.put(path, png(w, h, Integer.parseInt(Json.s(f, "color").substring(1), 16)));
        }
    }

    /** A w x h PNG of one colour (0xRRGGBB). */
    public static byte[] png(int w, int h, int rgb) throws Exception {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        byte[] row = new byte[1 + 3 * w];
        for (int x = 0; x < w; x++) {
            row[1 + 3 * x] = (byte) (rgb >> 16);
            row[2 + 3 * x] = (byte) (rgb >> 8);
            row[3 + 3 * x] = (byte) rgb;
        }
        for (int y = 0; y < h; y++) {
            z.write(row);
        }
        z.close();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
