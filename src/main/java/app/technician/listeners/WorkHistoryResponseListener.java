/*
 * Fills the WorkHistoryView list from the work history reply. Each item object becomes a Listing
 * appended to the view's items, then that list is handed to the history adapter and the adapter is
 * set on the list view. A parse error only toasts. The empty view is shown on an error reply, a
 * bad item or a transport failure.
 */
package app.technician.listeners;

import android.widget.Toast;

import app.rallevia.com.activity.technician.WorkHistoryView;

import app.model.Listing;
import app.ui.util.AppUtils;

import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.JsonCallback;

public class WorkHistoryResponseListener implements JsonCallback {
    public final WorkHistoryView workHistoryView;

    public WorkHistoryResponseListener(WorkHistoryView workHistoryView) {
        this.workHistoryView = workHistoryView;
    }

    @Override
    public void onParseError(JSONException e) {
        Toast.makeText(workHistoryView.context, e.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        try {
            if (!jsonObject.getBoolean("error")) {
                JSONArray array = jsonObject.getJSONArray("items");

                // Items are appended to the existing list, not replacing it. A missing field stops
                // the loop midway: earlier items stay in the list, but the adapter is never set.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    workHistoryView.items.add(new Listing(object.getInt("id"), object.getInt("accept_user"), object.getString("category"), object.getString("accept_time"), object.getString("finish_time"), AppUtils.loadCategoryIcon(workHistoryView.context, object.getString("category_icon")), object.getString("user_name")));
                }
                workHistoryView.historyAdapter.items = workHistoryView.items;
                workHistoryView.historyList.setAdapter(workHistoryView.historyAdapter);

                // An empty items array also reaches here, so the empty view is hidden even though
                // the list shows nothing.
                workHistoryView.emptyView.setVisibility(android.view.View.GONE);
            } else {
                workHistoryView.emptyView.setVisibility(android.view.View.VISIBLE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            workHistoryView.emptyView.setVisibility(android.view.View.VISIBLE);
        }

        // The progress bar is hidden after both a parsed reply and a bad one.
        workHistoryView.progressBar.setVisibility(android.view.View.GONE);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        workHistoryView.emptyView.setVisibility(android.view.View.VISIBLE);
        workHistoryView.progressBar.setVisibility(android.view.View.GONE);
    }
}
