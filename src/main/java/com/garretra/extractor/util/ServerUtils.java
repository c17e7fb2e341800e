/*
 * Decides from a server's URL host and label whether the extractor can handle it, whether it
 * qualifies for download, and whether it is marked as a backup. Hosts are matched by substring
 * after getHost normalizes the URL, while labels are lowercased and then matched exactly or by
 * substring, depending on the method.
 */
package com.garretra.extractor.util;

import com.garretra.models.Server;

import java.net.URI;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ServerUtils {

    /**
     * Fragments checked with contains against the host, so a short entry matches every host that
     * includes it anywhere.
     */
    private static final Set<String> SUPPORTED_HOSTS = new HashSet<>(Arrays.asList(
            "drive.google.com",
            "docs.google.com",
            "vk.com",
            "vk.ru",
            "vidtube",
            "earnvids",
            "dintezuvio",
            "movearnpre",
            "dood",
            "ds2play",
            "dsvplay",
            "mixdrop",
            "mxdrop",
            "videa.hu",
            "uqload",
            "goodstream",
            "darkibox",
            "forafile",
            "lulu",
            "mp4upload",
            "odysee",
            "they",
            "streamhg",
            "haxloppd",
            "davioad",
            "auvexiug",
            "guxhag",
            "ahvsh",
            "gorillavid",
            "listeamed",
            "vembed",
            "vidguard"
    ));

    /**
     * Whole labels compared after lowercasing; only "dood" is also accepted as a substring of the
     * label, in isSupported.
     */
    private static final Set<String> SUPPORTED_LABELS = new HashSet<>(Arrays.asList(
            "googledrive",
            "gdrive",
            "uqload",
            "goodstream",
            "darkibox",
            "mixdrop",

            "videa",
                "streamhg",
            "forafile",
            "vidguard",
            "dood",
            "lulustream",
            "mp4upload",
            "vidtube",
            "odysee",
            "theytube",
            "earnvids",
            "dintezuvio",

            "movearnpre"
    ));

    public static boolean isSupported(Server server) {
        if (server == null || server.getUrl() == null) return false;

        String label = server.getLabel() != null ? server.getLabel().toLowerCase() : "";
        String host = getHost(server.getUrl());

        for (String supportedHost : SUPPORTED_HOSTS) {
            if (host.contains(supportedHost)) return true;
        }

        return SUPPORTED_LABELS.contains(label) || label.contains("dood");
    }

    public static boolean isSupportedForDownload(Server server) {
        if (server == null || server.getUrl() == null) return false;

        String label = server.getLabel() != null ? server.getLabel().toLowerCase() : "";
        String host = getHost(server.getUrl());

        String[] coreHosts = {
                "videa", "mp4upload", "forafile", "dood", "mixdrop", "vidtube", "odysee", "vk.com", "vk.ru"
        };

        for (String coreHost : coreHosts) {
            // Hosts match by substring but labels must equal a core entry exactly, so a label with
            // extra words after an entry does not count here.
            if (host.contains(coreHost) || label.equals(coreHost)) {
                return true;
            }
        }

        // Any host or label containing "backup" qualifies; for example, label "Backup 2"
        // lowercases to "backup 2".
        if (host.contains("backup") || label.contains("backup")) {
            return true;
        }

        return false;
    }

    /**
     * Judges by label only; a null label returns false whatever the URL is.
     */
    public static boolean isBackupServer(Server server) {
        if (server == null || server.getLabel() == null) return false;
        String label = server.getLabel().toLowerCase();
        return label.contains("backup") || label.contains("vip");
    }

    private static String getHost(String url) {
        try {
            if (url == null || url.isEmpty()) return "";
            if (!url.startsWith("http")) url = "https://" + url;
            return new URI(url).getHost().toLowerCase();
        } catch (Exception e) {
            return "";
        }
    }
}
