package com.garretra.models;

public class ReviewStats {
}
