/*
 * Selected conditions of one filter type. getList can be used to add SendExtendLevel1 groups only
 * after setList has supplied a list, since the field starts null.
 */
package com.caldelix.mangrove.domain.send;

import java.util.List;

/**
 * 选中的筛选条件：一类
 */
public class SendExtendHeader {
    private String type;
    private List<SendExtendLevel1> list;

    public void setType(String type) {
        this.type = type;
    }

    public List<SendExtendLevel1> getList() {
        return list;
    }

    public void setList(List<SendExtendLevel1> list) {
        this.list = list;
    }
}
