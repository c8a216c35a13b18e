/*
 * Tests of packing a folder into tar archives and unpacking them. TarTask.run packs a folder and
 * reports each finished archive through TarListener.onSplitFinish with its path, file count and
 * size. The two tests of a file that changes while it is packed call package-visible members
 * directly instead of run. These are openNewArchive, addRegularFile, output and currentDestPath on
 * TarTask, and openTarOutput, addFile, tarPath and tarOut on TarSingleTask. Calling them directly
 * puts a failing file before a good one in the same archive. The untar helper queues the archives
 * on an UntarTask, runs it on its own thread and waits on a latch that each onComplete counts
 * down. Recorder supplies empty callbacks, so each test overrides only what it inspects.
 */
package app.tar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Packing a folder into a series of tar archives, and unpacking them again.
 */
@RunWith(RobolectricTestRunner.class)
public class TarTaskTest {
    /**
     * Each test gets a fresh folder that is deleted after it, so names such as "tars" and "out"
     * never clash between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // The application context is given to SdCardFileUtils before any task is built.
        SdCardFileUtils.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aFolderOfMoreThan400FilesIsSplitAndUnpacksWhole() throws Exception {
        File src = folder.newFolder("photos");
        // 401 files, one more than 400: the expected counts are 400 in the first archive and 1 in
        // the second.
        for (int i = 0; i < 401; i++) {
            write(new File(src, "sub/f" + i + ".txt"), "file " + i);
        }
        File tars = folder.newFolder("tars");
        List<Long> archiveCounts = new ArrayList<>();
        List<String> archives = new ArrayList<>();

        // run() is called on the test thread, so every onSplitFinish has already happened when it
        // returns.
        new TarTask(src.getPath(), tars.getPath(), "photo", null, new Recorder() {
            @Override
            public void onSplitFinish(String tarFile, long fileCount, long size, DatabaseRecorder info) {
                archives.add(tarFile);
                archiveCounts.add(fileCount);
            }
        }).run();

        assertEquals(2, archives.size());
        assertEquals(400L, (long) archiveCounts.get(0));
        assertEquals(1L, (long) archiveCounts.get(1));
        File out = folder.newFolder("out");
        // Both archives go into one folder, so every file comes back only if the split lost none.
        untar(out, archives);
        for (int i = 0; i < 401; i++) {
            assertEquals("file " + i, read(new File(out, "sub/f" + i + ".txt")));
        }
    }

    @Test
    public void aFileOfMoreThan2GiBIsReportedWithItsSizeInAnArchiveOfItsOwn() throws Exception {
        File src = folder.newFolder("videos");
        // A sparse file: it takes no room on the disk, and reads as zeros.
        try (RandomAccessFile video = new RandomAccessFile(new File(src, "big.mp4"), "rw")) {
            // 2^31 + 1 = 2147483649 bytes, one past 2 GiB and past the int range, so the reported
            // size must be carried as a long to match.
            video.setLength((1L << 31) + 1);
        }
        // The archive path is a link to /dev/null, so the copied zeros are thrown away and the
        // test needs no 2 GiB of free disk.
        File tars = folder.newFolder("tars");
        // The first archive, which gets the file, is written to nowhere.
        Files.createSymbolicLink(new File(tars, "videos0.tar").toPath(), Paths.get("/dev/null"));
        List<Long> sizes = new ArrayList<>();

        new TarTask(src.getPath(), tars.getPath(), "video", null, new Recorder() {
            @Override
            public void onSplitFinish(String tarFile, long fileCount, long size, DatabaseRecorder info) {
                sizes.add(size);
            }
        }).run();

        // A single report whose size equals the file's length: one archive, and the size not cut
        // down to an int.
        assertEquals(Collections.singletonList((1L << 31) + 1), sizes);
    }

    @Test
    public void unpackingKeepsADifferentFileOfTheSameNameAside() throws Exception {
        List<String> archives = packNote();
        File out = folder.newFolder("out");
        // "already here" is 12 bytes against the backup's 15, so the name clashes while both
        // length and contents differ.
        write(new File(out, "a.txt"), "already here");

        untar(out, archives);

        assertEquals("from the backup", read(new File(out, "a.txt")));
        // The backup's file takes the name, and the one already there is kept as "Copy a.txt".
        assertEquals("already here", read(new File(out, "Copy a.txt")));
    }

    @Test
    public void unpackingKeepsADifferentFileOfTheSameLengthAside() throws Exception {
        List<String> archives = packNote();
        File out = folder.newFolder("out");
        // "kept on a phone" is 15 bytes, the same as "from the backup", so the two can only be
        // told apart by their contents.
        write(new File(out, "a.txt"), "kept on a phone");

        untar(out, archives);

        assertEquals("from the backup", read(new File(out, "a.txt")));
        assertEquals("kept on a phone", read(new File(out, "Copy a.txt")));
    }

    @Test
    public void aFileRemovedWhileItIsPackedLeavesTheNextOneWhole() throws Exception {
        File src = folder.newFolder("cache");
        write(new File(src, "a.txt"), "from the backup");
        // An app deletes its temporary file between its size being read and its opening.
        File gone = new File(src, "b.tmp") {
            @Override
            public long length() {
                // The size is read first and the file is then deleted, so it is already gone when
                // the task opens it.
                long length = super.length();
                delete();
                return length;
            }
        };
        write(gone, "about to go");
        List<IOException> errors = new ArrayList<>();
        TarTask task = new TarTask(src.getPath(), folder.newFolder("tars").getPath(), "cache", null,
                new Recorder() {
                    @Override
                    public void onSplitFinish(String tarFile, long fileCount, long size, DatabaseRecorder info) {
                    }

                    @Override
                    public void onError(String tarFile, IOException e) {
                        errors.add(e);
                    }
                });
        // Opening the archive directly instead of calling run() lets the test choose the order of
        // the files within one archive.
        task.openNewArchive();

        task.addRegularFile(gone, "");
        task.addRegularFile(new File(src, "a.txt"), "");
        // Closing the output ends the archive, so it can be unpacked below.
        task.output.close();

        // One error is reported through onError, for the vanished file only; a.txt must not fail
        // because of it.
        assertEquals(1, errors.size());
        assertNoteUnpacks(task.currentDestPath);
    }

    @Test
    public void aFileThatGrowsWhileItIsPackedIntoOneTarLeavesTheNextOneWhole() throws Exception {
        File src = folder.newFolder("logs");
        write(new File(src, "a.txt"), "from the backup");
        // A log the app writes to between its size being read and its copy.
        File log = new File(src, "b.log") {
            @Override
            public long length() {
                // length returns the old size, 10 bytes of "first line", after the file has been
                // rewritten to the 20 bytes of "written while packed". The archive is therefore
                // given 10 bytes while the file holds 20.
                long length = super.length();
                try {
                    write(this, "written while packed");
                } catch (IOException e) {
                    // length() cannot throw a checked exception, so the IOException is wrapped.
                    throw new UncheckedIOException(e);
                }
                return length;
            }
        };
        write(log, "first line");
        List<IOException> errors = new ArrayList<>();
        TarSingleTask task = new TarSingleTask(src.getPath(), folder.newFolder("tars").getPath(), "logs",
                null, new TarSingleTask.TarSingleListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish(String tarPath, long size, DatabaseRecorder stats) {
                    }

                    @Override
                    public void onError(String path, IOException e) {
                        errors.add(e);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
        task.openTarOutput();

        task.addFile(log, "");
        task.addFile(new File(src, "a.txt"), "");
        task.tarOut.close();

        // One error, for the grown log. a.txt, packed after it, must still come out whole.
        assertEquals(1, errors.size());
        assertNoteUnpacks(task.tarPath);
    }

    /** Unpacks the archive and checks that a.txt, packed after the file that failed, came back whole. */
    private void assertNoteUnpacks(String archive) throws Exception {
        File out = folder.newFolder("out");
        untar(out, Collections.singletonList(archive));
        assertEquals("from the backup", read(new File(out, "a.txt")));
    }

