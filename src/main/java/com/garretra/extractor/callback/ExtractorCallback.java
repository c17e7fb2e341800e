package com.garretra.extractor.callback;

import com.garretra.extractor.model.ExtractorLink;

import java.util.List;

/**
 * Reports one extraction: onLoading when it starts, then either onSuccess with the links or
 * onError with a message.
 */
public interface ExtractorCallback {
    void onLoading();

    void onSuccess(List<ExtractorLink> links);

    void onError(String error);
}
