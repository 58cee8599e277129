// Part of the replacement for the shop's HTTP API (stubs/server), an outside server's stand-in; not part of the app.
package shopserver;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a list, as the shop pages: request params "curpage" (1-based, default 1) and "page"
 * (page size, default given by the endpoint). page_total = number of pages (at least 1);
 * hasmore = curpage &lt; page_total.
 */
public class Page<T> {
	public final List<T> rows;
	public final int curpage;
	public final int size;
	public final int pageTotal;
	public final boolean hasmore;

	public Page(List<T> all, int curpage, int size) {
		if (size < 1) {
			size = 10;
		}
		if (curpage < 1) {
			curpage = 1;
		}
		this.size = size;
		this.curpage = curpage;
		this.pageTotal = Math.max(1, (all.size() + size - 1) / size);
		this.hasmore = curpage < pageTotal;
		int from = Math.min(all.size(), (curpage - 1) * size);
		int to = Math.min(all.size(), from + size);
		this.rows = new ArrayList<T>(all.subList(from, to));
	}

	/** Pages all by the request's curpage and page (default size defaultSize). */
	public static <T> Page<T> of(List<T> all, Req r, int defaultSize) {
		return new Page<T>(all, r.intParam("curpage", 1), r.intParam("page", defaultSize));
	}
}
