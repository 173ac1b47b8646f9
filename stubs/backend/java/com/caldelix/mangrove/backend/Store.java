package com.caldelix.mangrove.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The backend stand-in's store: the seed data (backend-seed.json, backend-seed-orders.json) held
 * as JSON and changed in place, plus login tickets and issued verification codes.
 */
public final class Store {

    /** The whole store; sections as in backend-seed.json ("accounts", "hotels", "cards"…). */
    public final JsonObject data;
    private final Map<String, String> tickets = new HashMap<>();
    /** uuid → issued code. */
    private final Map<String, Code> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String lastCode;

    /** A verification code issued for an account, a purpose (logicFlag) and a client uuid. */
    public static final class Code {
        public final String account;
        public final String logicFlag;
        public final String code;

        Code(String account, String logicFlag, String code) {
            this.account = account;
            this.logicFlag = logicFlag;
            this.code = code;
        }
    }

    private Store(JsonObject data) {
        this.data = data;
    }

    /** The seed files; the sections of each are added to the store. */
    private static final String[] SEEDS = {"/backend-seed.json", "/backend-seed-orders.json"};

    static Store load() {
        JsonObject data = new JsonObject();
        for (String seed : SEEDS) {
            try (InputStream in = Store.class.getResourceAsStream(seed)) {
                if (in == null) {
                    throw new IllegalStateException(seed + " is not on the class path");
                }
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    data.add(e.getKey(), e.getValue());
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return new Store(data);
    }

    public JsonArray array(String section) {
        if (!data.has(section)) {
            data.add(section, new JsonArray());
        }
        return data.getAsJsonArray(section);
    }

    /** The first object of the section whose key has this value, or null. */
    public JsonObject find(String section, String key, String value) {
        for (JsonElement e : array(section)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    public JsonObject account(String account) {
        return find("accounts", "account", account);
    }

    /** Registers a new account (no password yet) and returns it. */
    public JsonObject addAccount(String account) {
        JsonObject a = new JsonObject();
        a.addProperty("account", account);
        a.addProperty("nickname", account);
        a.addProperty("sex", "1");
        a.addProperty("customerId", String.format("C%06d", array("accounts").size() + 1));
        a.addProperty("rechargeIdx", "0");
        a.addProperty("revparIdx", "0");
        array("accounts").add(a);
        return a;
    }

    /** A new ticket for the account; it names the account on later calls. */
    public String login(JsonObject account) {
        String ticket = UUID.randomUUID().toString().replace("-", "");
        tickets.put(ticket, account.get("account").getAsString());
        return ticket;
    }

    public JsonObject accountByTicket(String ticket) {
        String account = ticket == null ? null : tickets.get(ticket);
        return account == null ? null : account(account);
    }

    /** Issues a 6-digit code for the uuid (replacing an earlier one). */
    public String issueCode(String uuid, String account, String logicFlag) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(uuid, new Code(account, logicFlag, code));
        lastCode = code;
        return code;
    }

    /** The code issued for the uuid if the given code is that one, else null. */
    public Code checkCode(String uuid, String code) {
        Code issued = codes.get(uuid);
        return issued != null && issued.code.equals(code) ? issued : null;
    }

    /** A code is used up once it has done its work. */
    public void useCode(String uuid) {
        codes.remove(uuid);
    }

    /** The last verification code getCode issued (there is no SMS; tests read it here). */
    public String lastCode() {
        return lastCode;
    }
}
