/*
 * Renders a mixed list of store modules. Each module's type string picks its view type. Holder
 * creation goes to ViewHolderFactory and binding to each holder's bind. The loader is handed to
 * every holder at creation, and setLoader only changes what holders created after the call
 * receive.
 */
package com.elnolor.store.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.obrinex.econetwork.bean.store.StoreModule;
import com.obrinex.utils.log.Logger;
import com.elnolor.store.common.StoreModuleType;
import com.elnolor.store.data.StoreModuleLoader;
import com.elnolor.store.holder.StoreViewHolder;
import com.elnolor.store.holder.ViewHolderFactory;

import java.util.List;

public class StoreAdapter extends RecyclerView.Adapter<StoreViewHolder> {

  private static final String TAG = "StoreAdapter";
  private List<StoreModule> modules;
  private Context context;
  private StoreModuleLoader loader;

  public StoreAdapter(Context context, List<StoreModule> modules, StoreModuleLoader loader) {
    this.context = context;
    this.modules = modules;
    this.loader = loader;
  }

  public void setLoader(StoreModuleLoader loader) {
    this.loader = loader;
  }

  @Override
  public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
    // Logs the position, resolved view type and holder class on every bind.
    Logger.log("StoreAdapter_bind", position + " | " + getItemViewType(position) + " | " + holder.getClass());
    holder.bind(modules.get(position));
  }

  @Override
  public int getItemCount() {
    // Assumes modules is non-null; a null list would throw here.
    return modules.size();
  }

  @Override
  public int getItemViewType(int position) {
    // Type strings match ignoring case, for example "parts" gives PARTS and view type 3. An
    // unrecognised type yields -1, which ViewHolderFactory then receives as viewType.
    StoreModuleType type = StoreModuleType.getEnum(modules.get(position).getModuleType());
    return type == null ? -1 : type.getNumber();
  }

  @NonNull
  @Override
  public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return ViewHolderFactory.create(parent, viewType, loader);
  }
}
