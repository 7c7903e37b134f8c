/*
 * Turns the history response into list rows for HistoryFragment. When the error flag is false, the
 * items array is read, each entry becomes a Listing appended to the fragment's list, and the
 * adapter is attached; otherwise the empty view is shown. Network errors also show the empty view
 * and hide the progress bar.
 */
package app.dashboard.fragment;

import android.view.View;
import android.widget.Toast;

import app.callbacks.JsonCallback;
import app.model.Listing;
import app.ui.list.AcceptedAdapter;

import app.ui.util.AppUtils;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryResponseListener implements JsonCallback {
    public final HistoryFragment fragment;

    public HistoryResponseListener(HistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(JSONObject jsonResponse) {
        try {
            // A missing error key throws here and lands in the catch, which shows the empty view.
            boolean error = jsonResponse.getBoolean("error");

            if (!error) {
                JSONArray listings = jsonResponse.getJSONArray("items");

                for (int i = 0; i < listings.length(); i++) {
                    JSONObject listing = listings.getJSONObject(i);

                    fragment.items.add(new Listing(listing.getInt("id"), listing.getInt("accept_user"), listing.getString("category"), listing.getString("place_time"), listing.getString("finish_time"), AppUtils.loadCategoryIcon(fragment.getActivity(), listing.getString("category_icon")), null));
                }

                // The adapter is attached only after every entry parses; a failure midway leaves
                // the earlier entries in the list without displaying them.
                AcceptedAdapter adapter = fragment.adapter;
                adapter.items = fragment.items;

                fragment.recyclerView.setAdapter(adapter);

                fragment.emptyView.setVisibility(View.GONE);
            } else {
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (JSONException exception) {
            exception.printStackTrace();

            fragment.emptyView.setVisibility(View.VISIBLE);
        }

        // Hidden after both the parsed branch and the failed branch.
        fragment.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onParseError(JSONException exception) {
        Toast.makeText(fragment.getActivity(), exception.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.emptyView.setVisibility(View.VISIBLE);
        fragment.progressBar.setVisibility(View.GONE);
    }
}
