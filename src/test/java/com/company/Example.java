/*
 * Prints one sample from each part of the library in turn: the monitor resolution, an icon path, a
 * result from the shared worker pool, a grouped list, and the listing of a new temporary folder
 * after one file is written into it.
 */
package com.company;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** Calls the library as a caller would; not a test. Run it as the README says. */
public class Example {
    public static void main(String[] args) throws Exception {
        System.out.println("Monitor resolution: " + DisplayInfo.getMonitorResolution());
        System.out.println("Close icon path: " + SVectorGraphics.CLOSE);
        // 6 * 7 gives 42, and get() blocks until a pool thread has run it.
        System.out.println("Shared worker pool answered: " + SystemInfo.submitToWorker(() -> 6 * 7).get());
        System.out.println("1..7 in 3 groups: " + SystemInfo.groupList(List.of(1, 2, 3, 4, 5, 6, 7), 3));
        Path folder = Files.createTempDirectory("example");
        SystemInfo.WriteFile(folder.resolve("note.txt"), "hello");
        System.out.println("Files in " + folder + ": " + SystemInfo.getFiles(folder.toFile()));
        // Comes last because the submission above, already awaited through get(), is the only use
        // of the shared pool.
        SystemInfo.shutdown();
    }
}
