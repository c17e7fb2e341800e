/*
 * Runs link extraction through the shared LinkExtractor and publishes the outcome as LiveData for
 * the UI. Results go to one of two list streams, depending on which method started the request,
 * while both methods share the loading flag and the error message. The callbacks write with
 * setValue, so both the request and the listener callbacks must run on the main thread.
 */
package com.garretra.extractor.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.garretra.extractor.LinkExtractor;
import com.garretra.extractor.callback.ExtractorListener;
import com.garretra.extractor.model.ExtractorLink;

import java.util.List;

public class ExtractorViewModel extends AndroidViewModel {

    private final MutableLiveData<List<ExtractorLink>> extractorLinks = new MutableLiveData<>();
    private final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final MutableLiveData<List<ExtractorLink>> downloadExtractorLinks = new MutableLiveData<>();
    /**
     * Starts false so observers see a defined state before any request.
     */
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>(false);

    private final LinkExtractor linkExtractor;

    public ExtractorViewModel(Application application) {
        super(application);
        // Uses the application context, which outlives any Activity, to obtain the singleton.
        this.linkExtractor = LinkExtractor.getInstance(application.getApplicationContext());
    }

    public MutableLiveData<List<ExtractorLink>> getExtractorLinks() {
        return extractorLinks;
    }

    public MutableLiveData<List<ExtractorLink>> getDownloadExtractorLinks() {
        return downloadExtractorLinks;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    public MutableLiveData<Boolean> getIsLoading() {
        return isLoading;
    }

    public void extractVideoLinks(String embedUrl) {
        // Loading is cleared in both the success and the error callback; onLoading does nothing
        // because the flag is already set here.
        isLoading.setValue(true);
        linkExtractor.extractLinks(embedUrl, new ExtractorListener<List<ExtractorLink>>() {
            @Override
            public void onSuccess(List<ExtractorLink> links) {
                isLoading.setValue(false);
                extractorLinks.setValue(links);
            }

            @Override
            public void onError(String errorMsg) {
                isLoading.setValue(false);
                errorMessage.setValue(errorMsg);
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * Same flow as extractVideoLinks, but successful results go to downloadExtractorLinks, so
     * observers of extractorLinks are not triggered.
     */
    public void extractVideoLinksForDownload(String embedUrl) {
        isLoading.setValue(true);
        linkExtractor.extractLinks(embedUrl, new ExtractorListener<List<ExtractorLink>>() {
            @Override
            public void onSuccess(List<ExtractorLink> links) {
                isLoading.setValue(false);
                downloadExtractorLinks.setValue(links);
            }

            @Override
            public void onError(String errorMsg) {
                isLoading.setValue(false);
                errorMessage.setValue(errorMsg);
            }

            @Override
            public void onLoading() {
            }
        });
    }

    /**
     * Clears both result lists but leaves errorMessage and isLoading as they are, so a new
     * observer of errorMessage still receives the last error.
     */
    public void resetState() {
        extractorLinks.setValue(null);
        downloadExtractorLinks.setValue(null);
    }


    /**
     * Delegates unchanged to extractVideoLinks.
     */
    public void extractSupportedVideoLinks(String embedUrl) {
        extractVideoLinks(embedUrl);
    }
}