    /** Packs a folder holding a.txt, "from the backup", and gives its archives. */
    private List<String> packNote() throws Exception {
        File src = folder.newFolder("notes");
        write(new File(src, "a.txt"), "from the backup");
        File tars = folder.newFolder("tars");
        List<String> archives = new ArrayList<>();
        new TarTask(src.getPath(), tars.getPath(), "notes", null, new Recorder() {
            @Override
            public void onSplitFinish(String tarFile, long fileCount, long size, DatabaseRecorder info) {
                archives.add(tarFile);
            }
        }).run();
        return archives;
    }

    private static void untar(File dest, List<String> archives) throws InterruptedException {
        // The latch starts at one count per archive, and each onComplete takes one away.
        CountDownLatch done = new CountDownLatch(archives.size());
        UntarTask untar = new UntarTask(dest.getPath(), new UntarTask.UntarListener() {
            @Override
            public void onComplete(String srcFilePath) {
                done.countDown();
            }

            @Override
            public void onFailure(String srcFilePath, IOException e) {
            }
        });
        // All archives are queued before the worker starts.
        archives.forEach(untar::enqueue);
        Thread worker = new Thread(untar);
        worker.start();
        // The 30 s limit turns a stuck unpack into a failure instead of a hung test.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        // Stopping and joining makes sure no unpack thread outlives the test.
        untar.stop();
        worker.join();
    }

    private static void write(File file, String text) throws IOException {
        // Creates missing parent folders, such as the "sub" folder of the 401 files.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Left abstract so each test must give its own onSplitFinish. The other callbacks do nothing
     * unless a test overrides them, as the tests of a failing file do with onError.
     */
    private abstract static class Recorder implements TarTask.TarListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onError(String tarFile, IOException e) {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onCancel() {
        }
    }
}
