/*
 * Builds a two-column grid of categories beneath the signed-in user's name and avatar.
 * onCreateView queues one GET for the user's data with category listings. When the JSON arrives,
 * the callback fills the header, turns each listing into a NamedCount with its loaded icon, and
 * attaches the adapter to the grid. The progress bar stays visible until a response or a network
 * error comes back.
 */
package app.dashboard.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.JsonCallback;
import app.model.NamedCount;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.rallevia.com.R;
import app.ui.helper.FcmUpdateListener;
import app.ui.list.AttachmentAdapter;

import app.ui.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements AttachmentAdapter.AttachmentClickListener {
    /**
     * Filled by the response callback and replaced with an empty list each time the view is
     * created, so a recreated view starts without old entries.
     */
    public ArrayList<NamedCount> categories;

    public AttachmentAdapter adapter;

    public Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_fragment_category, null);

        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        TextView userName = view.findViewById(R.id.user_name);
        recyclerView.setHasFixedSize(true);
        // Two spans per row, so five categories, for example, fill three rows with the last row
        // half empty.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        categories = new ArrayList<>();
        context = getActivity();
        CircleImageView userAvatar = view.findViewById(R.id.user_picture);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        FragmentActivity activity = getActivity();
        // The session's user query is appended directly to the script path, then the category flag
        // asks the same endpoint to return the category list alongside the user record.
        String url = new StringBuilder("https://backend.example/app/v1/user/user_data.php")
                .append(SessionManager.getInstance(getActivity()).getUserQuery())
                .append("&category=true")
                .toString();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonResponse) {
                try {
                    // Only the first element of datas is read as the user record; a missing key
                    // throws and skips everything after it, including the grid.
                    JSONObject user = jsonResponse.getJSONArray("datas").getJSONObject(0);
                    userName.setText(user.getString("full_name"));
                    AppUtils.loadImage(context, user.getString("avatar"), userAvatar, 1);
                    JSONArray categoryListings = jsonResponse.getJSONArray("category");

                    for (int i = 0; i < categoryListings.length(); i++) {
                        JSONObject category = categoryListings.getJSONObject(i);
                        categories.add(new NamedCount(category.getString("name"), AppUtils.loadCategoryIcon(context, category.getString("icon"))));
                    }
                    // The adapter is created below, after the request is queued; this line reads
                    // the field when the response arrives, not when the callback is built.
                    adapter.items = categories;
                    recyclerView.setAdapter(adapter);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
                // Runs after both the success path and a caught JSONException, so the spinner
                // clears in either case.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onParseError(JSONException exception) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(context, "Something Went Wrong!" + error, Toast.LENGTH_SHORT).show();
            }
        };
        // The string response goes through FcmUpdateListener, which wraps this callback; network
        // errors go straight to onErrorResponse.
        StringRequest request = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(callback), callback::onErrorResponse);
        VolleyManager.getInstance(activity).addToRequestQueue(request);
        // initiate AttachmentAdapter
        adapter = new AttachmentAdapter(getActivity());
        adapter.listener = this;

        return view;
    }
}
