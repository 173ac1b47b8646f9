package com.caldelix.mangrove.entity;

/**
 * Fragment事件类
 */
public class FragmentEventEntity {

}
