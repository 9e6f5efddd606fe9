/*
 * Gives static helpers around two shared thread pools, along with file, image and system-property
 * utilities. submitToWorker sends work to a fixed pool sized to the processor count.
 * submitImmediate uses a cached pool whose idle threads retire quickly. Both pools are built in
 * the static initializer, before any method can run. Each instance also owns a separate fixed pool
 * used by submit. Pool sizes change at runtime through setPoolSize, which orders the core and
 * maximum updates. The shared pools stop through shutdown, lazyShutdown or terminateImmediate.
 */
package com.company;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javafx.concurrent.Task;

public class SystemInfo {
    /**
     * Static, so every caller and every instance shares these two pools.
     */
    private static ThreadPoolExecutor tpeGlobal = null, tpeGlobalImmediate = null;
    private ThreadPoolExecutor tpeLocal;
    /**
     * Both values are captured once at class load. The getters return these same objects, so drive
     * roots added later are not seen.
     */
    private static Properties properties = System.getProperties();
    private static File[] listRoots = File.listRoots();

    static {
        tpeGlobal = (ThreadPoolExecutor) Executors.newFixedThreadPool(CPU_CORE_COUNT());
        // A cached pool starts with core size 0 and runs each task on an idle thread or a new one.
        // With the 10 ms keep-alive below, its threads end almost as soon as they go idle.
        tpeGlobalImmediate = (ThreadPoolExecutor) Executors.newCachedThreadPool();
        tpeGlobalImmediate.setKeepAliveTime(10, TimeUnit.MILLISECONDS);
        tpeGlobal.setKeepAliveTime(30, TimeUnit.SECONDS);
    }

    /**
     * This constructor is used to set the TPELocal
     *
     * @param threads number of threads in the local pool
     */
    public SystemInfo(int threads) {
        System.out.println("Only use this constructor to refresh the static TPE");
        tpeLocal = (ThreadPoolExecutor) Executors.newFixedThreadPool(threads);
        tpeLocal.setKeepAliveTime(1, TimeUnit.SECONDS);
        // Must come after setKeepAliveTime, because allowCoreThreadTimeOut(true) throws
        // IllegalArgumentException while the keep-alive is zero. With it, idle local threads end
        // after one second.
        tpeLocal.allowCoreThreadTimeOut(true);
    }

    public SystemInfo() {
        this(CPU_CORE_COUNT());
    }

    public static void WriteFile(final Path path, final String content) {
        // Passing false truncates an existing file instead of appending to it. The try block
        // closes the writer even when write fails.
        try (FileWriter fw = new FileWriter(path.toFile(), false)) {
            //Write to file
            fw.write(content);
            fw.flush();
        } catch (IOException e) {
            // Converts the checked exception, so callers need no throws clause. "Success..." is
            // printed only when nothing was thrown.
            throw new UncheckedIOException(e);
        }
        System.out.println("Success...");
    }

    /**
     * Set the number of threads that are available for use in the handler
     *
     * @param threads The max threads used in the handler
     */
    public static void setAvaibleThreads(int threads) {
        setPoolSize(tpeGlobal, threads);
    }

    // the core size may not pass the maximum: lower it first where it would
    private static void setPoolSize(ThreadPoolExecutor tpe, int threads) {
        // Example with core and maximum both 4: for threads 2 the core becomes min(2,4)=2, then
        // the maximum 2, then the core 2 again. For threads 8 the core stays 4, the maximum
        // becomes 8, then the core 8. The core never exceeds the maximum at any step.
        tpe.setCorePoolSize(Math.min(threads, tpe.getMaximumPoolSize()));
        tpe.setMaximumPoolSize(threads);
        tpe.setCorePoolSize(threads);
    }

