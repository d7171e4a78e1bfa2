// Stand-in for Realm Java's android-adapters RealmRecyclerViewAdapter: in-memory, plain JVM; Realm's native engine cannot run here.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.realm.internal.OsSharedRealm;

/**
 * A RecyclerView adapter over a managed collection. With autoUpdate, while attached it redraws on
 * the attaching thread's looper: the whole list once at first (Realm's initial change set), then
 * after each committed write the whole list when the size changed, or every row when
 * updateOnModification.
 */
public abstract class RealmRecyclerViewAdapter<T extends RealmModel, S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    private final boolean hasAutoUpdates;
    private final boolean updateOnModification;
    private final Runnable listener;
    @Nullable
    private final OrderedRealmCollection<T> adapterData;
    private Handler handler;
    private int knownSize = -1;

    public RealmRecyclerViewAdapter(@Nullable OrderedRealmCollection<T> data, boolean autoUpdate, boolean updateOnModification) {
        if (data != null && !data.isManaged()) {
            throw new IllegalStateException("Only use this adapter with managed RealmCollection, for un-managed lists you can just use the BaseRecyclerViewAdapter");
        }
        this.adapterData = data;
        this.hasAutoUpdates = autoUpdate;
        this.updateOnModification = updateOnModification;
        this.listener = () -> handler.post(this::onChange);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) {
            handler = new Handler(Looper.myLooper());
            knownSize = -1;
            store().commitListeners.add(listener);
            handler.post(this::onChange);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (hasAutoUpdates && isDataValid()) store().commitListeners.remove(listener);
    }

    @Override
    public int getItemCount() {
        return isDataValid() ? adapterData.size() : 0;
    }

    @Nullable
    public OrderedRealmCollection<T> getData() {
        return adapterData;
    }

    private boolean isDataValid() {
        return adapterData != null && adapterData.isValid();
    }

    private OsSharedRealm store() {
        return adapterData instanceof RealmResults ? ((RealmResults<T>) adapterData).query.realm.store : ((RealmList<T>) adapterData).realm.store;
    }

    private void onChange() {
        int size = getItemCount();
        if (size != knownSize) {
            notifyDataSetChanged();
        } else if (updateOnModification) {
            notifyItemRangeChanged(0, size);
        }
        knownSize = size;
    }
}
