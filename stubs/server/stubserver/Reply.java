package stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** An answer: the {"code","result","body"} envelope, a file or a page. */
public class Reply {
    int status = 200;
    String contentType;
    byte[] bytes;
    private String summary;

    /** Code 1 (success) with the body. */
    public static Reply ok(Object body) {
        return code(1, "请求成功", body);
    }

    public static Reply ok(String msg, Object body) {
        return code(1, msg, body);
    }

    /** Code 0 with the message the app shows. */
    public static Reply fail(String msg) {
        return code(0, msg, null);
    }

    public static Reply code(int code, String msg, Object body) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("result", msg);
        if (body != null) {
            o.add("body", Json.tree(body));
        }
        Reply r = bytes(Json.GSON.toJson(o).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
        r.summary = code + " " + msg;
        return r;
    }

    public static Reply html(String html) {
        return bytes(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
    }

    public static Reply file(byte[] data, String contentType) {
        return bytes(data, contentType);
    }

    public static Reply notFound() {
        Reply r = bytes(new byte[0], "text/plain");
        r.status = 404;
        return r;
    }

    private static Reply bytes(byte[] data, String type) {
        Reply r = new Reply();
        r.bytes = data;
        r.contentType = type;
        return r;
    }

    /** A content type from a file name's extension. */
    public static String typeOf(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".html")) return "text/html; charset=utf-8";
        if (n.endsWith(".txt")) return "text/plain; charset=utf-8";
        return "application/octet-stream";
    }

    String describe() {
        return status + " " + (summary != null ? summary : contentType + " " + bytes.length + " bytes");
    }
}
