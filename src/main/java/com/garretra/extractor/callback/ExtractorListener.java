package com.garretra.extractor.callback;

/**
 * The same three-step contract as ExtractorCallback, for any result type.
 */
public interface ExtractorListener<T> {
    void onLoading();

    void onSuccess(T result);

    void onError(String error);
}
