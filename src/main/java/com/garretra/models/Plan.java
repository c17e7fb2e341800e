package com.garretra.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Serializable. All fields are strings or ints.
 */
public class Plan implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("description")
    private String description;
    /**
     * The price is kept as the server's string, not parsed to a number.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("duration")
    private int duration;
    @SerializedName("paypal_plan_id")
    private String paypalPlanId;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getDescription() { return description; }
    public String getPrice() { return price; }
    public int getDuration() { return duration; }
    public String getPaypalPlanId() { return paypalPlanId; }
}
