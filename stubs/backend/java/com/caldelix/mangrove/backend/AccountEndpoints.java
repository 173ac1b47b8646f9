package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonObject;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * Getting in: accounts, passwords, login tickets and verification codes, the update check and the
 * user's own data (login, quickLogin, getCode, checkAccount, checkCaptcha, settingPassword,
 * modifyMember, getupdate, getUserInfo).
 */
final class AccountEndpoints {

    private static final String PHONE = "^1[3-9]\\d{9}$";

    private AccountEndpoints() {
    }

    static void register() {
        BackendStub.on("login", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String account = call.str("account");
                String password = call.str("password");
                if (account.isEmpty() || password.isEmpty()) {
                    throw new Fail("EB0101", "账号或密码不能为空");
                }
                JsonObject a = call.store.account(account);
                if (a == null) {
                    throw new Fail("EB0102", "该账号未注册");
                }
                if (!a.has("password") || !password.equals(a.get("password").getAsString())) {
                    throw new Fail("EB0103", "账号或密码错误");
                }
                return Reply.ok(loggedIn(call.store, a));
            }
        });
        BackendStub.on("getCode", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String uuid = call.str("uuid");
                String flag = call.str("logicFlag");
                String account = call.str("account");
                if (account.isEmpty() && call.store.accountByTicket(call.ticket) != null) {
                    account = call.account().get("account").getAsString();
                }
                if (uuid.isEmpty() || flag.isEmpty()) {
                    throw new Fail("EB0201", "请求参数错误");
                }
                if (!account.matches(PHONE)) {
                    throw new Fail("EB0202", "请输入正确的手机号");
                }
                // 5 registers or logs in any number; the others need a registered account
                if (!"5".equals(flag) && call.store.account(account) == null) {
                    throw new Fail("EB0203", "该手机号未注册,请先注册");
                }
                call.store.issueCode(uuid, account, flag);
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("quickLogin", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String account = call.str("account");
                String uuid = call.str("uuid");
                if (call.str("code").isEmpty()) {
                    throw new Fail("EB0301", "请输入验证码");
                }
                Store.Code code = call.store.checkCode(uuid, call.str("code"));
                if (code == null || !"5".equals(code.logicFlag) || !code.account.equals(account)) {
                    throw new Fail("EB0302", "验证码错误");
                }
                call.store.useCode(uuid);
                JsonObject a = call.store.account(account);
                if (a == null) {
                    a = call.store.addAccount(account);
                }
                return Reply.ok(loggedIn(call.store, a));
            }
        });
        BackendStub.on("checkAccount", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = new JsonObject();
                body.addProperty("result", call.store.account(call.str("account")) == null ? "0" : "1");
                return Reply.ok(body);
            }
        });
        BackendStub.on("checkCaptcha", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                // "0" = the code is the one issued for this uuid; it stays valid for the reset
                JsonObject body = new JsonObject();
                body.addProperty("result", call.store.checkCode(call.str("uuid"), call.str("code")) == null ? "1" : "0");
                return Reply.ok(body);
            }
        });
        BackendStub.on("settingPassword", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                String password = call.str("password");
                String uuid = call.str("uuid");
                if (password.isEmpty() || call.str("againPassword").isEmpty() || call.str("code").isEmpty()) {
                    throw new Fail("EB0501", "输入项不能为空");
                }
                if (!password.equals(call.str("againPassword"))) {
                    throw new Fail("EB0502", "两次密码输入不一致");
                }
                if (password.length() < 6 || password.length() > 18) {
                    throw new Fail("EB0503", "密码长度为6-18位");
                }
                Store.Code code = call.store.checkCode(uuid, call.str("code"));
                // the code names the account (a reset screen may send it too)
                if (code == null || !"2".equals(code.logicFlag)
                        || !(call.str("account").isEmpty() || call.str("account").equals(code.account))) {
                    throw new Fail("EB0504", "验证码错误");
                }
                call.store.useCode(uuid);
                call.store.account(code.account).addProperty("password", password);
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("modifyMember", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject a = call.account();
                if (call.str("nickname").trim().isEmpty()) {
                    throw new Fail("EB0601", "昵称不能为空");
                }
                a.addProperty("nickname", call.str("nickname").trim());
                if (!call.str("sex").isEmpty()) {
                    a.addProperty("sex", call.str("sex"));
                }
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("getupdate", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject update = call.store.data.getAsJsonObject("update").deepCopy();
                String url = update.get("updateURL").getAsString();
                if (!url.contains("://")) {
                    update.addProperty("updateURL", BackendStub.baseUrl() + url);
                }
                return Reply.ok(update);
            }
        });
        BackendStub.on("getUserInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject a = call.account();
                JsonObject body = new JsonObject();
                for (String key : new String[]{"account", "nickname", "sex", "customerId"}) {
                    body.add(key, a.get(key));
                }
                // "1" once a pay password is set (the index account is opened)
                body.addProperty("openBalance", a.has("payPassword") ? "1" : "0");
                return Reply.ok(body);
            }
        });
    }

    private static JsonObject loggedIn(Store store, JsonObject account) {
        JsonObject body = new JsonObject();
        body.addProperty("ticket", store.login(account));
        body.add("account", account.get("account"));
        body.add("nickname", account.get("nickname"));
        body.add("customerId", account.get("customerId"));
        body.add("callPhone", account.get("account"));
        return body;
    }
}
