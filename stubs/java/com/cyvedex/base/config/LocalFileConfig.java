// Stand-in for the platform's file storage: serves the local upload folder (setting file.upload.dir) under /files.
package com.cyvedex.base.config;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.ResourceHandlerRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import java.nio.file.Paths;

@Configuration
public class LocalFileConfig implements WebMvcConfigurer {
    /** URL path of the upload folder, below server.domain + server.context. */
    public static final String PATH = "/files";

    @Value("${file.upload.dir:${java.io.tmpdir}/member-files}")
    private String dir;

    @Override
    public void addResourceHandlers(ResourceHandlerRegistry registry) {
        // A folder location must end in "/"; Path.toUri() adds it only for a folder that exists already.
        String location = Paths.get(dir).toAbsolutePath().toUri().toString();
        registry.addResourceHandler(PATH + "/**").addResourceLocations(location.endsWith("/") ? location : location + "/");
    }
}
