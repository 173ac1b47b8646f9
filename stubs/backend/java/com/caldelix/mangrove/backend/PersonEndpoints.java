package com.caldelix.mangrove.backend;

import com.caldelix.mangrove.backend.BackendStub.Call;
import com.caldelix.mangrove.backend.BackendStub.Endpoint;
import com.caldelix.mangrove.backend.BackendStub.Reply;
import com.caldelix.mangrove.backend.BackendStub.Reply.Fail;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import static com.caldelix.mangrove.backend.Ledger.str;

/**
 * Part of the stand-in for the hotel's backend, which can't be had (see BackendStub).
 *
 * The account's own data: frequent guests (customerArray, addCustomer, modifyCustomer,
 * delCustomer), shipping addresses (addressArray, addAddress, modifyAddress, delAddress) and
 * invoice titles (getInvoiceList, createInvoiceInfo, updateInvoiceInfo, delInvoiceInfo);
 * setDefault takes an address id or an invoiceCode. One default address (defDiv "1") and one
 * default invoice title (isDefault "0", as the app reads it) at a time; the first one added is
 * the default, and deleting the default passes it on to the next.
 */
final class PersonEndpoints {

    private static final String PHONE = "^1[3-9]\\d{9}$";

    private PersonEndpoints() {
    }

