/*
 * Factories for the TextView rules that Validator uses. Each returns an anonymous Rule that reads
 * the view's text through text and applies a length test or a regular expression.
 */
package com.caldelix.mangrovetreelibray.ioc.verification;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * 常用规则，供校验注解与 Validator.put 使用
 */
public class Rules {

	/** 手机号：13x、14x、15x、17x、18x 开头的 11 位数字 */
	private static final Pattern PHONE = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(17[0-9])|(18[0-9]))\\d{8}$");
	/** 姓名：汉字、字母，可含间隔号和空格 */
	private static final Pattern NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z·•\\s]+$");

	static String text(TextView view, boolean trim) {
		// A null text counts as empty; each rule chooses whether it is trimmed.
		String text = view.getText() == null ? "" : view.getText().toString();
		return trim ? text.trim() : text;
	}

	/**
	 * 必填
	 */
	public static Rule<TextView> required(String message, final boolean trimInput) {
		return new Rule<TextView>(message) {
			@Override
			public boolean isValid(TextView view) {
				return text(view, trimInput).length() > 0;
			}
		};
	}

	/**
	 * 长度在 minLength 到 maxLength 之间（maxLength 为 0 时不限上限）
	 */
	static Rule<TextView> length(String message, final int minLength, final int maxLength) {
		return new Rule<TextView>(message) {
			@Override
			public boolean isValid(TextView view) {
				int length = text(view, false).length();
				// A maxLength of 0 or less means no upper bound, e.g. min 2 and max 0 accept any
				// text of two or more characters. The text is untrimmed, so spaces count toward
				// the length.
				return length >= minLength && (maxLength <= 0 || length <= maxLength);
			}
		};
	}

	/**
	 * 手机号；allowEmpty 时空白也通过
	 */
	static Rule<TextView> phone(String message, final boolean allowEmpty) {
		return new Rule<TextView>(message) {
			@Override
			public boolean isValid(TextView view) {
				String text = text(view, true);
				// Checks the trimmed text. With allowEmpty, an empty field passes before the
				// pattern is tried.
				return (allowEmpty && text.length() == 0) || PHONE.matcher(text).matches();
			}
		};
	}

	/**
	 * 只含汉字和字母
	 */
	static Rule<TextView> characters(String message) {
		return new Rule<TextView>(message) {
			@Override
			public boolean isValid(TextView view) {
				// Empty text fails, because the pattern needs at least one character.
				return NAME.matcher(text(view, true)).matches();
			}
		};
	}

	/**
	 * 密码：minLength 到 maxLength 位字母或数字
	 */
	static Rule<TextView> password(String message, final int minLength, final int maxLength) {
		// The pattern is built once per rule, e.g. 6 and 18 give ^[A-Za-z0-9]{6,18}$. The text is
		// not trimmed, so a space fails.
		final Pattern pattern = Pattern.compile("^[A-Za-z0-9]{" + minLength + "," + maxLength + "}$");
		return new Rule<TextView>(message) {
			@Override
			public boolean isValid(TextView view) {
				return pattern.matcher(text(view, false)).matches();
			}
		};
	}
}
