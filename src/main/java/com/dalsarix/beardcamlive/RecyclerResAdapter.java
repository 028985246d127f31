/*
 * Binds an array of drawable ids to rows inflated from item_beard and shows a lock image on
 * entries past the free ones while locked. The lock only changes what is shown: every click still
 * reaches the listener, which decides what a locked pick means.
 */
package com.dalsarix.beardcamlive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Horizontal list of beard drawables. Items from position 5 on carry a lock mark until the
 * beards are unlocked; a click hands the position and drawable id to the listener.
 */
public class RecyclerResAdapter extends RecyclerView.Adapter<RecyclerResAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onImageClick(int position, int resId);
    }

    /**
     * Positions 0 to 4 are free, so with 12 drawables, positions 5 to 11 show the lock.
     */
    private static final int FREE_ITEMS = 5;

    private final Context context;
    private final int[] drawables;
    private boolean unlocked;
    private OnItemClickListener listener;

    public RecyclerResAdapter(Context context, int[] drawables, boolean unlocked) {
        this.context = context;
        this.drawables = drawables;
        this.unlocked = unlocked;
    }

    /**
     * Must be called before any row is clicked, because the click handler calls the listener
     * directly.
     */
    public void setListner(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setUnlocked(boolean unlocked) {
        this.unlocked = unlocked;
        // Rebinds every visible row so the lock marks appear or vanish at once.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_beard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.beard.setImageResource(drawables[position]);
        holder.lock.setVisibility(position >= FREE_ITEMS && !unlocked ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, because the
                // holder may have moved since; NO_POSITION means the item is gone or a layout is
                // pending.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onImageClick(pos, drawables[pos]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return drawables.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView beard;
        final ImageView lock;

        ViewHolder(View itemView) {
            super(itemView);
            beard = itemView.findViewById(R.id.beard_img);
            lock = itemView.findViewById(R.id.lock_img);
        }
    }
}
