// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.security.SecureRandom;

import com.alibaba.fastjson.JSONObject;

/** Log in, SMS codes, register, quick login by mobile, find password. */
public class AccountApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static boolean isMobile(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	public static void register(Router r) {
		// login: by user name (or mobile) and password; answers a new key.
		r.on("login", "index", new Endpoint() {
			public Object handle(Req q) {
				String name = q.need("username", "用户名不能为空");
				String pass = q.need("password", "密码不能为空");
				JSONObject m = q.db.memberByName(name);
				if (m == null && isMobile(name)) {
					m = q.db.memberByMobile(name);
				}
				if (m == null || !pass.equals(m.getString("member_passwd"))) {
					throw new ApiError("用户名或密码错误");
				}
				return loginReply(q.db, m);
			}
		});

		// verify_phone (connect/sms): keeps the text that would go out by SMS, per mobile.
		r.on("connect", "sms", new Endpoint() {
			public Object handle(Req q) {
				String mobile = q.param("mobile", "").trim();
				if (!isMobile(mobile)) {
					throw new ApiError("手机号码格式不正确");
				}
				String text = q.need("text", "短信内容不能为空");
				q.db.sms(mobile, text);
				return Reply.ok("data", Reply.obj("code", 0, "msg", "发送成功", "mobile", mobile));
			}
		});

		// register: a new member; the name must be free and the passwords equal.
		r.on("login", "register", new Endpoint() {
			public Object handle(Req q) {
				String name = q.need("username", "用户名不能为空");
				String pass = q.need("password", "密码不能为空");
				if (!pass.equals(q.param("password_confirm", "").trim())) {
					throw new ApiError("两次输入的密码不一致");
				}
				if (q.db.memberByName(name) != null) {
					throw new ApiError("用户名已存在");
				}
				String mobile = isMobile(name) && q.db.memberByMobile(name) == null ? name : "";
				JSONObject m = newMember(q.db, name, pass, mobile);
				m.put("member_email", q.param("email", "").trim());
				return loginReply(q.db, m);
			}
		});

		// fast_login (connect/quick_login): the member of that mobile, created when new.
		r.on("connect", "quick_login", new Endpoint() {
			public Object handle(Req q) {
				String mobile = q.param("mobile", "").trim();
				if (!isMobile(mobile)) {
					throw new ApiError("手机号码格式不正确");
				}
				JSONObject m = q.db.memberByMobile(mobile);
				if (m == null) {
					m = q.db.memberByName(mobile);
				}
				if (m == null) {
					m = newMember(q.db, mobile, randomDigits(8), mobile);
				}
				return loginReply(q.db, m);
			}
		});

		// find_password: username is the mobile the code went to (or a user name).
		r.on("connect", "find_password", new Endpoint() {
			public Object handle(Req q) {
				String user = q.need("username", "手机号码不能为空");
				String pass = q.need("password", "密码不能为空");
				JSONObject m = q.db.memberByMobile(user);
				if (m == null) {
					m = q.db.memberByName(user);
				}
				if (m == null) {
					throw new ApiError("该手机号未注册");
				}
				m.put("member_passwd", pass);
				return Reply.data("success");
			}
		});
	}

	static JSONObject newMember(Db db, String name, String pass, String mobile) {
		JSONObject m = Reply.obj("member_id", db.nextId("member", "member_id"), "member_name", name, "member_passwd", pass,
				"member_mobile", mobile, "member_email", "", "member_truename", "", "member_avatar", db.img("avatar_" + name),
				"member_points", "0", "available_predeposit", "0.00", "freeze_predeposit", "0.00", "member_paypwd", "");
		db.table("member").add(m);
		return m;
	}

	static JSONObject loginReply(Db db, JSONObject m) {
		return Reply.ok("username", m.getString("member_name"), "key", db.login(m), "member_id", m.getString("member_id"),
				"avatar", m.getString("member_avatar") == null ? "" : m.getString("member_avatar"));
	}

	private static String randomDigits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(RANDOM.nextInt(10));
		}
		return sb.toString();
	}
}
