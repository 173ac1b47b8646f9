/*
 * Validates a form. validate collects checks from annotated TextView fields of the controller and
 * its non-android superclasses, sorts them by order, appends the rules added with put, and walks
 * the list, stopping at the first failure. Views hidden by GONE on themselves or on any ancestor
 * are skipped. The listener must be set before validate, which calls it exactly once per run.
 */
package com.caldelix.mangrovetreelibray.ioc.verification;

import android.view.View;
import android.widget.TextView;

import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Password;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Required;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.Telphone;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextChaRule;
import com.caldelix.mangrovetreelibray.ioc.verification.annotation.TextRule;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 表单校验：检查 controller 中带校验注解的输入框（按 order 从小到大），再检查 put 加入的规则（按加入顺序）。
 * 第一个不通过的规则交给 onValidationFailed，全部通过时 onValidationSucceeded。
 * 控件本身或其父控件为 GONE 时，它的规则不检查。
 */
public class Validator {

	public interface ValidationListener {
		void onValidationSucceeded();

		void onValidationFailed(View failedView, Rule<?> failedRule);
	}

	private final Object controller;
	private ValidationListener validationListener;
	/**
	 * Checks added with put, kept in insertion order. They are appended after sorting, so they
	 * always run after the annotated checks.
	 */
	private final List<Check> added = new ArrayList<>();

	public Validator(Object controller) {
		this.controller = controller;
	}

	public void setValidationListener(ValidationListener validationListener) {
		this.validationListener = validationListener;
	}

	/**
	 * 为控件加入一条规则
	 */
	public void put(View view, Rule<?> rule) {
		added.add(new Check(view, rule, Integer.MAX_VALUE));
	}

	@SuppressWarnings("unchecked")
	public void validate() {
		// Annotated checks are rebuilt on each call, so fields reassigned after construction are
		// read fresh.
		List<Check> checks = annotatedChecks();
		checks.addAll(added);
		for (Check check : checks) {
			if (!gone(check.view) && !((Rule<View>) check.rule).isValid(check.view)) {
				validationListener.onValidationFailed(check.view, check.rule);
				return;
			}
		}
		validationListener.onValidationSucceeded();
	}

	private static boolean gone(View view) {
		// Climbs through getParent while the parent is a View and ends at the root, whose parent
		// is not one. VISIBLE and INVISIBLE views are still checked.
		for (Object v = view; v instanceof View; v = ((View) v).getParent()) {
			if (((View) v).getVisibility() == View.GONE) {
				return true;
			}
		}
		return false;
	}

	private List<Check> annotatedChecks() {
		List<Check> checks = new ArrayList<>();
		// Superclass fields are included up to the first android. class, so fields declared in a
		// base activity are validated too.
		for (Class<?> c = controller.getClass(); c != null && !c.getName().startsWith("android."); c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				// Only fields declared as TextView or a subclass such as EditText are considered,
				// and null fields are skipped.
				if (!TextView.class.isAssignableFrom(field.getType())) {
					continue;
				}
				field.setAccessible(true);
				TextView view;
				try {
					view = (TextView) field.get(controller);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view == null) {
					continue;
				}
				// A field may carry several annotations; each becomes its own check with its own
				// order. Required always trims.
				for (Annotation a : field.getAnnotations()) {
					if (a instanceof Required) {
						Required r = (Required) a;
						checks.add(new Check(view, Rules.required(r.message(), true), r.order()));
					} else if (a instanceof TextRule) {
						TextRule r = (TextRule) a;
						checks.add(new Check(view, Rules.length(r.message(), r.minLength(), r.maxLength()), r.order()));
					} else if (a instanceof Telphone) {
						Telphone r = (Telphone) a;
						checks.add(new Check(view, Rules.phone(r.message(), r.empty()), r.order()));
					} else if (a instanceof TextChaRule) {
						TextChaRule r = (TextChaRule) a;
						checks.add(new Check(view, Rules.characters(r.message()), r.order()));
					} else if (a instanceof Password) {
						Password r = (Password) a;
						checks.add(new Check(view, Rules.password(r.message(), r.minLength(), r.maxLength()), r.order()));
					}
				}
			}
		}
		// Stable sort: equal orders keep field order.
		Collections.sort(checks, new Comparator<Check>() {
			@Override
			public int compare(Check a, Check b) {
				// Compares without subtraction, so large orders such as Integer.MAX_VALUE cannot
				// overflow.
				return a.order < b.order ? -1 : (a.order == b.order ? 0 : 1);
			}
		});
		return checks;
	}

	/**
	 * One view paired with one rule and the order used for sorting.
	 */
	private static class Check {
		final View view;
		final Rule<?> rule;
		final int order;

		Check(View view, Rule<?> rule, int order) {
			this.view = view;
			this.rule = rule;
			this.order = order;
		}
	}
}
