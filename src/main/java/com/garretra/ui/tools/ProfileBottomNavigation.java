/*
 * Shows a user's photo as the icon of one bottom navigation item. setupProfileMenuItem finds the
 * item by id and, if it exists, has Glide load the image URL as a circle-cropped bitmap. When the
 * bitmap arrives it becomes the item's icon, and tinting is cleared on both the menu item and the
 * item view that draws it, so the photo keeps its own colors. An id not in the menu does nothing.
 */
package com.garretra.ui.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarItemView;
import com.google.android.material.navigation.NavigationBarMenuView;
import com.garretra.R;

public class ProfileBottomNavigation {

    public static void setupProfileMenuItem(Context context, BottomNavigationView bottomNavigationView, String imageUrl, int targetId) {
        Menu menu = bottomNavigationView.getMenu();
        MenuItem profileItem = menu.findItem(targetId);

        if (profileItem != null) {
            loadProfileImage(context, imageUrl, profileItem, bottomNavigationView);
        }
    }

    /**
     * Loading is asynchronous, so nothing changes until onResourceReady runs; a failed load leaves
     * the current icon in place.
     */
    private static void loadProfileImage(Context context, String imageUrl, MenuItem menuItem, BottomNavigationView bottomNavigationView) {
        Glide.with(context)
                .asBitmap()
                .load(imageUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), resource);
                        menuItem.setIcon(drawable);
                        // Clearing the menu item's tint list and mode stops the navigation bar's
                        // icon colors from being painted over the photo.
                        menuItem.setIconTintList(null);
                        menuItem.setIconTintMode(null);
                        removeTintFromSingleItem(bottomNavigationView, menuItem.getItemId());
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        menuItem.setIcon(R.drawable.morev);
                    }
                });
    }

    private static void removeTintFromSingleItem(BottomNavigationView navView, int itemId) {
        // Assumes the first child is the menu view and each of its children is a
        // NavigationBarItemView. The loop stops at the first item whose id matches.
        if (navView.getChildCount() > 0 && navView.getChildAt(0) instanceof NavigationBarMenuView) {
            NavigationBarMenuView menuView =
                    (NavigationBarMenuView) navView.getChildAt(0);

            for (int i = 0; i < menuView.getChildCount(); i++) {
                NavigationBarItemView itemView =
                        (NavigationBarItemView) menuView.getChildAt(i);

                if (itemView.getItemData().getItemId() == itemId) {
                    itemView.setIconTintList(null);
                    break;
                }
            }
        }
    }
}
