// Stand-in for Umeng push (com.umeng.message), which can't be had: a pushed message, its body and extras.
package com.umeng.message;

import java.util.Map;

public class UMessage {
    public String custom;
    public Map<String, String> extra;
}
