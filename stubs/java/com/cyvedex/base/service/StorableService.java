// Stand-in for the platform's base module: fills the host of stored objects from their file server.
package com.cyvedex.base.service;

import com.cyvedex.base.domain.FileServer;
import com.cyvedex.base.domain.Storable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class StorableService {
    @Autowired
    private FileServerService fileServerService;

    public void assembleHost(Storable storable) {
        if (storable != null) {
            assemble(storable, new HashMap<>());
        }
    }

    public void assembleHost(List<? extends Storable> list) {
        if (list != null) {
            Map<String, FileServer> servers = new HashMap<>();
            list.forEach(s -> assemble(s, servers));
        }
    }

    /** Leaves the host alone when the server id is blank or unknown. */
    private void assemble(Storable storable, Map<String, FileServer> servers) {
        String serverId = storable.getServerId();
        if (serverId == null || serverId.isEmpty()) {
            return;
        }
        FileServer server = servers.computeIfAbsent(serverId, id -> fileServerService.selectById(id));
        if (server != null) {
            storable.setHost(server.getHost());
        }
    }
}
