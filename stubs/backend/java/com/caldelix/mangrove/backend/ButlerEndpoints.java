package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.umeng.message.PushAgent;

import java.util.Arrays;
import java.util.Map;


/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The butler service (呼叫管家): stored tasks ("butlerTasks") of the guest whose ticket comes with
 * the call. A task is 0 waiting for a butler, 1 taken by one, 2 the butler asks the guest to
 * confirm it done, 7 in service again (the guest asked to continue), 8 finished, 9 cancelled.
 * The guest's side is the app's API (addTask … tipTask, pleaseIM); the butlers' own app is stood
 * in for by "staff/acceptTask" (0 → 1), "staff/askConfirm" (1/7 → 2) and "staff/finishTask" (1/2/7 → 8),
 * each of which pushes to the guest's device (msgType 4, 7 and 11) as the screens' receiverAction reads it.
 */
final class ButlerEndpoints {

    private static final String[] TASK_KEYS = {"taskCode", "taskStatus", "taskContent", "areaName", "roomCode",
            "produceTime", "acceptTime", "finishTime", "cImAccount", "wImAccount", "waiterName", "waiterDeviceId"};

    private ButlerEndpoints() {
    }

    static void register() {
        BackendStub.on("addTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject account = call.account();
                String customerId = Fields.str(account, "customerId");
                JsonObject binding = call.store.find("bindings", "customerId", customerId);
                if (binding == null) {
                    throw new Fail("EBCALL002", "请先绑定客房");
                }
                JsonObject mapInfo = call.json.has("mapInfo") && call.json.get("mapInfo").isJsonObject()
                        ? call.json.getAsJsonObject("mapInfo") : new JsonObject();
                String resort = Fields.str(binding, "hotelCode");
                if (!Fields.str(mapInfo, "hotelCode").isEmpty() && !Fields.str(mapInfo, "hotelCode").equals(resort)) {
                    throw new Fail("EBCALL003", "当前酒店与绑房酒店不一致");
                }
                String content = call.str("taskContent").trim();
                if (content.isEmpty()) {
                    return refused("呼叫内容不能为空");
                }
                if (openTask(call.store, customerId) != null) {
                    return refused("您有未完成的呼叫任务");
                }
                int waiters = waitersOnDuty(call.store, resort);
                if (waiters == 0) {
                    throw new Fail("EBCALL039", "当前暂无空闲管家，是否重新发送呼叫？");
                }
                JsonObject task = new JsonObject();
                task.addProperty("taskCode", String.format("BT%06d", call.store.array("butlerTasks").size() + 1));
                task.addProperty("customerId", customerId);
                task.addProperty("hotelCode", resort);
                task.add("roomCode", binding.get("roomCode"));
                task.addProperty("taskContent", content);
                task.addProperty("areaName", Fields.str(mapInfo, "areaName"));
                task.add("mapInfo", mapInfo);
                task.addProperty("taskStatus", "0");
                task.addProperty("produceTime", String.valueOf(System.currentTimeMillis()));
                task.addProperty("acceptTime", "");
                task.addProperty("finishTime", "");
                task.addProperty("cImAccount", imAccount(account));
                task.addProperty("wImAccount", "");
                task.addProperty("waiterName", "");
                task.addProperty("waiterDeviceId", "");
                call.store.array("butlerTasks").add(task);
                JsonObject body = ok("呼叫已发送，请等待管家接单");
                body.add("taskCode", task.get("taskCode"));
                body.addProperty("toWaitersNum", String.valueOf(waiters));
                return Reply.ok(body);
            }
        });
        BackendStub.on("getTaskInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String customerId = Fields.str(call.account(), "customerId");
                // taskStatus "1": the tasks still going on; otherwise all of the guest's tasks
                boolean open = "1".equals(call.str("taskStatus"));
                JsonArray list = new JsonArray();
                JsonArray tasks = call.store.array("butlerTasks");
                for (int i = tasks.size() - 1; i >= 0; i--) {
                    JsonObject task = tasks.get(i).getAsJsonObject();
                    if (Fields.str(task, "customerId").equals(customerId) && (!open || isOpen(task))) {
                        JsonObject item = new JsonObject();
                        for (String key : TASK_KEYS) {
                            item.add(key, task.get(key));
                        }
                        item.addProperty("nowDate", String.valueOf(System.currentTimeMillis()));
                        list.add(item);
                    }
                }
                return Reply.ok(list);
            }
        });
        BackendStub.on("cancelTaskDesclist", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                // the screen parses this list from text, so it goes out as JSON text
                JsonObject body = new JsonObject();
                body.addProperty("cancelCauseList", cancelCauses(call.store, call.str("cancelType")).toString());
                return Reply.ok(body);
            }
        });
        BackendStub.on("cancelTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!isOpen(task)) {
                    return refused("该呼叫已结束");
                }
                JsonObject cause = cause(cancelCauses(call.store, "0".equals(Fields.str(task, "taskStatus")) ? "1" : "2"),
                        call.str("causeCode"));
                if (cause == null) {
                    return refused("请选择取消原因");
                }
                close(task, "9", "cancelCause", cause);
                return Reply.ok(ok("已取消呼叫"));
            }
        });
        BackendStub.on("getMasterSum", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!"0".equals(Fields.str(task, "taskStatus"))) {
                    throw new Fail("EBCALL040", "该呼叫已有管家应答");
                }
                task.addProperty("waitRounds", call.str("orderNum"));
                JsonObject body = ok("正在继续为您寻找管家");
                body.addProperty("toWaitersNum", String.valueOf(waitersOnDuty(call.store, Fields.str(task, "hotelCode"))));
                return Reply.ok(body);
            }
        });
        BackendStub.on("confirmTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!"2".equals(Fields.str(task, "taskStatus"))) {
                    return refused("该呼叫的状态已变化，请刷新");
                }
                String confirm = call.str("confirmStatus");
                if ("2".equals(confirm)) {
                    close(task, "8", null, null);
                    return Reply.ok(ok("服务已完成"));
                }
                if ("1".equals(confirm)) {
                    task.addProperty("taskStatus", "7");
                    task.addProperty("finishTime", "");
                    return Reply.ok(ok("管家将继续为您服务"));
                }
                return refused("请确认服务是否完成");
            }
        });
        BackendStub.on("endTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                JsonObject body = new JsonObject();
                body.add("finishCauseList", causes(call.store).getAsJsonArray("finish"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("cancelEndTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!isOpen(task)) {
                    return refused("该呼叫已结束");
                }
                JsonObject cause = cause(causes(call.store).getAsJsonArray("finish"), call.str("causeCode"));
                if (cause == null) {
                    return refused("请选择结束原因");
                }
                // a call no butler took yet just ends (1: back to the input); a served one is
                // finished and may be rated (0)
                boolean served = !"0".equals(Fields.str(task, "taskStatus"));
                close(task, served ? "8" : "9", "finishCause", cause);
                JsonObject body = ok("呼叫服务已结束");
                body.addProperty("finishOrCancelFlag", served ? "0" : "1");
                return Reply.ok(body);
            }
        });
        BackendStub.on("scoreTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!"8".equals(Fields.str(task, "taskStatus"))) {
                    return refused("服务完成后才能评分");
                }
                int score = Fields.num(call.str("scoreVal"), 0);
                if (score < 1 || score > 5) {
                    return refused("评分应为1-5分");
                }
                if (!task.has("scores")) {
                    task.add("scores", new JsonObject());
                }
                task.getAsJsonObject("scores").addProperty(call.str("scoreMode"), String.valueOf(score));
                return Reply.ok(ok("感谢您的评价"));
            }
        });
        BackendStub.on("getTipDescList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.account();
                JsonObject body = new JsonObject();
                body.add("tipCauseList", Fields.sorted(causes(call.store).getAsJsonArray("tip"), "showOrder"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("tipTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = task(call);
                if (!"8".equals(Fields.str(task, "taskStatus"))) {
                    return refused("服务完成后才能打赏或评价");
                }
                if ("1".equals(Fields.str(task.getAsJsonObject("tip"), "payStatus"))) {
                    return refused("您已打赏过该服务");
                }
                // tipType 1 no tip, 2 bad review with a cause, 3 money tip, 4 dialog closed; a
                // later choice replaces an unpaid one
                String type = call.str("tipType");
                JsonObject tip = new JsonObject();
                tip.addProperty("tipType", type);
                if ("3".equals(type)) {
                    double money;
                    try {
                        money = Double.parseDouble(call.str("tipMoney"));
                    } catch (NumberFormatException e) {
                        money = 0;
                    }
                    if (money < 1 || money > 200) {
                        return refused("打赏金额应在1~200之间");
                    }
                    tip.addProperty("tipMoney", call.str("tipMoney"));
                    // the pay order of the tip, paid at the cashier (sourceType 100)
                    tip.addProperty("serialNum", "TIP" + Fields.str(task, "taskCode") + "_" + System.currentTimeMillis());
                    tip.addProperty("payStatus", "0");
                } else if ("2".equals(type)) {
                    JsonObject cause = cause(causes(call.store).getAsJsonArray("tip"), call.str("causeCode"));
                    if (cause == null) {
                        return refused("请选择差评原因");
                    }
                    if ("5".equals(call.str("causeCode")) && call.str("content").trim().isEmpty()) {
                        return refused("请输入差评原因");
                    }
                    tip.add("cause", cause);
                    tip.addProperty("content", call.str("content").trim());
                } else if (!"1".equals(type) && !"4".equals(type)) {
                    return refused("打赏类型错误");
                }
                task.add("tip", tip);
                JsonObject body = ok("3".equals(type) ? "请支付打赏金额" : "感谢您的评价");
                body.addProperty("serialNum", Fields.str(tip, "serialNum"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("pleaseIM", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(ok(imAccount(call.account())));
            }
        });
        BackendStub.on("staff/acceptTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = call.store.find("butlerTasks", "taskCode", call.str("taskCode"));
                JsonObject waiter = call.store.find("waiters", "waiterId", call.str("waiterId"));
                if (task == null || !"0".equals(Fields.str(task, "taskStatus"))) {
                    throw new Fail("EBCALL020", "该呼叫已被应答或已结束");
                }
                if (waiter == null || !"1".equals(Fields.str(waiter, "onDuty"))
                        || !Fields.str(waiter, "resortCode").equals(Fields.str(task, "hotelCode"))) {
                    throw new Fail("EBCALL021", "该管家不在此酒店值班");
                }
                task.addProperty("taskStatus", "1");
                task.addProperty("acceptTime", String.valueOf(System.currentTimeMillis()));
                task.add("waiterName", waiter.get("name"));
                task.add("wImAccount", waiter.get("imAccount"));
                task.add("waiterDeviceId", waiter.get("deviceId"));
                push(task, 4, Fields.str(task, "waiterName") + "已接单");
                return Reply.ok(task);
            }
        });
        BackendStub.on("staff/askConfirm", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = served(call, "1", "7");
                task.addProperty("taskStatus", "2");
                // the butler's done: the guest's screen shows the service time up to now
                task.addProperty("finishTime", String.valueOf(System.currentTimeMillis()));
                push(task, 7, Fields.str(task, "waiterName") + "已为您完成服务，请确认");
                return Reply.ok(task);
            }
        });
        BackendStub.on("staff/finishTask", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject task = served(call, "1", "2", "7");
                close(task, "8", null, null);
                push(task, 11, "您的呼叫服务已结束，请前往确认");
                return Reply.ok(task);
            }
        });
    }

    /** The sent task, for the butlers' app, which acts on it only in the given states. */
    private static JsonObject served(Call call, String... states) {
        JsonObject task = call.store.find("butlerTasks", "taskCode", call.str("taskCode"));
        if (task == null || !Arrays.asList(states).contains(Fields.str(task, "taskStatus"))) {
            throw new Fail("EBCALL022", "该呼叫不在服务中");
        }
        return task;
    }

    /** The push to the guest's device (the push stand-in), with the butler's name and the msgType. */
    private static void push(JsonObject task, int msgType, String text) {
        PushAgent.deliver(text, Map.of("name", Fields.str(task, "waiterName"), "msgType", String.valueOf(msgType)));
    }

    /** The guest's task still going on (0, 1, 2 or 7), or null. */
    static JsonObject openTask(Store store, String customerId) {
        for (JsonElement e : store.array("butlerTasks")) {
            JsonObject task = e.getAsJsonObject();
            if (Fields.str(task, "customerId").equals(customerId) && isOpen(task)) {
                return task;
            }
        }
        return null;
    }

    private static boolean isOpen(JsonObject task) {
        String s = Fields.str(task, "taskStatus");
        return "0".equals(s) || "1".equals(s) || "2".equals(s) || "7".equals(s);
    }

    /** The sent taskCode's task, which must be the logged-in guest's. */
    private static JsonObject task(Call call) {
        String customerId = Fields.str(call.account(), "customerId");
        JsonObject task = call.store.find("butlerTasks", "taskCode", call.str("taskCode"));
        if (task == null || !Fields.str(task, "customerId").equals(customerId)) {
            throw new Fail("EBCALL010", "呼叫任务不存在");
        }
        return task;
    }

    private static void close(JsonObject task, String status, String causeKey, JsonObject cause) {
        task.addProperty("taskStatus", status);
        task.addProperty("finishTime", String.valueOf(System.currentTimeMillis()));
        if (causeKey != null) {
            task.add(causeKey, cause);
        }
    }

    private static int waitersOnDuty(Store store, String resort) {
        int n = 0;
        for (JsonElement e : store.array("waiters")) {
            JsonObject w = e.getAsJsonObject();
            if (Fields.str(w, "resortCode").equals(resort) && "1".equals(Fields.str(w, "onDuty"))) {
                n++;
            }
        }
        return n;
    }

    /** The guest's chat account, made on first use. */
    private static String imAccount(JsonObject account) {
        if (!account.has("imAccount")) {
            account.addProperty("imAccount", "guest_" + Fields.str(account, "customerId").toLowerCase());
        }
        return Fields.str(account, "imAccount");
    }

    private static JsonObject causes(Store store) {
        return store.data.getAsJsonObject("butlerCauses");
    }

    /** Cancel reasons while waiting ("1") or once a butler took the call ("2"). */
    private static JsonArray cancelCauses(Store store, String cancelType) {
        JsonObject cancel = causes(store).getAsJsonObject("cancel");
        return cancel.getAsJsonArray(cancel.has(cancelType) ? cancelType : "1");
    }

    private static JsonObject cause(JsonArray causes, String code) {
        for (JsonElement e : causes) {
            if (Fields.str(e.getAsJsonObject(), "causeCode").equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject ok(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("retOk", "0");
        body.addProperty("message", message);
        return body;
    }

    private static Reply refused(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("retOk", "1");
        body.addProperty("message", message);
        return Reply.ok(body);
    }
}
