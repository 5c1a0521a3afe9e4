/*
 * Thread factory whose atomic counter gives each thread a unique suffix; Kanas uses it with the
 * name kanas for its single worker.
 */
package com.kwai.kanas.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names its threads name-1, name-2, ...
 */
public class DefaultThreadFactory implements ThreadFactory {
  private final String mName;
  private final AtomicInteger mCount = new AtomicInteger();

  public DefaultThreadFactory(String name) {
    mName = name;
  }

  @Override
  public Thread newThread(Runnable runnable) {
    return new Thread(runnable, mName + "-" + mCount.incrementAndGet());
  }
}
