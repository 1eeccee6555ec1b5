/*
 * Writes the 32-byte header and the three bzip2 blocks into memory, puts the old data and the
 * patch in a temporary folder, runs BsPatch.bspatch, and compares the output file byte for byte
 * with the expected new data.
 */
package com.melsanor.liuj.incrementalupdating;

import static org.junit.Assert.assertArrayEquals;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Builds a BSDIFF40 patch by hand and checks that BsPatch turns the old file into the new one.
 */
public class BsPatchTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void patchMakesTheNewFile() throws IOException {
        byte[] oldData = "abcdefghij".getBytes(StandardCharsets.US_ASCII);
        byte[] newData = "abcdeABCDExyz".getBytes(StandardCharsets.US_ASCII);

        // (5, 0, -5): new[0..5] = old[0..5] + 0, then back to old[0];
        // (5, 3, 0): new[5..10] = old[0..5] + diff ("abcde" -> "ABCDE"), then extra "xyz".
        ByteArrayOutputStream ctrl = new ByteArrayOutputStream();
        for (long n : new long[]{5, 0, -5, 5, 3, 0}) {
            ctrl.write(offtout(n));
        }
        // Covers all ten bytes copied from old; the first five stay zero because new[0..5] already
        // equals old[0..5].
        byte[] diff = new byte[10];
        for (int i = 0; i < 5; i++) {
            // Worked: 'A' (65) minus 'a' (97) is -32, stored as 0xE0; patching adds it back to 'a'
            // and gets 'A'.
            diff[5 + i] = (byte) (newData[5 + i] - oldData[i]);
        }
        byte[] ctrlBlock = bzip2(ctrl.toByteArray());
        byte[] diffBlock = bzip2(diff);
        byte[] extraBlock = bzip2("xyz".getBytes(StandardCharsets.US_ASCII));

        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        patch.write("BSDIFF40".getBytes(StandardCharsets.US_ASCII));
        // Header after the magic: compressed ctrl length, compressed diff length, new file size;
        // the extra block runs to the end, so it needs no length.
        patch.write(offtout(ctrlBlock.length));
        patch.write(offtout(diffBlock.length));
        patch.write(offtout(newData.length));
        patch.write(ctrlBlock);
        patch.write(diffBlock);
        patch.write(extraBlock);

        File oldFile = folder.newFile("old.apk");
        File patchFile = folder.newFile("update.patch");
        // Not created beforehand, so bspatch itself creates the output.
        File newFile = new File(folder.getRoot(), "new.apk");
        Files.write(oldFile.toPath(), oldData);
        Files.write(patchFile.toPath(), patch.toByteArray());

        BsPatch.bspatch(oldFile.getPath(), newFile.getPath(), patchFile.getPath());

        assertArrayEquals(newData, Files.readAllBytes(newFile.toPath()));
    }

    /** bsdiff's 8-byte number: little-endian magnitude, sign in the top bit. */
    private static byte[] offtout(long n) {
        // Worked: -5 gives magnitude 5 in byte 0 and 0x80 ORed into byte 7, that is 05 00 00 00 00
        // 00 00 80.
        long y = Math.abs(n);
        byte[] buf = new byte[8];
        for (int i = 0; i < 8; i++) {
            buf[i] = (byte) (y >>> (8 * i));
        }
        if (n < 0) {
            buf[7] |= (byte) 0x80;
        }
        return buf;
    }

    private static byte[] bzip2(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the stream in try-with-resources writes the bzip2 trailer, so the bytes are read
        // only after the close.
        try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out)) {
            bz.write(data);
        }
        return out.toByteArray();
    }
}
