/*
 * Handles a tap on a carousel photo cell. It pairs the cell's imageHolder view with the tapped
 * view's transition name as a shared element for a fragment transition. It then forwards the
 * item's position, its photo and these navigator extras to the adapter's click listener.
 */
package com.norrimex.screens.homeScreens.carousel;

import com.norrimex.northpointschooledu.R;

import android.view.View;
import android.widget.ImageView;

import androidx.navigation.fragment.FragmentNavigator;
import androidx.navigation.fragment.FragmentNavigatorExtrasKt;

import com.norrimex.api.models.PhotoModel;
import com.norrimex.listeners.ItemClickListener;

import kotlin.Pair;
import kotlin.TuplesKt;

final class PhotoClickListener
  implements View.OnClickListener
{
  final PhotoListAdapter.PhotoViewHolder viewHolder;
  final PhotoModel photo;
  
  PhotoClickListener(PhotoListAdapter.PhotoViewHolder viewHolder, PhotoModel photo)
  {
    this.viewHolder = viewHolder;
    this.photo = photo;
  }
  
  @Override
  public final void onClick(View view)
  {
    Pair[] sharedElements = new Pair[1];
    sharedElements[0] = TuplesKt.to((ImageView) view.findViewById(R.id.imageHolder), view.getTransitionName());
    FragmentNavigator.Extras extras = FragmentNavigatorExtrasKt.FragmentNavigatorExtras(sharedElements);
    // The position is read at click time, so it is RecyclerView.NO_POSITION (-1) if the item is
    // being removed or the data is pending a layout pass.
    viewHolder.getAdapter().clickListener.onItemClick(viewHolder.getAdapterPosition(), photo, extras);
  }
}
