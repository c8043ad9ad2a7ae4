package com.dradenor.bspatch;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Stand-in for the native bspatch/untar library: patch hands on to jbsdiff (bsdiff 4 format), untar to
 * commons-compress. Both return 0 on success.
 */
public class BsPatchUtils {

    public static boolean isSoInitialized() {
        return true;
    }

    public static int patch(String oldPath, String newPath, String patchPath) {
        File tmp = new File(newPath + ".tmp");
        try (OutputStream out = new FileOutputStream(tmp)) {
            io.sigpipe.jbsdiff.Patch.patch(Files.readAllBytes(new File(oldPath).toPath()),
                    Files.readAllBytes(new File(patchPath).toPath()), out);
        } catch (Exception e) {
            tmp.delete();
            return -1;
        }
        File dest = new File(newPath);
        dest.delete();
        return tmp.renameTo(dest) ? 0 : -1;
    }

    /** Unpacks every file of the tar into outDir; entries that would leave outDir fail the whole call. */
    public static int untar(String tarPath, String outDir, boolean flag) {
        try (TarArchiveInputStream tar = new TarArchiveInputStream(new BufferedInputStream(new FileInputStream(tarPath)))) {
            String root = new File(outDir).getCanonicalPath() + File.separator;
            TarArchiveEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = tar.getNextTarEntry()) != null) {
                File out = new File(outDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return -2;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = tar.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                }
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
