package com.garretra.response;

import com.garretra.models.CoinPackage;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CoinPackageResponse {
    @SerializedName("packages")
    private List<CoinPackage> packages;

    /**
     * Null, not empty, when the JSON has no packages key.
     */
    public List<CoinPackage> getPackages() { return packages; }
}
