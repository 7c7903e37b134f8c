/*
 * Lists a technician's work history of one type. The title and type come from the TITLE and TYPE
 * intent extras, which HomeTechnician.openWorkHistory sets. onCreate builds the adapter with this
 * activity as its click listener and sends a single GET with the session's user query plus the
 * type. The reply goes through FcmUpdateListener to a WorkHistoryResponseListener that holds this
 * activity, and errors go to that listener's onErrorResponse.
 */
package app.rallevia.com.activity.technician;

import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.rallevia.com.R;
import app.technician.listeners.WorkHistoryResponseListener;
import app.ui.helper.ActivityFinishClickListener;
import app.ui.helper.FcmUpdateListener;
import app.ui.list.WorkHistoryAdapter;
import app.network.SessionManager;
import app.network.VolleyManager;
import app.model.Listing;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;

public class WorkHistoryView extends AppCompatActivity implements WorkHistoryAdapter.WorkHistoryClickListener {

    public RecyclerView historyList;
    /**
     * Holds the same reference as this, typed as a Context.
     */
    public final Context context = this;
    public String historyType;
    public TextView emptyView;
    public ProgressBar progressBar;
    public WorkHistoryAdapter historyAdapter;
    public ArrayList<Listing> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_history_view);

        String task = getIntent().getStringExtra("TITLE");
        // With no TYPE extra this is null, and the URL then ends in "&type=null".
        historyType = getIntent().getStringExtra("TYPE");

        findViewById(R.id.back_button).setOnClickListener(new ActivityFinishClickListener(this));

        TextView titleText = findViewById(R.id.title_text);
        titleText.setText(task);

        progressBar = findViewById(R.id.progress_bar);
        emptyView = findViewById(R.id.text_empty_view);

        historyList = findViewById(R.id.list_work_history);
        historyList.setLayoutManager(new LinearLayoutManager(this));

        items = new ArrayList<>();
        historyAdapter = new WorkHistoryAdapter(this);
        historyAdapter.listener = this;

        items.clear();

        StringBuilder urlBuilder = new StringBuilder("https://api.service.example/app/v1/technician/work_history.php");
        String url = urlBuilder.append(SessionManager.getInstance(this).getUserQuery())
                .append("&type=")
                .append(historyType)
                .toString();

        // One listener instance serves both the success and error paths, so both reach the same
        // activity.
        WorkHistoryResponseListener historyListener = new WorkHistoryResponseListener(this);

        StringRequest historyRequest = new StringRequest(
                Request.Method.GET,
                url,
                new FcmUpdateListener(historyListener),
                historyListener::onErrorResponse
        );

        VolleyManager.getInstance(this).addToRequestQueue(historyRequest);
    }
}
