package com.garretra.models;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. Absent strings read as null, and absent coins or xp as 0.
 */
public class User {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("username")
    private String username;
    @SerializedName("cover_photo")
    private String coverPhoto;
    @SerializedName("bio")
    private String bio;
    @SerializedName("type_acc")
    private String typeAcc;
    @SerializedName("coins")
    private int coins;
    @SerializedName("xp")
    private int xp;

    public int getId() { return id; }
    public String getName() { return name; }
    public String getEmail() { return email; }
    public String getAvatar() { return avatar; }
    public String getUsername() { return username; }
    public String getCoverPhoto() { return coverPhoto; }
    public String getBio() { return bio; }
    public String getTypeAcc() { return typeAcc; }
    public int getCoins() { return coins; }
    public int getXp() { return xp; }
}
