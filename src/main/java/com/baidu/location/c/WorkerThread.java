/*
 * Runs a static call on its own thread, passing two fields from the held object.
 */
package com.baidu.location.c;

class WorkerThread extends Thread {

  final q.a info;

  WorkerThread(q.a info) {
    super();
    this.info = info;
  }

  public void run() {
    super.run();
    q.a(this.info.h, this.info.g);
  }
}