    public static void SmoothThread(int amount) {
        try {
            Thread.sleep(amount);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public static String YesNo(boolean value) {
        return value ? "Yes" : "No";
    }

    public static BufferedImage resize(BufferedImage img, int newW, int newH) {
        Image tmp = img.getScaledInstance(newW, newH, Image.SCALE_SMOOTH);
        // The BufferedImage constructor rejects TYPE_CUSTOM, so such images are copied into ARGB
        // instead.
        BufferedImage dimg = new BufferedImage(newW, newH, img.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : img.getType());

        Graphics2D g2d = dimg.createGraphics();
        g2d.drawImage(tmp, 0, 0, null);
        g2d.dispose();

        return dimg;
    }

    public static List<Collection<?>> groupList(Collection<?> collection, int groups) {
        // at least one element per group, otherwise draining never empties the deque
        int groupSize = Math.max(1, (collection.size() + groups - 1) / groups);
        List<Collection<?>> listGrouped = new ArrayList<>();
        BlockingDeque<?> unGrouped = new LinkedBlockingDeque<>(collection);
        while (!unGrouped.isEmpty()) {
            List list = new ArrayList<>();
            // Moves at most groupSize elements, in the collection's iteration order.
            unGrouped.drainTo(list, groupSize);
            listGrouped.add(list);
        }
        return listGrouped;
    }

    public static List<Future<?>> submitToWorker(Task<?> task, int times) {
        List<Future<?>> futureList = new ArrayList<>();
        for (int t = 0; t < times; t++) {
            // The same task object is submitted on every pass. Each future corresponds to one
            // submission.
            futureList.add(tpeGlobal.submit(task));
        }
        return futureList;
    }

    public static List<Future<?>> submitToWorker(Callable<?> task, int times) {
        List<Future<?>> futureList = new ArrayList<>();
        for (int t = 0; t < times; t++) {
            futureList.add(tpeGlobal.submit(task));
        }
        return futureList;
    }

    public static List<Future<?>> submitToWorker(Runnable task, int times) {
        List<Future<?>> futureList = new ArrayList<>();
        for (int t = 0; t < times; t++) {
            futureList.add(tpeGlobal.submit(task));
        }
        return futureList;
    }

    public static List<Future<?>> submitToWorker(Runnable task) {
        return submitToWorker(task, 1);
    }

    public static List<Future<?>> submitToWorker(Task task) {
        return submitToWorker(task, 1);
    }

    public static Future<?> submitToWorker(Callable task) {
        // With times fixed at 1, the list always has exactly one future.
        return submitToWorker(task, 1).get(0);
    }

    public static void submitToGlobalOnNoWork(boolean resubmit) {
        if (resubmit) {
            // A rejection starts a new thread. That thread loops while the pool's active count is
            // at its maximum, then submits the task again. A cached pool only rejects once its
            // maximum has been lowered, for example by setImmediateMaximumWorkAmount, or after
            // shutdown.
            tpeGlobalImmediate.setRejectedExecutionHandler((r, executor) ->
            {
                Runnable runnable = () ->
                {
                    System.out.println("QUE is full!");
                    while (executor.getActiveCount() >= executor.getMaximumPoolSize()) ;
                    executor.submit(r);
                };
                new Thread(runnable).start();
            });
        } else {
            // An empty handler drops rejected tasks without any exception.
            tpeGlobalImmediate.setRejectedExecutionHandler((r, executor) ->
            {
            });
        }
    }

    public static Future<?> submitImmediate(Runnable task) {
        return tpeGlobalImmediate.submit(task);
    }

    public static Future<?> submitImmediate(Callable task) {
        return tpeGlobalImmediate.submit(task);
    }

    public static Future<?> submitImmediate(Task task) {
        return tpeGlobalImmediate.submit(task);
    }

    public static int getFreeThreads() {
        // A positive result means some of the pool's maximum threads are not running a task right
        // now.
        return tpeGlobal.getMaximumPoolSize() - tpeGlobal.getActiveCount();
    }

    public static int getImmediateFreeCores() {
        // The core size starts at 0 for this pool, so this counts against whatever
        // setImmediateCores last set.
        return tpeGlobalImmediate.getCorePoolSize() - tpeGlobalImmediate.getActiveCount();
    }

    public static void setImmediateCores(int availableCores) {
        setPoolSize(tpeGlobalImmediate, availableCores);
    }

    public static void setImmediateMaximumWorkAmount(int amount) {
        // Lowering this below the current core size throws IllegalArgumentException, because the
        // pool requires maximum at least core.
        tpeGlobalImmediate.setMaximumPoolSize(amount);
    }

    public static void terminateImmediate() {
        try {
            tpeGlobalImmediate.shutdown();
            // Waits at most one second. Tasks still running afterwards are not interrupted.
            tpeGlobalImmediate.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public BlockingQueue<Runnable> getQue() {
        // Holds the tasks waiting for a free thread in the shared fixed pool, not in this
        // instance's pool.
        return tpeGlobal.getQueue();
    }

    public static void shutdown() {
        tpeGlobal.shutdown();
    }

    public static void lazyShutdown() {
        try {
            tpeGlobal.shutdown();
            // Blocks the caller for up to 120 seconds while queued and running tasks finish.
            tpeGlobal.awaitTermination(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public ThreadPoolExecutor getTpe() {
        return tpeGlobal;
    }

    public static Properties getAllProperties() {
        return properties;
    }

    public static File[] getDriveLetters() {
        return listRoots;
    }

    public static List<File> getDriveLettersAsList() {
        return Arrays.asList(listRoots);
    }

    public static int CPU_CORE_COUNT() {
        return Runtime.getRuntime().availableProcessors();
    }

    public static LinkedBlockingDeque<File> getFiles(File directory) {
        // listFiles returns null when the path is not a directory or cannot be read. In that case
        // an empty deque is returned.
        File[] fList = directory.listFiles();
        if (fList != null) {
            return new LinkedBlockingDeque<>(Arrays.asList(fList));
        } else {
            return new LinkedBlockingDeque<>();
        }
    }

    /**
     * Adds files to the given list depth-first and returns that same list. Entries that are
     * neither files nor directories are skipped. An unreadable directory leaves the list
     * unchanged.
     */
    public static List<File> getFilesAndSubfiles(File directory, List<File> files) {
        File[] fList = directory.listFiles();
        if (fList != null) {
            for (File file : fList) {
                if (file.isFile()) {
                    files.add(file);
                } else if (file.isDirectory()) {
                    getFilesAndSubfiles(file, files);
                }
            }
            return files;
        } else {
            return files;
        }
    }

    public static Runnable getFilesRunnable(File directory) {
        return () -> {
            getFiles(directory);
        };
    }

    public Future<?> submit(Runnable task) {
        return tpeLocal.submit(task);
    }

    public Future<?> submit(Task task) {
        return tpeLocal.submit(task);
    }

    public Future<?> submit(Callable<?> task) {
        return tpeLocal.submit(task);
    }

    public int getLocalThreads() {
        return tpeLocal.getCorePoolSize();
    }

    public int freeLocalThreads() {
        return tpeLocal.getMaximumPoolSize() - tpeLocal.getActiveCount();
    }

    public enum SysInfo {
        OS_ARCHITECTURE("os.arch"),//Returns the operating system's architecture
        OS_NAME("os.name"),//Returns the operating system's name.
        OS_VERSION("os.version"),//Returns the version of the operating system.
        USER_DIR("user.dir"),//Returns the path to the current working directory
        USER_HOME("user.home"),
        USER_NAME("user.name"),//Returns the name of the current user of the operating environment.
        LOGGER("logging.properties");
        private String property;
        SysInfo(String parameter) {
            // Read once, when the enum is initialised. The value is null when the property is
            // unset.
            this.property = System.getProperty(parameter);
        }

        public File getPropertyAsFile() throws IOException {
            // If the property is null, toString returns null and this constructor throws
            // NullPointerException.
            File asFile = new File(this.toString());
            if (!asFile.exists() && !asFile.mkdirs()) {
                // Reached only when the path is missing and mkdirs failed. createDirectories then
                // throws an IOException that says why.
                Files.createDirectories(asFile.toPath());
            }
            return asFile;
        }
        @Override
        public String toString() {
            return property;
        }
    }
}
