// Stand-in for an internal class of the Baidu Location SDK (com.baidu.location.c.q), only so that
// the first commit's com/baidu/location/c/WorkerThread.java compiles: its nested a holds the h and
// g that WorkerThread hands to the static a(h, g), which does nothing here.
package com.baidu.location.c;

class q {

	static class a {
		Object h;
		Object g;
	}

	static void a(Object h, Object g) {
	}
}
