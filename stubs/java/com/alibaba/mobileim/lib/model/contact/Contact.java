// Stand-in for Alibaba OpenIM (com.alibaba.mobileim), which no registry serves: a contact of the SDK's own store (only passed around by the app).
package com.alibaba.mobileim.lib.model.contact;

public class Contact {
}
