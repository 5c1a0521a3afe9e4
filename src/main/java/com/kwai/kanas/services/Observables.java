package com.kwai.kanas.services;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class Observables {
  /**
   * 包装一个回调，实现对回调的重新尝试可以使用方式如下
   *
   * Observables.retry(executor, count, 2, 2, TimeUnit.SECONDS, new RetryCall<String>() {
   * @Override
   * public String work() throws IOException {
   *     // your code
   *     return "some result from your code stream";
   *     }
   *
   * @Override
   * public void finish(String content) {
   *     // work 执行后的结果
   *     }
   *
   * @Override
   * public void error(Throwable throwable) {
   *     // 出错后的操作
   *     }
   * });
   *
   * @param executor  在哪个线程池中执行任务
   * @param maxCount  最大尝试次数
   * @param initValue 初始化时间值
   * @param power     重试间隔指数增长的底数
   * @param unit      时间单位
   * @param caller    回调工作，需要编写的代码内容
   * @param <T>       回调结果
   */
  public static <T> void retry(Executor executor, int maxCount,
                               long initValue, long power, TimeUnit unit,
                               RetryCall<T> caller) {
    caller.init(executor, maxCount, initValue, power, unit);
  }

  /**
   * Times the retries on a thread whose looper loops.
   */
  private static final Handler RETRY_HANDLER = newRetryHandler();

  private static Handler newRetryHandler() {
    HandlerThread thread = new HandlerThread("kanas-retry");
    thread.start();
    return new Handler(thread.getLooper());
  }

  public static abstract class RetryCall<T> implements Runnable {
    private int maxRetryCount;
    private long initValue;
    private long power;
    private TimeUnit unit;
    private Executor executor;
    /**
     * Starts at 1 and is incremented before the check. With maxCount 3, work runs 3 times with
     * delays of 8 s and 16 s (init 2, power 2), then error is called.
     */
    private int retryCount = 1;

    public abstract T work() throws IOException;

    public abstract void finish(T data);

    public abstract void error(Throwable throwable);

    @Override
    public void run() {
      try {
        T data = work();
        // Only an IOException from work leads to a retry or error. Other exceptions leave run
        // without calling error.
        finish(data);
      } catch (IOException e) {
        retryCount++;
        if (retryCount > maxRetryCount) {
          error(e);
        } else {
          // Each retry runs on the executor again, after the delay.
          RETRY_HANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
              executor.execute(RetryCall.this);
            }
          }, getNextTime());
        }
      }
    }

    /**
     * 按指数增长：initValue * power ^ retryCount，单位为 unit。
     */
    long getNextTime() {
      return this.unit.toMillis(this.initValue * ((long) Math.pow(this.power, this.retryCount)));
    }

    void init(Executor executor, int maxCount, long initValue, long power, TimeUnit unit) {
      this.maxRetryCount = maxCount;
      this.initValue = initValue;
      this.power = power;
      this.unit = unit;
      this.executor = executor;

      executor.execute(this);
    }
  }
}
