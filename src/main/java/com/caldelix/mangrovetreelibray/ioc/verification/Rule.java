/*
 * Base for a validation check on a view of type T, pairing the test with the message shown when it
 * fails.
 */
package com.caldelix.mangrovetreelibray.ioc.verification;

/**
 * 校验规则：isValid 检查控件，不通过时 getFailureMessage 为提示
 */
public abstract class Rule<T> {

	private final String failureMessage;

	public Rule(String failureMessage) {
		this.failureMessage = failureMessage;
	}

	public String getFailureMessage() {
		return failureMessage;
	}

	public abstract boolean isValid(T view);
}
