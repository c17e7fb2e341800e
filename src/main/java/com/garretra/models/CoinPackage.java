package com.garretra.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills the fields by JSON key. Absent numbers read as 0, so a missing bonus_coins is no
 * bonus.
 */
public class CoinPackage {
    @SerializedName("id")
    private int id;
    @SerializedName("coins")
    private int coins;
    @SerializedName("bonus_coins")
    private int bonusCoins;
    @SerializedName("price")
    private double price;

    public int getId() { return id; }
    public int getCoins() { return coins; }
    public int getBonusCoins() { return bonusCoins; }
    public double getPrice() { return price; }
}
