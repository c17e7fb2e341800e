package com.garretra.response;

import com.garretra.models.Server;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/episodes/{id}/servers: the servers of an episode a guest may see. */
public class ServerResponse {
    /**
     * Null when the key is absent; ContentViewModel then publishes null, not an empty list.
     */
    @SerializedName("servers")
    private List<Server> servers;

    public List<Server> getServers() { return servers; }
}
