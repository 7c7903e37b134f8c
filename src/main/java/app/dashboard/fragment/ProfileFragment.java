/*
 * Shows the signed-in user's name, mobile number and avatar, and wires three rows to logout,
 * picture change and About. onCreateView queues a GET for the user record, and the anonymous
 * callback fills the two text views and the avatar when the response arrives. Network errors and
 * parse errors are ignored, so the views keep their layout defaults.
 */
package app.dashboard.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.callbacks.JsonCallback;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.rallevia.com.R;
import app.ui.helper.FcmUpdateListener;

import app.ui.util.AppUtils;

import com.android.volley.Request;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileFragment extends Fragment {
    /**
     * Kept as fields so the asynchronous callback can write to them after onCreateView returns.
     */
    public TextView nameView;

    public TextView mobileView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashboard_fragment_profile, null);

        nameView = view.findViewById(R.id.profile_user_name);
        mobileView = view.findViewById(R.id.user_mobile);
        CircleImageView avatarView = view.findViewById(R.id.profile_user_picture);

        FragmentActivity activity = getActivity();
        // Uses the same user-data endpoint as the category screen, but without the category flag;
        // only the user record is read from the response.
        String url = new StringBuilder("https://backend.example/app/v1/user/user_data.php")
                .append(SessionManager.getInstance(getActivity()).getUserQuery())
                .toString();
        JsonCallback callback = new JsonCallback() {
            @Override
            public void onResponse(JSONObject jsonResponse) {
                try {
                    // A missing key stops the remaining setters; for example, without mobile the
                    // name is shown but the avatar is not loaded.
                    JSONObject user = jsonResponse.getJSONArray("datas").getJSONObject(0);

                    nameView.setText(user.getString("full_name"));
                    mobileView.setText(user.getString("mobile"));

                    AppUtils.loadImage(getActivity(), user.getString("avatar"), avatarView, 1);
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }

            @Override
            public void onParseError(JSONException exception) {

            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };
        StringRequest request = new StringRequest(Request.Method.GET, url, new FcmUpdateListener(callback), callback::onErrorResponse);
        VolleyManager.getInstance(activity).addToRequestQueue(request);

        // Each of the three listeners holds this fragment and launches its action from it.
        view.findViewById(R.id.layout_logout) // logout
                .setOnClickListener(new LogoutListener(this));
        view.findViewById(R.id.layout_change_picture) // change profile photo
                .setOnClickListener(new ProfilePictureListener(this));
        view.findViewById(R.id.layout_about)
                .setOnClickListener(new AboutListener(this)); // about the app

        return view;
    }
}
