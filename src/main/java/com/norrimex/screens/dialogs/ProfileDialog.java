/*
 * Shows the signed-in user's name as a toolbar title and their profile image in a full-screen
 * dialog, reading the user from the MainViewModel owned by the host activity. onCreate sets the
 * full-screen style, onCreateView inflates the layout and fills it, and onStart stretches the
 * dialog window to fill the screen. Any failure while building the view is rethrown unchanged.
 */
package com.norrimex.screens.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.norrimex.MainViewModel;
import com.norrimex.api.models.UserModel;
import com.norrimex.northpointschooledu.R;

import java.util.HashMap;

public final class ProfileDialog
  extends DialogFragment
{
  private MainViewModel viewModel;
  private HashMap viewCache;
  /**
   * Keeps the last user seen; when the view model's user is null, the value from an earlier view
   * creation is reused.
   */
  private UserModel user;
  
  @Override
  public final void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);
  }
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle)
  {
    try
    {
      super.onCreateView(inflater, group, bundle);
      FragmentActivity activity = getActivity();
      if (activity != null)
      {
        // Scoping the provider to the activity returns the same MainViewModel instance the
        // activity and its other fragments share.
        MainViewModel model = new ViewModelProvider((ViewModelStoreOwner) activity).get(MainViewModel.class);
        if (model != null)
        {
          viewModel = model;
          View view = inflater.inflate(R.layout.dialog_profile, group, false);
          Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
          toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
          toolbar.setNavigationOnClickListener(new View.OnClickListener()
          {
            @Override
            public final void onClick(View clicked)
            {
              ProfileDialog.this.dismiss();
            }
          });
          UserModel currentUser = viewModel.user;
          if (currentUser != null) {
            user = currentUser;
          }
          toolbar.setTitle(user.getFull_name());
          RequestManager requestManager = Glide.with(view);
          requestManager.load(user.getProfile_image()).into((AppCompatImageView) view.findViewById(R.id.imageHeader));
          return view;
        }
      }
      // Reached only when there is no host activity; the catch below rethrows it unchecked.
      throw new Exception("Invalid Activity");
    }
    catch (Throwable thrown)
    {
      // Rethrows the original throwable as is, including checked exceptions that onCreateView
      // cannot declare.
      throw sneakyThrow(thrown);
    }
  }
  
  @Override
  public final void onDestroyView()
  {
    super.onDestroyView();
    HashMap cache = viewCache;
    if (cache != null) {
      cache.clear();
    }
  }
  
  @Override
  public final void onStart()
  {
    super.onStart();
    Dialog dialog = getDialog();
    if (dialog != null)
    {
      Window window = dialog.getWindow();
      if (window != null) {
        // -1 is MATCH_PARENT, so the window takes the full width and height.
        window.setLayout(-1, -1);
      }
    }
  }
  
  // Rethrows any throwable without having to declare it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
  {
    // The cast to T is erased at runtime, so the throwable passes through unwrapped; the
    // RuntimeException return type lets callers write "throw".
    throw (T) thrown;
  }
}
