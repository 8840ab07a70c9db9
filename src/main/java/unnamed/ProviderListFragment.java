package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import java.util.ArrayList;

import elleria.library.manager.BaseAccountManager;
import elleria.section.providers.library.model.gson.ProviderInfo;
import elleria.section.providers.ui.box.ActivityAddBox;
import tv.zenbetix.library.customview.Progress;

/**
 * The TV providers (GET /providers) of the add-box screen (ActivityAddBox): picking one opens its
 * detail there, where the user's box of that provider is added; in the main screen's section
 * "provider", picking one makes it the user's provider.
 */
public class ProviderListFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, LoaderManager.LoaderCallbacks<ApiResponse<ArrayList<ProviderInfo>>> {

    private ArrayAdapter<ProviderInfo> adapter;
    private Progress progress;
    private TextView emptyView;

    public static ProviderListFragment newInstance() {
        return new ProviderListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.remote5_provider_list, container, false);
        progress = view.findViewById(R.id.progress);
        emptyView = view.findViewById(android.R.id.empty);
        final ListView listView = view.findViewById(android.R.id.list);
        adapter = new ProviderAdapter(inflater.getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ProviderInfo item = adapter.getItem(position);
        if (item != null && getActivity() instanceof ActivityAddBox) {
            ((ActivityAddBox) getActivity()).showProviderDetail(item);
        } else if (item != null) {
            // The main screen's "Opérateurs TV": the user's provider (the account's "provider" setting)
            BaseAccountManager.getInstance().saveSetting(getAppContext(), "provider", String.valueOf(item.providerId));
        }
    }

    @NonNull
    @Override
    public Loader<ApiResponse<ArrayList<ProviderInfo>>> onCreateLoader(int id, Bundle args) {
        progress.show(false);
        emptyView.setVisibility(View.GONE);
        return new ProvidersLoader(getAppContext());
    }

    @Override
    public void onLoadFinished(@NonNull Loader<ApiResponse<ArrayList<ProviderInfo>>> loader,
            ApiResponse<ArrayList<ProviderInfo>> response) {
        progress.hide(false);
        adapter.clear();
        if (response.success && response.data != null) {
            adapter.addAll(response.data);
        } else {
            ApiErrorHandler.handleErrorCode(response.code, getAppContext());
            emptyView.setText(R.string.remote5_providers_error);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<ApiResponse<ArrayList<ProviderInfo>>> loader) {
        // Ignore
    }

    /** GET /providers. */
    static class ProvidersLoader extends TaskLoader<ApiResponse<ArrayList<ProviderInfo>>> {

        ProvidersLoader(Context context) {
            super(context);
        }

        @Override
        public ApiResponse<ArrayList<ProviderInfo>> loadInBackground() {
            return API.performRequest(getContext(), ProvidersModule.service().getProviderInfosList());
        }
    }

    /** A provider's row: its logo and name. */
    private static class ProviderAdapter extends ArrayAdapter<ProviderInfo> {

        ProviderAdapter(Context context) {
            super(context, R.layout.remote5_provider_item, R.id.text_primary, new ArrayList<>());
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            final ProviderInfo item = getItem(position);
            ((TextView) view.findViewById(R.id.text_primary)).setText(item.name);
            ImageLoadingKt.loadUrl((ImageView) view.findViewById(R.id.image), item.getImageTemplate().toString());
            return view;
        }
    }
}
