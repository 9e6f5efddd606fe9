/*
 * Tests the file, image, collection and system helpers of SystemInfo against what the platform
 * itself gives. File tests run in JUnit temporary folders, resizing uses in-memory images, and
 * grouping uses small integer lists. The system facts are compared with System properties, File
 * roots and Runtime.
 */
package com.company;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SystemInfoTest {
    @Test
    void writeFileReplacesWhatTheFileHeld(@TempDir Path dir) throws IOException {
        Path file = dir.resolve("note.txt");
        // The first text is longer, so leftover bytes would change the read below unless WriteFile
        // replaces the whole file.
        SystemInfo.WriteFile(file, "a first, longer text");
        SystemInfo.WriteFile(file, "second");
        assertEquals("second", Files.readString(file));
        // The parent folder does not exist, so the write fails, and the test expects that failure
        // wrapped in UncheckedIOException.
        assertThrows(UncheckedIOException.class, () -> SystemInfo.WriteFile(dir.resolve("missing/note.txt"), "lost"));
    }

    @Test
    void listsTheFilesOfAFolder(@TempDir Path dir) throws IOException {
        Path deep = Files.createDirectories(dir.resolve("a/b"));
        SystemInfo.WriteFile(dir.resolve("top.txt"), "1");
        SystemInfo.WriteFile(deep.resolve("deep.txt"), "2");
        // getFiles is expected to give only the folder's direct entries, folders included, so a
        // appears but deep.txt does not; getFilesAndSubfiles walks down and returns files only.
        assertEquals(Set.of(dir.resolve("top.txt").toFile(), dir.resolve("a").toFile()),
                new HashSet<>(SystemInfo.getFiles(dir.toFile())));
        assertEquals(Set.of(dir.resolve("top.txt").toFile(), deep.resolve("deep.txt").toFile()),
                new HashSet<>(SystemInfo.getFilesAndSubfiles(dir.toFile(), new ArrayList<>())));
        assertTrue(SystemInfo.getFiles(dir.resolve("missing").toFile()).isEmpty());
    }

    @Test
    void resizesAnImage() {
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 40, 20);
        g.dispose();
        // 40x20 down to 10x5 is a quarter in each direction, and a solid red source must stay red
        // at the middle pixel (5, 2).
        BufferedImage resized = SystemInfo.resize(image, 10, 5);
        assertEquals(10, resized.getWidth());
        assertEquals(5, resized.getHeight());
        assertEquals(Color.RED.getRGB(), resized.getRGB(5, 2));
        // a custom image type, as ImageIO gives for many loaded PNGs
        ColorModel cm = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_USHORT);
        // Only the width is checked, since the point is that resize accepts this colour model at
        // all.
        BufferedImage custom = new BufferedImage(cm, cm.createCompatibleWritableRaster(40, 20), false, null);
        assertEquals(10, SystemInfo.resize(custom, 10, 5).getWidth());
    }

    @Test
    void groupsACollection() {
        // The second argument counts groups, and group sizes follow ceil(items / groups): 5 items
        // in 2 groups gives 3 then 2, and 2 items in 3 groups gives size 1, so only two groups
        // appear.
        assertEquals(List.of(List.of(1, 2), List.of(3, 4)), SystemInfo.groupList(List.of(1, 2, 3, 4), 2));
        // an uneven split leaves the rest in a last, smaller group
        assertEquals(List.of(List.of(1, 2, 3), List.of(4, 5)), SystemInfo.groupList(List.of(1, 2, 3, 4, 5), 2));
        // more groups than items: one item a group
        assertEquals(List.of(List.of(1), List.of(2)), SystemInfo.groupList(List.of(1, 2), 3));
    }

    @Test
    void readsFactsAboutTheSystem() throws IOException {
        // Every expected value is read from the JDK at run time, so these checks hold on any
        // machine.
        assertEquals(System.getProperty("os.name"), SystemInfo.SysInfo.OS_NAME.toString());
        assertEquals(System.getProperty("user.home"), SystemInfo.getAllProperties().getProperty("user.home"));
        assertEquals(List.of(File.listRoots()), SystemInfo.getDriveLettersAsList());
        assertEquals(Runtime.getRuntime().availableProcessors(), SystemInfo.CPU_CORE_COUNT());
        // the build points logging.properties at an existing file, pom.xml
        assertEquals(new File(System.getProperty("logging.properties")), SystemInfo.SysInfo.LOGGER.getPropertyAsFile());
    }

    @Test
    void smallHelpers() {
        assertEquals("Yes", SystemInfo.YesNo(true));
        assertEquals("No", SystemInfo.YesNo(false));
        // nanoTime is monotonic, so 50 ms can be compared as 50,000,000 ns.
        long start = System.nanoTime();
        SystemInfo.SmoothThread(50);
        assertTrue(System.nanoTime() - start >= 50_000_000L);
    }
}
