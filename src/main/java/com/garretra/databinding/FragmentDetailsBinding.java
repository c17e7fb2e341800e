/*
 * Binds the details layout by collecting typed references to every view with an id that fragment
 * code needs, so callers read fields instead of calling findViewById. Callers either inflate
 * R.layout.fragment_details through one of the inflate overloads or pass an already inflated tree
 * to bind. Both paths end in bind, which looks up each id in a fixed order and hands all results
 * to the private constructor. Four included rating rows are wrapped in their own
 * ViewRatingStatRowBinding objects instead of being stored as raw views. A lookup that returns
 * null stops binding and throws, so a constructed instance holds a result for every lookup.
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
import com.garretra.ui.tools.NestedHorizontalRecyclerView;

/**
 * Every field is final and assigned once, so an instance points at the views of the tree it was
 * bound to. A re-inflated layout needs a new binding, because the old one keeps referring to the
 * old views.
 */
public final class FragmentDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which narrows the ViewBinding return type to
   * RelativeLayout; bind makes that type true by casting the root before construction.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView addicon;

  @NonNull
  public final LinearLayout bottomotlls;

  @NonNull
  public final TextView btnRateNow;

  @NonNull
  public final TextView btnViewAllComments;

  @NonNull
  public final LinearLayout buttonAlert;

  @NonNull
  public final ImageView buttonClose;

  @NonNull
  public final ImageView buttonClose2;

  @NonNull
  public final LinearLayout buttonCom;

  @NonNull
  public final LinearLayout buttonDownload;

  @NonNull
  public final LinearLayout buttonLibrary;

  @NonNull
  public final LinearLayout buttontawsia;

  @NonNull
  public final LinearLayout cardCommunityRating;

  @NonNull
  public final RecyclerView categoriesRecyclerView;

  @NonNull
  public final ImageView commentbtn;

  @NonNull
  public final LinearLayout containerCommentsPreview;

  @NonNull
  public final NestedScrollView contentScroll;

  @NonNull
  public final TextView descriptionHeader;

  @NonNull
  public final TextView dotprentvv;

  @NonNull
  public final LinearLayout emptyState;

  /**
   * ShapeableImageView extends ImageView, so ImageView calls work on both posters, but the field
   * type must still match the class used in the layout or the assignment in bind fails.
   */
  @NonNull
  public final ShapeableImageView imageContentPoster;

  @NonNull
  public final ShapeableImageView imageContentPoster2;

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

  /**
   * Unlike the other fields, the four row fields hold nested bindings rather than views, so a
   * row's inner views are reached through the nested object, not through this class.
   */
  @NonNull
  public final ViewRatingStatRowBinding rowArt;

  @NonNull
  public final ViewRatingStatRowBinding rowChars;

  @NonNull
  public final ViewRatingStatRowBinding rowSound;

  @NonNull
  public final ViewRatingStatRowBinding rowStory;

  /**
   * Three lists are declared as NestedHorizontalRecyclerView, while categoriesRecyclerView and
   * rvContentRatings are plain RecyclerView. Changing a view's class in the layout requires
   * changing its field type here too, or bind throws ClassCastException at that view's assignment.
   */
  @NonNull
  public final NestedHorizontalRecyclerView rvCommentsPreview;

  @NonNull
  public final RecyclerView rvContentRatings;

  @NonNull
  public final LinearLayout sharwbtn;

  @NonNull
  public final NestedHorizontalRecyclerView similarContentRv;

  @NonNull
  public final TextView similarContentText;

  @NonNull
  public final NestedHorizontalRecyclerView tagsRecyclerView;

  @NonNull
  public final TextView tagsTitle;

  @NonNull
  public final TextView tawsiatext;

  @NonNull
  public final TextView textContentTitle2;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textFinalAvg;

  @NonNull
  public final TextView textParent;

  @NonNull
  public final TextView textStatus;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTmdbRate;

  @NonNull
  public final TextView textTotalVoters;

  @NonNull
  public final TextView textType;

  @NonNull
  public final TextView textVoteCount;

  @NonNull
  public final TextView textYear;

  @NonNull
  public final RelativeLayout topContainer;

  @NonNull
  public final RelativeLayout topheader;

  @NonNull
  public final ImageView votedicon;

  /**
   * Private so that instances come only from bind, which has already checked each view. The
   * parameters follow the field order exactly, and a swapped pair of the same type would compile
   * without error.
   */
  private FragmentDetailsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView addicon,
      @NonNull LinearLayout bottomotlls, @NonNull TextView btnRateNow,
      @NonNull TextView btnViewAllComments, @NonNull LinearLayout buttonAlert,
      @NonNull ImageView buttonClose, @NonNull ImageView buttonClose2,
      @NonNull LinearLayout buttonCom, @NonNull LinearLayout buttonDownload,
      @NonNull LinearLayout buttonLibrary, @NonNull LinearLayout buttontawsia,
      @NonNull LinearLayout cardCommunityRating, @NonNull RecyclerView categoriesRecyclerView,
      @NonNull ImageView commentbtn, @NonNull LinearLayout containerCommentsPreview,
      @NonNull NestedScrollView contentScroll, @NonNull TextView descriptionHeader,
      @NonNull TextView dotprentvv, @NonNull LinearLayout emptyState,
      @NonNull ShapeableImageView imageContentPoster,
      @NonNull ShapeableImageView imageContentPoster2, @NonNull ImageView imageContentThumbnail,
      @NonNull ProgressBar progressBar, @NonNull LinearLayout ratingContainer,
      @NonNull TextView ratingTitle, @NonNull TextView readMore,
      @NonNull ViewRatingStatRowBinding rowArt, @NonNull ViewRatingStatRowBinding rowChars,
      @NonNull ViewRatingStatRowBinding rowSound, @NonNull ViewRatingStatRowBinding rowStory,
      @NonNull NestedHorizontalRecyclerView rvCommentsPreview,
      @NonNull RecyclerView rvContentRatings, @NonNull LinearLayout sharwbtn,
      @NonNull NestedHorizontalRecyclerView similarContentRv,
      @NonNull TextView similarContentText, @NonNull NestedHorizontalRecyclerView tagsRecyclerView,
      @NonNull TextView tagsTitle, @NonNull TextView tawsiatext,
      @NonNull TextView textContentTitle2, @NonNull TextView textDescription,
      @NonNull TextView textFinalAvg, @NonNull TextView textParent,
      @NonNull TextView textStatus, @NonNull TextView textTitle,
      @NonNull TextView textTmdbRate, @NonNull TextView textTotalVoters,
      @NonNull TextView textType, @NonNull TextView textVoteCount, @NonNull TextView textYear,
      @NonNull RelativeLayout topContainer, @NonNull RelativeLayout topheader,
      @NonNull ImageView votedicon) {
    // No null checks here: @NonNull is not enforced at runtime, and bind is the code that actually
    // guarantees non-null arguments.
    this.rootView = rootView;
    this.addicon = addicon;
    this.bottomotlls = bottomotlls;
    this.btnRateNow = btnRateNow;
    this.btnViewAllComments = btnViewAllComments;
    this.buttonAlert = buttonAlert;
    this.buttonClose = buttonClose;
    this.buttonClose2 = buttonClose2;
    this.buttonCom = buttonCom;
    this.buttonDownload = buttonDownload;
    this.buttonLibrary = buttonLibrary;
    this.buttontawsia = buttontawsia;
    this.cardCommunityRating = cardCommunityRating;
    this.categoriesRecyclerView = categoriesRecyclerView;
    this.commentbtn = commentbtn;
    this.containerCommentsPreview = containerCommentsPreview;
    this.contentScroll = contentScroll;
    this.descriptionHeader = descriptionHeader;
    this.dotprentvv = dotprentvv;
    this.emptyState = emptyState;
    this.imageContentPoster = imageContentPoster;
    this.imageContentPoster2 = imageContentPoster2;
    this.imageContentThumbnail = imageContentThumbnail;
    this.progressBar = progressBar;
    this.ratingContainer = ratingContainer;
    this.ratingTitle = ratingTitle;
    this.readMore = readMore;
    this.rowArt = rowArt;
    this.rowChars = rowChars;
    this.rowSound = rowSound;
    this.rowStory = rowStory;
    this.rvCommentsPreview = rvCommentsPreview;
    this.rvContentRatings = rvContentRatings;
    this.sharwbtn = sharwbtn;
    this.similarContentRv = similarContentRv;
    this.similarContentText = similarContentText;
    this.tagsRecyclerView = tagsRecyclerView;
    this.tagsTitle = tagsTitle;
    this.tawsiatext = tawsiatext;
    this.textContentTitle2 = textContentTitle2;
    this.textDescription = textDescription;
    this.textFinalAvg = textFinalAvg;
    this.textParent = textParent;
    this.textStatus = textStatus;
    this.textTitle = textTitle;
    this.textTmdbRate = textTmdbRate;
    this.textTotalVoters = textTotalVoters;
    this.textType = textType;
    this.textVoteCount = textVoteCount;
    this.textYear = textYear;
    this.topContainer = topContainer;
    this.topheader = topheader;
    this.votedicon = votedicon;
  }

  /**
   * This is the view to attach or hand over as the fragment's content; every other field in this
   * class was found beneath it.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML have nothing to be resolved
   * against; use the three-argument form when the container is known.
   */
  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root rather than the
    // parent, which bind could not cast to RelativeLayout. parent is still passed so the root's
    // layout params are built for that container.
    View root = inflater.inflate(R.layout.fragment_details, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Both inflate paths end here, so a layout lacking any required id fails at inflation time
    // instead of at a later field access.
    return bind(root);
  }

  @NonNull
  public static FragmentDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id first and then breaks out of this labeled block on null, so the code after
    // the block sees the id of the first missing view. Reaching the return means every lookup
    // succeeded. For example, if addicon and bottomotlls are found but btn_rate_now is not, id
    // holds R.id.btn_rate_now when the throw runs, and no later id is checked.
    missingId: {
      id = R.id.addicon;
      // findChildViewById searches the descendants of rootView. Its result is cast to the declared
      // type at this assignment, so a view of another class throws ClassCastException rather than
      // taking the missing-view path.
      ImageView addicon = ViewBindings.findChildViewById(rootView, id);
      if (addicon == null) {
        break missingId;
      }

      // Lookups follow the field order. When several ids are absent, only the first one in this
      // sequence is reported, so fixing one may reveal the next.
      id = R.id.bottomotlls;
      LinearLayout bottomotlls = ViewBindings.findChildViewById(rootView, id);
      if (bottomotlls == null) {
        break missingId;
      }

      id = R.id.btn_rate_now;
      TextView btnRateNow = ViewBindings.findChildViewById(rootView, id);
      if (btnRateNow == null) {
        break missingId;
      }

      id = R.id.btn_view_all_comments;
      TextView btnViewAllComments = ViewBindings.findChildViewById(rootView, id);
      if (btnViewAllComments == null) {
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

      id = R.id.button_close2;
      ImageView buttonClose2 = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose2 == null) {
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

      id = R.id.card_community_rating;
      LinearLayout cardCommunityRating = ViewBindings.findChildViewById(rootView, id);
      if (cardCommunityRating == null) {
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

      id = R.id.container_comments_preview;
      LinearLayout containerCommentsPreview = ViewBindings.findChildViewById(rootView, id);
      if (containerCommentsPreview == null) {
        break missingId;
      }

      id = R.id.content_scroll;
      // A NestedScrollView is found here like any other child; its own children, such as the text
      // views below, are still reached because the search covers all descendants, not just direct
      // children.
      NestedScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.description_header;
      TextView descriptionHeader = ViewBindings.findChildViewById(rootView, id);
      if (descriptionHeader == null) {
        break missingId;
      }

      id = R.id.dotprentvv;
      TextView dotprentvv = ViewBindings.findChildViewById(rootView, id);
      if (dotprentvv == null) {
        break missingId;
      }

      id = R.id.empty_state;
      LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
      if (emptyState == null) {
        break missingId;
      }

      id = R.id.image_content_poster;
      ShapeableImageView imageContentPoster = ViewBindings.findChildViewById(rootView, id);
      if (imageContentPoster == null) {
        break missingId;
      }

      id = R.id.image_content_poster2;
      ShapeableImageView imageContentPoster2 = ViewBindings.findChildViewById(rootView, id);
      if (imageContentPoster2 == null) {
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

      id = R.id.row_art;
      // Included rows are fetched as plain View because only the row's root is needed here; the
      // typed access comes from the nested binding built on the next line.
      View rowArt = ViewBindings.findChildViewById(rootView, id);
      if (rowArt == null) {
        break missingId;
      }
      // Called as soon as the row is found, so anything this call throws happens before the
      // remaining ids below are checked. The constructor receives this wrapped object, not the raw
      // row view.
      ViewRatingStatRowBinding binding_rowArt = ViewRatingStatRowBinding.bind(rowArt);

      id = R.id.row_chars;
      View rowChars = ViewBindings.findChildViewById(rootView, id);
      if (rowChars == null) {
        break missingId;
      }
      // Same pattern as the art row; the variable passed to the constructor is binding_rowChars,
      // not rowChars.
      ViewRatingStatRowBinding binding_rowChars = ViewRatingStatRowBinding.bind(rowChars);

      id = R.id.row_sound;
      View rowSound = ViewBindings.findChildViewById(rootView, id);
      if (rowSound == null) {
        break missingId;
      }
      // Same pattern; binding_rowSound, not the raw view, fills the rowSound field.
      ViewRatingStatRowBinding binding_rowSound = ViewRatingStatRowBinding.bind(rowSound);

      id = R.id.row_story;
      View rowStory = ViewBindings.findChildViewById(rootView, id);
      if (rowStory == null) {
        break missingId;
      }
      // Last of the four rows; binding_rowStory fills rowStory, and the remaining lookups resume
      // after it.
      ViewRatingStatRowBinding binding_rowStory = ViewRatingStatRowBinding.bind(rowStory);

      id = R.id.rv_comments_preview;
      // The declared class must match the layout for this and the two other
      // NestedHorizontalRecyclerView lookups, or the assignment throws instead of returning null.
      NestedHorizontalRecyclerView rvCommentsPreview = ViewBindings.findChildViewById(rootView, id);
      if (rvCommentsPreview == null) {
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
      NestedHorizontalRecyclerView similarContentRv = ViewBindings.findChildViewById(rootView, id);
      if (similarContentRv == null) {
        break missingId;
      }

      id = R.id.similar_content_text;
      TextView similarContentText = ViewBindings.findChildViewById(rootView, id);
      if (similarContentText == null) {
        break missingId;
      }

      id = R.id.tags_recycler_view;
      NestedHorizontalRecyclerView tagsRecyclerView = ViewBindings.findChildViewById(rootView, id);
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

      // This id uses camel case while most others use underscores; the field name
      // textContentTitle2 comes from the id as it stands, so renaming the id in the layout renames
      // the field.
      id = R.id.textContentTitle2;
      TextView textContentTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (textContentTitle2 == null) {
        break missingId;
      }

      id = R.id.text_description;
      TextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_final_avg;
      TextView textFinalAvg = ViewBindings.findChildViewById(rootView, id);
      if (textFinalAvg == null) {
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

      id = R.id.text_total_voters;
      TextView textTotalVoters = ViewBindings.findChildViewById(rootView, id);
      if (textTotalVoters == null) {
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

      // topContainer and topheader are both RelativeLayout children of the root; they are separate
      // views from rootView, which is never matched by the descendant search.
      id = R.id.topContainer;
      RelativeLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.topheader;
      RelativeLayout topheader = ViewBindings.findChildViewById(rootView, id);
      if (topheader == null) {
        break missingId;
      }

      id = R.id.votedicon;
      ImageView votedicon = ViewBindings.findChildViewById(rootView, id);
      if (votedicon == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a RelativeLayout. It runs only after all
      // lookups, so a wrong root type throws ClassCastException even when every id is present.
      return new FragmentDetailsBinding((RelativeLayout) rootView, addicon, bottomotlls, btnRateNow,
          btnViewAllComments, buttonAlert, buttonClose, buttonClose2, buttonCom, buttonDownload,
          buttonLibrary, buttontawsia, cardCommunityRating, categoriesRecyclerView, commentbtn,
          containerCommentsPreview, contentScroll, descriptionHeader, dotprentvv, emptyState,
          imageContentPoster, imageContentPoster2, imageContentThumbnail, progressBar,
          ratingContainer, ratingTitle, readMore, binding_rowArt, binding_rowChars,
          binding_rowSound, binding_rowStory, rvCommentsPreview, rvContentRatings, sharwbtn,
          similarContentRv, similarContentText, tagsRecyclerView, tagsTitle, tawsiatext,
          textContentTitle2, textDescription, textFinalAvg, textParent, textStatus, textTitle,
          textTmdbRate, textTotalVoters, textType, textVoteCount, textYear, topContainer, topheader,
          votedicon);
    }
    // Reached only through a break. getResourceName turns the numeric id into its full resource
    // name so the message identifies the view, for example com.garretra:id/btn_rate_now, rather
    // than a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
