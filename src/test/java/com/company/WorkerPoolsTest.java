/*
 * Tests three SystemInfo thread pools: the static shared worker pool, the static immediate pool
 * with its core count, work limit and a switch for refused tasks, and a pool owned by one
 * SystemInfo instance. Each test submits Runnables, Callables and JavaFX Tasks and holds a worker
 * busy with a latch, so that later submissions must wait, queue or be dropped. It then reads the
 * outcome through the returned futures. The JavaFX toolkit is started once for the class, before
 * any Task is built.
 */
package com.company;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javafx.application.Platform;
import javafx.concurrent.Task;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

// the pools are static: the tests that shut one down stay the only ones to use it, and run last
@TestMethodOrder(MethodOrderer.MethodName.class)
class WorkerPoolsTest {
    @BeforeAll
    static void startJavaFxToolkit() {
        // Platform.startup throws if the toolkit is already running, so it is called once for the
        // whole class.
        Platform.startup(() -> { });
    }

    /**
     * A Task can run only once, so each use gets a fresh one, whose get() returns "done" after a
     * pool has run it.
     */
    private static Task<String> task() {
        return new Task<>() {
            @Override
            protected String call() {
                return "done";
            }
        };
    }

    @Test
    void sharedWorkerPoolRunsWorkThenShutsDown() throws Exception {
        SystemInfo.setAvaibleThreads(SystemInfo.CPU_CORE_COUNT() + 2);
        assertEquals(SystemInfo.CPU_CORE_COUNT() + 2, SystemInfo.getFreeThreads());
        SystemInfo.setAvaibleThreads(1);
        assertEquals(1, SystemInfo.getFreeThreads());
        CountDownLatch release = new CountDownLatch(1);
        Future<?> waiting = SystemInfo.submitToWorker(() -> release.await(5, SECONDS));
        AtomicInteger runs = new AtomicInteger();
        SystemInfo.submitToWorker(() -> { runs.incrementAndGet(); }, 2);
        Task<String> task = task();
        SystemInfo.submitToWorker(task);
        Future<?> answer = SystemInfo.submitToWorker(() -> 42);
        SystemInfo info = new SystemInfo(1);
        // With one thread, the latch task is running rather than queued, which leaves the two
        // Runnable copies, the Task and the Callable queued: 2 + 1 + 1 = 4.
        assertEquals(4, info.getQue().size());
        // two callers at once each get their own futures
        Callable<Integer> one = () -> 1;
        // Two threads each make 500 calls that ask for 20 futures, and a list of any other size
        // would mean the callers mixed their results.
        Runnable submitMany = () -> {
            for (int i = 0; i < 500; i++) {
                assertEquals(20, SystemInfo.submitToWorker(one, 20).size());
            }
        };
        CompletableFuture<Void> other = CompletableFuture.runAsync(submitMany);
        submitMany.run();
        other.get();

        // The pool is shut down while the latch task still waits, and the checks below show the
        // queued work still finishes once the latch is released.
        SystemInfo.shutdown();
        assertTrue(info.getTpe().isShutdown());
        release.countDown();
        // isTerminated is asserted right after this call with no pause, so lazyShutdown is
        // expected to wait for the pool to end.
        SystemInfo.lazyShutdown();
        assertTrue(info.getTpe().isTerminated());
        assertEquals(true, waiting.get());
        assertEquals(2, runs.get());
        assertEquals("done", task.get());
        assertEquals(42, answer.get());
    }

