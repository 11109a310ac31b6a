// Stand-in for the platform's base module: file servers; "1" is this program's local file folder.
package com.cyvedex.base.service;

import com.cyvedex.base.config.LocalFileConfig;
import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.persistence.FileServerMapper;
import com.cyvedex.persistence.CrudMapper;
import com.cyvedex.service.CrudService;

import java.util.Date;

import lombok.extern.slf4j.Slf4j;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.event.EventListener;
import org.springframework.stereotype.Service;

/**
 * The default server "1" stands for the folder FileUploadUtil writes to; its host is the public
 * address under which LocalFileConfig serves that folder.
 */
@Slf4j
@Service
public class FileServerService extends CrudService<FileServer> {
    static final String DEFAULT_ID = "1";

    @Autowired
    private FileServerMapper mapper;

    @Value("${server.domain:http://127.0.0.1:8080}${server.context:}" + LocalFileConfig.PATH)
    private String localHost;

    @Override
    public CrudMapper<FileServer> getMapper() {
        return mapper;
    }

    /** The default server, created on first use. */
    public FileServer ensure() {
        FileServer server = selectById(DEFAULT_ID);
        if (server == null) {
            server = new FileServer();
            server.setId(DEFAULT_ID);
            server.setName("local");
            server.setHost(localHost);
            server.setCreateTime(new Date());
            server.setIsDeleted(false);
            insert(server);
        }
        return server;
    }

    /** The default server exists from the start, with this start's host, so the qrcode pages find it. */
    @EventListener(ApplicationReadyEvent.class)
    void ensureOnStart() {
        try {
            FileServer server = ensure();
            if (!localHost.equals(server.getHost())) {
                server.setHost(localHost);
                updateSelective(server);
            }
        } catch (RuntimeException e) {
            log.error("default file server not created", e);
        }
    }
}
