package bradetia.parkour_grid_mcpe;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Home list adapter: one row per catalog entry with its title, type and icon. Taps are handled by
 * Activity_Home's touch listener, not here.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.RowHolder> {

    private final Context context;
    /**
     * The constructor keeps the caller's list itself, so the rows follow later changes to it once
     * the adapter is notified.
     */
    private final ArrayList<AppInfo> apps;

    public AppListAdapter(Context context, ArrayList<AppInfo> apps) {
        this.context = context;
        this.apps = apps;
    }

    // Inflate one row of the list
    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot must be false because RecyclerView adds the row itself; attaching here
        // would give the view a parent twice.
        return new RowHolder(LayoutInflater.from(context).inflate(R.layout.app_row, parent, false));
    }

    // Show the entry's title and type, and load its icon the way Activity_Install does
    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        AppInfo app = apps.get(position);
        holder.title.setText(app.getTitle());
        holder.type.setText(app.getType());
        // Picasso loads asynchronously and cancels an earlier request on the same ImageView, so a
        // recycled row does not end with the previous entry's icon.
        Picasso.get().load(app.getIcon()).into(holder.icon);
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView type;
        final ImageView icon;

        RowHolder(View row) {
            super(row);
            title = row.findViewById(R.id.rowTitle);
            type = row.findViewById(R.id.rowType);
            icon = row.findViewById(R.id.rowIcon);
        }
    }
}
