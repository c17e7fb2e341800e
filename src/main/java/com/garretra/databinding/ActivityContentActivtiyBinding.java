/*
 * Binds the views of the activity_content_activtiy layout to typed, non-null fields: a
 * RelativeLayout root plus thirty-seven children found by id. Callers either pass an already
 * inflated view to bind or call an inflate overload, which inflates the layout and then hands its
 * root to bind. bind resolves each child in a fixed order and, at the first id it cannot find,
 * throws a NullPointerException carrying that id's resource name. Otherwise it passes every view
 * to the private constructor, so a binding that was built holds no null view.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.garretra.R;

public final class ActivityContentActivtiyBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; unlike the other fields it is not looked up by id
   * but cast from the view handed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addicon;

  @NonNull
  public final LinearLayout bottomotlls;

  @NonNull
  public final LinearLayout buttonAlert;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final LinearLayout buttonCom;

  @NonNull
  public final LinearLayout buttonDownload;

  @NonNull
  public final LinearLayout buttonLibrary;

  @NonNull
  public final LinearLayout buttontawsia;

  /**
   * One of four RecyclerViews exposed here, along with rvContentRatings, similarContentRv and
   * tagsRecyclerView; the binding only locates them and sets no adapter or layout manager on any
   * of them.
   */
  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final ImageView commentbtn;

  /**
   * The buy-coin layout uses the same content_scroll id; that is harmless because each bind call
   * searches only beneath the root it is given.
   */
  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView descriptionHeader;

  @NonNull
  public final LinearLayout emptyState;

  @NonNull
  public final ShapeableImageView imageContentPoster;

  @NonNull
  public final ImageView imageContentThumbnail;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final LinearLayout ratingContainer;

  @NonNull
  public final TextView ratingTitle;

  @NonNull
  public final TextView readMore;

  @NonNull
  public final RecyclerView rvContentRatings;

  @NonNull
  public final LinearLayout sharwbtn;

  @NonNull
  public final RecyclerView similarContentRv;

  @NonNull
  public final TextView similarContentText;

  @NonNull
  public final RecyclerView tagsRecyclerView;

  @NonNull
  public final TextView tagsTitle;

  @NonNull
  public final TextView tawsiatext;

  @NonNull
  public final TextView textContentTitle;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textParent;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTmdbRate;

  @NonNull
  public final TextView textType;

  @NonNull
  public final TextView textVoteCount;

  @NonNull
  public final TextView textYear;

  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final ImageView votedicon;

  /**
   * Private, so instances come only from bind after every lookup has succeeded; the argument order
   * must match bind's final call exactly, since many parameters share a type and a swap would
   * still compile.
   */
  private ActivityContentActivtiyBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addicon,
      @NonNull LinearLayout bottomotlls, @NonNull LinearLayout buttonAlert,
      @NonNull ImageView buttonClose, @NonNull LinearLayout buttonCom,
      @NonNull LinearLayout buttonDownload, @NonNull LinearLayout buttonLibrary,
      @NonNull LinearLayout buttontawsia, @NonNull RecyclerView categoriesRecyclerView,
      @NonNull ImageView commentbtn, @NonNull NestedScrollView contentScroll,
      @NonNull TextView descriptionHeader, @NonNull LinearLayout emptyState,
      @NonNull ShapeableImageView imageContentPoster, @NonNull ImageView imageContentThumbnail,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout ratingContainer,
      @NonNull TextView ratingTitle, @NonNull TextView readMore,
      @NonNull RecyclerView rvContentRatings, @NonNull LinearLayout sharwbtn,
      @NonNull RecyclerView similarContentRv, @NonNull TextView similarContentText,
      @NonNull RecyclerView tagsRecyclerView, @NonNull TextView tagsTitle,
      @NonNull TextView tawsiatext, @NonNull TextView textContentTitle,
      @NonNull TextView textDescription, @NonNull TextView textParent,
      @NonNull TextView textStatus, @NonNull TextView textTitle, @NonNull TextView textTmdbRate,
      @NonNull TextView textType, @NonNull TextView textVoteCount, @NonNull TextView textYear,
      @NonNull RelativeLayout topContainer, @NonNull ImageView votedicon) {
    // Plain field copies; the constructor checks nothing itself and relies on bind having already
    // rejected null lookups.
    this.rootView = rootView;
    this.addicon = addicon;
    this.bottomotlls = bottomotlls;
    this.buttonAlert = buttonAlert;
    this.buttonClose = buttonClose;
    this.buttonCom = buttonCom;
    this.buttonDownload = buttonDownload;
    this.buttonLibrary = buttonLibrary;
    this.buttontawsia = buttontawsia;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.commentbtn = commentbtn;
    this.contentScroll = contentScroll;
    this.descriptionHeader = descriptionHeader;
    this.emptyState = emptyState;
    this.imageContentPoster = imageContentPoster;
    this.imageContentThumbnail = imageContentThumbnail;
    this.progressBar = progressBar;
    this.ratingContainer = ratingContainer;
    this.ratingTitle = ratingTitle;
    this.readMore = readMore;
    this.rvContentRatings = rvContentRatings;
    this.sharwbtn = sharwbtn;
    this.similarContentRv = similarContentRv;
    this.similarContentText = similarContentText;
    this.tagsRecyclerView = tagsRecyclerView;
    this.tagsTitle = tagsTitle;
    this.tawsiatext = tawsiatext;
    this.textContentTitle = textContentTitle;
    this.textDescription = textDescription;
    this.textParent = textParent;
    this.textStatus = textStatus;
    this.textTitle = textTitle;
    this.textTmdbRate = textTmdbRate;
    this.textType = textType;
    this.textVoteCount = textVoteCount;
    this.textYear = textYear;
    this.topContainer = topContainer;
    this.votedicon = votedicon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same view bind received, so the caller still has to attach it to a parent when
    // inflate was called with attachToParent false.
    return rootView;
  }

  @NonNull
  public static ActivityContentActivtiyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root is inflated detached and layout attributes that need a
    // parent container are not applied to it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContentActivtiyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes attachToParent false and attaches by hand when asked, so bind
    // receives the layout's own root; a true flag with a null parent throws a NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.activity_content_activtiy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContentActivtiyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each null lookup breaks out of this labeled block with id left at the failing id. For
    // example, if read_more were absent, the eighteen lookups before it succeed, id is
    // R.id.read_more at the break, and the message names read_more even if later views are also
    // absent.
    missingId: {
      // Lookups follow the ASCII order of the field names, from addicon to votedicon, and that
      // order decides which absent view gets reported first.
      id = R.id.addicon;
      ImageView addicon = ViewBindings.findChildViewById(rootView, id);
      if (addicon == null) {
        break missingId;
      }

      id = R.id.bottomotlls;
      LinearLayout bottomotlls = ViewBindings.findChildViewById(rootView, id);
      if (bottomotlls == null) {
        break missingId;
      }

      id = R.id.buttonAlert;
      LinearLayout buttonAlert = ViewBindings.findChildViewById(rootView, id);
      if (buttonAlert == null) {
        break missingId;
      }

      id = R.id.button_close;
      ImageView buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_com;
      LinearLayout buttonCom = ViewBindings.findChildViewById(rootView, id);
      if (buttonCom == null) {
        break missingId;
      }

      id = R.id.button_download;
      LinearLayout buttonDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.button_library;
      LinearLayout buttonLibrary = ViewBindings.findChildViewById(rootView, id);
      if (buttonLibrary == null) {
        break missingId;
      }

      id = R.id.buttontawsia;
      LinearLayout buttontawsia = ViewBindings.findChildViewById(rootView, id);
      if (buttontawsia == null) {
        break missingId;
      }

      id = R.id.categories_recycler_view;
      RecyclerView categoriesRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (categoriesRecyclerView == null) {
        break missingId;
      }

      id = R.id.commentbtn;
      ImageView commentbtn = ViewBindings.findChildViewById(rootView, id);
      if (commentbtn == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.description_header;
      TextView descriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHeader == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      // The found view is cast to ShapeableImageView on assignment, so a view of another class
      // carrying this id fails with a ClassCastException rather than the missing-view message.
      id = R.id.image_content_poster;
      ShapeableImageView imageContentPoster = ViewBindings.findChildViewById(rootView, id);
      if (imageContentPoster == null) {
        break missingId;
      }

      id = R.id.image_content_thumbnail;
      ImageView imageContentThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (imageContentThumbnail == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rating_container;
      LinearLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.rating_title;
      TextView ratingTitle = ViewBindings.findChildViewById(rootView, id);
      if (ratingTitle == null) {
        break missingId;
      }

      id = R.id.read_more;
      TextView readMore = ViewBindings.findChildViewById(rootView, id);
      if (readMore == null) {
        break missingId;
      }

      id = R.id.rv_content_ratings;
      RecyclerView rvContentRatings = ViewBindings.findChildViewById(rootView, id);
      if (rvContentRatings == null) {
        break missingId;
      }

      id = R.id.sharwbtn;
      LinearLayout sharwbtn = ViewBindings.findChildViewById(rootView, id);
      if (sharwbtn == null) {
        break missingId;
      }

      id = R.id.similar_content_rv;
      RecyclerView similarContentRv = ViewBindings.findChildViewById(rootView, id);
      if (similarContentRv == null) {
        break missingId;
      }

      id = R.id.similar_content_text;
      TextView similarContentText = ViewBindings.findChildViewById(rootView, id);
      if (similarContentText == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      RecyclerView tagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (tagsRecyclerView == null) {
        break missingId;
      }

      id = R.id.tags_title;
      TextView tagsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tagsTitle == null) {
        break missingId;
      }

      id = R.id.tawsiatext;
      TextView tawsiatext = ViewBindings.findChildViewById(rootView, id);
      if (tawsiatext == null) {
        break missingId;
      }

      // textContentTitle and text_title are separate ids bound to separate fields; this R.id
      // constant is camel-cased because it is spelled that way in the layout.
      id = R.id.textContentTitle;
      TextView textContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (textContentTitle == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_parent;
      TextView textParent = ViewBindings.findChildViewById(rootView, id);
      if (textParent == null) {
        break missingId;
      }

      id = R.id.text_status;
      TextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_tmdb_rate;
      TextView textTmdbRate = ViewBindings.findChildViewById(rootView, id);
      if (textTmdbRate == null) {
        break missingId;
      }

      id = R.id.text_type;
      TextView textType = ViewBindings.findChildViewById(rootView, id);
      if (textType == null) {
        break missingId;
      }

      id = R.id.text_vote_count;
      TextView textVoteCount = ViewBindings.findChildViewById(rootView, id);
      if (textVoteCount == null) {
        break missingId;
      }

      id = R.id.text_year;
      TextView textYear = ViewBindings.findChildViewById(rootView, id);
      if (textYear == null) {
        break missingId;
      }

      // Searched like any other child, so only a view beneath the root can match; the root itself
      // is never returned for this id.
      id = R.id.topContainer;
      RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.votedicon;
      ImageView votedicon = ViewBindings.findChildViewById(rootView, id);
      if (votedicon == null) {
        break missingId;
      }

      // Reached only after all thirty-seven lookups succeeded; the root is cast to RelativeLayout
      // here, so a root of any other type throws a ClassCastException even when every child was
      // found.
      return new ActivityContentActivtiyBinding((RelativeLayout) rootView, addicon, bottomotlls,
          buttonAlert, buttonClose, buttonCom, buttonDownload, buttonLibrary, buttontawsia,
          categoriesRecyclerView, commentbtn, contentScroll, descriptionHeader, emptyState,
          imageContentPoster, imageContentThumbnail, progressBar, ratingContainer, ratingTitle,
          readMore, rvContentRatings, sharwbtn, similarContentRv, similarContentText,
          tagsRecyclerView, tagsTitle, tawsiatext, textContentTitle, textDescription, textParent,
          textStatus, textTitle, textTmdbRate, textType, textVoteCount, textYear, topContainer,
          votedicon);
    }
    // id holds the last value assigned in the block, which is the first lookup that returned null;
    // getResourceName renders it as the full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's non-null return contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
