package com.garretra.models;

public class SubscriptionStatus {
}
