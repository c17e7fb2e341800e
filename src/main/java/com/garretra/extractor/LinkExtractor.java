/*
 * Turns hosting-page URLs into playable video links by wrapping an ExtractorEngine built from a
 * fixed list of per-server factories. One process-wide instance owns a single-thread executor.
 * Building the engine is the first task on it, and every extraction or support check afterwards
 * runs on that same thread, one at a time in submission order. Callers get onLoading at once on
 * their own thread, then success or error posted to the main thread through a Handler. Calls made
 * before the engine is ready fail immediately with an error instead of waiting.
 */
package com.garretra.extractor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garretra.extractor.callback.ExtractorCallback;
import com.garretra.extractor.callback.ExtractorListener;
import com.garretra.extractor.engine.ExtractorEngine;
import com.garretra.extractor.model.ExtractorLink;
import com.garretra.extractor.server.Earnvids.EarnvidsFactory;
import com.garretra.extractor.server.ServerFactory;
import com.garretra.extractor.server.darkibox.darkiboxFactory;
import com.garretra.extractor.server.doodstream.DoodstreamFactory;
import com.garretra.extractor.server.forafile.ForafileFactory;
import com.garretra.extractor.server.goodstream.GoodstreamFactory;
import com.garretra.extractor.server.googledrive.GoogleDriveFactory;
import com.garretra.extractor.server.krakenfiles.KrakenfilesFactory;
import com.garretra.extractor.server.lulustream.LulustreamFactory;
import com.garretra.extractor.server.megatuk.MegatukFactory;
import com.garretra.extractor.server.mixdrop.MixdropFactory;
import com.garretra.extractor.server.mp4upload.Mp4UploadFactory;
import com.garretra.extractor.server.odysee.OdyseeFactory;
import com.garretra.extractor.server.streamhg.StreamhgFactory;
import com.garretra.extractor.server.theytube.TheyTubeFactory;
import com.garretra.extractor.server.uqload.UqloadFactory;
import com.garretra.extractor.server.vedia.VideaFactory;
import com.garretra.extractor.server.vidguard.VidGuardFactory;
import com.garretra.extractor.server.vidtube.VidTubeFactory;
import com.garretra.extractor.server.vk.VKFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class LinkExtractor {
    private static final String TAG = "LinkExtractor";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile LinkExtractor instance;
    private final Context context;
    private final Executor executor;
    private volatile ExtractorEngine engine;
    /**
     * engine is assigned before isInitialized is set, and both are volatile, so any thread that
     * reads isInitialized as true also sees a non-null engine.
     */
    private volatile boolean isInitialized = false;
    /**
     * Handed to the engine builder; setDefaultHeaders replaces this map with a new one instead of
     * changing it in place.
     */
    private volatile Map<String, String> defaultHeaders = new HashMap<>();
    /**
     * Read once, when the engine is built; later changes go through setTimeout.
     */
    private int timeoutMs = 10000;

    private LinkExtractor(Context context) {
        this.context = context.getApplicationContext();
        // One worker thread serializes all engine work, so a long extraction delays every request
        // queued after it, including isUrlSupported checks.
        this.executor = Executors.newSingleThreadExecutor();
        // The build is queued rather than run inline, so the constructor returns before the engine
        // exists, and isInitialized stays false until that task finishes.
        initializeEngine();
    }

    public static LinkExtractor getInstance(Context context) {
        if (instance == null) {
            synchronized (LinkExtractor.class) {
                // Only the first caller's context is used; context arguments on later calls are
                // ignored.
                if (instance == null) instance = new LinkExtractor(context);
            }
        }
        return instance;
    }

    private void initializeEngine() {
        executor.execute(() -> {
            try {
                // putIfAbsent keeps any User-Agent already supplied through setDefaultHeaders
                // before this task ran.
                defaultHeaders.putIfAbsent(
                        "User-Agent",
                        "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/91.0.4472.124 Safari/537.36");

                // The engine only handles hosts whose factory is in this list; any other host has
                // to be registered later through addServerFactory.
                List<ServerFactory> factories = new ArrayList<>();
                factories.add(new UqloadFactory(context));
                factories.add(new MixdropFactory(context));
                factories.add(new GoodstreamFactory(context));
                factories.add(new darkiboxFactory(context));
                factories.add(new VideaFactory(context));
                factories.add(new StreamhgFactory(context));
                factories.add(new ForafileFactory(context));
                factories.add(new VidGuardFactory(context));
                factories.add(new DoodstreamFactory(context));
                factories.add(new LulustreamFactory(context));
                factories.add(new Mp4UploadFactory(context));
                factories.add(new VidTubeFactory(context));
                factories.add(new MegatukFactory(context));
                factories.add(new OdyseeFactory(context));
                factories.add(new VKFactory(context));
                factories.add(new GoogleDriveFactory(context));
                factories.add(new TheyTubeFactory(context));
                factories.add(new KrakenfilesFactory(context));
                factories.add(new EarnvidsFactory(context));

                engine = new ExtractorEngine.Builder()
                        .setServerFactories(factories)
                        .setDefaultHeaders(defaultHeaders)
                        .setTimeout(timeoutMs)
                        .build();
                isInitialized = true;
                Log.d(TAG, "Extractor engine initialized successfully");
            } catch (Exception e) {
                // If the build throws, isInitialized stays false and every later call reports
                // "Extractor not initialized yet"; nothing retries the build.
                Log.e(TAG, "Failed to initialize extractor engine", e);
            }
        });
    }

    public void extractLinks(String url, ExtractorListener listener) {
        // Checked on the caller's thread: a request made while the build task is still queued is
        // rejected, not deferred.
        if (!isInitialized) {
            listener.onError("Extractor not initialized yet");
            return;
        }
        // onLoading runs synchronously on the calling thread, before the extraction is queued.
        listener.onLoading();

        executor.execute(() -> {
            try {
                List<ExtractorLink> links = engine.extract(url);
                // Results are posted through a Handler on the main looper, so the listener runs on
                // the UI thread. A null or empty list is reported as an error, not as an empty
                // success.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (links != null && !links.isEmpty()) {
                        listener.onSuccess(links);
                    } else {
                        listener.onError("No video links found");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Error extracting links", e);
                // Capturar el mensaje de error
                final String errorMsg = (e.getMessage() != null) ? e.getMessage() : "Unknown Server Error";
                new Handler(Looper.getMainLooper()).post(() -> {
                    // Chequeamos listener != null y capturamos cualquier excepción al notificar
                    if (listener != null) {
                        // Exceptions thrown by the listener itself are logged and swallowed, so
                        // they do not propagate out of the posted task on the main thread.
                        try {
                            listener.onError(errorMsg);
                        } catch (Exception ex) {
                            Log.w(TAG, "Failed to report error to UI (Activity likely destroyed): " + ex.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Variante con ExtractorCallback; los errores al notificar la UI se capturan.
     */
    public void extractLinks(String url, ExtractorCallback callback) {
        // Same flow as the ExtractorListener overload; only the callback type and the empty-result
        // message differ.
        if (!isInitialized) {
            callback.onError("Extractor not initialized yet");
            return;
        }
        callback.onLoading();

        executor.execute(() -> {
            try {
                // Intentar extracción (la red puede fallar)
                List<ExtractorLink> links = engine.extract(url);

                new Handler(Looper.getMainLooper()).post(() -> {
                    if (links != null && !links.isEmpty()) {
                        callback.onSuccess(links);
                    } else {
                        callback.onError("No video links found (Empty)");
                    }
                });
            } catch (Exception e) {
                Log.e(TAG, "Error extracting links", e);

                // Capturar mensaje seguro (evitar null)
                final String errorMsg = (e.getMessage() != null) ? e.getMessage() : "Unknown Server Error";

                new Handler(Looper.getMainLooper()).post(() -> {
                    // Capturamos cualquier excepción al notificar la UI
                    try {
                        callback.onError(errorMsg);
                    } catch (Exception ex) {
                        Log.e(TAG, "Error updating UI", ex);
                    }
                });
            }
        });
    }

    /**
     * Batch extraction: returns one result list per URL, in input order.
     */
    public void extractLinksFromMultiple(List<String> urls, ExtractorListener<List<List<ExtractorLink>>> listener) {
        if (!isInitialized) {
            listener.onError("Extractor not initialized yet");
            return;
        }
        listener.onLoading();

        executor.execute(() -> {
            try {
                List<List<ExtractorLink>> batchResults = new ArrayList<>();
                // URLs are extracted one after another on the worker thread, so a batch takes the
                // sum of all their extraction times. For input [a, b, c] where b throws, the
                // result is [linksA, [], linksC], keeping one entry per URL at the same index.
                for (String url : urls) {
                    try {
                        // Extract links for each individual URL
                        List<ExtractorLink> links = engine.extract(url);
                        if (links != null) {
                            batchResults.add(links);
                        } else {
                            // Add empty list instead of skipping so indices remain aligned
                            batchResults.add(new ArrayList<>());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to extract individual batch URL: " + url, e);
                        batchResults.add(new ArrayList<>());
                    }
                }

                // onSuccess is called even when every URL failed, so callers must check the inner
                // lists for emptiness.
                new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(batchResults));
            } catch (Exception e) {
                // Reached only for failures outside the per-URL try, such as iterating a null urls
                // list.
                Log.e(TAG, "Error during batch extraction execution", e);
                final String errorMsg = (e.getMessage() != null) ? e.getMessage() : "Unknown Server Error";
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(errorMsg));
            }
        });
    }

    public void isUrlSupported(String url, ExtractorListener<Boolean> listener) {
        if (!isInitialized) {
            listener.onError("Extractor not initialized yet");
            return;
        }

        executor.execute(() -> {
            // Unlike the extract methods, this call sends no onLoading.
            boolean supported = engine.isUrlSupported(url);
            new Handler(Looper.getMainLooper()).post(() -> listener.onSuccess(supported));
        });
    }

    public void setDefaultHeaders(Map<String, String> headers) {
        // The copy means later edits to the caller's map do not reach the extractor. headers must
        // be non-null, because the HashMap copy constructor throws on null. No default User-Agent
        // is added to this map.
        HashMap<String, String> headersCopy = new HashMap<>(headers);
        this.defaultHeaders = headersCopy;
        // Before the engine is built, only the field changes, and the build task then hands this
        // map to the builder.
        if (engine != null) engine.setDefaultHeaders(headersCopy);
    }

    public void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        // Before the engine exists, the value is only stored for the builder; afterwards it is
        // also forwarded to the live engine.
        if (engine != null) engine.setTimeout(timeoutMs);
    }

    public void addServerFactory(ServerFactory factory) {
        // A factory passed before the engine is built is kept nowhere, so it never gets
        // registered.
        if (engine != null) engine.addServerFactory(factory);
    }
}
