// Stand-in for the MoPub SDK (not served here): the native-ad adapter. It places no ads:
// it wraps the app's own RecyclerView.Adapter and hands every call through to it, so
// positions are the app's own (isAd is always false, getOriginalPosition is the identity).
package com.mopub.nativeads;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

public class MoPubRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final RecyclerView.Adapter<RecyclerView.ViewHolder> original;

    @SuppressWarnings("unchecked")
    public MoPubRecyclerAdapter(Activity activity, RecyclerView.Adapter originalAdapter,
                                MoPubNativeAdPositioning.MoPubServerPositioning positioning) {
        // The activity and positioning are ignored here, while the MoPub SDK uses the server
        // positioning to choose where ads go.
        this.original = (RecyclerView.Adapter<RecyclerView.ViewHolder>) originalAdapter;
    }

    /**
     * Renderers are dropped here, while the MoPub SDK keeps them to draw loaded ads.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) { }

    public void registerAdRenderer(MoPubVideoNativeAdRenderer renderer) { }

    /**
     * The ad unit id is ignored here, while the MoPub SDK requests ads for it.
     */
    public void loadAds(String adUnitId) {
    }

    public boolean isAd(int position) { return false; }

    public int getOriginalPosition(int position) { return position; }

    public void destroy() {
    }

    @Override
    public int getItemCount() { return original.getItemCount(); }

    @Override
    public int getItemViewType(int position) { return original.getItemViewType(position); }

    @Override
    public long getItemId(int position) { return original.getItemId(position); }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return original.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        original.onBindViewHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        original.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) { original.onViewRecycled(holder); }

    @Override
    public boolean onFailedToRecycleView(@NonNull RecyclerView.ViewHolder holder) { return original.onFailedToRecycleView(holder); }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) { original.onViewAttachedToWindow(holder); }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) { original.onViewDetachedFromWindow(holder); }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) { original.onAttachedToRecyclerView(recyclerView); }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) { original.onDetachedFromRecyclerView(recyclerView); }

    // The app's adapter notifies its own observers, so the RecyclerView watches it directly.
    @Override
    public void registerAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        original.registerAdapterDataObserver(observer);
    }

    @Override
    public void unregisterAdapterDataObserver(@NonNull RecyclerView.AdapterDataObserver observer) {
        original.unregisterAdapterDataObserver(observer);
    }
}
