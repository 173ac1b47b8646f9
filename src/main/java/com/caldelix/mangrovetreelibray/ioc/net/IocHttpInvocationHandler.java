/*
 * Turns calls on an InNet interface proxy into asynchronous OkHttp POST requests. invoke builds
 * the URL from the URL_PROPERTY system property, or else the interface's InNet value, plus the
 * InPost path. It makes a JSON or multipart body from the first argument, adds the stored login
 * ticket as a header and returns null at once. On completion, the status, key, body and
 * lower-cased headers are packed into a ResponseEntity and posted to the main thread. There,
 * deliver calls the first one-argument InHttp method on the mapped object whose values contain the
 * key.
 */
package com.caldelix.mangrovetreelibray.ioc.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caldelix.mangrovetreelibray.ioc.annotation.InHttp;
import com.caldelix.mangrovetreelibray.ioc.annotation.InNet;
import com.caldelix.mangrovetreelibray.ioc.ioc.Ioc;
import com.caldelix.mangrovetreelibray.ioc.plug.net.ResponseEntity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 接口代理：调用接口方法即 POST 请求 @InNet 地址 + @InPost 路径，结果在主线程交给被映射对象中
 * value 含该 key 的 @InHttp 方法
 */
public class IocHttpInvocationHandler implements InvocationHandler {

	/** 登录票据（SharedPreferences User.ticket）随每个请求放在这个请求头里 */
	public static final String TICKET_HEADER = "mymhotel-ticket";
	/** 设置后代替 @InNet 的服务器地址 */
	public static final String URL_PROPERTY = "mangrove.api.url";

	private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
	/**
	 * One client shared by every proxy, so its connection pool is reused across requests.
	 */
	private static final OkHttpClient client = new OkHttpClient();

	/**
	 * Receiver of results. Set it with setObject before calling the proxy, because its value is
	 * captured when each request is made.
	 */
	private Object object;

	public void setObject(Object object) {
		this.object = object;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Object methods such as toString and hashCode are answered by this handler itself instead
		// of being sent as requests.
		if (method.getDeclaringClass() == Object.class) {
			return method.invoke(this, args);
		}
		// Every other method must carry InPost and its interface must carry InNet, or the lookups
		// here throw.
		InPost post = method.getAnnotation(InPost.class);
		final int key = post.key();
		// 请求发出时映射的对象接收结果
		final Object target = object;
		// When set, the system property overrides the annotation for every interface. A slash is
		// added only when the base lacks one, e.g. base a/b with path login gives a/b/login, and
		// base a/b/ gives the same.
		String base = System.getProperty(URL_PROPERTY, method.getDeclaringClass().getAnnotation(InNet.class).value());
		// With no arguments the body is an empty JSON string; otherwise only the first argument is
		// sent and any others are ignored.
		Request.Builder builder = new Request.Builder()
				.url(base + (base.endsWith("/") ? "" : "/") + post.value())
				.post(body(args == null || args.length == 0 ? "" : args[0]));
		String ticket = ticket();
		// When the user is not logged in, or init was not called, no ticket header is sent.
		if (ticket != null) {
			builder.header(TICKET_HEADER, ticket);
		}
		client.newCall(builder.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// A network failure carries status 1, empty content and no headers, so receivers
				// get the same shape as for a server error.
				deliver(target, new ResponseEntity(1, key, "", new HashMap<String, Object>()));
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				HashMap<String, Object> headers = new HashMap<>();
				for (String name : response.headers().names()) {
					// Names are lower-cased with Locale.US, so lookups depend on neither the
					// server's casing nor the device language. A repeated header keeps only the
					// value response.header returns, which is the last one.
					headers.put(name.toLowerCase(Locale.US), response.header(name));
				}
				// string() reads and closes the body. This runs on OkHttp's background thread,
				// before the switch to the main thread.
				String content = response.body().string();
				// Any non-2xx code maps to status 1, but the body is still delivered.
				deliver(target, new ResponseEntity(response.isSuccessful() ? 0 : 1, key, content, headers));
			}
		});
		return null;
	}

	/** JSON 字符串，或 Map（其中的 File 以 multipart 上传） */
	private static RequestBody body(Object arg) {
		// A non-map argument is sent as JSON text via String.valueOf, so a String passes through
		// unchanged and null becomes the text null.
		if (!(arg instanceof Map)) {
			return RequestBody.create(JSON, String.valueOf(arg));
		}
		if (((Map<?, ?>) arg).isEmpty()) {
			// 没有文件（未选图片）：空的请求体，multipart 至少要有一部分
			return RequestBody.create(null, new byte[0]);
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<?, ?> e : ((Map<?, ?>) arg).entrySet()) {
			String name = String.valueOf(e.getKey());
			// File values become file parts carrying the file's name; any other value is sent as a
			// text field via String.valueOf.
			if (e.getValue() instanceof File) {
				File file = (File) e.getValue();
				multipart.addFormDataPart(name, file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			} else {
				multipart.addFormDataPart(name, String.valueOf(e.getValue()));
			}
		}
		return multipart.build();
	}

	/** 保存的登录票据，未登录时为 null */
	public static String ticket() {
		Context context = Ioc.getIoc().getApplicationContext();
		if (context == null) {
			return null;
		}
		// Reading through getAll avoids a ClassCastException if the ticket was stored as a
		// non-string type; the value is then converted to text.
		Object ticket = context.getSharedPreferences("User", Context.MODE_PRIVATE).getAll().get("ticket");
		return ticket == null ? null : String.valueOf(ticket);
	}

	private static void deliver(final Object target, final ResponseEntity entity) {
		// Posts to the main looper, so InHttp methods may touch views.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// Searches the target's class and its superclasses below Object. The first
				// matching method wins, and later matches are not called.
				for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
					for (Method m : c.getDeclaredMethods()) {
						InHttp inHttp = m.getAnnotation(InHttp.class);
						// Only single-parameter methods qualify, and that parameter must accept a
						// ResponseEntity or invoke throws.
						if (inHttp == null || m.getParameterTypes().length != 1) {
							continue;
						}
						for (int k : inHttp.value()) {
							if (k == entity.getKey()) {
								call(m, target, entity);
								return;
							}
						}
					}
				}
				// Reached only when no method takes the key; the response is dropped after this
				// debug line.
				Ioc.getIoc().getLogger().debug("没有接收 key " + entity.getKey() + " 的 @InHttp 方法：" + target);
			}
		});
	}

	private static void call(Method m, Object target, ResponseEntity entity) {
		try {
			m.setAccessible(true);
			m.invoke(target, entity);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			// Unchecked exceptions from the receiver are rethrown as they are and checked ones are
			// wrapped; either way the exception is thrown on the main thread.
			throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
