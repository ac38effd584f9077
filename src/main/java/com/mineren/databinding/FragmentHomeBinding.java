/*
 * Wraps the home screen layout, a ConstraintLayout that holds a header card and a RecyclerView.
 * Both inflate overloads create R.layout.fragment_home and then call bind, which looks up each
 * child and stops at the first one missing.
 */
package com.mineren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.mineren.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView headerCard;

  @NonNull
  public final RecyclerView recyclerViewHome;

  /**
   * Only bind calls this, and only once headerCard and recyclerViewHome are both non-null.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull CardView headerCard,
      @NonNull RecyclerView recyclerViewHome) {
    this.rootView = rootView;
    this.headerCard = headerCard;
    this.recyclerViewHome = recyclerViewHome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no parent layout parameters to apply to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by the addView below rather than by the inflater.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, headerCard then recyclerView_home. If both are absent, id still names
    // headerCard when the exception is thrown, because the first break skips the second lookup.
    missingId: {
      id = R.id.headerCard;
      CardView headerCard = ViewBindings.findChildViewById(rootView, id);
      if (headerCard == null) {
        break missingId;
      }

      id = R.id.recyclerView_home;
      RecyclerView recyclerViewHome = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewHome == null) {
        break missingId;
      }

      // rootView must be the ConstraintLayout at the top of this layout; any other root type fails
      // this cast.
      return new FragmentHomeBinding((ConstraintLayout) rootView, headerCard, recyclerViewHome);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
