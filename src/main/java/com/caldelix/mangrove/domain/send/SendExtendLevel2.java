/*
 * Selected option, with the same shape as BackExtendLevel2. code can only be written while name
 * can be read back, and contentList starts null until setContentList supplies one.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * 选中的筛选条件：选项
 */
public class SendExtendLevel2 {
    private String code;
    private String name;
    /**
     * The list holds the same type, so a selected option can carry its own selected children at
     * any depth.
     */
    private List<SendExtendLevel2> contentList;

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SendExtendLevel2> getContentList() {
        return contentList;
    }

    public void setContentList(List<SendExtendLevel2> contentList) {
        this.contentList = contentList;
    }
}
