/*
 * Lists the notification message kinds, each pairing an integer code with a name string. getAll
 * returns every constant, and getNotifiMsgEnum finds a constant by exact name after trimming its
 * argument.
 */
package com.caldelix.mangrove.common;

import java.util.Arrays;
import java.util.List;

public enum NotifiMsgEnum {
	CusAddTask(0, "CusAddTask"),
	CusCancelTask(1, "CusCancelTask"),
	CusConfirmTaskComplete(2, "CusConfirmTaskComplete"),
	CusConfirmTaskUnComplete(3, "CusConfirmTaskUnComplete"),
	SystemAutoCancelTask(4, "SystemAutoCancelTask"),
	SystemAutoConfirmTaskToWaiter(5, "SystemAutoConfirmTaskToWaiter"),
	WaiterAcceptTask(6, "WaiterAcceptTask"),
	WaiterConfirmTaskComplete(7, "WaiterConfirmTaskComplete"),
	ManagerSendTask(8, "ManagerSendTask"),
	/**
	 * This constant is declared between codes 8 and 9 but has code 11, so ordinal order differs
	 * from code order. Its name is "TaskStop", not the constant's identifier.
	 */
	taskStop(11, "TaskStop"),
	ManagerRemindeTask(9, "ManagerRemindeTask"),
	SystemAutoConfirmTaskToCustomer(10, "SystemAutoConfirmTaskToCustomer");

	private int code;

	private String name;

	private NotifiMsgEnum(int code, String name) {
		this.code = code;
		this.name = name;
	}

	public int getCode() {
		return code;
	}

	/**
	 * Setters change the single shared constant for the whole process, so later name lookups
	 * compare against the changed name.
	 */
	public void setCode(int code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 描述：获取枚举集合. <br>
	 * 返回值：List<NotifiMsgEnum>
	 */
	public static List<NotifiMsgEnum> getAll() {
		// Wraps a fresh values() array in a fixed-size list; adding or removing elements throws.
		return Arrays.asList(values());
	}

	/**
	 * 描述：根据name获取一个枚举.如果没有，返回null. <br>
	 * 返回值：NotifiMsgEnum
	 */
	public static NotifiMsgEnum getNotifiMsgEnum(String name) {
		// A null argument throws NullPointerException here. " WaiterAcceptTask " trims to a match,
		// but "taskStop" returns null because the stored name is "TaskStop".
		name = name.trim();

		for (NotifiMsgEnum notifiMsgEnum : values()) {
			if (name.equals(notifiMsgEnum.getName())) {
				return notifiMsgEnum;
			}
		}
		return null;
	}
}
