// Stand-in for the platform's cloud upload: writes images to the local folder of setting file.upload.dir.
package com.cyvedex.base.advice;

import com.cyvedex.base.domain.FileServer;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import lombok.extern.slf4j.Slf4j;

/**
 * The folder plays the bucket store: a file lands at dir/cosBucket/fileName, and the returned
 * path is relative to the host of the file server that serves dir (see LocalFileConfig).
 */
@Slf4j
@Component
public class FileUploadUtil {
    private static Path root = Paths.get(System.getProperty("java.io.tmpdir"), "member-files");

    @Value("${file.upload.dir:${java.io.tmpdir}/member-files}")
    void setRoot(String dir) {
        root = Paths.get(dir);
    }

    /** Saves the image as PNG and returns its path, e.g. "/coupon-rule-/app1/x.png". */
    public static String upload2Cos(BufferedImage image, String cosBucket, String fileName, FileServer server) {
        Path base = root.toAbsolutePath().normalize();
        Path file = base.resolve(cosBucket).resolve(fileName).normalize();
        if (!file.startsWith(base) || file.equals(base)) {
            throw new IllegalArgumentException("invalid file path: " + cosBucket + "/" + fileName);
        }
        try {
            Files.createDirectories(file.getParent());
            ImageIO.write(image, "png", file.toFile());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        log.info("stored {} for file server {}", file, server == null ? null : server.getId());
        return "/" + base.relativize(file).toString().replace('\\', '/');
    }
}
