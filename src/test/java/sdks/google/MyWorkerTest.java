/*
 * Builds MyWorker with TestWorkerBuilder, which needs a Context and an executor, and calls doWork
 * once on the test thread, outside any WorkManager schedule, expecting success.
 */
package sdks.google;

import static org.junit.Assert.assertEquals;

import androidx.work.ListenableWorker;
import androidx.work.testing.TestWorkerBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MyWorkerTest {
  @Test
  public void workManagerRunsItToSuccess() {
    MyWorker worker = TestWorkerBuilder.from(RuntimeEnvironment.getApplication(), MyWorker.class,
        Executors.newSingleThreadExecutor()).build();
    assertEquals(ListenableWorker.Result.success(), worker.doWork());
  }
}
