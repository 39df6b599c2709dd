/*
 * Binds a list of photos to carousel cells. Each cell loads its image through GlideImageLoader,
 * using centre crop and a placeholder shown while loading and on error. Each cell also gets a
 * PhotoClickListener that reports taps to the ItemClickListener given to the constructor. New
 * positions animate on first bind, with the position-based value used until the list is first
 * scrolled.
 */
package com.norrimex.screens.homeScreens.carousel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Priority;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.norrimex.api.models.PhotoModel;
import com.norrimex.components.glide.GlideImageLoader;
import com.norrimex.helpers.AnimationHelper;
import com.norrimex.listeners.ItemClickListener;
import com.norrimex.northpointschooledu.R;

import java.util.ArrayList;

public final class PhotoListAdapter
  extends RecyclerView.Adapter
{
  /**
   * Read by PhotoClickListener through the holder's adapter reference.
   */
  final ItemClickListener clickListener;
  private final int animDuration;
  // Entry animations run until the list is scrolled for the first time
  boolean animateItems;
  private ArrayList<PhotoModel> data;
  /**
   * Highest position animated so far; it starts at -1 so that position 0 animates on its first
   * bind.
   */
  private int lastPosition;
  
  public PhotoListAdapter(ItemClickListener clickListener)
  {
    this.clickListener = clickListener;
    animDuration = AnimationHelper.getAnimationDuration();
    lastPosition = -1;
    animateItems = true;
    data = new ArrayList<>();
  }
  
  @Override
  public final int getItemCount()
  {
    return data.size();
  }
  
  @Override
  public final void onAttachedToRecyclerView(RecyclerView recyclerView)
  {
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public final void onScrollStateChanged(RecyclerView scrolledView, int newState)
      {
        // Any scroll state change, including the start of a drag, turns the entry animation off
        // for good; nothing sets it back to true.
        animateItems = false;
        super.onScrollStateChanged(scrolledView, newState);
      }
    });
    super.onAttachedToRecyclerView(recyclerView);
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.col_photos_list_item, parent, false);
    return new PhotoViewHolder(view);
  }
  
  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
    PhotoModel photo = data.get(position);
    BaseRequestOptions baseOptions = ((RequestOptions) new RequestOptions().centerCrop().placeholder(R.drawable.placeholder).error(R.drawable.placeholder)).priority(Priority.HIGH);
    RequestOptions options = (RequestOptions) baseOptions;
    new GlideImageLoader((ImageView) holder.root.findViewById(R.id.imageHolder), (ProgressBar) holder.root.findViewById(R.id.progressBar)).load(photo.getImage(), options);
    holder.root.setOnClickListener(new PhotoClickListener(holder, photo));
    View itemView = holder.itemView;
    // Only positions beyond the highest seen so far animate. For example, binding 0, 1 and 2
    // animates each one, but scrolling back to 1 does not, because 1 is not greater than 2.
    if (position > lastPosition)
    {
      // Before the first scroll the item's position is passed to AnimationHelper; after it, -1 is
      // passed.
      AnimationHelper.animate(itemView, animateItems ? position : -1, animDuration);
      lastPosition = position;
    }
  }
  
  /**
   * Replaces the list and redraws every row; lastPosition is not reset, so rows at
   * already-animated positions do not animate again.
   */
  public final void setData(ArrayList<PhotoModel> value)
  {
    data = value;
    notifyDataSetChanged();
  }
  
  /**
   * Declared as an inner (non-static) class so that getAdapter can return the enclosing adapter.
   */
  public final class PhotoViewHolder
    extends RecyclerView.ViewHolder
  {
    final View root;
    
    public PhotoViewHolder(View view)
    {
      super(view);
      root = view;
    }
    
    // Adapter that created this holder
    final PhotoListAdapter getAdapter()
    {
      return PhotoListAdapter.this;
    }
  }
}
