// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Articles: aboutUs (article/article_show). State: table "article" (seed articles.json):
 * article_id, article_title, article_time, article_content (HTML); 22 is "关于我们", 44 "更多服务".
 */
public class ArticleApi {
	public static void register(Router r) {
		// aboutUs (article_id): the article; an unknown id answers an error without content.
		r.on("article", "article_show", new Endpoint() {
			public Object handle(Req q) {
				JSONObject a = q.db.find("article", "article_id", q.param("article_id", "").trim());
				if (a == null) {
					throw new ApiError("文章不存在");
				}
				return Reply.ok(Reply.pick(a, "article_id", "article_content"));
			}
		});
	}
}
