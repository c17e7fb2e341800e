package com.garretra.response;

import com.garretra.models.Server;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** /api/episodes/{id}/serversvip: the servers of an episode as the signed-in user may see them. */
public class ServerVIPResponse {
    /**
     * Same "servers" key as ServerResponse, so both fill one LiveData in ContentViewModel.
     */
    @SerializedName("servers")
    private List<Server> servers;

    public List<Server> getServers() { return servers; }
}