    static void register() {
        BackendStub.on("customerArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject body = list(call, "customers");
                // a guest without a phone has no phone key (the booking guest picker reads the list
                // back from its text form, where an empty value does not parse)
                for (JsonElement e : body.getAsJsonArray("list")) {
                    if (str(e.getAsJsonObject(), "phone").isEmpty()) {
                        e.getAsJsonObject().remove("phone");
                    }
                }
                return Reply.ok(body);
            }
        });
        BackendStub.on("addCustomer", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject customer = new JsonObject();
                customer.addProperty("id", Ledger.nextCode(call.store, "GU"));
                customer.addProperty("account", Ledger.accountId(call));
                customer(call, customer);
                for (JsonObject other : Ledger.mine(call, "customers")) {
                    if (str(other, "name").equals(str(customer, "name")) && str(other, "phone").equals(str(customer, "phone"))) {
                        throw new Fail("EB4004", "该入住人已存在");
                    }
                }
                call.store.array("customers").add(customer);
                return Reply.ok(Ledger.shown(customer));
            }
        });
        BackendStub.on("modifyCustomer", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                customer(call, Ledger.own(call, "customers", "id", call.str("id"), "入住人不存在"));
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("delCustomer", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.store.array("customers").remove(Ledger.own(call, "customers", "id", call.str("id"), "入住人不存在"));
                return Reply.ok(new JsonObject());
            }
        });

        BackendStub.on("addressArray", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(list(call, "addresses"));
            }
        });
        BackendStub.on("addAddress", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject address = new JsonObject();
                address.addProperty("id", Ledger.nextCode(call.store, "AD"));
                address.addProperty("account", Ledger.accountId(call));
                address(call, address);
                call.store.array("addresses").add(address);
                oneDefault(call, "addresses", "defDiv", "1", "0", "1".equals(call.str("defDiv")) ? address : null);
                JsonObject body = new JsonObject();
                body.add("id", address.get("id"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("modifyAddress", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject address = Ledger.own(call, "addresses", "id", call.str("id"), "地址不存在");
                address(call, address);
                oneDefault(call, "addresses", "defDiv", "1", "0", "1".equals(call.str("defDiv")) ? address : null);
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("delAddress", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.store.array("addresses").remove(Ledger.own(call, "addresses", "id", call.str("id"), "地址不存在"));
                oneDefault(call, "addresses", "defDiv", "1", "0", null);
                return Reply.ok(new JsonObject());
            }
        });
        BackendStub.on("setDefault", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                if (!call.str("invoiceCode").isEmpty()) {
                    oneDefault(call, "invoices", "isDefault", "0", "1",
                            Ledger.own(call, "invoices", "invoiceCode", call.str("invoiceCode"), "发票抬头不存在"));
                } else {
                    oneDefault(call, "addresses", "defDiv", "1", "0",
                            Ledger.own(call, "addresses", "id", call.str("id"), "地址不存在"));
                }
                return Reply.ok(new JsonObject());
            }
        });

        BackendStub.on("getInvoiceList", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                return Reply.ok(list(call, "invoices"));
            }
        });
        BackendStub.on("createInvoiceInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject invoice = new JsonObject();
                invoice.addProperty("invoiceCode", Ledger.nextCode(call.store, "IV"));
                invoice.addProperty("account", Ledger.accountId(call));
                invoice(call, invoice);
                call.store.array("invoices").add(invoice);
                String isDefault = call.str("isDefault");
                oneDefault(call, "invoices", "isDefault", "0", "1", "0".equals(isDefault) ? invoice : null);
                JsonObject body = new JsonObject();
                body.add("invoiceCode", invoice.get("invoiceCode"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("updateInvoiceInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                JsonObject invoice = Ledger.own(call, "invoices", "invoiceCode", call.str("invoiceCode"), "发票抬头不存在");
                invoice(call, invoice);
                String isDefault = call.str("isDefault");
                oneDefault(call, "invoices", "isDefault", "0", "1", "0".equals(isDefault) ? invoice : null);
                JsonObject body = new JsonObject();
                body.add("invoiceCode", invoice.get("invoiceCode"));
                return Reply.ok(body);
            }
        });
        BackendStub.on("delInvoiceInfo", new Endpoint() {
            @Override
            public Reply handle(Call call) {
                call.store.array("invoices").remove(
                        Ledger.own(call, "invoices", "invoiceCode", call.str("invoiceCode"), "发票抬头不存在"));
                oneDefault(call, "invoices", "isDefault", "0", "1", null);
                return Reply.ok(new JsonObject());
            }
        });
    }

    /** {"list": [...]}; an empty list stays an array (the screens cast it). */
    private static JsonObject list(Call call, String section) {
        JsonObject body = new JsonObject();
        body.add("list", Ledger.list(Ledger.mine(call, section)));
        return body;
    }

    /** Name (1–30 characters), sex ("0"/"1") and phone (empty or a mobile number) of a guest. */
    private static void customer(Call call, JsonObject customer) {
        String name = call.str("name").trim();
        if (name.isEmpty()) {
            throw new Fail("EB4001", "姓名不能为空");
        }
        if (name.length() > 30) {
            throw new Fail("EB4002", "姓名不能超过30个字");
        }
        if (!call.str("phone").isEmpty() && !call.str("phone").matches(PHONE)) {
            throw new Fail("EB4003", "请输入正确的手机号");
        }
        customer.addProperty("name", name);
        customer.addProperty("sex", "0".equals(call.str("sex")) ? "0" : "1");
        customer.addProperty("phone", call.str("phone"));
    }

    private static void address(Call call, JsonObject address) {
        if (call.str("name").trim().isEmpty()) {
            throw new Fail("EB4011", "收货人不能为空");
        }
        if (!call.str("phone").matches(PHONE)) {
            throw new Fail("EB4012", "请输入正确的手机号");
        }
        if (call.str("address").trim().isEmpty()) {
            throw new Fail("EB4013", "详细地址不能为空");
        }
        address.addProperty("name", call.str("name").trim());
        address.addProperty("phone", call.str("phone"));
        address.addProperty("address", call.str("address").trim());
        if (!address.has("defDiv")) {
            address.addProperty("defDiv", "0");
        }
    }

    /** Invoice type ("1" company, "2" person), title, and for a company its tax number. */
    private static void invoice(Call call, JsonObject invoice) {
        String status = call.str("invoiceStatus");
        if (!"1".equals(status) && !"2".equals(status)) {
            throw new Fail("EB4021", "请选择发票抬头类型");
        }
        if (call.str("invoiceName").trim().isEmpty()) {
            throw new Fail("EB4022", "发票抬头不能为空");
        }
        if ("1".equals(status) && !call.str("taxNo").trim().matches("[0-9A-Za-z]{15,20}")) {
            throw new Fail("EB4023", "请输入正确的纳税人识别号");
        }
        invoice.addProperty("invoiceStatus", status);
        invoice.addProperty("invoiceName", call.str("invoiceName").trim());
        for (String key : new String[]{"taxNo", "companyAddresses", "phone", "bank", "bankAccount"}) {
            invoice.addProperty(key, "1".equals(status) ? call.str(key).trim() : "");
        }
        if (!invoice.has("isDefault")) {
            invoice.addProperty("isDefault", "1");
        }
    }

    /**
     * Keeps one default in the section: the chosen record, else the one that is already default,
     * else the first.
     */
    private static void oneDefault(Call call, String section, String key, String yes, String no, JsonObject chosen) {
        List<JsonObject> records = Ledger.mine(call, section);
        if (chosen == null) {
            for (JsonObject o : records) {
                if (chosen == null && yes.equals(str(o, key))) {
                    chosen = o;
                }
            }
        }
        if (chosen == null && !records.isEmpty()) {
            chosen = records.get(0);
        }
        for (JsonObject o : records) {
            o.addProperty(key, o == chosen ? yes : no);
        }
    }
}
