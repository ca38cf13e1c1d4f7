package stubserver;

import static stubserver.Json.obj;

/**
 * Uploads: each file is kept in Store.files under /Uploads/<type>/<n>.<ext> and served back from
 * that path under any prefix (the app puts different hosts and folders before it).
 */
public class FileApi implements BackendServer.Area {

    @Override
    public void register(BackendServer s) {
        // uploadFile(type, img): the stored path
        s.api("index/imgupload", r -> {
            Req.Upload f = r.files.isEmpty() ? null : r.files.values().iterator().next();
            if (f == null || f.data.length == 0) {
                return Reply.fail("上传文件为空!");
            }
            return Reply.ok("上传成功", keep(r.store, r.p("type").isEmpty() ? "0" : r.p("type"), f));
        });
        // uploadVideo(video, video_pic): VideoBody
        s.api("index/uploadVideo", r -> {
            Req.Upload v = r.files.get("video"), pic = r.files.get("video_pic");
            if (v == null || pic == null) {
                return Reply.fail("上传文件为空!");
            }
            return Reply.ok("上传成功", obj("video_path", keep(r.store, "video", v), "video_pic_path", keep(r.store, "video", pic)));
        });
    }

    /** Stores the upload and returns its path. */
    public static String keep(Store store, String folder, Req.Upload f) {
        int dot = f.filename.lastIndexOf('.');
        String ext = dot < 0 ? "" : f.filename.substring(dot).toLowerCase();
        String path = "/Uploads/" + folder + "/" + (store.files.size() + 1) + ext;
        store.files.put(path, f.data);
        return path;
    }
}
