// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: what to download and where.
// The id depends only on url and file, so the same request always gets the same download id.
package com.tonyodev.fetch2;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    final String url;
    final String file;
    final int id;
    final Map<String, String> headers = new LinkedHashMap<>();
    Priority priority = Priority.NORMAL;
    NetworkType networkType = NetworkType.ALL;
    EnqueueAction enqueueAction = EnqueueAction.UPDATE_ACCORDINGLY;
    String tag;
    int autoRetryMaxAttempts = -1; // -1: the FetchConfiguration's value

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.id = 31 * url.hashCode() + file.hashCode();
    }

    public int getId() { return id; }
    public String getUrl() { return url; }
    public String getFile() { return file; }

    public void addHeader(String key, String value) { headers.put(key, value); }
    public void setPriority(Priority priority) { this.priority = priority; }
    public void setNetworkType(NetworkType networkType) { this.networkType = networkType; }
    public void setEnqueueAction(EnqueueAction enqueueAction) { this.enqueueAction = enqueueAction; }
    public void setTag(String tag) { this.tag = tag; }
    public void setAutoRetryMaxAttempts(int attempts) { this.autoRetryMaxAttempts = attempts; }
}
