/*
 * Wraps the activity_multi_episodes_downloader layout and gives typed access to its views, with
 * the root itself available as the field main. A binding comes either from inflate, which builds
 * the tree and calls bind, or from bind on an existing root. bind resolves twelve children by id
 * in a fixed order. It either constructs the binding with all of them or throws, naming the first
 * one it could not find.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.garretra.R;

public final class ActivityMultiEpisodesDownloaderBinding implements ViewBinding {
  /**
   * Exposed through getRoot with its LinearLayout type; the field main holds the same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final MaterialCardView btnDownloadSeason;

  @NonNull
  public final TextView btnDownloadSeasonText;

  @NonNull
  public final TextView epetitle;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final ImageView exitbtn;

  @NonNull
  public final MaterialCardView headerCard;

  @NonNull
  public final LinearLayout main;

  @NonNull
  public final ImageView nextButton;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final ProgressBar serverLoadingProgress;

  @NonNull
  public final RecyclerView serversRecyclerView;

  /**
   * Held like every other child, so the lookup still fails and bind throws if the layout lacks
   * this Space.
   */
  @NonNull
  public final Space spacyya;

  /**
   * Assigns fields only; it relies on bind to have ruled out nulls.
   */
  private ActivityMultiEpisodesDownloaderBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView backButton, @NonNull MaterialCardView btnDownloadSeason,
      @NonNull TextView btnDownloadSeasonText, @NonNull TextView epetitle,
      @NonNull LinearLayout errorLayout, @NonNull ImageView exitbtn,
      @NonNull MaterialCardView headerCard, @NonNull LinearLayout main,
      @NonNull ImageView nextButton, @NonNull TextView progressText,
      @NonNull ProgressBar serverLoadingProgress, @NonNull RecyclerView serversRecyclerView,
      @NonNull Space spacyya) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnDownloadSeason = btnDownloadSeason;
    this.btnDownloadSeasonText = btnDownloadSeasonText;
    this.epetitle = epetitle;
    this.errorLayout = errorLayout;
    this.exitbtn = exitbtn;
    this.headerCard = headerCard;
    this.main = main;
    this.nextButton = nextButton;
    this.progressText = progressText;
    this.serverLoadingProgress = serverLoadingProgress;
    this.serversRecyclerView = serversRecyclerView;
    this.spacyya = spacyya;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container, and the caller must add the
   * root to a container itself.
   */
  @NonNull
  public static ActivityMultiEpisodesDownloaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMultiEpisodesDownloaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false and attaches by hand afterwards, so bind gets the root view
    // whether or not it was attached. A true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_multi_episodes_downloader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Turns an already inflated root into a binding. The root must be a LinearLayout that contains
   * all twelve required children, or an exception is thrown.
   */
  @NonNull
  public static ActivityMultiEpisodesDownloaderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; a missing one breaks out to report its id.
    int id;
    // id is reassigned right before each lookup, so a break leaves it naming the failed one. For
    // example, if back_button exists but btn_download_season does not, R.id.btn_download_season is
    // the id reported.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_download_season;
      MaterialCardView btnDownloadSeason = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadSeason == null) {
        break missingId;
      }

      id = R.id.btn_download_season_text;
      TextView btnDownloadSeasonText = ViewBindings.findChildViewById(rootView, id);
      if (btnDownloadSeasonText == null) {
        break missingId;
      }

      id = R.id.epetitle;
      TextView epetitle = ViewBindings.findChildViewById(rootView, id);
      if (epetitle == null) {
        break missingId;
      }

      id = R.id.error_layout;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.exitbtn;
      ImageView exitbtn = ViewBindings.findChildViewById(rootView, id);
      if (exitbtn == null) {
        break missingId;
      }

      id = R.id.header_card;
      MaterialCardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      // main skips the lookup because it is the root. This cast fails with ClassCastException for
      // a root that is not a LinearLayout, before the remaining children are checked.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.next_button;
      ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.progress_text;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.server_loading_progress;
      ProgressBar serverLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (serverLoadingProgress == null) {
        break missingId;
      }

      id = R.id.serversRecyclerView;
      RecyclerView serversRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (serversRecyclerView == null) {
        break missingId;
      }

      id = R.id.spacyya;
      Space spacyya = ViewBindings.findChildViewById(rootView, id);
      if (spacyya == null) {
        break missingId;
      }

      // Reached only once all twelve lookups have succeeded, so every argument is a non-null view
      // of this tree.
      return new ActivityMultiEpisodesDownloaderBinding((LinearLayout) rootView, backButton,
          btnDownloadSeason, btnDownloadSeasonText, epetitle, errorLayout, exitbtn, headerCard,
          main, nextButton, progressText, serverLoadingProgress, serversRecyclerView, spacyya);
    }
    // The resource name lookup makes the message readable instead of showing a raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null keeps every public field of a binding non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
