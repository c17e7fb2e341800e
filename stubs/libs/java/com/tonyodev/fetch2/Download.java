// Stand-in for Fetch (com.tonyodev.fetch2), which no registry serves: the state of one download.
// Listeners and queries get a copy taken at the moment of the event.
package com.tonyodev.fetch2;

public class Download {
    final Request request;
    Status status = Status.QUEUED;
    long downloaded;
    long total = -1;
    long bytesPerSecond = -1;
    long etaMs = -1;
    Error error = Error.NONE;
    // kept by Fetch only, not copied
    int autoRetries;
    long order;
    boolean waitingNetwork;
    Fetch.Job job;

    Download(Request request) { this.request = request; }

    Download copy() {
        Download d = new Download(request);
        d.status = status;
        d.downloaded = downloaded;
        d.total = total;
        d.bytesPerSecond = bytesPerSecond;
        d.etaMs = etaMs;
        d.error = error;
        return d;
    }

    public int getId() { return request.id; }
    public String getUrl() { return request.url; }
    public String getFile() { return request.file; }
    public String getTag() { return request.tag; }
    public Request getRequest() { return request; }
    public Status getStatus() { return status; }
    public long getDownloaded() { return downloaded; }
    public long getTotal() { return total; }
    public Error getError() { return error; }
    public long getDownloadedBytesPerSecond() { return bytesPerSecond; }
    public long getEtaInMilliSeconds() { return etaMs; }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        if (status == Status.COMPLETED) return 100;
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }
}
