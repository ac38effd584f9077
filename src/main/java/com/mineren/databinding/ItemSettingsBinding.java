/*
 * Binds one settings list entry, a MaterialCardView holding a switch and two text views. Instances
 * come only through bind, called by inflate after building R.layout.item_settings or directly on
 * an existing entry view. All three children must be present, or no binding is made.
 */
package com.mineren.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.mineren.R;

public final class ItemSettingsBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final SwitchCompat switchSetting;

  @NonNull
  public final TextView textSettingDescription;

  @NonNull
  public final TextView textSettingTitle;

  /**
   * Private, so the three child fields are set only after bind finds each one.
   */
  private ItemSettingsBinding(@NonNull MaterialCardView rootView,
      @NonNull SwitchCompat switchSetting, @NonNull TextView textSettingDescription,
      @NonNull TextView textSettingTitle) {
    this.rootView = rootView;
    this.switchSetting = switchSetting;
    this.textSettingDescription = textSettingDescription;
    this.textSettingTitle = textSettingTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so root layout parameters from a container are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching; the check below adds the entry to parent
    // instead, which fails with a NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingsBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in order: switch_setting, text_setting_description, then
    // text_setting_title. id is updated before each, so if only the title is missing, the error
    // names text_setting_title, and if all three are missing it names switch_setting.
    missingId: {
      id = R.id.switch_setting;
      SwitchCompat switchSetting = ViewBindings.findChildViewById(rootView, id);
      if (switchSetting == null) {
        break missingId;
      }

      id = R.id.text_setting_description;
      TextView textSettingDescription = ViewBindings.findChildViewById(rootView, id);
      if (textSettingDescription == null) {
        break missingId;
      }

      id = R.id.text_setting_title;
      TextView textSettingTitle = ViewBindings.findChildViewById(rootView, id);
      if (textSettingTitle == null) {
        break missingId;
      }

      // The root passed to bind must be a MaterialCardView, or this cast throws
      // ClassCastException.
      return new ItemSettingsBinding((MaterialCardView) rootView, switchSetting,
          textSettingDescription, textSettingTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