    @Test
    void fullImmediatePoolDropsARefusedTaskOrRunsItLater() throws Exception {
        // a limit on the work alone, before any core is set
        SystemInfo.setImmediateMaximumWorkAmount(1);
        SystemInfo.submitToGlobalOnNoWork(true);
        CountDownLatch releaseFirst = new CountDownLatch(1);
        SystemInfo.submitImmediate(() -> releaseFirst.await(5, SECONDS));
        Future<?> waited = SystemInfo.submitImmediate(() -> 0);
        releaseFirst.countDown();
        assertEquals(0, waited.get(5, SECONDS));
        SystemInfo.setImmediateCores(1);
        SystemInfo.submitToGlobalOnNoWork(false);
        CountDownLatch release = new CountDownLatch(1);
        Future<?> busy = SystemInfo.submitImmediate(() -> release.await(5, SECONDS));
        // With the one core busy, a work limit of 1 and the switch off, this task is refused.
        Future<?> dropped = SystemInfo.submitImmediate(() -> 1);
        release.countDown();
        busy.get();
        // The pause gives the refused task time to run had it been accepted, and the check after
        // it would then fail.
        SystemInfo.SmoothThread(200);
        assertFalse(dropped.isDone());

        SystemInfo.submitToGlobalOnNoWork(true);
        CountDownLatch releaseAgain = new CountDownLatch(1);
        SystemInfo.submitImmediate(() -> releaseAgain.await(5, SECONDS));
        // With the switch on, the same refused task waits instead and completes only after the
        // busy task is released.
        Future<?> later = SystemInfo.submitImmediate(() -> 2);
        SystemInfo.SmoothThread(200);
        assertFalse(later.isDone());
        releaseAgain.countDown();
        assertEquals(2, later.get(5, SECONDS));
    }

    @Test
    void immediatePoolRunsWorkAtOnceThenTerminates() throws Exception {
        // Going from 2 to 4 cores and then down to 1 checks that the setter both grows and shrinks
        // the pool.
        SystemInfo.setImmediateCores(2);
        SystemInfo.setImmediateCores(4);
        assertEquals(4, SystemInfo.getImmediateFreeCores());
        SystemInfo.setImmediateCores(1);
        assertEquals(1, SystemInfo.getImmediateFreeCores());
        SystemInfo.setImmediateMaximumWorkAmount(2);
        SystemInfo.submitToGlobalOnNoWork(true);
        CountDownLatch release = new CountDownLatch(1);
        Future<?> waiting = SystemInfo.submitImmediate(() -> release.await(5, SECONDS));
        AtomicInteger runs = new AtomicInteger();
        // a second worker runs it beside the waiting one
        SystemInfo.submitImmediate(() -> { runs.incrementAndGet(); }).get(2, SECONDS);
        release.countDown();
        assertEquals(true, waiting.get());
        assertEquals(1, runs.get());
        assertEquals(42, SystemInfo.submitImmediate(() -> 42).get(5, SECONDS));
        Task<String> task = task();
        SystemInfo.submitImmediate(task).get(5, SECONDS);
        assertEquals("done", task.get());

        SystemInfo.submitToGlobalOnNoWork(false);
        // After termination, with the switch off, a submission gets a future that does not
        // complete.
        SystemInfo.terminateImmediate();
        Future<?> afterEnd = SystemInfo.submitImmediate(() -> 3);
        SystemInfo.SmoothThread(200);
        assertFalse(afterEnd.isDone());
    }

    @Test
    void ownPoolRunsWork() throws Exception {
        assertEquals(SystemInfo.CPU_CORE_COUNT(), new SystemInfo().getLocalThreads());
        SystemInfo info = new SystemInfo(2);
        CountDownLatch started = new CountDownLatch(1), release = new CountDownLatch(1);
        Future<?> waiting = info.submit(() -> { started.countDown(); return release.await(5, SECONDS); });
        // Waiting on started makes sure the latch task holds one of the two threads before the
        // free count is read, which must then be 1.
        started.await();
        assertEquals(1, info.freeLocalThreads());
        AtomicInteger runs = new AtomicInteger();
        info.submit(() -> { runs.incrementAndGet(); }).get(5, SECONDS);
        assertEquals(1, runs.get());
        assertEquals(42, info.submit(() -> 42).get(5, SECONDS));
        Task<String> task = task();
        info.submit(task).get(5, SECONDS);
        assertEquals("done", task.get());
        release.countDown();
        assertEquals(true, waiting.get());
        // an idle pool lets its threads end, so they keep no program running
        Thread[] worker = new Thread[1];
        info.submit(() -> { worker[0] = Thread.currentThread(); }).get(5, SECONDS);
        // The join bounds how long the idle pool may take to let its thread end, at 5 seconds.
        worker[0].join(5000);
        assertFalse(worker[0].isAlive());
    }
}
