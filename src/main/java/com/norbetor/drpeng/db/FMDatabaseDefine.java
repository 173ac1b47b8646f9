package com.norbetor.drpeng.db;

/**
 * 数据库操作常量说明
 *
 */
public class FMDatabaseDefine {
	/**
	 * 分页查询数据库的数量
	 */
	public static final long MAX_COUNT = 20;
	
	// 美食
	public static final String TYPENAME_FOOD = "美食";
	// 购物
	public static final String TYPENAME_SHOP = "购物";
	// 酒店
	public static final String TYPENAME_HOTEL = "酒店";
	// 卫生间
	public static final String TYPENAME_WC = "卫生间";
	// 电梯
	public static final String TYPENAME_ELEVATOR = "电梯";
	// 服务台
	public static final String TYPENAME_SERVER = "服务台";
	// ATM
	public static final String TYPENAME_ATM = "ATM";
	// 休闲
	public static final String TYPENAME_RELAX = "休闲"; 

}
