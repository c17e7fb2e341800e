/*
 * Wraps the view tree inflated from R.layout.fragment_notifications and holds a typed, non-null
 * reference to each view the code looks up by id under a CoordinatorLayout root. Callers either
 * use one of the two inflate overloads, which both end in bind, or call bind directly on a view
 * tree they already have. bind looks up every id in a fixed order and stops at the first one that
 * is absent, throwing NullPointerException with that id's name. Only when every lookup succeeds
 * does it call the private constructor, so an instance never exists with a missing view. The
 * object keeps no other state: its public final fields and getRoot return what bind found.
 */
package com.garretra.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.garretra.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so that getRoot can be used wherever a generic binding is expected.
 * Instances come only from bind, through the private constructor, and bind checks every view for
 * null before that call, so the NonNull annotations on the fields hold for every instance.
 */
public final class FragmentNotificationsBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot. It is the same object that was passed to bind, cast
   * to CoordinatorLayout, not a child found by id like the public fields.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Field names are the layout ids in camelCase: accountshow comes from R.id.accountshow and
   * arrowAppInfo from R.id.arrow_app_info. Each public field is final and set once in the
   * constructor, so a caller cannot swap in another view, but the views themselves stay mutable.
   */
  @NonNull
  public final ConstraintLayout accountshow;

  @NonNull
  public final ConstraintLayout accountsub;

  @NonNull
  public final ImageView arrowAppInfo;

  @NonNull
  public final ImageView arrowAppInfo2;

  @NonNull
  public final ImageView arrowFb;

  @NonNull
  public final ImageView arrowIg;

  @NonNull
  public final ImageView arrowTg;

  @NonNull
  public final ImageView arrowTk;

  @NonNull
  public final MaterialButton btnEditProfile;

  /**
   * Declared as ConstraintLayout, not as a button type, so the view with id btn_my_rooms must be a
   * ConstraintLayout or a subclass of it. The same rule holds for the other btnOpen fields. A
   * different view class under one of these ids makes bind fail with ClassCastException rather
   * than with the missing-view error.
   */
  @NonNull
  public final ConstraintLayout btnMyRooms;

  @NonNull
  public final ConstraintLayout btnOpenBuycoin;

  @NonNull
  public final ConstraintLayout btnOpenQuests;

  @NonNull
  public final ConstraintLayout btnOpenShop;

  /**
   * Unlike the btnOpen rows, this one is typed ImageButton, so the layout must use ImageButton or
   * a subclass for btn_share_profile.
   */
  @NonNull
  public final ImageButton btnShareProfile;

  @NonNull
  public final ImageView cbuycoinArrow;

  @NonNull
  public final ImageView cccArrow;

  @NonNull
  public final ImageView coinbutCcc;

  @NonNull
  public final ConstraintLayout contactustelegram;

  @NonNull
  public final TextView countComments;

  @NonNull
  public final TextView countLibrary;

  @NonNull
  public final TextView countWatching;

  @NonNull
  public final ImageView emailArrow;

  @NonNull
  public final ImageView emailArrow428;

  @NonNull
  public final ImageView emailArrow6;

  @NonNull
  public final ImageView emailCcc;

  @NonNull
  public final ImageView emailIcon;

  @NonNull
  public final ImageView emailIcon428;

  @NonNull
  public final ImageView emailIcon6;

  @NonNull
  public final ImageView emailIcon7;

  /**
   * A MaterialCardView from the Material Components library. The view under R.id.gamistat must be
   * that class or a subclass for the cast in bind to succeed.
   */
  @NonNull
  public final MaterialCardView gamistat;

  @NonNull
  public final ImageView icPremiumBadge;

  @NonNull
  public final ImageView icVerified;

  @NonNull
  public final ImageView iconAppInfo;

  @NonNull
  public final ImageView iconAppInfo2;

  @NonNull
  public final ImageView iconFb;

  @NonNull
  public final ImageView iconIg;

  @NonNull
  public final ImageView iconRooms;

  @NonNull
  public final ImageView iconTg;

  @NonNull
  public final ImageView iconTk;

  @NonNull
  public final ImageView ivCoverPhoto;

  @NonNull
  public final TextView jointxt;

  @NonNull
  public final ConstraintLayout loginshow;

  @NonNull
  public final MaterialCardView logoutButton;

  /**
   * A NestedScrollView from androidx core. Scroll position and any scroll listeners belong to the
   * caller, because the binding only keeps the reference.
   */
  @NonNull
  public final NestedScrollView mainScrollView;

  @NonNull
  public final TextView nameTextSmall;

  @NonNull
  public final TextView nameTextView;

  @NonNull
  public final RelativeLayout profileImageContainer;

  /**
   * Material's CircularProgressIndicator. Its progress, maximum and visibility are left as the
   * layout sets them, since nothing here changes them.
   */
  @NonNull
  public final CircularProgressIndicator profileLevelProgress;

  /**
   * CircleImageView comes from the de.hdodenhof circleimageview library. A plain ImageView under
   * R.id.profimg would fail the cast in bind, because the declared type is the subclass.
   */
  @NonNull
  public final CircleImageView profimg;

  @NonNull
  public final CircleImageView profimgSmall;

  /**
   * The layout id here is already camelCase (R.id.progressBar), so the field name matches the id
   * exactly instead of being converted from snake case.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView questArrow;

  @NonNull
  public final ImageView questCcc;

  @NonNull
  public final ImageView roomsArrow;

  /**
   * Typed as plain View, so any view class is accepted under R.id.rooms_divider. Its lookup can
   * fail only by absence, never by a wrong class.
   */
  @NonNull
  public final View roomsDivider;

  /**
   * Only the RecyclerView reference is held. No adapter or layout manager is set here, so the
   * caller must supply both before items can be shown.
   */
  @NonNull
  public final RecyclerView rvBadges;

  @NonNull
  public final ConstraintLayout serviceAppInfo;

  @NonNull
  public final ConstraintLayout serviceFacebook;

  @NonNull
  public final ConstraintLayout serviceInstagram;

  @NonNull
  public final ConstraintLayout serviceTelegram;

  @NonNull
  public final ConstraintLayout serviceTiktok;

  @NonNull
  public final LinearLayout statsContainer;

  @NonNull
  public final TextView subscripstatutte;

  @NonNull
  public final RelativeLayout topheader;

  @NonNull
  public final TextView tvAppCopyright;

  @NonNull
  public final TextView tvAppLastVersion;

  @NonNull
  public final TextView tvAppName;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvBio;

  @NonNull
  public final TextView tvCoinsVal;

  @NonNull
  public final TextView tvRoomsCount;

  /**
   * Another id already written in camelCase, R.id.tvRoomsSubtitle, unlike the snake-case ids
   * around it such as R.id.tv_rooms_count.
   */
  @NonNull
  public final TextView tvRoomsSubtitle;

  @NonNull
  public final TextView tvStreakVal;

  @NonNull
  public final TextView tvUserLevel;

  @NonNull
  public final TextView tvXpVal;

  @NonNull
  public final LinearLayout userInfoLayout;

  @NonNull
  public final TextView usernameHandleText;

  /**
   * Material's LinearProgressIndicator, a different class from the framework ProgressBar held in
   * progressBar. Each must match its own declared type in the layout.
   */
  @NonNull
  public final LinearProgressIndicator xpProgressBar;

  /**
   * Private, so bind is the only way to build an instance. Java matches arguments by position, so
   * the parameter order must match the argument list in bind exactly. Swapping two parameters of
   * the same type, for example two ImageViews, would still compile but would store each view in
   * the other's field. To add a view, update the field, the parameter, the assignment, the lookup
   * and the call in bind together.
   */
  private FragmentNotificationsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout accountshow, @NonNull ConstraintLayout accountsub,
      @NonNull ImageView arrowAppInfo, @NonNull ImageView arrowAppInfo2, @NonNull ImageView arrowFb,
      @NonNull ImageView arrowIg, @NonNull ImageView arrowTg, @NonNull ImageView arrowTk,
      @NonNull MaterialButton btnEditProfile, @NonNull ConstraintLayout btnMyRooms,
      @NonNull ConstraintLayout btnOpenBuycoin, @NonNull ConstraintLayout btnOpenQuests,
      @NonNull ConstraintLayout btnOpenShop, @NonNull ImageButton btnShareProfile,
      @NonNull ImageView cbuycoinArrow, @NonNull ImageView cccArrow, @NonNull ImageView coinbutCcc,
      @NonNull ConstraintLayout contactustelegram, @NonNull TextView countComments,
      @NonNull TextView countLibrary, @NonNull TextView countWatching,
      @NonNull ImageView emailArrow, @NonNull ImageView emailArrow428, @NonNull ImageView emailArrow6,
      @NonNull ImageView emailCcc, @NonNull ImageView emailIcon,
      @NonNull ImageView emailIcon428, @NonNull ImageView emailIcon6,
      @NonNull ImageView emailIcon7, @NonNull MaterialCardView gamistat,
      @NonNull ImageView icPremiumBadge, @NonNull ImageView icVerified,
      @NonNull ImageView iconAppInfo, @NonNull ImageView iconAppInfo2, @NonNull ImageView iconFb,
      @NonNull ImageView iconIg, @NonNull ImageView iconRooms, @NonNull ImageView iconTg,
      @NonNull ImageView iconTk, @NonNull ImageView ivCoverPhoto, @NonNull TextView jointxt,
      @NonNull ConstraintLayout loginshow, @NonNull MaterialCardView logoutButton,
      @NonNull NestedScrollView mainScrollView, @NonNull TextView nameTextSmall,
      @NonNull TextView nameTextView, @NonNull RelativeLayout profileImageContainer,
      @NonNull CircularProgressIndicator profileLevelProgress, @NonNull CircleImageView profimg,
      @NonNull CircleImageView profimgSmall, @NonNull ProgressBar progressBar,
      @NonNull ImageView questArrow, @NonNull ImageView questCcc, @NonNull ImageView roomsArrow,
      @NonNull View roomsDivider, @NonNull RecyclerView rvBadges,
      @NonNull ConstraintLayout serviceAppInfo, @NonNull ConstraintLayout serviceFacebook,
      @NonNull ConstraintLayout serviceInstagram, @NonNull ConstraintLayout serviceTelegram,
      @NonNull ConstraintLayout serviceTiktok, @NonNull LinearLayout statsContainer,
      @NonNull TextView subscripstatutte, @NonNull RelativeLayout topheader,
      @NonNull TextView tvAppCopyright, @NonNull TextView tvAppLastVersion,
      @NonNull TextView tvAppName, @NonNull TextView tvAppVersion, @NonNull TextView tvBio,
      @NonNull TextView tvCoinsVal, @NonNull TextView tvRoomsCount,
      @NonNull TextView tvRoomsSubtitle, @NonNull TextView tvStreakVal,
      @NonNull TextView tvUserLevel, @NonNull TextView tvXpVal,
      @NonNull LinearLayout userInfoLayout, @NonNull TextView usernameHandleText,
      @NonNull LinearProgressIndicator xpProgressBar) {
    // Stores the root that bind was given, not a looked-up child, so getRoot returns the top of
    // the inflated tree.
    this.rootView = rootView;
    this.accountshow = accountshow;
    this.accountsub = accountsub;
    this.arrowAppInfo = arrowAppInfo;
    this.arrowAppInfo2 = arrowAppInfo2;
    this.arrowFb = arrowFb;
    this.arrowIg = arrowIg;
    this.arrowTg = arrowTg;
    this.arrowTk = arrowTk;
    this.btnEditProfile = btnEditProfile;
    this.btnMyRooms = btnMyRooms;
    this.btnOpenBuycoin = btnOpenBuycoin;
    this.btnOpenQuests = btnOpenQuests;
    this.btnOpenShop = btnOpenShop;
    this.btnShareProfile = btnShareProfile;
    this.cbuycoinArrow = cbuycoinArrow;
    this.cccArrow = cccArrow;
    this.coinbutCcc = coinbutCcc;
    this.contactustelegram = contactustelegram;
    this.countComments = countComments;
    this.countLibrary = countLibrary;
    this.countWatching = countWatching;
    this.emailArrow = emailArrow;
    this.emailArrow428 = emailArrow428;
    this.emailArrow6 = emailArrow6;
    this.emailCcc = emailCcc;
    this.emailIcon = emailIcon;
    this.emailIcon428 = emailIcon428;
    this.emailIcon6 = emailIcon6;
    this.emailIcon7 = emailIcon7;
    this.gamistat = gamistat;
    this.icPremiumBadge = icPremiumBadge;
    this.icVerified = icVerified;
    this.iconAppInfo = iconAppInfo;
    this.iconAppInfo2 = iconAppInfo2;
    this.iconFb = iconFb;
    this.iconIg = iconIg;
    this.iconRooms = iconRooms;
    this.iconTg = iconTg;
    this.iconTk = iconTk;
    this.ivCoverPhoto = ivCoverPhoto;
    this.jointxt = jointxt;
    this.loginshow = loginshow;
    this.logoutButton = logoutButton;
    this.mainScrollView = mainScrollView;
    this.nameTextSmall = nameTextSmall;
    this.nameTextView = nameTextView;
    this.profileImageContainer = profileImageContainer;
    this.profileLevelProgress = profileLevelProgress;
    this.profimg = profimg;
    this.profimgSmall = profimgSmall;
    this.progressBar = progressBar;
    this.questArrow = questArrow;
    this.questCcc = questCcc;
    this.roomsArrow = roomsArrow;
    this.roomsDivider = roomsDivider;
    this.rvBadges = rvBadges;
    this.serviceAppInfo = serviceAppInfo;
    this.serviceFacebook = serviceFacebook;
    this.serviceInstagram = serviceInstagram;
    this.serviceTelegram = serviceTelegram;
    this.serviceTiktok = serviceTiktok;
    this.statsContainer = statsContainer;
    this.subscripstatutte = subscripstatutte;
    this.topheader = topheader;
    this.tvAppCopyright = tvAppCopyright;
    this.tvAppLastVersion = tvAppLastVersion;
    this.tvAppName = tvAppName;
    this.tvAppVersion = tvAppVersion;
    this.tvBio = tvBio;
    this.tvCoinsVal = tvCoinsVal;
    this.tvRoomsCount = tvRoomsCount;
    this.tvRoomsSubtitle = tvRoomsSubtitle;
    this.tvStreakVal = tvStreakVal;
    this.tvUserLevel = tvUserLevel;
    this.tvXpVal = tvXpVal;
    this.userInfoLayout = userInfoLayout;
    this.usernameHandleText = usernameHandleText;
    this.xpProgressBar = xpProgressBar;
  }

  /**
   * Overrides ViewBinding.getRoot with the narrower return type CoordinatorLayout, which Java
   * allows as a covariant return. Callers therefore get the concrete layout class without a cast,
   * and every call returns the same object.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and attachToParent false, so the returned root is not part of any
   * hierarchy until the caller adds it somewhere. With no parent, LayoutInflater has nothing to
   * create LayoutParams from, so the root's layout_ attributes are not turned into LayoutParams.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true. With a null parent and
   * false, it behaves like the one-argument overload.
   */
  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, so inflate returns the inflated layout root rather
    // than parent. The parent is still used to build the root's LayoutParams. If true were passed,
    // the returned view would be parent itself, and bind would search and cast parent instead of
    // the layout root.
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    // Attaching is done here, after inflation. If attachToParent is true and parent is null,
    // addView throws a NullPointerException before bind runs, and that one is not the missing-view
    // error. addView appends the root after any children parent already has.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so when attachToParent is true and a view is missing, the root
    // is already a child of parent when the exception is thrown.
    return bind(root);
  }

  /**
   * Does no inflating, so it can wrap a view tree that was inflated elsewhere from this layout.
   * Precondition: rootView must be a CoordinatorLayout, or the cast in the final constructor call
   * throws ClassCastException, but only after every lookup has passed.
   */
  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id, which is reported below.
    int id;
    // The block ends in a return, so control reaches the code after it only through a break
    // missingId. Normal completion of the block cannot happen.
    missingId: {
      // Each id is assigned before its lookup so that, on break, id names the view that failed. If
      // the assignment came after the null check, the report would name the previous view. For
      // example, if accountshow is found and accountsub is not, id equals R.id.accountsub at the
      // break, and the message names accountsub.
      id = R.id.accountshow;
      // ViewBindings.findChildViewById searches below rootView and returns a generic result that
      // is cast to the declared type at this assignment. A view that has the right id but an
      // incompatible class throws ClassCastException here and never reaches the null check.
      ConstraintLayout accountshow = ViewBindings.findChildViewById(rootView, id);
      if (accountshow == null) {
        break missingId;
      }

      id = R.id.accountsub;
      ConstraintLayout accountsub = ViewBindings.findChildViewById(rootView, id);
      if (accountsub == null) {
        break missingId;
      }

      id = R.id.arrow_app_info;
      ImageView arrowAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (arrowAppInfo == null) {
        break missingId;
      }

      id = R.id.arrow_app_info2;
      ImageView arrowAppInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (arrowAppInfo2 == null) {
        break missingId;
      }

      id = R.id.arrow_fb;
      ImageView arrowFb = ViewBindings.findChildViewById(rootView, id);
      if (arrowFb == null) {
        break missingId;
      }

      id = R.id.arrow_ig;
      ImageView arrowIg = ViewBindings.findChildViewById(rootView, id);
      if (arrowIg == null) {
        break missingId;
      }

      id = R.id.arrow_tg;
      ImageView arrowTg = ViewBindings.findChildViewById(rootView, id);
      if (arrowTg == null) {
        break missingId;
      }

      id = R.id.arrow_tk;
      ImageView arrowTk = ViewBindings.findChildViewById(rootView, id);
      if (arrowTk == null) {
        break missingId;
      }

      id = R.id.btn_edit_profile;
      MaterialButton btnEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnEditProfile == null) {
        break missingId;
      }

      id = R.id.btn_my_rooms;
      ConstraintLayout btnMyRooms = ViewBindings.findChildViewById(rootView, id);
      if (btnMyRooms == null) {
        break missingId;
      }

      id = R.id.btn_open_buycoin;
      ConstraintLayout btnOpenBuycoin = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenBuycoin == null) {
        break missingId;
      }

      id = R.id.btn_open_quests;
      ConstraintLayout btnOpenQuests = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenQuests == null) {
        break missingId;
      }

      id = R.id.btn_open_shop;
      ConstraintLayout btnOpenShop = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenShop == null) {
        break missingId;
      }

      id = R.id.btn_share_profile;
      ImageButton btnShareProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnShareProfile == null) {
        break missingId;
      }

      id = R.id.cbuycoin_arrow;
      ImageView cbuycoinArrow = ViewBindings.findChildViewById(rootView, id);
      if (cbuycoinArrow == null) {
        break missingId;
      }

      id = R.id.ccc_arrow;
      ImageView cccArrow = ViewBindings.findChildViewById(rootView, id);
      if (cccArrow == null) {
        break missingId;
      }

      id = R.id.coinbut_ccc;
      ImageView coinbutCcc = ViewBindings.findChildViewById(rootView, id);
      if (coinbutCcc == null) {
        break missingId;
      }

      id = R.id.contactustelegram;
      ConstraintLayout contactustelegram = ViewBindings.findChildViewById(rootView, id);
      if (contactustelegram == null) {
        break missingId;
      }

      id = R.id.count_comments;
      TextView countComments = ViewBindings.findChildViewById(rootView, id);
      if (countComments == null) {
        break missingId;
      }

      id = R.id.count_library;
      TextView countLibrary = ViewBindings.findChildViewById(rootView, id);
      if (countLibrary == null) {
        break missingId;
      }

      id = R.id.count_watching;
      TextView countWatching = ViewBindings.findChildViewById(rootView, id);
      if (countWatching == null) {
        break missingId;
      }

      id = R.id.email_arrow;
      ImageView emailArrow = ViewBindings.findChildViewById(rootView, id);
      if (emailArrow == null) {
        break missingId;
      }

      id = R.id.email_arrow428;
      ImageView emailArrow428 = ViewBindings.findChildViewById(rootView, id);
      if (emailArrow428 == null) {
        break missingId;
      }

      id = R.id.email_arrow6;
      ImageView emailArrow6 = ViewBindings.findChildViewById(rootView, id);
      if (emailArrow6 == null) {
        break missingId;
      }

      id = R.id.email_ccc;
      ImageView emailCcc = ViewBindings.findChildViewById(rootView, id);
      if (emailCcc == null) {
        break missingId;
      }

      id = R.id.email_icon;
      ImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.email_icon428;
      ImageView emailIcon428 = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon428 == null) {
        break missingId;
      }

      id = R.id.email_icon6;
      ImageView emailIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon6 == null) {
        break missingId;
      }

      id = R.id.email_icon7;
      ImageView emailIcon7 = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon7 == null) {
        break missingId;
      }

      // The lookups continue in the same declared order. Every lookup up to this one must succeed
      // for gamistat to be tried, so one absent view hides any later absent ones.
      id = R.id.gamistat;
      MaterialCardView gamistat = ViewBindings.findChildViewById(rootView, id);
      if (gamistat == null) {
        break missingId;
      }

      id = R.id.ic_premium_badge;
      ImageView icPremiumBadge = ViewBindings.findChildViewById(rootView, id);
      if (icPremiumBadge == null) {
        break missingId;
      }

      id = R.id.ic_verified;
      ImageView icVerified = ViewBindings.findChildViewById(rootView, id);
      if (icVerified == null) {
        break missingId;
      }

      id = R.id.icon_app_info;
      ImageView iconAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (iconAppInfo == null) {
        break missingId;
      }

      id = R.id.icon_app_info2;
      ImageView iconAppInfo2 = ViewBindings.findChildViewById(rootView, id);
      if (iconAppInfo2 == null) {
        break missingId;
      }

      id = R.id.icon_fb;
      ImageView iconFb = ViewBindings.findChildViewById(rootView, id);
      if (iconFb == null) {
        break missingId;
      }

      id = R.id.icon_ig;
      ImageView iconIg = ViewBindings.findChildViewById(rootView, id);
      if (iconIg == null) {
        break missingId;
      }

      id = R.id.icon_rooms;
      ImageView iconRooms = ViewBindings.findChildViewById(rootView, id);
      if (iconRooms == null) {
        break missingId;
      }

      id = R.id.icon_tg;
      ImageView iconTg = ViewBindings.findChildViewById(rootView, id);
      if (iconTg == null) {
        break missingId;
      }

      id = R.id.icon_tk;
      ImageView iconTk = ViewBindings.findChildViewById(rootView, id);
      if (iconTk == null) {
        break missingId;
      }

      id = R.id.iv_cover_photo;
      ImageView ivCoverPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverPhoto == null) {
        break missingId;
      }

      id = R.id.jointxt;
      TextView jointxt = ViewBindings.findChildViewById(rootView, id);
      if (jointxt == null) {
        break missingId;
      }

      id = R.id.loginshow;
      ConstraintLayout loginshow = ViewBindings.findChildViewById(rootView, id);
      if (loginshow == null) {
        break missingId;
      }

      id = R.id.logout_button;
      MaterialCardView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.main_scroll_view;
      NestedScrollView mainScrollView = ViewBindings.findChildViewById(rootView, id);
      if (mainScrollView == null) {
        break missingId;
      }

      id = R.id.name_text_small;
      TextView nameTextSmall = ViewBindings.findChildViewById(rootView, id);
      if (nameTextSmall == null) {
        break missingId;
      }

      id = R.id.name_text_view;
      TextView nameTextView = ViewBindings.findChildViewById(rootView, id);
      if (nameTextView == null) {
        break missingId;
      }

      id = R.id.profile_image_container;
      RelativeLayout profileImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileImageContainer == null) {
        break missingId;
      }

      id = R.id.profile_level_progress;
      CircularProgressIndicator profileLevelProgress = ViewBindings.findChildViewById(rootView, id);
      if (profileLevelProgress == null) {
        break missingId;
      }

      id = R.id.profimg;
      CircleImageView profimg = ViewBindings.findChildViewById(rootView, id);
      if (profimg == null) {
        break missingId;
      }

      id = R.id.profimg_small;
      CircleImageView profimgSmall = ViewBindings.findChildViewById(rootView, id);
      if (profimgSmall == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.quest_arrow;
      ImageView questArrow = ViewBindings.findChildViewById(rootView, id);
      if (questArrow == null) {
        break missingId;
      }

      id = R.id.quest_ccc;
      ImageView questCcc = ViewBindings.findChildViewById(rootView, id);
      if (questCcc == null) {
        break missingId;
      }

      id = R.id.rooms_arrow;
      ImageView roomsArrow = ViewBindings.findChildViewById(rootView, id);
      if (roomsArrow == null) {
        break missingId;
      }

      // The only lookup into a plain View variable, so the cast at this assignment always succeeds
      // and only a null result can stop bind here.
      id = R.id.rooms_divider;
      View roomsDivider = ViewBindings.findChildViewById(rootView, id);
      if (roomsDivider == null) {
        break missingId;
      }

      id = R.id.rv_badges;
      RecyclerView rvBadges = ViewBindings.findChildViewById(rootView, id);
      if (rvBadges == null) {
        break missingId;
      }

      id = R.id.service_app_info;
      ConstraintLayout serviceAppInfo = ViewBindings.findChildViewById(rootView, id);
      if (serviceAppInfo == null) {
        break missingId;
      }

      id = R.id.service_facebook;
      ConstraintLayout serviceFacebook = ViewBindings.findChildViewById(rootView, id);
      if (serviceFacebook == null) {
        break missingId;
      }

      id = R.id.service_instagram;
      ConstraintLayout serviceInstagram = ViewBindings.findChildViewById(rootView, id);
      if (serviceInstagram == null) {
        break missingId;
      }

      id = R.id.service_telegram;
      ConstraintLayout serviceTelegram = ViewBindings.findChildViewById(rootView, id);
      if (serviceTelegram == null) {
        break missingId;
      }

      id = R.id.service_tiktok;
      ConstraintLayout serviceTiktok = ViewBindings.findChildViewById(rootView, id);
      if (serviceTiktok == null) {
        break missingId;
      }

      id = R.id.stats_container;
      LinearLayout statsContainer = ViewBindings.findChildViewById(rootView, id);
      if (statsContainer == null) {
        break missingId;
      }

      id = R.id.subscripstatutte;
      TextView subscripstatutte = ViewBindings.findChildViewById(rootView, id);
      if (subscripstatutte == null) {
        break missingId;
      }

      id = R.id.topheader;
      RelativeLayout topheader = ViewBindings.findChildViewById(rootView, id);
      if (topheader == null) {
        break missingId;
      }

      id = R.id.tv_app_copyright;
      TextView tvAppCopyright = ViewBindings.findChildViewById(rootView, id);
      if (tvAppCopyright == null) {
        break missingId;
      }

      id = R.id.tv_app_last_version;
      TextView tvAppLastVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppLastVersion == null) {
        break missingId;
      }

      id = R.id.tv_app_name;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      id = R.id.tv_app_version;
      TextView tvAppVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvAppVersion == null) {
        break missingId;
      }

      id = R.id.tv_bio;
      TextView tvBio = ViewBindings.findChildViewById(rootView, id);
      if (tvBio == null) {
        break missingId;
      }

      id = R.id.tv_coins_val;
      TextView tvCoinsVal = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsVal == null) {
        break missingId;
      }

      id = R.id.tv_rooms_count;
      TextView tvRoomsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomsCount == null) {
        break missingId;
      }

      // The lookup uses the camelCase id R.id.tvRoomsSubtitle, so renaming that id in the layout
      // to snake case would need this line and the field name changed together.
      id = R.id.tvRoomsSubtitle;
      TextView tvRoomsSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRoomsSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_streak_val;
      TextView tvStreakVal = ViewBindings.findChildViewById(rootView, id);
      if (tvStreakVal == null) {
        break missingId;
      }

      id = R.id.tv_user_level;
      TextView tvUserLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvUserLevel == null) {
        break missingId;
      }

      id = R.id.tv_xp_val;
      TextView tvXpVal = ViewBindings.findChildViewById(rootView, id);
      if (tvXpVal == null) {
        break missingId;
      }

      id = R.id.user_info_layout;
      LinearLayout userInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (userInfoLayout == null) {
        break missingId;
      }

      id = R.id.username_handle_text;
      TextView usernameHandleText = ViewBindings.findChildViewById(rootView, id);
      if (usernameHandleText == null) {
        break missingId;
      }

      // The last lookup. If xp_progress_bar is the only view absent, id is R.id.xp_progress_bar at
      // the break, and every earlier lookup has already succeeded.
      id = R.id.xp_progress_bar;
      LinearProgressIndicator xpProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (xpProgressBar == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast of rootView is the one
      // unchecked step left, and the argument order here must match the constructor's parameter
      // order position by position.
      return new FragmentNotificationsBinding((CoordinatorLayout) rootView, accountshow,
          accountsub, arrowAppInfo, arrowAppInfo2, arrowFb, arrowIg, arrowTg, arrowTk,
          btnEditProfile, btnMyRooms, btnOpenBuycoin, btnOpenQuests, btnOpenShop, btnShareProfile,
          cbuycoinArrow, cccArrow, coinbutCcc, contactustelegram, countComments, countLibrary,
          countWatching, emailArrow, emailArrow428, emailArrow6, emailCcc, emailIcon, emailIcon428,
          emailIcon6, emailIcon7, gamistat, icPremiumBadge, icVerified, iconAppInfo, iconAppInfo2,
          iconFb, iconIg, iconRooms, iconTg, iconTk, ivCoverPhoto, jointxt, loginshow, logoutButton,
          mainScrollView, nameTextSmall, nameTextView, profileImageContainer, profileLevelProgress,
          profimg, profimgSmall, progressBar, questArrow, questCcc, roomsArrow, roomsDivider,
          rvBadges, serviceAppInfo, serviceFacebook, serviceInstagram, serviceTelegram,
          serviceTiktok, statsContainer, subscripstatutte, topheader, tvAppCopyright,
          tvAppLastVersion, tvAppName, tvAppVersion, tvBio, tvCoinsVal, tvRoomsCount,
          tvRoomsSubtitle, tvStreakVal, tvUserLevel, tvXpVal, userInfoLayout, usernameHandleText,
          xpProgressBar);
    }
    // Only the first absent id in lookup order is reported, even when several are missing.
    // getResourceName returns the full "package:type/entry" form, for example
    // "com.garretra:id/accountshow", not the bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never get a partly bound object. For example,
    // if the first six lookups succeed and arrow_fb is absent, id is R.id.arrow_fb and the message
    // ends with ":id/arrow_fb".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
