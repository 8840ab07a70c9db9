/*
 * Shows a list of contact subjects loaded through the shared ContactManager and opens a form
 * screen for the one tapped. onCreate builds an empty adapter, registers the activity as the
 * manager's listener and starts loading with the progress bar visible. The manager then calls back
 * either showResult or onError, and both hide the progress bar. Tapping a row stores its text as
 * the subject on the manager and starts FormActivity for a result; a successful return closes this
 * screen too. onDestroy detaches the listener so the manager no longer holds this activity.
 */
package tv.zenbetix.contact.ui;

import android.R;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;

import tv.zenbetix.contact.data.models.APIResult;

import unnamed.ContactListener;
import unnamed.ContactManager;
import unnamed.Layouts;
import unnamed.ViewIds;

public final class ContactActivity extends AppCompatActivity implements ContactListener {
    private ArrayAdapter<String> adapter;
    private HashMap _$_findViewCache;

    // Looks up a view by id and caches it for later calls
    public View _$_findCachedViewById(int id) {
        // The cache is created lazily on the first lookup; ids are boxed into Integer keys.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View)this._$_findViewCache.get(id);
        // A miss calls findViewById and stores what it returns; a stored null still counts as a
        // miss, so that id is looked up again on the next call.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.contactActivity);
        Toolbar toolbar = (Toolbar)this._$_findCachedViewById(ViewIds.toolbar);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        int itemLayout = Layouts.listItem;
        ArrayList items = new ArrayList();
        // Starts empty; showResult replaces its contents once the form data arrives.
        this.adapter = new ArrayAdapter(this, itemLayout, items);
        ListView listView = (ListView)this._$_findCachedViewById(ViewIds.list);
        listView.setAdapter(this.adapter);
        listView.setOnItemClickListener(new ContactActivity.ItemClickListener(listView, this));
        ContactManager manager = ContactManager.INSTANCE;
        // Registered before loadForm is called, so this activity is the listener in place when
        // loading begins.
        manager.attach(this);
        ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(R.id.progress);
        progressBar.setVisibility(View.VISIBLE);
        manager.loadForm();
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        ContactManager.INSTANCE.detach();
    }

    @Override
    public void showResult(APIResult result) {
        ProgressBar progressBar = (ProgressBar)this._$_findCachedViewById(R.id.progress);
        progressBar.setVisibility(View.INVISIBLE);
        this.setTitle(result.getLabel());
        // Clearing first makes a repeated result replace the list instead of appending to it; a
        // null message list leaves the list empty.
        this.adapter.clear();
        if (result.getMessages() != null) {
            this.adapter.addAll(result.getMessages());
        }
        this.adapter.notifyDataSetChanged();
    }

    @Override
    public void onError(String message) {
        ((ProgressBar)this._$_findCachedViewById(R.id.progress)).setVisibility(View.INVISIBLE);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Integer itemId = item != null?Integer.valueOf(item.getItemId()):null;
        boolean handled;
        // The up arrow enabled in onCreate arrives as android.R.id.home and simply closes this
        // activity.
        if(itemId != null && itemId.intValue() == R.id.home) {
            this.finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used when the item click listener starts FormActivity.
        if(requestCode == 1 && resultCode == RESULT_OK) {
            this.finish();
        }

    }

    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        final ListView listView;
        final ContactActivity activity;

        @Override
        public final void onItemClick(AdapterView parent, View view, int position, long id) {
            ContactManager manager = ContactManager.INSTANCE;
            Object item = parent.getItemAtPosition(position);
            // Set on the shared manager before the form is started, so the subject is already
            // stored when FormActivity opens.
            manager.setSubject(item.toString());
            this.activity.startActivityForResult(new Intent(this.listView.getContext(), FormActivity.class), 1);
        }

        ItemClickListener(ListView listView, ContactActivity activity) {
            this.listView = listView;
            this.activity = activity;
        }
    }
}
