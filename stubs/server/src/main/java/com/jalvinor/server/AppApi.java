// Part of the parking-server replacement: the app/ helpers this part serves (the invoice "PDF" as an image) and the
// update check with the download it links to.
package com.jalvinor.server;

import com.google.gson.JsonObject;
import com.jalvinor.server.ParkServer.ApiError;
import com.jalvinor.server.ParkServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class AppApi {
    private static final String DOWNLOAD = "update/download/";

    private final ParkServer server;
    private final Store store;

    private AppApi(ParkServer server) {
        this.server = server;
        this.store = server.store;
    }

    static void register(ParkServer s) {
        AppApi api = new AppApi(s);
        s.route("app/pdfToImage", api::pdfToImage);
        s.route("update/queryVersion/", api::queryVersion);
        s.route(DOWNLOAD, api::download);
    }

    /** The invoice at url (its rendered picture stands for the PDF) as a PNG data URI. */
    private Object pdfToImage(Request r) {
        Store.User u = r.user();
        byte[] picture = server.invoices.pictureOf(u, r.require("url"));
        if (picture == null) {
            throw new ApiError(ParkServer.FAIL, "发票不存在");
        }
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(picture);
    }

    /**
     * update/queryVersion/{platform}: the version of the data file's "update" section, with the link of its download
     * on this server; without that section, or for an app at that version or newer, no link (no update).
     */
    private Object queryVersion(Request r) {
        JsonObject update = update();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("required", update == null ? 0 : ParkApi.num(update, "required", 0));
        m.put("versionCode", update == null ? 0 : ParkApi.num(update, "versionCode", 0));
        m.put("versionName", update == null ? "" : ParkApi.str(update, "versionName"));
        m.put("note", update == null ? "" : ParkApi.str(update, "note"));
        // The app sends its own versionCode as "version"; one that is not older gets no link (no update).
        boolean newer = update != null && r.getInt("version", 0) < ParkApi.num(update, "versionCode", 0);
        m.put("linkUrl", newer ? store.url(DOWNLOAD + fileName(update)) : "");
        return m;
    }

    /** The package the update links to: here a small archive that names the version and its notes. */
    private Object download(Request r) {
        JsonObject update = update();
        if (update == null || !r.tail().equals(fileName(update))) {
            throw new ApiError(404, "文件不存在");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("VERSION.txt"));
            String text = ParkApi.str(update, "versionName") + " (" + ParkApi.num(update, "versionCode", 0) + ")\n"
                    + ParkApi.str(update, "note") + "\n";
            zip.write(text.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private JsonObject update() {
        return store.data.has("update") ? store.data.getAsJsonObject("update") : null;
    }

    private static String fileName(JsonObject update) {
        return "app-" + ParkApi.str(update, "versionName") + ".apk";
    }
}
