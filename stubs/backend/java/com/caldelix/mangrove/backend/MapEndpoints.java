package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The resort map home: map data packages (checkSourceVersion and the package download), the
 * device's room binding (binding, checkBindingInfo, unBinding) and the detail of an activity
 * tapped on the map (getActivityDetail).
 */
final class MapEndpoints {

    private MapEndpoints() {
    }

    static void register() {
        BackendStub.on("checkSourceVersion", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String hotelCode = call.str("hotelCode");
                JsonObject pkg = call.store.find("mapPackages", "hotelCode", hotelCode);
                if (pkg == null) {
                    throw new Fail("EB0801", "没有该酒店的地图资源");
                }
                String latest = Fields.str(pkg, "version");
                int have = Fields.num(call.str("version"), 0);
                JsonObject body = new JsonObject();
                body.addProperty("newPackageVersion", latest);
                if (have >= Fields.num(latest, 0)) {
                    body.addProperty("updateDiv", 0);
                    return Reply.ok(body);
                }
                // the package: the entries "<hotelCode>/…" of the map archive, offered for download
                byte[] zip = mapPackage(Fields.str(call.store.data, "mapArchive"), hotelCode);
                if (zip == null) {
                    throw new Fail("EB0802", "地图资源包不存在");
                }
                final byte[] bytes = zip;
                String path = "download/map/" + hotelCode + "_" + latest + ".zip";
                BackendStub.on(path, new Endpoint() {
                    @Override
                    public Reply handle(Call download) {
                        return Reply.file(bytes);
                    }
                });
                JsonObject info = new JsonObject();
                info.addProperty("description", Fields.str(pkg, "description"));
                info.addProperty("url", Fields.url(path));
                info.addProperty("size", bytes.length);
                info.addProperty("md5", md5(bytes));
                info.addProperty("mode", 2);
                body.add("packageInfo", info);
                // no data at all, or older than the lowest version still served: forced
                body.addProperty("updateDiv", have < Fields.num(Fields.str(pkg, "minVersion"), 0) ? 2 : 1);
                return Reply.ok(body);
            }
        });
        BackendStub.on("binding", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                String resort = call.str("hotelCode");
                String room = call.str("roomCode").trim();
                String idNo = call.str("idNo").trim();
                if (room.isEmpty() || idNo.isEmpty()) {
                    throw new Fail("EB0901", "请输入房间号和证件号");
                }
                // only a guest staying in the room (checked in with this id) may bind it
                JsonObject stay = null;
                for (JsonElement e : call.store.array("stays")) {
                    JsonObject s = e.getAsJsonObject();
                    if (Fields.str(s, "resortCode").equals(resort) && Fields.str(s, "roomCode").equalsIgnoreCase(room)
                            && Fields.str(s, "idNo").equalsIgnoreCase(idNo)) {
                        stay = s;
                    }
                }
                if (stay == null) {
                    throw new Fail("EB0902", "未查到该房间的入住信息，请核对房间号和证件号");
                }
                String customerId = Fields.str(account, "customerId");
                String deviceId = call.str("deviceId");
                // one binding per device and per customer: a new one replaces the old
                for (Iterator<JsonElement> it = call.store.array("bindings").iterator(); it.hasNext(); ) {
                    JsonObject b = it.next().getAsJsonObject();
                    if (Fields.str(b, "customerId").equals(customerId)
                            || (!deviceId.isEmpty() && Fields.str(b, "deviceId").equals(deviceId))) {
                        it.remove();
                    }
                }
                JsonObject hotel = call.store.find("hotels", "code", Fields.str(stay, "hotelCode"));
                JsonObject binding = new JsonObject();
                binding.addProperty("deviceId", deviceId);
                binding.addProperty("account", Fields.str(account, "account"));
                binding.addProperty("customerId", customerId);
                binding.addProperty("hotelCode", resort);
                binding.addProperty("hotelName", Fields.str(hotel, "name"));
                binding.addProperty("roomCode", Fields.str(stay, "roomCode"));
                binding.addProperty("idNo", Fields.str(stay, "idNo"));
                call.store.array("bindings").add(binding);
                JsonObject body = bindingReply(binding);
                // the binding screen reads retOk like unBinding's reply
                body.addProperty("retOk", "0");
                return Reply.ok(body);
            }
        });
        BackendStub.on("checkBindingInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject binding = binding(call);
                if (binding == null) {
                    JsonObject body = new JsonObject();
                    body.addProperty("resultCode", 1);
                    body.addProperty("message", "用户未绑定客房");
                    return Reply.ok(body);
                }
                return Reply.ok(bindingReply(binding));
            }
        });
        BackendStub.on("unBinding", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String customerId = call.str("customerId");
                JsonObject binding = customerId.isEmpty() ? null : call.store.find("bindings", "customerId", customerId);
                if (binding == null) {
                    throw new Fail("EBCALL001", "该用户未绑定客房");
                }
                JsonObject body = new JsonObject();
                if (ButlerEndpoints.openTask(call.store, customerId) != null) {
                    body.addProperty("retOk", "1");
                    body.addProperty("message", "您正在使用呼叫管家，请稍后再试");
                    return Reply.ok(body);
                }
                call.store.array("bindings").remove(binding);
                body.addProperty("retOk", "0");
                body.addProperty("message", "解绑成功");
                return Reply.ok(body);
            }
        });
        BackendStub.on("getActivityDetail", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject send = call.json.has("send") && call.json.get("send").isJsonObject()
                        ? call.json.getAsJsonObject("send") : null;
                JsonObject activity = call.store.find("activities", "code", Fields.str(send, "code"));
                if (activity == null) {
                    throw new Fail("EB1301", "活动不存在");
                }
                JsonObject image = new JsonObject();
                image.addProperty("url", Fields.url(Fields.str(activity, "imageUrl")));
                JsonObject base = new JsonObject();
                base.add("name", activity.get("name"));
                base.add("abstracts", activity.get("abstracts"));
                base.add("first_image", image);
                JsonObject receive = new JsonObject();
                receive.add("base_info", base);
                JsonObject body = new JsonObject();
                body.addProperty("id", call.str("id"));
                body.add("receive", receive);
                return Reply.ok(body);
            }
        });
    }

    /** The binding of the sent device id, or (no device id) of the logged-in account; null if none. */
    static JsonObject binding(Call call) {
        String deviceId = call.str("deviceId");
        if (!deviceId.isEmpty()) {
            return call.store.find("bindings", "deviceId", deviceId);
        }
        JsonObject account = call.store.accountByTicket(call.ticket);
        return account == null ? null : call.store.find("bindings", "account", Fields.str(account, "account"));
    }

    private static JsonObject bindingReply(JsonObject binding) {
        JsonObject body = new JsonObject();
        body.addProperty("resultCode", 0);
        for (String key : new String[]{"hotelCode", "customerId", "hotelName", "roomCode", "idNo"}) {
            body.add(key, binding.get(key));
        }
        body.addProperty("message", "已绑定" + Fields.str(binding, "hotelName") + Fields.str(binding, "roomCode") + "房");
        return body;
    }

    /** A zip of the archive's entries under "<hotelCode>/", or null when there are none. */
    private static byte[] mapPackage(String archive, String hotelCode) {
        File file = new File(archive);
        if (!file.isFile()) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int entries = 0;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(file));
             ZipOutputStream zip = new ZipOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (ZipEntry e = in.getNextEntry(); e != null; e = in.getNextEntry()) {
                if (!e.getName().startsWith(hotelCode + "/")) {
                    continue;
                }
                ZipEntry copy = new ZipEntry(e.getName());
                copy.setTime(e.getTime());
                zip.putNextEntry(copy);
                for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
                    zip.write(buffer, 0, n);
                }
                zip.closeEntry();
                entries++;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return entries == 0 ? null : out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
