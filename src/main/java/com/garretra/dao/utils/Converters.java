package com.garretra.dao.utils;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garretra.models.category;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Room converters that store a category list as one JSON text column.
 */
public class Converters {

    /**
     * One shared Gson instance, reused by both static converters.
     */
    private static final Gson gson = new Gson();

    // تحويل List<category> إلى String عند الإدخال إلى قاعدة البيانات
    @TypeConverter
    public static String fromCategoryList(List<category> categoryList) {
        // A null list is stored as SQL NULL, not as the text "null".
        if (categoryList == null) {
            return null;
        }
        return gson.toJson(categoryList); // تحويل القائمة إلى String JSON
    }

    // تحويل String (من قاعدة البيانات) إلى List<category>
    @TypeConverter
    public static List<category> toCategoryList(String categoryListString) {
        // NULL in the column reads back as an empty list, so callers never receive null from this
        // path; the returned list cannot be modified.
        if (categoryListString == null) {
            return Collections.emptyList(); // إرجاع قائمة فارغة لتجنب NullPointerException
        }
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds category
        // objects instead of plain maps.
        Type listType = new TypeToken<List<category>>() {}.getType();
        return gson.fromJson(categoryListString, listType); // تحويل String JSON إلى قائمة
    }
}
