/*
 * Shows the user's request history as a vertical list. onCreateView inflates the layout, stores
 * the list, progress bar and empty view in public fields, and creates the adapter. It then queues
 * a GET whose JSON is handled by HistoryResponseListener, which writes into those fields. All of
 * them are assigned before the request is queued, so the listener finds them ready.
 */
package app.dashboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.JsonCallback;
import app.model.Listing;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.rallevia.com.R;
import app.ui.helper.FcmUpdateListener;
import app.ui.list.AcceptedAdapter;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class HistoryFragment extends Fragment implements AcceptedAdapter.AcceptedClickListener {
    /**
     * Shared with HistoryResponseListener, which appends one Listing per history entry.
     */
    public ArrayList<Listing> items;

    public AcceptedAdapter adapter;

    public RecyclerView recyclerView;

    public ProgressBar progressBar;

    public TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_fragment_history, null);

        progressBar = view.findViewById(R.id.progress_bar);
        emptyView = view.findViewById(R.id.empty_view);

        // initiate RecyclerView
        recyclerView = view.findViewById(R.id.recycler_history);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // initiate AcceptedAdapter
        items = new ArrayList<>();
        adapter = new AcceptedAdapter(getActivity());
        adapter.listener = this;

        // clear listings
        items.clear();
        FragmentActivity activity = getActivity();
        // Appends the user query from the session to the history script path; no other parameters
        // are added.
        String url = new StringBuilder("https://backend.example/app/v1/user/request_history.php")
                .append(SessionManager.getInstance(getActivity()).getUserQuery())
                .toString();
        // The listener holds this fragment and reaches its items, adapter, recyclerView, emptyView
        // and progressBar directly.
        JsonCallback callback = new HistoryResponseListener(this);
        StringRequest request = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(callback), callback::onErrorResponse);
        VolleyManager.getInstance(activity).addToRequestQueue(request);

        return view;
    }
}
